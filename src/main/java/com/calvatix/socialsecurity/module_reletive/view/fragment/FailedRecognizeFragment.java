/*
 * Failure page for relative recognition, built from the agent member in its arguments. The retry
 * button starts the recognition route with that member, session values from RelativeSigleton and
 * request code 1564. The return button opens the relative social card route. Both buttons finish
 * the hosting activity after navigating.
 */
package com.calvatix.socialsecurity.module_reletive.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;

public class FailedRecognizeFragment extends Fragment {
    MeBindWhoEntity meBindWho = new MeBindWhoEntity();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faild_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be set, as RecognizeResultActivity does; without them getArguments()
        // is null and the next line throws.
        Bundle bundle = getArguments();
        AgentMember agentMember = (AgentMember) bundle.getSerializable("agentMember");
        // A null member only skips copying; the retry route below still passes it along as null.
        if (agentMember != null) {
            meBindWho.setIdNumberEnc(agentMember.getIdNumberEnc());
            meBindWho.setUserName(agentMember.getUserName());
        }
        view.findViewById(R.id.failed_goto_recognize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the host is detached or already closing, the click does nothing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Values are read straight from the singleton, so getInstance() and
                    // getSelectLocation() must be non-null here or the location lookups throw. The
                    // local recognition flag is unboxed only after a null check and defaults to
                    // false.
                    ARouter.getInstance()
                            .build("/recognize/activity/main")
                            .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                            .withString("Authorization", RelativeSigleton.getInstance().getToken())
                            .withSerializable("currentUser", RelativeSigleton.getInstance().getCurrentUser())
                            .withString("selectProvince", RelativeSigleton.getInstance().getSelectLocation().getProvince())
                            .withString("selectCity", RelativeSigleton.getInstance().getSelectLocation().getCity())
                            .withString("selectCounty", RelativeSigleton.getInstance().getSelectLocation().getCounty())
                            .withString("route_url", RelativeSigleton.getInstance().getBaseUrl())
                            .withString("deviceToken", RelativeSigleton.getInstance().getDeviceToken())
                            .withString("fileUrl", RelativeSigleton.getInstance().getFileUrl())
                            .withString("businessType", "relatives")
                            .withBoolean("isUniversal", true)
                            .withBoolean("isRelative", true)
                            .withSerializable("agentMember", agentMember)
                            .withString("parentAppVersion", RelativeSigleton.getInstance().getParentVersion())
                            .withBoolean("isUseLocalRecon", RelativeSigleton.getInstance().getIsUseLocalRecon() != null ? RelativeSigleton.getInstance().getIsUseLocalRecon() : false)
                            .navigation(getActivity(), 1564);

                    // The host closes right after the recognition screen is started, so back from
                    // recognition does not land on this failure page.
                    getActivity().finish();
                }
            }
        });

        // Unlike the audit page, this handler reads every value without a singleton null fallback,
        // so getInstance() must return non-null here.
        view.findViewById(R.id.return_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This route sends no voiceOpen, and the key "isUserLocalRecon" is spelled
                // differently from "isUseLocalRecon" above.
                ARouter.getInstance().build("/rela/view/relaSocialCard")
                        .withString("centerUrl", RelativeSigleton.getInstance().getCenterBaseUrl())
                        .withString("Authorization", RelativeSigleton.getInstance().getToken())
                        .withSerializable("currentUser", RelativeSigleton.getInstance().getCurrentUser())
                        .withSerializable("select_location", RelativeSigleton.getInstance().getSelectLocation())
                        .withString("route_url", RelativeSigleton.getInstance().getBaseUrl())
                        .withString("fileUrl", RelativeSigleton.getInstance().getFileUrl())
                        .withBoolean("isUserLocalRecon", RelativeSigleton.getInstance().getIsUseLocalRecon() != null ? RelativeSigleton.getInstance().getIsUseLocalRecon() : false)
                        .withString("deviceToken", RelativeSigleton.getInstance().getDeviceToken())
                        .navigation();

                // Closing the host keeps this failure page off the back stack once the card list
                // is open.
                getActivity().finish();
            }
        });
    }
}
