/*
 * Shows a course summary for a user who is not enrolled or is awaiting approval: styled count and
 * level figures, name, image, a child MajorDesFragment, and an action button whose label and
 * colour follow the enrollment fields. The course and id come from the arguments in onViewCreated.
 * Later the host activity calls updateCourseDetail with fresh data, which changes only the button.
 * The button's label also serves as its state, because a click opens the sign-up page only while
 * the label is the sign-up text.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.util.ImageLoaderUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

public class NotSignUpFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Looked up in onViewCreated, except studyCl and studyTv, which showCourseDetail finds;
     * updateCourseDetail and onClick rely on showCourseDetail having run first.
     */
    private TextView courseNumTv, levelTv, studyNumTv, courseNameTv;
    private ConstraintLayout studyCl;
    private TextView studyTv;
    private ImageView courseImg;
    private String mCourseId;
    /**
     * Root view kept so showCourseDetail can look up the button views after onViewCreated.
     */
    private View mView;

    /**
     * Arguments are expected to hold "courseId" and a serializable "courseBean"; being arguments,
     * they survive the fragment being recreated.
     */
    public static NotSignUpFragment newInstance(Bundle bundle) {
        NotSignUpFragment fragment = new NotSignUpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_not_sign_up, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        courseNumTv = view.findViewById(R.id.course_num_tv);
        levelTv = view.findViewById(R.id.level_tv);
        studyNumTv = view.findViewById(R.id.study_num_tv);
        courseNameTv = view.findViewById(R.id.course_name_tv);
        courseImg = view.findViewById(R.id.course_img);

        // Without arguments nothing is filled in and the button views are never looked up.
        if (getArguments() != null) {
            mCourseId = getArguments().getString("courseId");
            showCourseDetail((CourseBean) getArguments().getSerializable("courseBean"));
        }
    }

    /**
     * Only the leading value is styled, at 16 dp (true means density-independent) and in the dark
     * colour, while textName keeps the default style. For example, value "12" with " 门\n课程数"
     * styles characters 0 to 2. EXCLUSIVE_INCLUSIVE extends the style to text inserted at the end
     * of the range but not at its start.
     */
    private SpannableStringBuilder setData(String value, String textName) {
        int valueLength = value.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(value);
        spannableStringBuilder.append(textName);

        //设置大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_28292c));

        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, valueLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置颜色
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, valueLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    public void updateCourseDetail(CourseBean courseBean) {
        // Repeats the button rules of showCourseDetail without touching the header or the child
        // fragment.
        if (ValidatesUtil.isNull(courseBean.isEnroll) || ValidatesUtil.isNull(courseBean.businessStatus)) {
            //报名
            studyTv.setText("立即报名");
            studyTv.setBackgroundColor(getResources().getColor(R.color.course_tab_indicator_color));
        } else {
            // With isEnroll 1, status 0 shows the under-review label in the audit colour and any
            // other status shows the sign-up label; isEnroll other than 1 also shows the sign-up
            // label.
            if (courseBean.isEnroll == 1) {
                //已经报名
                if (courseBean.businessStatus == 0) {
                    studyTv.setText("正在审核中...");
                    studyTv.setBackgroundColor(getResources().getColor(R.color.bg_course_audit_color));
                } else {
                    studyTv.setText("立即报名");
                    studyTv.setBackgroundColor(getResources().getColor(R.color.course_tab_indicator_color));
                }
            } else {
                //报名
                studyTv.setText("立即报名");
                studyTv.setBackgroundColor(getResources().getColor(R.color.course_tab_indicator_color));
            }
        }
    }

    /**
     * Each call replaces the MajorDesFragment in the child container, so a rebuilt view shows it
     * only once.
     */
    public void showCourseDetail(CourseBean courseBean) {
        // For example, courseNum 12 becomes "12 门\n课程数" with "12" enlarged; the study count is
        // built the same way.
        SpannableStringBuilder courseNumSpan = setData(String.valueOf(courseBean.courseNum), " 门\n课程数");
        courseNumTv.setText(courseNumSpan);
        // An empty level name shows the placeholder "暂无" in its place.
        SpannableStringBuilder levelTip = setData(ValidatesUtil.isEmpty(courseBean.levelName) ? "暂无" : courseBean.levelName, "\n难度等级");
        levelTv.setText(levelTip);
        SpannableStringBuilder studyNumSpan = setData(String.valueOf(courseBean.studyCount), " 人\n报名人数");
        studyNumTv.setText(studyNumSpan);
        courseNameTv.setText(courseBean.name);
        // The default course drawable serves as the placeholder while the rounded image loads.
        ImageLoaderUtil.getInstance().displayRoundImage(courseBean.courseImage, courseImg, R.drawable.bg_course_default, 0, getActivity());

        //主页详情
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseBean", courseBean);
        MajorDesFragment majorDesFragment = MajorDesFragment.newInstance(bundle);

        // The button views are looked up here, not in onViewCreated, and the button container is
        // made visible on every call.
        studyCl = mView.findViewById(R.id.study_cl);
        studyTv = mView.findViewById(R.id.study_tv);
        studyTv.setOnClickListener(this);
        studyCl.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Every branch replaces the same child fragment with the same instance; only the button's
        // label and colour differ between branches.
        if (ValidatesUtil.isNull(courseBean.isEnroll) || ValidatesUtil.isNull(courseBean.businessStatus)) {
            //报名
            transaction.replace(R.id.content_frag, majorDesFragment).commitAllowingStateLoss();
            studyTv.setText("立即报名");
            studyTv.setBackgroundColor(getResources().getColor(R.color.course_tab_indicator_color));
        } else {
            if (courseBean.isEnroll == 1) {
                //已经报名
                if (courseBean.businessStatus == 0) {
                    //待审核
                    transaction.replace(R.id.content_frag, majorDesFragment).commitAllowingStateLoss();
                    studyTv.setText("正在审核中...");
                    studyTv.setBackgroundColor(getResources().getColor(R.color.bg_course_audit_color));
                } else {
                    transaction.replace(R.id.content_frag, majorDesFragment).commitAllowingStateLoss();
                    studyTv.setText("立即报名");
                    studyTv.setBackgroundColor(getResources().getColor(R.color.course_tab_indicator_color));
                }
            } else {
                transaction.replace(R.id.content_frag, majorDesFragment).commitAllowingStateLoss();
                studyTv.setText("立即报名");
                studyTv.setBackgroundColor(getResources().getColor(R.color.course_tab_indicator_color));
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.study_tv) {
            // While the under-review label is showing, the text does not match and a click does
            // nothing. Otherwise the URL is the "training-web-server" host plus the organisation
            // route and this course's id.
            if ("立即报名".equals(studyTv.getText().toString())) {
                startActivity(new Intent(getActivity(), JsBridgeWebViewAct.class).putExtra("url", ExtensionsKt.getServerHosts().get("training-web-server") +
                        "/#/pages/cart/organization?isAppOpen=true&platform=native&id=" + mCourseId));
            }
        }
    }
}
