/*
 * Shows a three-page photo guide before face collection, then hands the flow on through ARouter.
 * The user id, strategy and business type arrive as intent extras and are forwarded to the next
 * screen. Which screen is chosen depends on the strategy's face SDK version. Leaving through the
 * toolbar home action or back reports activeFail with code "-1" to the registered recognize
 * interface, if one is set.
 */
package com.calvatix.socialsecurity_recognize.flow.collect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.RouteSingleton;
import com.calvatix.dolphin.module_route.data.bean.RecognizeStrategy;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity_recognize.R;
import com.calvatix.socialsecurity_recognize.widget.ViewPagerIndicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@Route(path = "/recognize/collect/tipAct")
public class CollectTipActivity extends UiBaseActivity {
    /**
     * Falls back to -1 when the starting intent carries no userId extra.
     */
    private long uesrId = -1;

    private RecognizeStrategy recognizeStrategy;

    /**
     * Indexed in step with the drawable list built in onCreate, so both must keep the same length
     * and order.
     */
    private String[] mTips = new String[]{
            "不戴眼镜，需漏出耳朵和额头",
            "背景墙为白色或纯色时，需穿与背景不同颜色的衣服",
            "使用后置摄像头，可以邀请好友帮忙拍摄大头照"
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_tip);
        ViewPager viewPager = findViewById(R.id.collect_tip_banner);
        initTitle("拍照指南", true, false);
        // Leaving through the toolbar home button counts as abandoning activation, so the caller
        // is told through activeFail before the screen closes.
        setHomeAction(new View.OnClickListener() {
            public void onClick(View v) {
                if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
                    RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail("-1", new ArrayMap());
                }
                CollectTipActivity.this.finish();

            }
        });

        uesrId = getIntent().getLongExtra("userId", -1);
        recognizeStrategy = (RecognizeStrategy) getIntent().getSerializableExtra("authStrategy");
        List<Integer> res = new ArrayList<>();
        res.add(R.drawable.collect_tip_one);
        res.add(R.drawable.collect_tip_two);
        res.add(R.drawable.collect_tip_third);
        // All pages are inflated up front and kept in the adapter; Picasso loads each image
        // asynchronously and shows a placeholder until it is ready.
        List<View> viewList = new ArrayList<>();
        for (int index = 0; index < res.size(); index++) {
            View tipPage = getLayoutInflater().inflate(R.layout.layout_vp_collect_tip, null);
            TextView textView = tipPage.findViewById(R.id.tip_tv);
            ImageView imageView = tipPage.findViewById(R.id.tip_img);
            textView.setText(mTips[index]);
            Picasso.with(this)
                    .load(res.get(index))
                    .placeholder(R.drawable.ic_default_image)
                    .into(imageView);
            viewList.add(tipPage);
        }
        viewPager.setAdapter(new SimpleImageAdapter(viewList));
        final LinearLayout ll = findViewById(R.id.ll);
        // The indicator receives the page count and the dot container, and follows page changes as
        // a listener.
        ViewPagerIndicator viewPagerIndicator = new ViewPagerIndicator(this, viewPager, ll, res.size());
        viewPager.addOnPageChangeListener(viewPagerIndicator);
        findViewById(R.id.action_collect_tip_start_collect).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A face SDK version of exactly "-1" routes to the older recognise screen with
                // business type, user id and strategy. Any other value, including null, goes to
                // the new screen. That screen also gets the current user and a useLocalRecognize
                // flag that is true on API 21 and later.
                if(recognizeStrategy.getFaceSdkVersion() != null && "-1".equals(recognizeStrategy.getFaceSdkVersion())){
                    ARouter.getInstance().build("/recognize/activity/doRecognize").withString("businessType", getIntent().getStringExtra("businessType")).withLong("userId", uesrId).withSerializable("authStrategy", getIntent().getSerializableExtra("authStrategy")).navigation();
                }else{
                    ARouter.getInstance().build("/recognize/activity/doRecognizeNew").withSerializable("authStrategy", getIntent().getSerializableExtra("authStrategy")).withSerializable("currentUser",getIntent().getSerializableExtra("currentUser")).withLong("userId", uesrId).withString("businessType", getIntent().getStringExtra("businessType")).withBoolean("useLocalRecognize", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP).navigation();
                }
                // This screen closes once the next one is launched, so going back from there does
                // not return here.
                finish();
            }
        });
        // The checkbox state is saved under collectTipSwitch on every change; this screen only
        // writes the flag and never reads it.
        final SharedPreferences settingCollectTip = getSharedPreferences("collectTipPreference", Context.MODE_PRIVATE);

        ((AppCompatCheckBox) findViewById(R.id.collect_tip_visible_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingCollectTip.edit().putBoolean("collectTipSwitch", isChecked).apply();
            }
        });
    }

    /**
     * Pager adapter over fixed, pre-inflated views: pages are attached and detached, never
     * recreated, and each view serves as its own page key.
     */
    class SimpleImageAdapter extends PagerAdapter {
        private List<View> viewLists = new ArrayList<>();

        public SimpleImageAdapter(List<View> viewLists) {
            this.viewLists = viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewLists.get(position));
        }
    }

    /**
     * Any returned result, whatever its request or result code, closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }

    /**
     * After the default back handling, the caller is told activation failed with code "-1", as
     * with the home action.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (RouteSingleton.Companion.getINSTANCE().getRecognizeInterface() != null) {
            RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeFail("-1", new ArrayMap());
        }
    }
}
