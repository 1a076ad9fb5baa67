package com.fenvetra.hindidpstatus.notification;

import android.content.Context;

/**
 * Made by the alarm receivers when the device boots. Nothing is read from it.
 */
public class LocalData {

    public LocalData(Context context) {
    }
}
