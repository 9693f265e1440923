package shell.thirdpart;

// SKELETON: to be written
public interface AnalyticsSDK {
    void logEvent(String type, String data);

    void logEventAD(String type, String data);
}
