package com.brimemex.tool.console.utils;

import android.content.Context;

import com.brimemex.tool.console.model.ConsoleLog;

// SKELETON: to be written
public class LogFileUtil {
    public static void printLogToFile(Context context, ConsoleLog log) { }
}
