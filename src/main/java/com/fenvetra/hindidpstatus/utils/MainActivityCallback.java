/*
 * Single-method callback that passes a link string to its implementer.
 */
package com.fenvetra.hindidpstatus.utils;

public interface MainActivityCallback {
   public void onClick(String link);
}
