/*
 * Appends one rendered log line to a file in the app's internal files directory, logging an error
 * instead of throwing when I/O fails.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogFileUtil {
    private static final String FILE_NAME = "console.log";

    // 追加一行到 files/console.log
    public static void printLogToFile(Context context, ConsoleLog log) {
        // The true flag opens the file in append mode and creates it if absent; try-with-resources
        // closes the writer on each call.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true)) {
            writer.write(log + "\n");
        } catch (IOException e) {
            PLog.e(e.toString());
        }
    }
}
