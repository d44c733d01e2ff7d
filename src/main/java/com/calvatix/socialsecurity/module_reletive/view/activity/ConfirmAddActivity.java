/*
 * Confirmation screen for adding a relative. It reads the relative from the "relativeInfo" extra
 * and copies its fields into an AgentMember. The goto_recognize button stores a MeBindWhoEntity in
 * RelativeSigleton, then hands the token, a userId/relativesId map and the "relatives" type to
 * RecognizeRouteUtils. The screen closes itself three seconds after that click. The home action
 * returns to RelaSocialCardActivity instead of just closing.
 */
package com.calvatix.socialsecurity.module_reletive.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.RelativeEntity;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;
import com.calvatix.socialsecurity.module_reletive.flow.mainrelative.RelaSocialCardActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public class ConfirmAddActivity extends UiBaseActivity {

    /**
     * Replaced in onCreate by the "relativeInfo" extra, so this default instance is only held
     * until then.
     */
    private RelativeEntity relativeEntity = new RelativeEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_add);

        initTitle("添加亲属", true, false);
        // Going home starts the relative social card list and finishes this screen, so back does
        // not lead here again.
        setHomeAction(v -> {
            startActivity(new Intent(ConfirmAddActivity.this, RelaSocialCardActivity.class));
            finish();

        });

        // The extra must be present and be a RelativeEntity, because every later step reads from
        // it directly.
        relativeEntity = (RelativeEntity) getIntent().getSerializableExtra("relativeInfo");

        AgentMember agentMember = new AgentMember();
        L.e("relativeEntity.getBindUserId()" + relativeEntity.getBindUserId());
        L.e("relativeEntity.getId()" + relativeEntity.getId());
        // The ids cross over: the relative's bind user id becomes the member's user id, and the
        // relative's own id becomes its bind user id. parseLong needs a decimal string; "1024"
        // gives 1024L, and anything else throws NumberFormatException.
        agentMember.setUserId(Long.parseLong(relativeEntity.getBindUserId()));
        agentMember.setUserName(relativeEntity.getUserName());
        agentMember.setIdNumber(relativeEntity.getIdNumber());
        agentMember.setBindUserId(relativeEntity.getId());
        agentMember.setIdNumberEnc(relativeEntity.getIdNumberEnc());
        agentMember.setProvince(relativeEntity.getProvince());
        agentMember.setCity(relativeEntity.getCity());
        agentMember.setCounty(relativeEntity.getCounty());
        agentMember.setInsuranceType(relativeEntity.getInsuranceType());
        L.e("agentMember.getId" + agentMember.getId());
        L.e("agentMember.setBindUserId" + agentMember.getBindUserId());

        findViewById(R.id.goto_recognize).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                // Request parameters: userId is the bind user id as a string, and relativesId is
                // the relative's id.
                ArrayMap<String, Object> reconMap = new ArrayMap<>();
                reconMap.put("userId", relativeEntity.getBindUserId());
                reconMap.put("relativesId", relativeEntity.getId());
                // The result screen opens the query module for this relative.
                MeBindWhoEntity bindRelative = new MeBindWhoEntity();
                // Reuses the long already parsed into agentMember rather than parsing the string a
                // second time.
                bindRelative.setBindUserId(agentMember.getUserId());
                bindRelative.setRelativesId(relativeEntity.getId());
                bindRelative.setUserName(relativeEntity.getUserName());
                bindRelative.setIdNumber(relativeEntity.getIdNumber());
                bindRelative.setIdNumberEnc(relativeEntity.getIdNumberEnc());
                bindRelative.setProvince(relativeEntity.getProvince());
                bindRelative.setCity(relativeEntity.getCity());
                bindRelative.setCounty(relativeEntity.getCounty());
                // Stored before the request starts, so it is in the singleton whatever requestData
                // does next.
                RelativeSigleton.getInstance().setBindRelative(bindRelative);

                RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
                // With no token the request is skipped, but the timer below still closes the
                // screen.
                if (RelativeSigleton.getInstance().getToken() != null) {
                    recognizeRouteUtils.requestData(RelativeSigleton.getInstance().getToken(), reconMap, "relatives",
                            Long.parseLong(relativeEntity.getBindUserId()), ConfirmAddActivity.this, 0, null);
                }


                try {
                    // Three seconds after the click the screen closes on the main thread, whether
                    // or not the request has finished. isFinishing keeps finish from being called
                    // twice. The error callback and the catch block also end by finishing.
                    Observable.timer(3, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                if (!isFinishing())
                                    finish();
                            }, throwable -> {
                                throwable.printStackTrace();
                                if (!isFinishing()) {
                                    finish();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
