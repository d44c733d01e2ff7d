/*
 * Keeps a fragment's hidden or shown state across the system recreating it. onSaveInstanceState
 * stores isHidden() under the STATE_SAVE_IS_HIDDEN key. onCreate reads that key back only when a
 * saved bundle exists and applies it as a hide or show transaction on the fragment's own manager.
 * Subclasses also get a device check that logs and returns whether the device is on a fixed list.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calvatix.socialsecurity.module_common.util.log.L;

/**
 * 描述: fragment 基类,在实例重建时恢复fragment的显示/隐藏状态
 */

public class BaseFragment extends Fragment {

    /**
     * fragment 处理实例重建状态：
     * 根据保存的隐藏状态恢复fragment的显示或隐藏
     *
     * @param savedInstanceState onSaveInstanceState 所保存的状态信息
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // fragment 实例被系统重建
            boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            // commitAllowingStateLoss below does not throw if the manager has already saved its
            // state, where commit() would.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            // 别忘了提交！否则状态不生效
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * 处理fragment状态保存，在onSaveInstanceState中保存隐藏状态
     *
     * @param outState 需要保存的状态信息
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // If a bundle lacks this key, onCreate reads false and the fragment is shown.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    /**
     * 判断是否为异形屏 (same device list as UiBaseActivity.isStrangePhone)
     */
    protected boolean isStrangePhone() {
        // Because && binds tighter than ||, the manufacturer test applies only to the V4 and
        // m1metal entries. For example, device "v4" from another manufacturer gives false.
        boolean strangePhone = "mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || "V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER)
                || "m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
        L.e(" Build.Device = " + Build.DEVICE + " , isStrange = " + strangePhone);
        return strangePhone;
    }

}
