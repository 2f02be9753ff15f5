package com.dranorix.security;

public final class R {
  private R() {}

  public static final class string {

    public static final int app_name = 0x7f110159;

    private string() {}
  }
}
