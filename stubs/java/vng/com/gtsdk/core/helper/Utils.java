package vng.com.gtsdk.core.helper;

// SKELETON: to be written
public class Utils {
    public static String getDeviceID() { return null; }
}
