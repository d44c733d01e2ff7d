/*
 * Shows a training course's detail screen: onCreate reads the "courseId" extra and asks
 * MajorDetailPresenter for the course, which answers through showCourseDetail or showError.
 * showCourseDetail fills content_frag with the enrolled fragment only when isEnroll is 1 and
 * businessStatus is 1, and with the not-signed-up fragment in every other case. Each fragment is
 * created once and kept in a field. An RxBus post tagged "update_major_detail" and the status
 * view's retry button both repeat the same fetch. Back, stop, focus and configuration events go to
 * the enrolled fragment's player when that fragment exists, and the report button builds a bottom
 * sheet from the shared AppConfig.JOB_DIC dictionary.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.adapter.CourseReportAdapter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.DicBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.presenter.MajorDetailPresenter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.MajorDetailView;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;

import org.jetbrains.annotations.Nullable;

/**
 * 专业培训详情
 */

public class MajorDetailActivity extends UiBaseActivity implements View.OnClickListener, MajorDetailView {
    /**
     * Switches between loading, empty, error and content states; onCreate and retry show loading
     * before they fetch, and any non-null course ends in content.
     */
    private MultipleStatusView detailStatusView;
    /*返回按钮*/
    private ImageView backImg;
    /*分享按钮*/
    private ImageView shareImg;
    /*举报按钮*/
    private ImageView reportImg;

    /**
     * Title bar and status bar placeholder, hidden and shown together by hideTitle and showTitle.
     */
    private ConstraintLayout titleCl;
    private View statusBarView;

    /*已经报名*/
    private AlreadySignUpFragment alreadySignUpFragment;
    /*没有报名*/
    private NotSignUpFragment notSignUpFragment;

    /**
     * Set once from the intent and reused by every refetch, by both fragments' bundles and by the
     * report URL; it is null if the extra was not supplied.
     */
    private String mCourseId;

    /**
     * Built at field initialisation with this activity as its view, so it already exists when
     * onCreate first calls it.
     */
    private MajorDetailPresenter presenter = new MajorDetailPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_detail);
        statusBarView = findViewById(R.id.status_bar_view);

        // From Lollipop on, the placeholder is resized to the real status bar height; on older
        // versions it keeps the height set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, OthersUtils.getStatusBarHeight(this));
            statusBarView.setLayoutParams(layoutParams);
        }

        // Registration lasts until onDestroy unregisters, so refreshData only receives posts while
        // the activity is alive.
        RxBus.get().register(this);

        detailStatusView = findViewById(R.id.detail_status_view);
        detailStatusView.showLoading();
        backImg = findViewById(R.id.back_img);
        shareImg = findViewById(R.id.share_img);
        reportImg = findViewById(R.id.report_img);
        backImg.setOnClickListener(this);
        reportImg.setOnClickListener(this);

        titleCl = findViewById(R.id.title_cl);

        //专业id赋值
        mCourseId = getIntent().getStringExtra("courseId");
        presenter.getCourseDetail(mCourseId);

        // Retry shows loading again and repeats the same request with the same id.
        detailStatusView.setOnRetryClickListener(v -> {
            detailStatusView.showLoading();
            presenter.getCourseDetail(mCourseId);
        });
    }


    /**
     * The posted string is ignored, so any post on this tag reloads the course; loading is not
     * shown, so the current content stays visible until the reply arrives.
     */
    @Subscribe(tags = @Tag("update_major_detail"))
    public void refreshData(String type) {
        presenter.getCourseDetail(mCourseId);
    }

    @Override
    public Context loadContext() {
        return MajorDetailActivity.this;
    }

    @Override
    public void showCourseDetail(CourseBean courseBean) {
        // A null course shows the empty state and leaves the fragments untouched.
        if (ValidatesUtil.isNull(courseBean)) {
            detailStatusView.showEmpty();
            return;
        }
        // Both fields are checked for null first, so the comparison and the switch below only run
        // on present values; a missing value is treated as not signed up.
        if (ValidatesUtil.isNull(courseBean.isEnroll) || ValidatesUtil.isNull(courseBean.businessStatus)) {
            //报名
            showNotSignUpFrag(courseBean);
        } else {
            if (courseBean.isEnroll == 1) {
                //已经报名
                switch (courseBean.businessStatus) {
                    case 0:
                        //待审核
                        showNotSignUpFrag(courseBean);
                        break;
                    case 1:
                        //通过
                        if (ValidatesUtil.isNull(alreadySignUpFragment)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("courseId", mCourseId);
                            bundle.putString("courseImg", courseBean.courseImage);
                            alreadySignUpFragment = AlreadySignUpFragment.newInstance(bundle);
                            getSupportFragmentManager().beginTransaction().add(R.id.content_frag, alreadySignUpFragment).commitAllowingStateLoss();
                        }
                        // Both fragments are added to the same container, so the earlier one is
                        // hidden and only the enrolled view shows.
                        if (!ValidatesUtil.isNull(notSignUpFragment) && notSignUpFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().hide(notSignUpFragment).commitAllowingStateLoss();
                        }
                        break;
                    default:
                        //报名
                        showNotSignUpFrag(courseBean);
                        break;
                }
            } else {
                showNotSignUpFrag(courseBean);
            }
        }
        detailStatusView.showContent();
    }

    /**
     * The first call adds a fragment that receives the whole course. Later calls pass the new
     * course to updateCourseDetail, which changes only the action button.
     */
    private void showNotSignUpFrag(CourseBean courseBean) {
        if (ValidatesUtil.isNull(notSignUpFragment)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("courseBean", courseBean);
            bundle.putString("courseId", mCourseId);
            notSignUpFragment = NotSignUpFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frag, notSignUpFragment).commitAllowingStateLoss();
        } else {
            notSignUpFragment.updateCourseDetail(courseBean);
        }
    }


    /**
     * Hides the title bar and status placeholder together; showTitle below restores both.
     */
    public void hideTitle() {
        statusBarView.setVisibility(View.GONE);
        titleCl.setVisibility(View.GONE);
    }

    public void showTitle() {
        statusBarView.setVisibility(View.VISIBLE);
        titleCl.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the error state with a toast carrying the presenter's message; the retry button then
     * reloads.
     */
    @Override
    public void showError(String errorInfo) {
        detailStatusView.showError();
        Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_img) {
            // The sheet opens only when the shared dictionary is loaded and has report types;
            // otherwise a toast says no data was obtained.
            if (!ValidatesUtil.isNull(AppConfig.JOB_DIC) && !ValidatesUtil.isEmpty(AppConfig.JOB_DIC.courseAccusationType)) {
                showReportDialog();
            } else {
                Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.back_img) {
            // With the enrolled fragment present, the click leaves only when getScreenMode() is
            // false and is otherwise ignored. The player view is torn down and the fragment
            // removed before finishing.
            if (alreadySignUpFragment != null) {
                if (!alreadySignUpFragment.getScreenMode()) {
                    alreadySignUpFragment.destroyView();
                    getSupportFragmentManager().beginTransaction().remove(alreadySignUpFragment).commitAllowingStateLoss();
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /*举报dialog*/
    private void showReportDialog() {
        // A new dialog and adapter are built on each click.
        final BottomSheetDialog dialog = new BottomSheetDialog(MajorDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(R.layout.layout_course_report);

        TextView cancelTv = dialog.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(v -> dialog.dismiss());

        RecyclerView reportRv = dialog.findViewById(R.id.report_rv);
        reportRv.setLayoutManager(new LinearLayoutManager(this));
        reportRv.setHasFixedSize(false);
        CourseReportAdapter adapter = new CourseReportAdapter(AppConfig.JOB_DIC.courseAccusationType);
        reportRv.setAdapter(adapter);
        // The position indexes the same list given to the adapter. The URL joins the
        // "training-web-server" host, the report route, the chosen dicCode, type=course and the
        // course id, and the dialog is dismissed once the page is started.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The shared dictionary is read again at click time, so the list is checked again
                // before indexing.
                if (!ValidatesUtil.isEmpty(AppConfig.JOB_DIC.courseAccusationType)) {
                    DicBean dicBean = AppConfig.JOB_DIC.courseAccusationType.get(position);
                    startActivity(new Intent(MajorDetailActivity.this, JsBridgeWebViewAct.class).putExtra("url",
                            ExtensionsKt.getServerHosts().get("training-web-server") +
                                    "/#/pages/common/report?dicCode=" + dicBean.dicCode + "" +
                                    "&type=course" +
                                    "&isAppOpen=true" +
                                    "&platform=native" +
                                    "&id=" + mCourseId));
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the enrolled fragment's player to stop whenever the activity leaves the
        // foreground.
        if (alreadySignUpFragment != null) {
            alreadySignUpFragment.stopView();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The player's view mode is re-evaluated whenever window focus changes, and again below
        // after a configuration change.
        if (alreadySignUpFragment != null) {
            alreadySignUpFragment.updatePlayerViewMode();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (alreadySignUpFragment != null) {
            alreadySignUpFragment.updatePlayerViewMode();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the enrolled fragment present: in screen mode the key is consumed and nothing else
        // happens. Otherwise the activity finishes, the player is torn down and the fragment
        // removed, and the key still passes to super. Without that fragment, the default back
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (alreadySignUpFragment != null) {
                if (alreadySignUpFragment.getScreenMode()) {
                    return true;
                }
                finish();
                alreadySignUpFragment.destroyView();
                getSupportFragmentManager().beginTransaction().remove(alreadySignUpFragment).commitAllowingStateLoss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
