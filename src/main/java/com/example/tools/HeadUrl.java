/*
 * Supplies server base URLs: a fixed lookup URL and a service URL that a system property can
 * override.
 */
package com.example.tools;

public class HeadUrl {


  public static final String UrlZong = "http://203.0.113.10:1001/CenterService/System_GetServerAddressOfCity/?City=%E6%88%90%E9%83%BD";
  
  /**
   * Returns the system property when set, otherwise the built-in default.
   */
  public static String HeaUrl() {
    return System.getProperty("yzbus.taxi", "http://203.0.113.10:1001/TaxiService/");
  }


}
