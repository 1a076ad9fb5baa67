/*
 * Holds fixed server endpoint strings, a Google project ID setting and a message key as interface
 * constants.
 */
package com.fenvetra.hindidpstatus.api;

public interface Config {
    String APP_SERVER_URL = "http://app-server.example/Hindi/testing.php?shareRegId=1";

    String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    String SERVER_URL="http://status-server.example/";

    String MESSAGE_KEY = "m";
}
