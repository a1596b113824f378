// Stand-in for the Facebook SDK's ShareDialog, which is not served (the real one posts through
// Facebook): the link is handed to the system share sheet instead, and the sheet's activity result
// is turned into the registered callback's success or cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final int DEFAULT_REQUEST_CODE = 4201;

    private final Activity activity;
    private int requestCode = DEFAULT_REQUEST_CODE;
    private ShareLinkContent lastContent;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Only link content can be shared. */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    /**
     * The share sheet is started with requestCode; its result, passed to callbackManager, reaches
     * callback.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback,
                                 int requestCode) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, use CallbackManager.Factory.create()");
        }
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result(lastContent));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Share ended with result code " + resultCode));
                }
                return true;
            }
        });
    }

    /** Opens the system share sheet with the title, description and url as plain text. */
    public void show(ShareLinkContent content) {
        lastContent = content;
        StringBuilder text = new StringBuilder();
        appendLine(text, content.getContentTitle());
        appendLine(text, content.getContentDescription());
        appendLine(text, content.getContentUrl() != null ? content.getContentUrl().toString() : null);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(content.getContentTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivityForResult(Intent.createChooser(send, content.getContentTitle()), requestCode);
    }

    private static void appendLine(StringBuilder text, String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    /** What a successful share reports: the content that was shared. */
    public static final class Result {
        private final ShareLinkContent content;

        Result(ShareLinkContent content) {
            this.content = content;
        }

        public ShareLinkContent getContent() {
            return content;
        }
    }
}
