/*
 * Queues one download with the system DownloadManager and turns the system's completion broadcast
 * into listener calls. download() reports onPrepare, records the destination path, enqueues the
 * request and registers receiver. The receiver matches each broadcast against the stored
 * downloadId, unregisters itself, queries the download's status and calls onSuccess with path or
 * onFailed. setListener must be called before download() for onPrepare to be reported.
 */
package com.dc.gajah.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Hands one download to the system DownloadManager, saving it as name in the app's external files
 * Download folder, and reports the end of that download to the listener.
 */
public class AndroidDownloadManager {

    private Context context;
    private String url;
    private String name;
    private String path;
    private long downloadId;
    private DownloadManager downloadManager;
    private AndroidDownloadManagerListener listener;

    public AndroidDownloadManager(Context context, String url, String name) {
        // The receiver is registered and unregistered on this same application context, which
        // outlives any activity that starts the download.
        this.context = context.getApplicationContext();
        this.url = url;
        this.name = name;
    }

    public AndroidDownloadManager setListener(AndroidDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        if (listener != null) {
            listener.onPrepare();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        // Built from the same directory and name given to the request, so it names the file the
        // system writes and is what onSuccess receives.
        path = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name).getAbsolutePath();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id that the receiver later compares with each completion broadcast.
        downloadId = downloadManager.enqueue(request);
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Completions of other downloads are ignored. Only a successful status counts as success.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // Unregisters once its own download has finished, so the receiver does not stay
            // registered on the application context.
            context.unregisterReceiver(this);
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // moveToFirst is false when the query finds no row for the id, and that case counts as
            // failure.
            boolean success = cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            cursor.close();
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onSuccess(path);
            } else {
                listener.onFailed(new Exception("Download failed: " + url));
            }
        }
    };
}
