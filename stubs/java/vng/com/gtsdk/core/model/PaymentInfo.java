// Stand-in for the channel's GT SDK (payment request): the values set stay readable.
package vng.com.gtsdk.core.model;

public class PaymentInfo {
    public String userID, serverID, addInfo, appTransID, itemID, roleID, itemDisplayName;
    public double amount;

    public void setUserID(String v) { userID = v; }
    public void setServerID(String v) { serverID = v; }
    public void setAddInfo(String v) { addInfo = v; }
    public void setAmount(double v) { amount = v; }
    public void setAppTransID(String v) { appTransID = v; }
    public void setItemID(String v) { itemID = v; }
    public void setRoleID(String v) { roleID = v; }
    public void setItemDisplayName(String v) { itemDisplayName = v; }
}
