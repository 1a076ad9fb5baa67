/*
 * Single-method callback with no arguments, invoked through retryPageLoad.
 */
package com.fenvetra.hindidpstatus.utils;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
