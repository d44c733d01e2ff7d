/*
 * Activity for the relatives' social card screen, acting as the MVP view for two lists: the people
 * the user added and the people who added the user. onCreate copies configuration extras into
 * RelativeSigleton, builds two fragments, then starts both list loads. Each list result is stored
 * and triggers showWhichFragment. That method shows the second fragment if either list has entries
 * and the first fragment otherwise, so the screen can switch when the second response arrives.
 */
package com.calvatix.socialsecurity.module_reletive.flow.mainrelative;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.base.BaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;
import com.calvatix.socialsecurity.module_reletive.view.fragment.NoRelaSocialCardFragment;
import com.calvatix.socialsecurity.module_reletive.view.fragment.RelaSocialCardFragment;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Route(path = "/rela/view/relaSocialCard")
public class RelaSocialCardActivity extends BaseActivity<RelativeSocilaContact.View, RelativeSocilaPersenter>
        implements RelativeSocilaContact.View {

    //无关联我的，有关联我的

    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private RelaSocialCardFragment relaSocialCardFragment;

    private RelativeSocilaPersenter relativeSocilaPersenter = new RelativeSocilaPersenter();

    /**
     * Start empty rather than null, so showWhichFragment can run after only one of the two
     * responses has arrived.
     */
    private ArrayList<MeAddWhoEntity> meAddWhoList = new ArrayList<>();
    private ArrayList<WhoAddMeEntity> whoAddMeList = new ArrayList<>();

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_socialcard);
        initTitle("亲属社保卡", true, false);
        initData();
        initViews();
        relativeSocilaPersenter.loadMeAddWhoList();
        relativeSocilaPersenter.loadWhoAddmeList();

    }

    private void initData() {
        // Unlike the usual-contacts screen, every extra here is optional: a missing one leaves the
        // singleton's current value in place and the activity keeps running.
        if (getIntent().getStringExtra("Authorization") != null) {
            RelativeSigleton.getInstance().setToken(getIntent().getStringExtra("Authorization"));
        }
        if (getIntent().getStringExtra("route_url") != null) {
            RelativeSigleton.getInstance().setBaseUrl(getIntent().getStringExtra("route_url"));
        }
        if (getIntent().getSerializableExtra("select_location") != null) {
            RelativeSigleton.getInstance().setSelectLocation((FavoriteLocation) getIntent().getSerializableExtra(
                    "select_location"));
        }
        if (getIntent().getSerializableExtra("currentUser") != null) {
            try {
                RelativeSigleton.getInstance().setCurrentUser((UserInfo) getIntent().getSerializableExtra(
                        "currentUser"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getIntent().getStringExtra("deviceToken") != null) {
            RelativeSigleton.getInstance().setDeviceToken(getIntent().getStringExtra("deviceToken"));
        }
        if (getIntent().getStringExtra("fileUrl") != null) {
            RelativeSigleton.getInstance().setFileUrl(getIntent().getStringExtra("fileUrl"));
        }
        if (getIntent().getStringExtra("centerUrl") != null) {
            RelativeSigleton.getInstance().setCenterBaseUrl(getIntent().getStringExtra("centerUrl"));
        }
        // TextUtils.isEmpty also skips an empty version string, not only a missing one.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("parentAppVersion"))) {
            RelativeSigleton.getInstance().setParentVersion(getIntent().getStringExtra("parentAppVersion"));
        }
        // Both flags default to true when the caller does not pass them.
        RelativeSigleton.getInstance().setVoiceOpen(getIntent().getBooleanExtra("voiceOpen", true));
        RelativeSigleton.getInstance().setUseLocalRecon(getIntent().getBooleanExtra("isUserLocalRecon", true));
    }

    private void initViews() {
        fragmentList.clear();
        final Fragment noRelaSocialCardFragment = new NoRelaSocialCardFragment();
        relaSocialCardFragment = new RelaSocialCardFragment();

        // Positions matter: showWhichFragment uses index 0 for the no-relatives fragment and index
        // 1 for the relatives fragment.
        fragmentList.add(0, noRelaSocialCardFragment);
        fragmentList.add(1, relaSocialCardFragment);
    }

    private  void showWhichFragment(){
        // A list becomes null when a response carries no data, which counts the same as empty. For
        // example, if the first response brings 0 entries and the other list is still its initial
        // empty one, index 0 is shown. If the second response then brings 2 entries, index 1 is
        // shown and index 0 is hidden.
        if((meAddWhoList!=null && !meAddWhoList.isEmpty()) || (whoAddMeList!=null && !whoAddMeList.isEmpty())){
            setCurrentFragment(1);
        }else{
            setCurrentFragment(0);
        }
    }

    /**
     * Builds one transaction over all fragments: the target fragment is added to the container on
     * first use and shown afterwards, and every other added fragment is hidden.
     */
    private void setCurrentFragment( int index) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            // Flushes earlier commits so that isAdded reflects fragments added by a previous call;
            // without this, a fragment that was committed but not yet executed could be added
            // twice.
            getSupportFragmentManager().executePendingTransactions();
            if (index == i) {
                if (fragment.isAdded()) {
                    // onResume and onPause are called directly because show and hide do not drive
                    // those lifecycle callbacks on the fragment.
                    fragment.onResume();
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.rela_social_card_container, fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    fragment.onPause();
                    transaction.hide(fragment);
                }
            }
        }
        // Allows the commit even after the activity's state has been saved, for example when a
        // response arrives while the screen is in the background; the change may then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    @NotNull
    @Override
    public RelativeSocilaPersenter getMPresenter() {
        return relativeSocilaPersenter;
    }

    @Override
    public void setMPresenter(@NotNull RelativeSocilaPersenter relativeSocilaPersenter) {
        this.relativeSocilaPersenter = relativeSocilaPersenter;
    }

    @Override
    public void showMeAddWhoList( ArrayList<MeAddWhoEntity> meAddWhoList) {
        // Replaces the list, possibly with null, then decides again which fragment to show.
        this.meAddWhoList = meAddWhoList;
        showWhichFragment();
    }

    @Override
    public void showWhoAddMeList( ArrayList<WhoAddMeEntity> whoAddMeList) {
        this.whoAddMeList = whoAddMeList;
        showWhichFragment();
    }
}
