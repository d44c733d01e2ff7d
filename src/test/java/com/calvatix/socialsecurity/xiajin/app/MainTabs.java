package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



/** What the main screen's tab tests share: finding and tapping what the user reads. */
final class MainTabs {

    private MainTabs() {
    }

    /** The shown TextView under root whose text is exactly this, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list item that shows this text (the row of its RecyclerView), as a user taps it. */
    static void tapItem(View root, String text) throws InterruptedException {
        View view = text(root, text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text);
        }
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        AppRun.click(view);
    }

    /** Waits for the app to open a screen of this type through its Application context (ARouter) and brings it up. */
    static <T extends Activity> T openedByApp(Class<T> type, long millis) throws InterruptedException {
        return AppRun.opened(type, millis);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
