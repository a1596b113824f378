/*
 * Download callbacks: start, success with the saved file path, and failure.
 */
package com.dc.gajah.utils;

public interface AndroidDownloadManagerListener {

    void onPrepare();

    void onSuccess(String path);

    void onFailed(Throwable e);
}
