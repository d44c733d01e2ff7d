package com.calvatix.socialsecurity.xiajin.app.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.AppRun;

/** Finding and tapping what a user sees on the pay screens. */
final class Screens {

    private Screens() {
    }

    /** The first shown text view under root whose text contains the given text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the text is shown under root, then taps it (or the row around it that takes the tap). */
    static void tap(View root, String text) throws InterruptedException {
        if (!AppRun.until(() -> find(root, text) != null, 5000)) {
            throw new AssertionError("not shown: " + text + "\n" + AppRun.texts(root));
        }
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        AppRun.click(view);
    }

    static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
