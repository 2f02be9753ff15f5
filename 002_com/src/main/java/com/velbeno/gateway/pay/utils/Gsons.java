/*
 * The pay code's shared Gson. HTML escaping is off, so characters such as < > & = ' are written
 * literally.
 */
package com.velbeno.gateway.pay.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class Gsons {

  public static final Gson KSPAY_GSON = new GsonBuilder().disableHtmlEscaping().create();

  private Gsons() {
  }
}
