/*
 * Hosts a JsBridgeWebViewFrag that loads the "url" extra from the launching intent, and passes the
 * back key and activity results to it. The fragment is created once and reused when the activity
 * is recreated.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.JsBridgeWebViewFrag;

public class JsBridgeWebViewAct extends UiBaseActivity {

    private final String TAG = "JsBridgeWebViewAct ";
    private JsBridgeWebViewFrag frag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_bridge);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        L.i(TAG + url);

        // On recreation the fragment manager restores the earlier fragment into the container;
        // reusing it avoids stacking a second one.
        if (savedInstanceState != null) {
            frag = (JsBridgeWebViewFrag) getSupportFragmentManager().findFragmentById(R.id.bridge_fragment_container);
            if (frag != null) {
                return;
            }
        }

        frag = new JsBridgeWebViewFrag();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        frag.setArguments(bundle);

        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.bridge_fragment_container, frag);
        // Commits even if the activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            L.e(TAG + "点击了返回键");
            // Back is always consumed, and the activity finishes only when exit() returns false.
            if (!frag.exit()) {
                finish();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (frag != null) {
            // Results are passed on to the fragment; the activity does nothing else with them.
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }
}
