/*
 * Watches the SMS content provider and, on a change, copies a six-digit code from the newest inbox
 * message into the given text field. The message counts only when the sender address ends in a
 * fixed number and the body contains a fixed phrase. Nothing happens until the caller registers
 * this observer with a content resolver.
 */
package com.calvatix.energy_drink.template_social_android.core;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContent extends ContentObserver {
    @Nullable
    private Activity activity = null;

    @Nullable
    private EditText codeInput = null;

    public SmsContent(Activity activity, Handler handler, EditText editText) {
        super(handler);
        this.activity = activity;
        this.codeInput = editText;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        // Changes reported on the raw URI are skipped; any other change queries the inbox sorted
        // newest first.
        if (!uri.toString().equals("content://sms/raw")) {
            Uri inboxUri = Uri.parse("content://sms/inbox");
            Cursor cursor = activity.getContentResolver().query(inboxUri, null, null, null, "date desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) { // 取最新的短信
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    if (address.endsWith("73757") &&
                            body.contains("\u9633\u5149\u4eba\u793e")) {
                        // The first run of six digits wins; a longer run yields its first six, so
                        // 1234567 gives 123456.
                        Pattern p = Pattern.compile("(\\d{6})");
                        Matcher m = p.matcher(body);
                        if (m.find()) {
                            codeInput.setText(m.group(0));
                        }
                    }
                }
                cursor.close();
            }
        }
    }
}
