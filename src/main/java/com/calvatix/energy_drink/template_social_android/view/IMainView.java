/*
 * Declares a main screen that shows a WarningMessage and supplies a Context through getContext5.
 */
package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;

import com.calvatix.energy_drink.template_social_android.bean.WarningMessage;

public interface IMainView {
    void showWarning(WarningMessage warningMessage);

    Context getContext5();
}
