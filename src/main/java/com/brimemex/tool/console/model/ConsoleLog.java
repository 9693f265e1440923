/*
 * Immutable record of one log entry that stamps its own creation time and renders itself as a
 * single timestamped line prefixed by tab and module.
 */
package com.brimemex.tool.console.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 一条日志: 所属 tab、模块、内容、时间
public class ConsoleLog {
    private final String tab;
    private final String module;
    private final String message;
    /**
     * Captured when the object is built, not when it is shown or written.
     */
    private final long time = System.currentTimeMillis();

    public ConsoleLog(String tab, String module, String message) {
        this.tab = tab;
        this.module = module;
        this.message = message;
    }

    public String getTab() {
        return tab;
    }

    // 一行文本, 页面和日志文件共用
    @Override
    public String toString() {
        // A new SimpleDateFormat on each call; Locale.US keeps the digits ASCII whatever the
        // device locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time))
                + " [" + tab + "][" + module + "] " + message;
    }
}
