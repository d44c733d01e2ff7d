package com.calvatix.socialsecurity.xiajin.app.util;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbars coloured by the kind of message.
 */
public class SnackbarUtil {

    public static final int INFO = 1;
    public static final int CONFIRM = 2;
    public static final int WARNING = 3;
    public static final int ALERT = 4;

    private static final int BLUE = 0xff2196f3;
    private static final int GREEN = 0xff4caf50;
    private static final int ORANGE = 0xffffc107;
    private static final int RED = 0xfff44336;

    /**
     * A long snackbar on the colour of colorType (INFO blue, CONFIRM green,
     * WARNING orange, ALERT red); another value keeps the default look.
     */
    public static Snackbar longSnackbar(View view, String message, int colorType) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        int background;
        switch (colorType) {
            case INFO:
                background = BLUE;
                break;
            case CONFIRM:
                background = GREEN;
                break;
            case WARNING:
                background = ORANGE;
                break;
            case ALERT:
                background = RED;
                break;
            default:
                return snackbar;
        }
        snackbar.getView().setBackgroundColor(background);
        return snackbar;
    }
}
