/*
 * Contract for analytics back ends, each call taking an event type and its data string.
 */
package shell.thirdpart;

/**
 * 统计SDK：logEvent 为游戏事件，logEventAD 为广告归因事件
 */
public interface AnalyticsSDK {
    void logEvent(String type, String data);

    void logEventAD(String type, String data);
}
