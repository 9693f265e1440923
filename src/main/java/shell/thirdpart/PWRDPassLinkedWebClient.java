/*
 * Keeps http and https links inside the WebView and hands every other scheme to the system as an
 * ACTION_VIEW intent.
 */
package shell.thirdpart;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 游戏内网页：http(s) 链接留在 WebView 中，其它 scheme（拉起应用）交给系统
 */
public class PWRDPassLinkedWebClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the page itself; returning true after
        // startActivity stops it from trying to load a scheme it cannot show.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
