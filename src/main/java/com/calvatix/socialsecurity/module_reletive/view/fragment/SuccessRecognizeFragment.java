/*
 * Confirms a relative binding and offers two ways out. When the view is created, it reads the
 * relatives id from RouteSingleton and a host from the server host map. With both present, it
 * sends bindRelative with the token from RelativeSigleton, then shows success text on result code
 * 0 or a toast with the server message otherwise. A null or -1 id, or a missing host, sets the
 * failure text without any request. Each button builds an ARouter route carrying session values
 * from RelativeSigleton, navigates, then finishes the hosting activity.
 */
package com.calvatix.socialsecurity.module_reletive.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.RouteSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;
import com.calvatix.socialsecurity.module_reletive.data.service.RelativeService;

import kotlin.Unit;

public class SuccessRecognizeFragment extends Fragment {

    private TextView tv_status;

    /**
     * Read once when the fragment object is constructed, not when the view is built, so later
     * changes in RelativeSigleton do not reach the query button.
     */
    MeBindWhoEntity bindRelative = RelativeSigleton.getInstance().getBindRelative();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_success_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_status = view.findViewById(R.id.tv_status);

        if(RouteSingleton.Companion != null && RouteSingleton.Companion.getINSTANCE().getRelativesId() != null &&
                RouteSingleton.Companion.getINSTANCE().getRelativesId() != -1) {

            // Unboxing cannot hit null here because the condition above already excluded null and
            // -1.
            long relativesId = RouteSingleton.Companion.getINSTANCE().getRelativesId();
            // The service base URL is the host under the key local-app-server plus a fixed mobile
            // path; without that key no request is built.
            String baseHost = ExtensionsKt.getServerHosts().get("local-app-server");

            if(baseHost != null) {
                ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(baseHost + "/resident/v2.0/mobile/",
                        RelativeService.class).bindRelative(RelativeSigleton.getInstance().getToken(), relativesId),
                        new HttpObserver<>(getContext(), true, entity -> {
                            // A null entity or null result code leaves the status text as
                            // inflated; only a present code chooses between success text and a
                            // toast.
                            if (entity != null && entity.getResultCode() != null) {
                                if(entity.getResultCode() == 0) {
                                    tv_status.setText("绑定成功！");
                                } else {
                                    // Any non-zero code shows the server's message and leaves the
                                    // status text unchanged.
                                    Toast.makeText(getContext(), entity.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            return Unit.INSTANCE;
                        }));
            } else {
                // The id is valid but no host is configured, so the failure text is shown without
                // calling the server.
                tv_status.setText("绑定失败");
            }
        } else {
            tv_status.setText("绑定失败");
        }

        // Opens the query module as a relative. It passes the relative, token, current user,
        // location, device token and service URLs held in RelativeSigleton.
        view.findViewById(R.id.success_return_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ARouter.getInstance().build("/query/main")
                        .withBoolean("isRelative", true)
                        .withSerializable("bindRelative", bindRelative)
                        .withString("Authorization", RelativeSigleton.getInstance().getToken())
                        .withSerializable("currentUser", RelativeSigleton.getInstance().getCurrentUser())
                        .withSerializable("select_location", RelativeSigleton.getInstance().getSelectLocation())
                        .withString("route_url", RelativeSigleton.getInstance().getBaseUrl())
                        .withString("fileUrl", RelativeSigleton.getInstance().getFileUrl())
                        .withString("deviceToken", RelativeSigleton.getInstance().getDeviceToken())
                        .withString("centerUrl", RelativeSigleton.getInstance().getCenterBaseUrl())
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();

                // Finishing the hosting activity after starting the route removes this result
                // screen, so going back does not return to it.
                getActivity().finish();

            }
        });

        // Returns to the relative card page with fromResult set to true; unlike the query route it
        // passes the local recognition flag and omits bindRelative and isRelative.
        view.findViewById(R.id.success_return_relative_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ARouter.getInstance().build("/rela/view/relaSocialCard")
                        .withString("centerUrl", RelativeSigleton.getInstance().getCenterBaseUrl())
                        .withString("Authorization", RelativeSigleton.getInstance().getToken())
                        .withSerializable("currentUser", RelativeSigleton.getInstance().getCurrentUser())
                        .withSerializable("select_location", RelativeSigleton.getInstance().getSelectLocation())
                        .withString("route_url", RelativeSigleton.getInstance().getBaseUrl())
                        .withString("fileUrl", RelativeSigleton.getInstance().getFileUrl())
                        .withString("deviceToken", RelativeSigleton.getInstance().getDeviceToken())
                        .withBoolean("isUserLocalRecon", RelativeSigleton.getInstance().getIsUseLocalRecon())
                        .withBoolean("fromResult", true)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();

                getActivity().finish();

            }
        });

    }
}
