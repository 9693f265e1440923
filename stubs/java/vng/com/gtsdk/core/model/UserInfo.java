package vng.com.gtsdk.core.model;

// SKELETON: to be written
public class UserInfo {
    public String userId;
    public String sessionId;
    public int type;
}
