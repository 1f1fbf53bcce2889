package com.google.ads.webview.util;

/** Checks URLs with the shared URL validator. A null URL counts as safe. */
public class UrlValidator {

  public static boolean isSafeUrl(String url) {
    // A null URL returns true without ever reaching the validator.
    return url == null || org.apache.commons.validator.routines.UrlValidator.getInstance().isValid(url);
  }
}
