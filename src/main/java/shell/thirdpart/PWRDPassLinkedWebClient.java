package shell.thirdpart;

import android.webkit.WebViewClient;

// SKELETON: to be written
public class PWRDPassLinkedWebClient extends WebViewClient {
}
