/*
 * Relative recognition result screen, reached by route, that shows one of three fragments picked
 * by the "recognizeStatus" extra: index 0 is SuccessRecognizeFragment, 1 is
 * FailedRecognizeFragment and 2 is CommitAuditFragment. All three share one argument bundle
 * holding the agent member and user id from the intent. initData reads the extras on every create.
 * The fragments are built and attached only on a fresh start, because after recreation the
 * fragment manager restores them.
 */
package com.calvatix.socialsecurity.module_reletive.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.view.fragment.CommitAuditFragment;
import com.calvatix.socialsecurity.module_reletive.view.fragment.FailedRecognizeFragment;
import com.calvatix.socialsecurity.module_reletive.view.fragment.SuccessRecognizeFragment;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

@Route(path = "/rela/view/recognizeResult")
public class RecognizeResultActivity extends UiBaseActivity {

    /**
     * The list index matches the status value; initView fixes positions 0, 1 and 2.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private int status;
    private long userId;
    private AgentMember agentMenber = new AgentMember();
    private String TAG = "RecognizeResultActivity ";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_result);
        initTitle("亲属社保卡", true, false);
        initData();
        // Runs only on a fresh start. After recreation the saved fragments come back through the
        // fragment manager, and fragmentList stays empty.
        if (savedInstanceState == null) {
            initView();
        }
    }

    private void initData() {
        // A missing extra gives 0, which selects the success fragment.
        status = getIntent().getIntExtra("recognizeStatus", 0);
        L.d(TAG + "  recognizeStatus " + status);
        userId = getIntent().getLongExtra("userId", 0);
        agentMenber = (AgentMember) getIntent().getSerializableExtra("agentMember");
    }

    private void initView() {
        // One Bundle instance becomes the arguments of all three fragments, so they see the same
        // agent member and user id.
        Bundle bundle = new Bundle();
        fragmentList.clear();
        SuccessRecognizeFragment successRecognizeFragment = new SuccessRecognizeFragment();
        FailedRecognizeFragment failedRecognizeFragment = new FailedRecognizeFragment();
        CommitAuditFragment commitAuditFragment = new CommitAuditFragment();
        bundle.putSerializable("agentMember", agentMenber);
        bundle.putLong("userId",userId);
        successRecognizeFragment.setArguments(bundle);
        failedRecognizeFragment.setArguments(bundle);
        commitAuditFragment.setArguments(bundle);
        fragmentList.add(0, successRecognizeFragment);
        fragmentList.add(1, failedRecognizeFragment);
        fragmentList.add(2, commitAuditFragment);
        setCurrentFragment(status);
    }

    /**
     * Shows the fragment at index num and hides the others. A value outside 0..2, such as 5,
     * matches no index, so nothing is added and the container stays empty.
     */
    private void setCurrentFragment(int num) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (num == i) {
                // A fragment that is already attached is shown again and gets onResume called
                // directly. A fragment that is not yet attached is added to the container.
                if (fragment.isAdded()) {
                    fragment.onResume();
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.recognize_result_container, fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    fragment.onPause();
                    transaction.hide(fragment);
                }
            }
        }
        // Allowing state loss lets the commit go through even if it runs after the activity state
        // has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
