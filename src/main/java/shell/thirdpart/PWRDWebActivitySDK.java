package shell.thirdpart;

// SKELETON: to be written
public class PWRDWebActivitySDK {
    public static String USER_INFO = "";
    public static void setWebSecurityDomains(String domains) { }
    public static void showWMWebViewWithUrl(String url) { }
    public static void destroy() { }
}
