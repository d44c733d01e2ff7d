/*
 * Watches SMS changes and fills a verification-code field. On each change it reads the newest
 * inbox message. If that message's sender and text match fixed checks, it puts the first six-digit
 * run of the body into the EditText.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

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
    private EditText verifyText = null;

    public SmsContent(Activity activity, Handler handler, EditText verifyText) {
        super(handler);
        this.activity = activity;
        this.verifyText = verifyText;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        // Changes reported on the raw SMS table are skipped, and only other SMS URIs go on to
        // query the inbox.
        if (uri.toString().equals("content://sms/raw")) {
            return;
        }

        Uri inbox = Uri.parse("content://sms/inbox");
        // "date desc" sorts newest first, so moveToFirst reads only the latest message.
        Cursor cursor = activity.getContentResolver().query(inbox, null, null, null, "date desc");
        if (cursor == null)
            return;
        if (cursor.moveToFirst()) {
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String body = cursor.getString(cursor.getColumnIndex("body"));

            // Only a sender ending in the fixed suffix, with a body containing the fixed text, is
            // used. Any other message leaves the field unchanged.
            if (!address.endsWith("73757") || !body.contains("阳光人社")) {
                cursor.close();
                return;
            }
            // The first six consecutive digits win. For example, "验证码123456，5分钟内有效" sets "123456",
            // and a seven-digit run gives only its first six digits.
            Pattern pattern = Pattern.compile("(\\d{6})");
            Matcher matcher = pattern.matcher(body);
            if (matcher.find()) {
                verifyText.setText(matcher.group(0));
            }
        }
        // This close covers the paths where there is no row and where a row is read, and the early
        // return above closes the cursor itself.
        cursor.close();
    }
}
