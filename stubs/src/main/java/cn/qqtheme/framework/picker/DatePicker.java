// Stand-in for AndroidPicker (cn.qqtheme.framework:WheelPicker), which no registry serves: a dialog with a title,
// three wheels (year, month, day) kept inside the range and the month's length, and a confirm button that reports
// the date as "yyyy", "MM", "dd".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Dialog dialog;
    private final TextView title;
    private final LinearLayout wheels;
    private final NumberPicker year, month, day;
    private int[] start = {1900, 1, 1}, end = {2100, 12, 31};
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        // This stub shows a plain dialog at the window's default place, whereas the library's
        // popup sits at the bottom of the screen by default.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        wheels = new LinearLayout(activity);
        root.addView(wheels);
        year = wheel(activity);
        month = wheel(activity);
        day = wheel(activity);
        // Only a confirm button sits under the wheels in this stub, whereas the library's popup
        // also has a cancel button beside the title in its top bar.
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (onDatePickListener != null) onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        });
        root.addView(confirm);
        dialog.setContentView(root);
        year.setOnValueChangedListener((p, old, value) -> {
            if (resetWhileWheel) month.setValue(month.getMinValue());
            fitRanges();
            if (resetWhileWheel) day.setValue(day.getMinValue());
            if (onWheelListener != null) onWheelListener.onYearWheeled(value - p.getMinValue(), getSelectedYear());
        });
        month.setOnValueChangedListener((p, old, value) -> {
            fitRanges();
            if (resetWhileWheel) day.setValue(day.getMinValue());
            if (onWheelListener != null) onWheelListener.onMonthWheeled(value - p.getMinValue(), getSelectedMonth());
        });
        day.setOnValueChangedListener((p, old, value) -> {
            if (onWheelListener != null) onWheelListener.onDayWheeled(value - p.getMinValue(), getSelectedDay());
        });
        fitRanges();
    }

    private NumberPicker wheel(Activity activity) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    /** Keeps each wheel between the range's start and end and the selected month's length. */
    private void fitRanges() {
        range(year, start[0], end[0]);
        int y = year.getValue();
        range(month, y == start[0] ? start[1] : 1, y == end[0] ? end[1] : 12);
        int m = month.getValue();
        int length = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        range(day, y == start[0] && m == start[1] ? start[2] : 1, y == end[0] && m == end[1] ? Math.min(end[2], length) : length);
    }

    private static void range(NumberPicker picker, int min, int max) {
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /** Wheels share the width evenly (true) or take their own width (false). */
    public void setUseWeight(boolean useWeight) {
        for (int i = 0; i < wheels.getChildCount(); i++) {
            wheels.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(useWeight ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, useWeight ? 1 : 0));
        }
    }

    public void setTopPadding(int topPadding) {
        wheels.setPadding(wheels.getPaddingLeft(), topPadding, wheels.getPaddingRight(), wheels.getPaddingBottom());
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        start = new int[]{startYear, startMonth, startDay};
        fitRanges();
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        end = new int[]{endYear, endMonth, endDay};
        fitRanges();
    }

    public void setSelectedItem(int y, int m, int d) {
        year.setValue(y);
        fitRanges();
        month.setValue(m);
        fitRanges();
        day.setValue(d);
    }

    /** Whether wheeling the year (month) sets the month and day (the day) back to the first one. */
    public void setResetWhileWheel(boolean reset) {
        resetWhileWheel = reset;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
    }

    public String getSelectedYear() {
        return String.valueOf(year.getValue());
    }

    public String getSelectedMonth() {
        return String.format(Locale.US, "%02d", month.getValue());
    }

    public String getSelectedDay() {
        return String.format(Locale.US, "%02d", day.getValue());
    }

    public void show() {
        dialog.show();
    }
}
