/*
 * Stand-in for the Pgyer SDK (com.pgyersdk), which no registry serves.
 * What PgyUpdateManager.register reports: an update (as the JSON text the app parses: code "0"
 * and data{versionCode, downloadURL, releaseNote}) or none.
 */
package com.pgyersdk.update;

public interface UpdateManagerListener {

    void onUpdateAvailable(String result);

    void onNoUpdateAvailable();
}
