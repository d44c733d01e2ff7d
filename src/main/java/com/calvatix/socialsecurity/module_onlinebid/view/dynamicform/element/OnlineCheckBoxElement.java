/*
 * Provides a multi-choice form element: a title plus a tap target that opens a dialog listing the
 * choices. Initially ticked choices seed a list of selected values, each tick in the dialog adds
 * or removes a value, and confirming joins the list into one string passed to the subclass through
 * onSelectionConfirmed. The value, attribute and validation methods of the element interface
 * return null or false here, or do nothing, so the confirmed string is the only way a selection
 * leaves this class.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 多选框
 */

public abstract class OnlineCheckBoxElement implements OnlineFormElement {
    /**
     * Holds choices in the order they were ticked, not in choice order, and that order carries
     * into the confirmed string.
     */
    private List<String> checkedValues = new ArrayList<>();
    private final TextView checkTitle;
    private final View view;
    private Context mContext;

    public OnlineCheckBoxElement(final Context context, String elementTitle, final String[] choices, final boolean[] checkedPositions, Boolean isRequired) {
        view = LayoutInflater.from(context).inflate(R.layout.online_checkbox_view, null);
        mContext = context;
        // checkedPositions may be null, meaning nothing is preselected; otherwise it must be no
        // longer than choices, since each true index is looked up in choices.
        if (checkedPositions != null) {
            for (int i = 0; i < checkedPositions.length; i++) {
                if (checkedPositions[i]) checkedValues.add(choices[i]);
            }
        }
        checkTitle = view.findViewById(R.id.online_check_title);
        TextView choicesLoader = view.findViewById(R.id.online_check_choices_loader);
        checkTitle.setText(elementTitle);
        if (isRequired) setRequired();
        choicesLoader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder multiChoiceChooser = new AlertDialog.Builder(context)
                        .setMultiChoiceItems(choices, checkedPositions, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                                if (b) {
                                    checkedValues.add(choices[i]);
                                } else {
                                    // remove takes out the first equal string, so with two choices
                                    // of identical text, unticking either removes whichever was
                                    // added first.
                                    checkedValues.remove(choices[i]);
                                }
                            }
                        })
                        .setTitle("请选择(可多选)")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Iterator<String> iterator = checkedValues.iterator();
                                String selectChoices = "";
                                while (iterator.hasNext()) {
                                    // Every value is followed by a separator, so ticking A then C
                                    // gives "A|C|", and nothing ticked gives an empty string.
                                    selectChoices += iterator.next() + "|";
                                }
                                // Runs on every confirm, even when the selection is unchanged.
                                onSelectionConfirmed(selectChoices);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancel only closes the dialog; ticks made before it are already
                                // in checkedValues and show up in the next confirmed string.
                                dialogInterface.dismiss();
                            }
                        });
                multiChoiceChooser.show();
            }
        });
    }

    private void setRequired() {
        final Drawable image;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The theme-aware overload exists only from API 21; older versions use the
            // single-argument form.
            image = mContext.getResources().getDrawable(R.drawable.ic_required, mContext.getTheme());
        } else {
            image = mContext.getResources().getDrawable(R.drawable.ic_required);
        }
        if (image != null) {
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum dimensions before being placed left of the title.
            image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
            checkTitle.setCompoundDrawables(image, null, null, null);
        }
    }

    @Override
    public View gainElementView() {
        return view;
    }

    protected abstract void onSelectionConfirmed(String answer);

    @Override
    public String gainElementValue() {
        return null;
    }

    @Override
    public void putValueToElement(String elementValue) {
    }

    @Override
    public AttributeInfoBean gainElementAttrInfo() {
        return null;
    }

    @Override
    public void putAttrToElement(AttributeInfoBean attrInfo) {
    }

    @Override
    public boolean checkSelf() {
        // Returns false whatever has been selected.
        return false;
    }

    @Override
    public void prepareSubmitData(PrepareFormListener formListener) {

    }

    @Override
    public void setOnElementValueChangeListener(OnElementValueChangeListener onValueChangeListener) {

    }
}
