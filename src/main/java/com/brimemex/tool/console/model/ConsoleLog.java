package com.brimemex.tool.console.model;

// SKELETON: to be written
public class ConsoleLog {
}
