/*
 * Wraps one radio button as a form element: the constructor inflates its layout, sets the label
 * and checked state, and shows or hides a required marker. Its value is the button's label text,
 * and putValueToElement rewrites that label, not the checked state.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener;

/**
 * @Description radiobutton
 */

public class RadioButtonElement implements OnlineFormElement {

    private Context context;
    private View view;
    private RadioButton radioButton;
    private final String content;
    private final boolean isCheck;

    public RadioButtonElement(Context context, String content,boolean isCheck, boolean isRequirred) {
        this.context = context;
        this.content = content;
        this.isCheck = isCheck;
        this.view = LayoutInflater.from(context).inflate(R.layout.radio_element, null);
        radioButton = view.findViewById(R.id.element_radio);
        radioButton.setText(content);
        radioButton.setChecked(isCheck);
        if (isRequirred) {
            view.findViewById(R.id.radio_element_required).setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an optional element leaves no blank space where the
            // marker would be.
            view.findViewById(R.id.radio_element_required).setVisibility(View.GONE);
        }
    }

    @Override
    public String gainElementValue() {
        // Reports the label, not whether the button is checked, so checked and unchecked buttons
        // with the same text give the same value.
        return radioButton.getText().toString();
    }

    @Override
    public void putValueToElement(String elementValue) {
        radioButton.setText(elementValue);
    }

    @Override
    public AttributeInfoBean gainElementAttrInfo() {
        return null;
    }

    @Override
    public void putAttrToElement(AttributeInfoBean attrInfo) {

    }

    @Override
    public View gainElementView() {
        return view;
    }

    @Override
    public boolean checkSelf() {
        // Returns true regardless of the checked state.
        return true;
    }

    @Override
    public void prepareSubmitData(PrepareFormListener formListener) {

    }

    @Override
    public void setOnElementValueChangeListener(OnElementValueChangeListener onValueChangeListener) {

    }
}
