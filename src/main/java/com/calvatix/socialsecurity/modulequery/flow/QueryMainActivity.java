/*
 * Runs the comprehensive social-security query home screen. On creation it copies launch extras
 * into QuerySingleton: token, server host, selected location, user, device token and bound
 * relative. It then builds its views from that shared state. Pension and medical buttons ask
 * QueryMainPresenter for sub-categories, which come back through showCategoryCategories into a
 * list dialog; the other buttons open pay, authentication or grant screens directly, tagged with a
 * pageType number. When a bound relative is being queried, the relative's regional route replaces
 * the base and file URLs, a 30-minute countdown limits the session, and onDestroy clears that
 * relative state and stops the timer.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.convenientbanner.holder.Holder;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.BaseActivity;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.CustomCountDownTimer;
import com.calvatix.socialsecurity.modulequery.QueryConstants;
import com.calvatix.socialsecurity.modulequery.QuerySingleton;
import com.calvatix.socialsecurity.modulequery.R;
import com.calvatix.socialsecurity.modulequery.adapter.PopuRecycleAdapter;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;
import com.calvatix.socialsecurity.modulequery.flow.authenticate.QueryAuthAct;
import com.calvatix.socialsecurity.modulequery.flow.grant.QueryGrantActivity;
import com.calvatix.socialsecurity.modulequery.flow.pay.QueryPayActivity;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

@Route(path = "/query/main")
public class QueryMainActivity extends BaseActivity<QueryMainContact.View, QueryMainPresenter> implements QueryMainContact.View {

    /**
     * Created at field initialization so the click handlers and getMPresenter share one instance
     * until setMPresenter replaces it.
     */
    private QueryMainPresenter queryMainPresenter = new QueryMainPresenter();
    /**
     * Holds the last category tapped, 0 to 6. The list dialog reads it after the presenter
     * answers, sending yanglao when it is 0 and yiliao otherwise.
     */
    private int pageType;

    /**
     * Created only when a bound relative is being queried and null otherwise, hence the null
     * checks before stop.
     */
    private CustomCountDownTimer mCountDownTimer;
    /**
     * Looked up only in the relative branch of initViews, which is also the only path that starts
     * the timer writing to it.
     */
    private TextView remainTimeTv;
    private TextView queryManName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_main);
        initTitle("综合查询", true, false);
        // initData must run first, because initViews reads the bound relative from QuerySingleton
        // and may overwrite the base and file URLs that initData sets.
        initData();
        initViews();
    }

    /**
     * 初始化数据
     */

    private void initData() {
        // Token, server host and selected location are required, and a missing one shows a toast
        // and finishes the activity. currentUser, deviceToken and bindRelative are optional.
        if (getIntent().getStringExtra("Authorization") != null) {
            QuerySingleton.getInstance().setToken(getIntent().getStringExtra("Authorization"));
        } else {
            L.e("AUTHORIZATION_HEAD 获取失败");
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show();
            finish();
        }

        // The single local-app-server entry serves as base, file and center URL.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            QuerySingleton.getInstance().setBaseUrl(ExtensionsKt.getServerHosts().get("local-app-server"));
            QuerySingleton.getInstance().setFileUrl(ExtensionsKt.getServerHosts().get("local-app-server"));
            QuerySingleton.getInstance().setCenterUrl(ExtensionsKt.getServerHosts().get("local-app-server"));
        } else {
            L.e("ROUTE_URL 获取失败");
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show();
            finish();
        }

        if (getIntent().getSerializableExtra("select_location") != null) {
            QuerySingleton.getInstance().setSelectLocation((FavoriteLocation) getIntent().getSerializableExtra("select_location"));
        } else {
            L.e("SELECT_LOCATION 获取失败");
            Toast.makeText(this, "配置获取失败，请返回重试", Toast.LENGTH_SHORT).show();
            finish();
        }

        if (getIntent().getSerializableExtra("currentUser") != null) {
            // The cast runs before setCurrentUser, so a failed cast is only printed and leaves the
            // singleton's current user as it was.
            try {
                QuerySingleton.getInstance().setCurrentUser((UserInfo) getIntent().getSerializableExtra("currentUser"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getIntent().getStringExtra("deviceToken") != null) {
            QuerySingleton.getInstance().setDeviceToken(getIntent().getStringExtra("deviceToken"));
        } else {
            L.e("DEVICE_TOKEN 获取失败");
        }

        if(getIntent().getSerializableExtra("bindRelative") != null){
            QuerySingleton.getInstance().setMeBindWhoEntity((MeBindWhoEntity) getIntent().getSerializableExtra("bindRelative"));
        }
        // Always written, so a missing extra resets the flag to false instead of keeping an
        // earlier value.
        QuerySingleton.getInstance().setRelative(getIntent().getBooleanExtra("isRelative", false));
    }

    /**
     * Formats a second count as minutes:seconds by treating it as an instant after the epoch. UTC
     * is needed because a local zone with a half-hour offset would shift the minutes. For example,
     * 1799 seconds becomes 1,799,000 ms and prints as 29:59. Minutes would wrap after 59, which
     * the 30-minute timer never reaches.
     */
    private String countTime(long seconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(seconds * 1000));
    }

    /**
     * Counts down 1,800,000 ms in 1,000 ms steps, updating the remaining-time label on each tick
     * and showing the timeout dialog at the end.
     */
    private void startCountDownTimer() {
        // 30 分钟
        long timeLong = 1000L * 60L * 30L;

        mCountDownTimer = new CustomCountDownTimer(timeLong, 1000L) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Once the activity is finishing, the label is left alone and the timer stops
                // itself.
                if (!isFinishing()) {
                    remainTimeTv.setText("剩余时间：" + countTime(millisUntilFinished / 1000));
                } else {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.stop();
                    }
                }
            }

            @Override
            public void onFinish() {
                showTimeOutDialog();
            }
        };
        mCountDownTimer.start();
    }

    private void showTimeOutDialog() {
        // The dialog is attached to whichever activity is in front, which may be a screen opened
        // from here. With no current activity, nothing is shown.
        Activity currentActivity = CommonSingleton.INSTANCE.getCurActivity();
        if (currentActivity != null) {
            AlertDialog alertDialog = AppDialog.INSTANCE.dialogWithSingleButton(currentActivity, "30分钟已到，想要查询请再次输入身份证号", "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    try {
                        //获取到MainActivity的Class对象
                        Class<?> clazz = Class.forName("com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity");
                        startActivity(new Intent(QueryMainActivity.this, clazz)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, and the first back press is consumed, so only the button closes the
            // dialog.
            alertDialog.setCancelable(false);
            alertDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0);
            alertDialog.show();
        }
    }

    private void initViews() {
        queryManName = findViewById(R.id.current_query_man_name);
        // Relative branch: the relative's province, city and county select routes, and the first
        // match's route and file URLs replace those from initData. A null or empty result keeps
        // the initData URLs.
        if (QuerySingleton.getInstance().getMeBindWhoEntity() != null) { // 如果是亲情综合账号
            MeBindWhoEntity whoEntity = QuerySingleton.getInstance().getMeBindWhoEntity();
            queryManName.setText("当前查询人：" + whoEntity.getUserName());
            List<RouteEntity> routeList = new RouteManagerImpl().loadRouteByCondition(this, whoEntity.getProvince(), whoEntity.getCity(), whoEntity.getCounty(), "0", "2", false);
            if (routeList != null && routeList.size() > 0) {
                QuerySingleton.getInstance().setBaseUrl(routeList.get(0).getRouteUrl());
                QuerySingleton.getInstance().setFileUrl(routeList.get(0).getFileUrl());
            }
            remainTimeTv = findViewById(R.id.remain_time_tv);
            remainTimeTv.setVisibility(View.VISIBLE);
            // 开始计时器
            startCountDownTimer();

        } else if (QuerySingleton.getInstance().getCurrentUser() != null) {
            queryManName.setText("当前查询人：" + QuerySingleton.getInstance().getCurrentUser().getUserName());
        }

        // Pension (0) and medical (1) fetch sub-categories through the presenter and continue in
        // showCategoryCategories. The other codes open their screen directly with pageType in the
        // intent.
        findViewById(R.id.query_category_yanglao).setOnClickListener(v -> {
            pageType = 0;
            queryMainPresenter.loadInsuranceTypeChoice(QueryConstants.INSTANCE.getCATEGORY_PENSION());
        });
        findViewById(R.id.query_category_yiliao).setOnClickListener(v -> {
            pageType = 1;
            queryMainPresenter.loadInsuranceTypeChoice(QueryConstants.INSTANCE.getCATEGORY_MEDICINE());
        });
        // Maternity, work injury and unemployment skip the category step and pass fixed names and
        // types.
        findViewById(R.id.query_category_shengyu).setOnClickListener(v -> {
            pageType = 2;
            Intent intent = new Intent(this, QueryPayActivity.class);
            intent.putExtra("pageType", pageType);
            intent.putExtra("insuranceName", "生育保险");
            intent.putExtra("insuranceType", "shengyu");
            startActivity(intent);
        });
        findViewById(R.id.query_category_gongshang).setOnClickListener(v -> {
            pageType = 3;
            Intent intent = new Intent(this, QueryPayActivity.class);
            intent.putExtra("pageType", pageType);
            intent.putExtra("insuranceName", "工伤保险");
            intent.putExtra("insuranceType", "gongshang");
            startActivity(intent);
        });
        findViewById(R.id.query_category_shiye).setOnClickListener(v -> {
            pageType = 4;
            Intent intent = new Intent(this, QueryPayActivity.class);
            intent.putExtra("pageType", pageType);
            intent.putExtra("insuranceName", "失业保险");
            intent.putExtra("insuranceType", "shiye");
            startActivity(intent);
        });
        findViewById(R.id.query_category_tuixiu).setOnClickListener(v -> {
            pageType = 5;
            Intent intent = new Intent(QueryMainActivity.this, QueryAuthAct.class).putExtra("pageType", pageType);
            startActivity(intent);
        });
        findViewById(R.id.query_category_jiuye).setOnClickListener(v -> {
            pageType = 6;
            Intent intent = new Intent(QueryMainActivity.this, QueryGrantActivity.class).putExtra("pageType", pageType);
            startActivity(intent);
        });
        // Shows a not-yet-available toast and leaves pageType unchanged.
        findViewById(R.id.query_category_quanbu).setOnClickListener(v -> {
            Toast.makeText(this, "暂未开放", Toast.LENGTH_SHORT).show();
        });
    }

    private class LocalImageHolderView implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            try {
                Picasso.with(context).load(data)
                        .placeholder(R.drawable.placeholder)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the presenter built at field initialization unless setMPresenter has replaced it.
     */
    @NotNull
    @Override
    public QueryMainPresenter getMPresenter() {
        return queryMainPresenter;
    }

    @Override
    public void setMPresenter(@NotNull QueryMainPresenter queryMainPresenter) {
        this.queryMainPresenter = queryMainPresenter;
    }

    @Override
    public void showChooseQueryMain(List<MeBindWhoEntity> data) {
    }

    /**
     * Called by the presenter when the category request returns result code 0.
     */
    @Override
    public void showCategoryCategories(List<InsuranceCategory> categories) {
        showChooseType(categories);
    }

    /**
     * 展示险种类型
     * @param  categories 参保类型列表
     */
    private void showChooseType(List<InsuranceCategory> categories) {
        // An empty list means the user has no enrollment in this category, which is shown as a
        // message dialog. The dialog is skipped when the activity is finishing, since its window
        // is going away.
        if (categories.isEmpty()){
            if (!isFinishing()) {
                AppDialog.INSTANCE.noTitleCenterDialog(this, "未参加当前险种", "知道了", "", true, new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
            }
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.ppw_insurance, null);
        // The dialog is shown before the list is filled, and the item listener below captures it
        // so a selection can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        RecyclerView recyclerView = view.findViewById(R.id.popu_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(false);
        PopuRecycleAdapter mAdapter = new PopuRecycleAdapter(categories);
        recyclerView.setAdapter(mAdapter);
        // Selecting an item closes the dialog and opens the pay screen with the chosen category's
        // name, id and sub-type, plus pageType from the last tap.
        mAdapter.setOnItemClickListener((view1, position) -> {
            dialog.dismiss();
            if (categories.get(position) != null) {
                Intent intent = new Intent(QueryMainActivity.this, QueryPayActivity.class);
                intent.putExtra("pageType", pageType);
                intent.putExtra("insuranceName", categories.get(position).getInsuranceName());
                intent.putExtra("insuranceType", categories.get(position).getInsuranceType());
                intent.putExtra("insuranceId", categories.get(position).getInsuranceId());
                intent.putExtra("insuranceType", pageType == 0 ? "yanglao" : "yiliao");
                intent.putExtra("insuranceSubType", categories.get(position).getType());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared relative state so later queries default to the current user. Stopping
        // the timer keeps its finish callback from raising the timeout dialog after this screen is
        // gone.
        QuerySingleton.getInstance().setRelative(false);
        QuerySingleton.getInstance().setMeBindWhoEntity(null);
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
    }

}
