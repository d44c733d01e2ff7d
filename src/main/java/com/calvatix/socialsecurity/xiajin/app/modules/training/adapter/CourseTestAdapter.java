/*
 * Binds each chapter-test row: its 1-based number, chapter name and question count, plus two
 * actions, exercises and practice. The row's look and click handlers come from two checks on the
 * item: reachPercentage, and for the exercises action a non-empty model as well. An unlocked
 * action starts JsBridgeWebViewAct with a URL on the host registered as "training-web-server". A
 * locked action calls showDialog, which shows a one-button notice. The item is captured by the
 * click listeners, so each click uses the values of the row as it was last bound.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseTestBean;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Rows for a course's chapter tests. Until reachPercentage is true (the chapter studied) the row is
 * greyed out and both actions only show a notice dialog.
 */
public class CourseTestAdapter extends BaseQuickAdapter<CourseTestBean, BaseViewHolder> {

    /**
     * The list may be null. Every row inflates the same layout.
     */
    public CourseTestAdapter(@Nullable ArrayList<CourseTestBean> courseTestList) {
        super(R.layout.adapter_course_test, courseTestList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, final CourseTestBean item) {
        TextView numTv = holder.getView(R.id.num_tv);
        TextView testNameTv = holder.getView(R.id.test_name_tv);
        TextView testNumTv = holder.getView(R.id.test_num_tv);
        // Adapter position 0 shows "1", position 4 shows "5".
        numTv.setText(String.valueOf(holder.getAdapterPosition() + 1));
        testNameTv.setText(item.chapterName);
        testNumTv.setText(item.examQuestionNum);
        final TextView exercisesTv = holder.getView(R.id.exercises_tv);
        TextView practiceTv = holder.getView(R.id.practice_tv);
        // Rows are recycled, so each branch sets the colour, icon and click listener of every view
        // it styles. Skipping one would leave the previous item's state on a reused row.
        if (!item.reachPercentage) {
            numTv.setTextColor(mContext.getResources().getColor(R.color.course_test_un_click_text_color));
            testNameTv.setTextColor(mContext.getResources().getColor(R.color.course_test_un_click_text_color));
            testNumTv.setTextColor(mContext.getResources().getColor(R.color.course_test_un_click_text_color));
            exercisesTv.setTextColor(mContext.getResources().getColor(R.color.course_test_un_click_text_color));
            practiceTv.setTextColor(mContext.getResources().getColor(R.color.course_test_un_click_text_color));
            Drawable exercisesDrawable = mContext.getResources().getDrawable(R.drawable.ic_course_unexercises);
            // setCompoundDrawables draws a drawable only within bounds set beforehand. Both the
            // width and the height use the minimum width, so the icon is square; a 24-wide icon
            // gets bounds 0,0,24,24.
            exercisesDrawable.setBounds(0, 0, exercisesDrawable.getMinimumWidth(), exercisesDrawable.getMinimumWidth());
            exercisesTv.setCompoundDrawables(exercisesDrawable, null, null, null);
            Drawable practiceDrawable = mContext.getResources().getDrawable(R.drawable.ic_course_unpractice);
            practiceDrawable.setBounds(0, 0, practiceDrawable.getMinimumWidth(), practiceDrawable.getMinimumWidth());
            practiceTv.setCompoundDrawables(practiceDrawable, null, null, null);
            // Both actions of a locked row go to the same notice dialog and open nothing.
            exercisesTv.setOnClickListener(v -> showDialog());
            practiceTv.setOnClickListener(v -> showDialog());
        } else {
            numTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            testNameTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            testNumTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            practiceTv.setTextColor(mContext.getResources().getColor(R.color.color_676A6F));
            // Even when the chapter is reached, exercises unlock only if model is non-empty.
            // Practice opens either way.
            if (ValidatesUtil.isEmpty(item.model)) {
                Drawable exercisesDrawable = mContext.getResources().getDrawable(R.drawable.ic_course_unexercises);
                exercisesDrawable.setBounds(0, 0, exercisesDrawable.getMinimumWidth(), exercisesDrawable.getMinimumWidth());
                exercisesTv.setCompoundDrawables(exercisesDrawable, null, null, null);
                exercisesTv.setOnClickListener(v -> showDialog());
                exercisesTv.setTextColor(mContext.getResources().getColor(R.color.course_test_un_click_text_color));
            } else {
                exercisesTv.setTextColor(mContext.getResources().getColor(R.color.color_676A6F));
                Drawable exercisesDrawable = mContext.getResources().getDrawable(R.drawable.ic_course_exercises);
                exercisesDrawable.setBounds(0, 0, exercisesDrawable.getMinimumWidth(), exercisesDrawable.getMinimumWidth());
                exercisesTv.setCompoundDrawables(exercisesDrawable, null, null, null);
                exercisesTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the questions page. Example: resourceId 12, courseId 3, model "A"
                        // gives host +
                        // "/#/pages/common/test-question/questions?resourceId=12&courseId=3&isVideo=1&isAppOpen=true&model=A".
                        mContext.startActivity(new Intent(mContext, JsBridgeWebViewAct.class)
                                .putExtra("url", ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/common/test-question/questions?resourceId=" + item.resourceId + "&courseId=" + item.courseId + "&isVideo=" + 1 + "&isAppOpen=true&model=" + item.model));
                    }
                });
            }
            Drawable practiceDrawable = mContext.getResources().getDrawable(R.drawable.ic_course_practice);
            practiceDrawable.setBounds(0, 0, practiceDrawable.getMinimumWidth(), practiceDrawable.getMinimumWidth());
            practiceTv.setCompoundDrawables(practiceDrawable, null, null, null);
            practiceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the index page instead. resourceId is sent as chapterId, with no model
                    // parameter.
                    mContext.startActivity(new Intent(mContext, JsBridgeWebViewAct.class)
                            .putExtra("url", ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/common/test-question/index?chapterId=" + item.resourceId + "&courseId=" + item.courseId + "&isVideo=" + 1 + "&isAppOpen=true"));
                }
            });
        }

    }

    /**
     * Builds a new single-button dialog on each call. The positive and negative callbacks both
     * just dismiss it, so every way out of the dialog closes it and does nothing more.
     */
    private void showDialog() {
        AppDialog.INSTANCE.dialogWithSingleButton(mContext, "您还没有学习课时内容，练习题是不可进行查看或练习，请完成课时练习，再来操作~", "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                dialog.dismiss();
            }
        }).show();
    }
}
