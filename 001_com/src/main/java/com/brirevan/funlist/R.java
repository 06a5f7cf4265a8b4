package com.brirevan.funlist;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class string {
    public static final int app_name=0x7f1000d5;
    public static final int service_hotline_china=0x7f100426;
    public static final int service_hotline_hongkong=0x7f100427;
    public static final int service_hotline_indonesia=0x7f100428;
    public static final int service_hotline_thailand=0x7f100429;
    private string() {}
  }
}
