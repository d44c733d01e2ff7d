/*
 * Page offering two exits after a relative has been sent for audit: the query main route or the
 * relative social card route. Each exit copies the token, current user, location and service URLs
 * from RelativeSigleton into route extras. It then finishes the hosting activity so the result
 * screen leaves the back stack.
 */
package com.calvatix.socialsecurity.module_reletive.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;

public class CommitAuditFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commit_audit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.commitaudit_return_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the singleton is null, every extra falls back to an empty string, including
                // the two passed as Serializable.
                RelativeSigleton instance = RelativeSigleton.getInstance();
                ARouter.getInstance().build("/query/main")
                        .withBoolean("isRelative", false)
                        .withString("Authorization", instance != null ? instance.getToken() : "")
                        .withSerializable("currentUser", instance != null ? instance.getCurrentUser() : "")
                        .withSerializable("select_location", instance != null ? instance.getSelectLocation() : "")
                        .withString("route_url", instance != null ? instance.getBaseUrl() : "")
                        .withString("centerUrl", instance != null ?instance.getCenterBaseUrl() : "")
                        .withString("fileUrl", instance != null ? instance.getFileUrl() : "")
                        .withString("deviceToken", instance != null ? instance.getDeviceToken() : "")
                        .navigation();
                // Finishing the host after navigating removes the result screen, so back from the
                // query page skips it.
                getActivity().finish();
            }
        });

        view.findViewById(R.id.commitaudit_return_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RelativeSigleton instance = RelativeSigleton.getInstance();

                // Compared with the query route, this one also sends voiceOpen and
                // isUserLocalRecon. Each boxed Boolean is null-checked before unboxing, and a null
                // singleton or null value sends false.
                ARouter.getInstance().build("/rela/view/relaSocialCard")
                        .withString("centerUrl", instance != null ? instance.getCenterBaseUrl() : "")
                        .withString("Authorization", instance != null ? instance.getToken() : "")
                        .withSerializable("currentUser", instance != null ? instance.getCurrentUser() : "")
                        .withSerializable("select_location", instance != null ? instance.getSelectLocation() : "")
                        .withString("route_url", instance != null ? instance.getBaseUrl() : "")
                        .withString("fileUrl", instance != null ? instance.getFileUrl() : "")
                        .withBoolean("voiceOpen", instance != null && instance.isVoiceOpen() != null ? instance.isVoiceOpen() : false)
                        .withBoolean("isUserLocalRecon", instance != null && instance.isUseLocalRecon() != null ? instance.isUseLocalRecon() : false)
                        .withString("deviceToken", instance != null ? instance.getDeviceToken() : "")
                        .navigation();
                // The host is finished here too, so back from the card list does not reopen this
                // page.
                getActivity().finish();
            }
        });
    }
}
