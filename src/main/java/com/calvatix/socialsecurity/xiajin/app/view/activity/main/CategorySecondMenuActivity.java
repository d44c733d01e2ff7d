/*
 * Hosts one CategoryMenuChildFragment in R.id.fragment_container. The fragment's arguments carry
 * the launching intent's "title" extra and backHome set to true. After recreation, the fragment
 * the manager restored is reused, so a second copy is not added. Activity results are passed on to
 * it.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.CategoryMenuChildFragment;

/**
 * 服务事项二级菜单
 */
public class CategorySecondMenuActivity extends UiBaseActivity {
    private CategoryMenuChildFragment frag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up, replaces the translucent status bar with a solid white one drawn by
        // this window.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }

        setContentView(R.layout.activity_category_second_menu);

        String title = getIntent().getStringExtra("title");

        if (savedInstanceState != null) {
            frag = (CategoryMenuChildFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        if (frag == null) {
            frag = new CategoryMenuChildFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putBoolean("backHome", true);
            frag.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, frag);
            // commitAllowingStateLoss does not throw if state has already been saved.
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the fragment, whatever the request code.
        if(frag != null){
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }
}
