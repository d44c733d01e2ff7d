/*
 * Shows the clear icon as the end compound drawable only while the field has focus, holds text and
 * clearing is allowed. The constructor picks the icon, and the focus and text listeners decide
 * when to show it. The touch handler empties the text on a release inside the icon's area. Every
 * show or hide goes through setClearIconVisible, which also checks mCanClear.
 */
package com.calvatix.socialsecurity.xiajin.app.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear (×) button at its end, shown while it has focus and text; a tap on it
 * empties the field.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;
    private boolean mCanClear = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable, so a right drawable set in XML becomes the clear icon;
        // the system cancel icon is used only when none is set.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
        // empty bounds and not draw.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener((v, hasFocus) -> setClearIconVisible(hasFocus && length() > 0));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts as a tap on the icon when x lies between the drawable's left edge and the right
        // padding. For example, with width 500, paddingRight 20 and totalPaddingRight 80, any x in
        // (420, 480) clears the field. While the icon is hidden, index 2 is null and taps there do
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to the superclass, so focus and cursor handling work as usual after
        // a clear.
        return super.onTouchEvent(event);
    }

    /**
     * false hides the clear button for good (a read-only field).
     */
    public void setCanClear(boolean canClear) {
        mCanClear = canClear;
        setClearIconVisible(canClear && hasFocus() && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept, and mCanClear false forces the end slot to
        // null whatever visible says.
        setCompoundDrawables(drawables[0], drawables[1], visible && mCanClear ? mClearDrawable : null, drawables[3]);
    }
}
