package com.garbedor.incoquito;

class ParseUtils {

  /**
   * The fallback for null and for text that is not a number.
   */
  static int parseInt(String value, int fallback) {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return fallback;
    }
  }
}
