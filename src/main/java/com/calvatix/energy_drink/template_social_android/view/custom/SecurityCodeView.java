/*
 * Collects a four-digit numeric code through a hidden-cursor EditText and shows each digit in one
 * of four TextView slots. Every change to the EditText is moved into codeBuffer, and then the
 * field is emptied, so the buffer holds the code rather than the EditText; inputLength and
 * editContent are kept in step with it. A delete key press removes the last buffered digit and
 * resets its slot. A registered InputCompleteListener is told when the fourth digit arrives and
 * after each removal.
 */
package com.calvatix.energy_drink.template_social_android.view.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;

public class SecurityCodeView extends RelativeLayout {

    private InputCompleteListener inputCompleteListener;
    private EditText inputEdit;
    private String editContent;
    /**
     * Slot i shows codeBuffer.charAt(i), so the buffer can never hold more than four characters.
     */
    private TextView[] codeViews = new TextView[4];
    private StringBuffer codeBuffer = new StringBuffer();
    /**
     * Mirrors codeBuffer.length() after each append or removal, and deleteLastDigit uses it as the
     * end index of the character it removes.
     */
    private int inputLength = 4;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_security_code, this);
        inputEdit = findViewById(R.id.item_edittext);
        codeViews[0] = (TextView) findViewById(R.id.item_code_iv1);
        codeViews[1] = (TextView) findViewById(R.id.item_code_iv2);
        codeViews[2] = (TextView) findViewById(R.id.item_code_iv3);
        codeViews[3] = (TextView) findViewById(R.id.item_code_iv4);
        // Digits only, and no cursor, because the field is emptied after every keystroke and the
        // slots are what the user sees.
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputEdit.setCursorVisible(false);

        setupListeners();
    }

    private void setupListeners() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores the empty text that the setText("") calls below feed back into this same
                // callback.
                if (!s.toString().equals("")) {
                    // Once four digits are held, any further input is thrown away.
                    if (codeBuffer.length() > 3)
                        inputEdit.setText("");
                    else {
                        // Takes only as many characters as there are free slots. For example, with
                        // three digits buffered and "57" pasted, min(2, 4 - 3) = 1, so only "5" is
                        // kept.
                        codeBuffer.append(s, 0, Math.min(s.length(), 4 - codeBuffer.length()));
                        inputEdit.setText("");
                        inputLength = codeBuffer.length();
                        editContent = codeBuffer.toString();
                        // The listener runs before the slots below are repainted.
                        if (codeBuffer.length() == 4 && inputCompleteListener != null) {
                            inputCompleteListener.onInputComplete();
                        }
                        for (int i = 0; i < codeBuffer.length(); i++) {
                            codeViews[i].setText(String.valueOf(editContent.charAt(i)));
                            codeViews[i].setBackgroundResource(R.drawable.bg_user_verify_code_blue);
                        }
                    }
                }
            }
        });
        inputEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the DEL key-down event; key-up and every other key return false
                // and go on to the EditText.
                boolean isDelete = true;
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN
                ) {
                    deleteLastDigit();  //点击删除获取值
                } else {
                    isDelete = false;
                }
                return isDelete;
            }
        });
    }

    /**
     * Removes the character at inputLength - 1, clears that slot back to the plain background and
     * reports onCodeDeleted(true). It returns true only when inputLength is already 0; in that
     * case inputLength is set back to 4 and nothing is removed. Otherwise it returns false.
     */
    public boolean deleteLastDigit() {
        boolean isDelete = true;
        if (inputLength == 0) {
            inputLength = 4;
        } else {
            if (codeBuffer.length() > 0) {
                codeBuffer.delete(inputLength - 1, inputLength);
                inputLength--;
                editContent = codeBuffer.toString();
                // After the removal, the buffer length equals the index of the slot that just lost
                // its digit.
                codeViews[codeBuffer.length()].setText("");
                codeViews[codeBuffer.length()].setBackgroundResource(R.drawable.bg_user_verify_code);
                if (inputCompleteListener != null) {
                    inputCompleteListener.onCodeDeleted(true);
                }
            }
            isDelete = false;
        }
        return isDelete;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Null until the first digit is entered, since editContent has no initial value.
     */
    public String getEditContent() {

        return editContent;
    }

    public interface InputCompleteListener {
        public void onInputComplete();

        public void onCodeDeleted(boolean hasValue);
    }
}
