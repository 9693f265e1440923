/*
 * Shows a full-screen WebView over the game activity and injects USER_INFO as window.userInfo only
 * into pages whose host is in the domain list. setWebSecurityDomains replaces that list from a
 * JSON array of host names. showWMWebViewWithUrl always calls destroy first, so at most one such
 * view exists, and releasing the back key or calling destroy removes and frees it. All state is
 * static, so USER_INFO and the list must be set before a page finishes loading for the injection
 * to see them.
 */
package shell.thirdpart;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import shell.GameContext;

/**
 * wmweb 活动页：全屏 WebView 盖在游戏上；页面加载完成后，只有安全域名内的页面得到 window.userInfo
 */
public class PWRDWebActivitySDK {
    public static String USER_INFO = "";
    private static final List<String> DOMAINS = new ArrayList<>();
    private static WebView webView;

    public static void setWebSecurityDomains(String domains) {
        // The list is cleared before parsing, so input that is not a JSON array leaves it empty
        // and no page gets userInfo.
        DOMAINS.clear();
        try {
            JSONArray hosts = new JSONArray(domains);
            for (int i = 0; i < hosts.length(); i++) {
                DOMAINS.add(hosts.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showWMWebViewWithUrl(String url) {
        destroy();
        webView = new WebView(GameContext.CONTEXT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (DOMAINS.contains(Uri.parse(url).getHost())) {
                    // JSONObject.quote turns USER_INFO into a quoted, escaped string literal, so
                    // the page receives a string value rather than the raw text as script.
                    view.evaluateJavascript("window.userInfo=" + JSONObject.quote(USER_INFO) + ";", null);
                }
            }
        });
        // 返回键关闭
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Other keys return false so they pass on; the back key is consumed on both down
                // and up, and only the up closes the view.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    destroy();
                }
                return true;
            }
        });
        // The WebView is added to the current content view on top of the game, and it takes focus
        // so that its key listener receives the back key.
        GameContext.CONTEXT.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.requestFocus();
        webView.loadUrl(url);
    }

    public static void destroy() {
        if (webView == null) {
            return;
        }
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
    }
}
