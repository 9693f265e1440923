package vng.com.gtsdk.core.model;

// SKELETON: to be written
public class PaymentInfo {
    public void setUserID(String v) { }
    public void setServerID(String v) { }
    public void setAddInfo(String v) { }
    public void setAmount(double v) { }
    public void setAppTransID(String v) { }
    public void setItemID(String v) { }
    public void setRoleID(String v) { }
    public void setItemDisplayName(String v) { }
}
