/*
 * One key log entry: timestamp, tag, message and its parameters as a JSON object.
 */
package com.velbeno.gateway.pay.logger;

import com.google.gson.JsonObject;

/**
 * One key log line: time, tag, message and its parameters.
 */
public class LogItem {
  public String ts;
  public String tag;
  public String msg;
  public JsonObject paramJson;
}
