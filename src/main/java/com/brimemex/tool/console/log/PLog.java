package com.brimemex.tool.console.log;

// SKELETON: to be written
public class PLog {
    public static void d(String msg) { }
    public static void e(String msg) { }
}
