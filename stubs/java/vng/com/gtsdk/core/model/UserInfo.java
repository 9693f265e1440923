// Stand-in for the channel's GT SDK (signed-in user).
package vng.com.gtsdk.core.model;

public class UserInfo {
    public String userId;
    public String sessionId;
    public int type;
}
