/*
 * Lets the user register a relative by name, ID number, insured location, insurance types and
 * relationship. It posts these to the relatives endpoint and, on success, opens ConfirmAddActivity
 * with the resulting RelativeEntity and closes. Session values come from the launch Intent into
 * RelativeSigleton before any view is touched. Location picking goes through a routed screen
 * (request 9489), whose result also swaps the base and file URLs for the route stored for that
 * place. Insurance types come back from SelectInsuranceTypeActivity (request 56165, result 9310),
 * and the relationship comes from a local picker.
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.OptionsPickerView;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_reletive.R;
import com.calvatix.socialsecurity.module_reletive.bean.RelativeEntity;
import com.calvatix.socialsecurity.module_reletive.bean.RelativeInsuranceType;
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton;
import com.calvatix.socialsecurity.module_reletive.data.service.RelativeService;
import com.calvatix.socialsecurity.module_reletive.helper.IdentityUtils;
import com.calvatix.socialsecurity.module_reletive.view.activity.ConfirmAddActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

/**
 * ARouter registers this path, so other modules can open the screen by path without a class
 * reference.
 */
@Route(path = "/rela/view/addRelative")
public class AddRelaActivity extends UiBaseActivity {

    private EditText relativeName;
    private EditText relativeIdCard;
    private TextView insuranceLocation;
    private TextView insuranceType;
    private TextView addRelative;
    /**
     * Collects the values later passed to ConfirmAddActivity; its id, bind user id and encrypted
     * ID fields are filled only from a successful server reply.
     */
    private RelativeEntity relativeEntity = new RelativeEntity();
    /**
     * Sent to the selection screen as "selectList" and replaced by the list that screen returns.
     */
    private ArrayList<RelativeInsuranceType> selectedInsuranceType = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rela);
        initTitle("添加亲属",true,false);
        // initView must run before initEvent because the listeners attach to the found views. The
        // location label is filled in onResume, which always follows onCreate, so the views exist
        // by then.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        // Each extra is copied only when present, so a value from an earlier launch stays in the
        // singleton when this launch omits it.
        if (getIntent().getStringExtra("Authorization") != null) {
            RelativeSigleton.getInstance().setToken(getIntent().getStringExtra("Authorization"));
        }
        if (getIntent().getStringExtra("route_url") != null) {
            RelativeSigleton.getInstance().setBaseUrl(getIntent().getStringExtra("route_url"));
        }
        if (getIntent().getSerializableExtra("select_location") != null) {
            RelativeSigleton.getInstance().setSelectLocation((FavoriteLocation) getIntent().getSerializableExtra("select_location"));
        }
        if (getIntent().getSerializableExtra("currentUser") != null) {
            // If the extra is not a UserInfo, the cast failure is printed and currentUser keeps
            // its previous value.
            try {
                RelativeSigleton.getInstance().setCurrentUser((UserInfo) getIntent().getSerializableExtra("currentUser"));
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
        // Unlike the extras above, an empty version string is ignored as well as a missing one.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("parentAppVersion"))) {
            RelativeSigleton.getInstance().setParentVersion(getIntent().getStringExtra("parentAppVersion"));
        }

        // getBooleanExtra falls back to true when the key is absent, so the containsKey check
        // keeps a missing key from overwriting the stored flag. The second flag is read under the
        // key "isUserLocalRecon".
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("voiceOpen")) {
            RelativeSigleton.getInstance().setVoiceOpen(getIntent().getBooleanExtra("voiceOpen", true));
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isUserLocalRecon")) {
            RelativeSigleton.getInstance().setUseLocalRecon(getIntent().getBooleanExtra("isUserLocalRecon", true));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the location label every time the screen becomes visible, including after
        // returning from the picker.
        initInsuranceLocation();
    }

    private void initInsuranceLocation() {
        // All three parts must be non-empty, otherwise the label shows "未选择". For example,
        // province P, city C and an empty county count as not selected. Otherwise the parts are
        // joined with no separator, giving "PCX".
        if (RelativeSigleton.getInstance().getSelectLocation() == null
                || TextUtils.isEmpty(RelativeSigleton.getInstance().getSelectLocation().getProvince())
                || TextUtils.isEmpty(RelativeSigleton.getInstance().getSelectLocation().getCity())
                || TextUtils.isEmpty(RelativeSigleton.getInstance().getSelectLocation().getCounty())) {
            insuranceLocation.setText("未选择");

        } else {
            insuranceLocation.setText(RelativeSigleton.getInstance().getSelectLocation().getProvince()
                    + RelativeSigleton.getInstance().getSelectLocation().getCity()
                    + RelativeSigleton.getInstance().getSelectLocation().getCounty());
        }

        // Assigning the listener again on each call replaces the previous one. The picker is
        // opened with request code 9489, which onActivityResult matches, and is told not to save a
        // favourite; its base URL comes from CommonSingleton, not from this module's singleton.
        insuranceLocation.setOnClickListener(v -> {
            ARouter.getInstance().build("/route/view/selectLocation")
                    .withBoolean("saveFavLocation", false)
                    .withString("Authorization", RelativeSigleton.getInstance().getToken())
                    .withString("baseUrl", CommonSingleton.INSTANCE.getAppMainUrl())
                    .withSerializable("currentUser", RelativeSigleton.getInstance().getCurrentUser())
                    .navigation(this, 9489);
        });
    }

    private void initView() {
        relativeName = findViewById(R.id.add_relative_name);
        relativeIdCard = findViewById(R.id.add_relative_id_card);
        insuranceLocation = findViewById(R.id.add_insurance_location);
        insuranceType = findViewById(R.id.add_insurance_type);
        addRelative = findViewById(R.id.add_relative);
    }

    private void initEvent() {
        relativeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //删除非汉字
                if (s.length() > 0) {
                    // Keeps only characters in the range U+4E00 to U+9FFF. A deletion made inside
                    // afterTextChanged makes Android call this watcher again on the shortened
                    // text.
                    for (int i = 0; i < s.length(); i++) {
                        char ch = s.charAt(i);

                        if (ch < '\u4e00' || ch > '\u9fff') {
                            s.delete(i, i + 1);
                        }
                    }
                }
                // Shows a hint once the filtered name is exactly 6 characters long; the text
                // itself is left as is.
                if (s.length() == 6) {
                    Toast.makeText(AddRelaActivity.this, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Request code 56165 is matched together with result code 9310 in onActivityResult.
        insuranceType.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("selectList", selectedInsuranceType);
            intent.setClass(AddRelaActivity.this, SelectInsuranceTypeActivity.class);
            startActivityForResult(intent, 56165);
        });

        // The relationship options come from R.array.relative. The addRelative TextView doubles as
        // the relationship field: the picker writes the chosen label into it, and that text is
        // later sent as "remark".
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.relative));
        addRelative.setOnClickListener(v -> {
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(AddRelaActivity.this, (options1, option2, options3, v1) -> addRelative.setText(list.get(options1))).build();
            pvOptions.setPicker(list);
            // Preselects the current choice when it is found among the options.
            if (list.indexOf(addRelative.getText()) != -1) {
                pvOptions.setSelectOptions(list.indexOf(addRelative.getText()));
            }
            pvOptions.show();
        });

        findViewById(R.id.confirm_add_rela).setOnClickListener(v -> {
            // Checks run in order: empty name or ID, then the ID format via IdentityUtils, then
            // missing insurance type, relationship or location. The first check that fails shows
            // its toast, and nothing is sent.
            if (relativeName.getText().toString().isEmpty() || relativeIdCard.getText().toString().isEmpty()) {
                Toast.makeText(this, "亲属姓名或身份证号不能为空", Toast.LENGTH_SHORT).show();
            } else if (!IdentityUtils.checkIDCard(relativeIdCard.getText().toString())) {
                Toast.makeText(this, "身份证号码不合法", Toast.LENGTH_SHORT).show();
            } else if (insuranceType.getText().toString().isEmpty() || addRelative.getText().toString().isEmpty()
                    || RelativeSigleton.getInstance().getSelectLocation() == null) {
                Toast.makeText(this, "信息填写不完整", Toast.LENGTH_SHORT).show();
            } else {
                confirmAddRelative();
            }
        });
    }

    private void confirmAddRelative() {
        L.d("invoke method confirmAddRelative");

        ArrayMap<String,Object> map = new ArrayMap<>();
        map.put("idNumber",relativeIdCard.getText().toString().trim());
        map.put("userName",relativeName.getText().toString().trim());
        // Insurance types are shown one per line but sent comma-separated, so "A\nB" becomes
        // "A,B".
        map.put("insuranceType", insuranceType.getText().toString().trim().replaceAll("\n", ","));

        map.put("province", RelativeSigleton.getInstance().getSelectLocation().getProvince());
        map.put("city", RelativeSigleton.getInstance().getSelectLocation().getCity());
        map.put("county", RelativeSigleton.getInstance().getSelectLocation().getCounty());
        map.put("remark", addRelative.getText().toString().trim());

        relativeEntity.setUserName(relativeName.getText().toString().trim());
        relativeEntity.setIdNumber(relativeIdCard.getText().toString().trim());

        relativeEntity.setProvince(RelativeSigleton.getInstance().getSelectLocation().getProvince());
        relativeEntity.setCity(RelativeSigleton.getInstance().getSelectLocation().getCity());
        relativeEntity.setCounty(RelativeSigleton.getInstance().getSelectLocation().getCounty());
        relativeEntity.setRemark(addRelative.getText().toString().trim());

        // Uses the same host lookup and base path as RelativeMainRouteDataSource; without the
        // local-app-server entry no request is made.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null)
        ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/",
                RelativeService.class).addRelative(RelativeSigleton.getInstance().getToken(), map)
                , new HttpObserver<>(this, true,
                        result -> {
                            // A null reply or a null result code takes its message from
                            // getApiExceptionMessage. Code 0 means success, and any other code
                            // shows the server's message.
                            if (result == null || result.getResultCode() == null) {
                                Toast.makeText(this, ExtensionsKt.getApiExceptionMessage(result), Toast.LENGTH_SHORT).show();
                            } else if (result.getResultCode() == 0) {
                                // The id arrives as a string and is parsed to long, so a
                                // non-numeric id throws NumberFormatException here.
                                relativeEntity.setId(Long.parseLong(result.getData().getId()));
                                relativeEntity.setBindUserId(result.getData().getBindUserId().toString());
                                relativeEntity.setIdNumberEnc(result.getData().getIdNumberEnc());
                                startActivity(new Intent(this, ConfirmAddActivity.class).putExtra("relativeInfo", relativeEntity));
                                // Closing this screen after starting the confirmation means Back
                                // does not return to the filled-in form.
                                finish();
                            } else {
                                Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            // The callback is a Kotlin function type, so the Java lambda must
                            // return Unit.INSTANCE.
                            return Unit.INSTANCE;
                        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9489 && resultCode == RESULT_OK) {
            if (data != null) {
                FavoriteLocation location = (FavoriteLocation) data.getSerializableExtra("selectedLocation");
                RelativeSigleton.getInstance().setSelectLocation(location);

                // Looks up the routes stored for the current user and the chosen place, which
                // requires currentUser to be set. The first match supplies the new base and file
                // URLs; when there is no match, the previous URLs stay.
                RouteManagerImpl manager = new RouteManagerImpl();
                List<RouteEntity> list = manager.loadRouteByPlace(this,
                        RelativeSigleton.getInstance().getCurrentUser().getUserId(), location.getProvince(), location.getCity(), location.getCounty(), false);
                if (!list.isEmpty()) {
                    RelativeSigleton.getInstance().setBaseUrl(list.get(0).getRouteUrl());
                    RelativeSigleton.getInstance().setFileUrl(list.get(0).getFileUrl());
                }

                initInsuranceLocation();
            }
        } else if (requestCode == 56165 && resultCode == 9310) {
            selectedInsuranceType = data.getParcelableArrayListExtra("selectedInsuranceType");
            StringBuilder insuranceTypes = new StringBuilder();
            for (RelativeInsuranceType entity : selectedInsuranceType) {
                insuranceTypes.append(entity.getName()).append("\n");
            }

            // Names are joined with newlines and the trailing newline is cut off, so ["X","Y"]
            // gives "X\nY\n" and then "X\nY". At least one entry is expected.
            insuranceType.setText(insuranceTypes.toString().substring(0, insuranceTypes.toString().length() - 1));
        }
    }
}
