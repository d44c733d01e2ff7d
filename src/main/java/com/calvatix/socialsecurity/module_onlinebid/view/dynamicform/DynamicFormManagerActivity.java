/*
 * Runs a multi-step dynamic form. It loads a form template from a local file recorded in the
 * database, or else from the server, which is then cached. For an existing business it first
 * fetches the detail to learn which node to resume at, then builds one fragment per node, keyed by
 * node id. initData picks the path, analysisTemplate builds the fragments, and initView shows the
 * fragment for currentNodeId while hiding the rest. Fragments move to another node through
 * changeFragment, which updates the shared templateId, businessId and currentNodeId before running
 * initView again.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.calvatix.socialsecurity.module_common.base.BaseActivity;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.bean.BusinessListBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.LoadBusinessBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.NodesBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean;
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidMainDataSource;
import com.calvatix.socialsecurity.module_onlinebid.database.dao.TemplateDaoUtil;
import com.calvatix.socialsecurity.module_onlinebid.database.entity.TemplateEntity;
import com.calvatix.socialsecurity.module_onlinebid.utils.FileUtil;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.fragment.DynamicFormFragment;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.fragment.TabDynamicFormFragment;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class DynamicFormManagerActivity extends BaseActivity<DynamicFormManagerContact.View, DynamicFormManagerPresenter>
        implements ChangeNextFragmentListener, DynamicFormManagerContact.View {
    /**
     * Template to render; taken from the intent with a default of 1, and changeFragment may
     * replace it.
     */
    private Long templateId;
    /**
     * Passed into every fragment's arguments; -1 when the intent has no helpType.
     */
    private int helpType;
    /**
     * Node whose fragment is visible; initView compares it with each key of keyFragments.
     */
    private int currentNodeId;
    private TemplateDaoUtil templateDaoUtil;
    /**
     * Held as a String; set only when the intent carries a businessBean or a businessId other than
     * -1, so it may stay null.
     */
    private String businessId;
    /**
     * Template nodes, which initView also searches for the title, so analysisTemplate must set
     * them before initView runs.
     */
    private List<NodesBean> nodes;
    private String userName;
    private String IDNumber;
    DynamicFormManagerPresenter presenter = new DynamicFormManagerPresenter();

    /**
     * Only its node id is read here.
     */
    private LoadBusinessBean loadBusinessBean;
    /**
     * Replaced by the cached or downloaded template; FileUtil.read can leave it null, which
     * initData checks.
     */
    private TemplateBean dynamicTemplate = new TemplateBean();
    /**
     * One fragment per node id. Nodes that are neither tab nodes nor have attribute info get no
     * entry, so initView has nothing to show for them.
     */
    private Map<Integer, Fragment> keyFragments = new HashMap<>();

    private OnlineBidMainDataSource bidMainDataSource = new OnlineBidMainDataSource();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynameic);
        // 禁止 EditText 出现上下遮挡
        // 需要为每一个activity设置，否则就会出现输入框被软键盘遮挡的现象
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Default node. initData replaces it from the cached template or from the business detail.
        // When the template has to be fetched from the server for a new business, this value of 1
        // is used as-is.
        currentNodeId = 1;
        templateDaoUtil = new TemplateDaoUtil(this);
        if (savedInstanceState != null) {
            // Fragments restored by the fragment manager are dropped; initData builds a fresh set.
            FragmentTransaction restoredFt = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getId() == R.id.dynamic_fragment_container) {
                    restoredFt.remove(fragment);
                }
            }
            // commitNow applies the removals at once, before initData starts adding new fragments
            // to the same container.
            restoredFt.commitNow();
        }
        initData();
    }

    @Override
    public void onBackPressed() {
        // The dialog is shown only while the activity is not already finishing.
        if (!isFinishing()) {
            AppDialog.INSTANCE.noTitleDialog(this,
                    "返回后将放弃本次提交，您可在“我”的界面->“我办理的业务”列表里查看。",
                    "取消", "确定返回", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(@NotNull DialogInterface di, @NotNull View view) {
                            di.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(@NotNull DialogInterface di, @NotNull View view) {
                            // RedefineStore is cleared only on this confirming branch; the other
                            // branch keeps it and stays on the form.
                            RedefineStore.INSTANCE.clear();
                            di.dismiss();
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // When the extras are absent, templateId defaults to 1 and helpType to -1.
        templateId = getIntent().getLongExtra("templateId", 1);
        helpType = getIntent().getIntExtra("helpType", -1);
        userName = getIntent().getStringExtra("userName");
        IDNumber = getIntent().getStringExtra("IDNumber");

        // A database row means a cached template file exists under its recorded name; without one
        // the template is fetched.
        if (templateDaoUtil.findByTemplateId(templateId) == null) {
            getTemplate(templateId);
        } else {
            // findByTemplateId is queried again for the file name. A null result from
            // FileUtil.read falls through to a fetch below.
            dynamicTemplate = (TemplateBean) FileUtil.read(this, templateDaoUtil.findByTemplateId(templateId).getFileName());
            if (dynamicTemplate != null) {
                // For an existing business the starting node comes from its detail, so rendering
                // waits for getInfoByBusinessId.
                if (getIntent().getSerializableExtra("businessBean") != null) {
                    L.e("isRecord = " + getIntent().getBooleanExtra("isRecord", false));
                    businessId = ((BusinessListBean) getIntent().getSerializableExtra("businessBean")).getBusinessId();
                    getInfoByBusinessId(businessId);
                } else {
                    // -1 marks a missing extra; for example an extra of 57 becomes businessId
                    // "57".
                    if (getIntent().getLongExtra("businessId", -1) != -1) {
                        businessId = String.valueOf(getIntent().getLongExtra("businessId", -1));
                    }
                    // A new form starts at the template's first node.
                    currentNodeId = dynamicTemplate.getNodes().get(0).getNodeId();
                    analysisTemplate(dynamicTemplate);
                }
            } else {
                getTemplate(templateId);
            }
        }
    }


    /**
     * Fetches the template asynchronously. On success it caches the template with saveTemplate,
     * then follows the same business or no-business split as initData. The lambda returns
     * Unit.INSTANCE because HttpObserver takes a Kotlin function.
     */
    private void getTemplate(Long templateId) {
        bidMainDataSource.getFormTemplate(templateId,
                new HttpObserver<>(this,
                        false, resultBean -> {
                    // Success means resultCode 0. Any other result, or a template without nodes,
                    // builds no fragments.
                    if (resultBean != null && resultBean.getResultCode() != null && resultBean.getResultCode() == 0) {
                        dynamicTemplate = resultBean.getData();
                        if (dynamicTemplate == null || dynamicTemplate.getNodes() == null || dynamicTemplate.getNodes().isEmpty()) {
                            L.d("获取模板失败");
                        } else {
                            saveTemplate(dynamicTemplate);
                            if (getIntent().getSerializableExtra("businessBean") != null) {
                                businessId = ((BusinessListBean) getIntent().getSerializableExtra("businessBean")).getBusinessId();
                                getInfoByBusinessId(businessId);
                            } else {
                                if (getIntent().getLongExtra("businessId", -1) != -1) {
                                    businessId = String.valueOf(getIntent().getLongExtra("businessId", -1));
                                }
                                analysisTemplate(dynamicTemplate);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }));
    }

    /**
     * Replaces the cache entry for the templateId field: the old row is deleted, the template is
     * serialized to a file, and a new row with the file name and creation time is inserted. A row
     * is inserted even if FileUtil.write failed, in which case initData later reads null and
     * fetches again.
     */
    private void saveTemplate(TemplateBean dynamicTemplate) {
        if (templateDaoUtil.findByTemplateId(templateId) != null) {
            templateDaoUtil.deteleTemplate(templateId);
        }
        FileUtil.write(DynamicFormManagerActivity.this, dynamicTemplate, getFileName());
        //插入到本地数据
        TemplateEntity templateEntity = new TemplateEntity();
        templateEntity.setFileName(getFileName());
        templateEntity.setTemplateId(templateId);
        templateEntity.setCreateTime(new Date());
        templateDaoUtil.insertTemplate(templateEntity);
    }

    /**
     * For example, templateId 42 gives "42.txt"; there is one file per template, overwritten on
     * each save.
     */
    private String getFileName() {
        return templateId + ".txt";
    }

    /**
     * Long.valueOf needs businessId to be a decimal number. On success the business's node id
     * replaces currentNodeId before the template is analysed.
     */
    private void getInfoByBusinessId(String businessId) {
        bidMainDataSource.getBusinessDetial(Long.valueOf(businessId), new HttpObserver<>(this, false,
                resultBean -> {
                    if (resultBean != null && resultBean.getResultCode() != null && resultBean.getResultCode() == 0) {
                        loadBusinessBean = resultBean.getData();
                        currentNodeId = loadBusinessBean.getNodeId();
                        analysisTemplate(dynamicTemplate);
                    }
                    return Unit.INSTANCE;
                }));
    }

    /**
     * Builds keyFragments from the template's nodes, sets the title for currentNodeId, then shows
     * that node through initView.
     */
    private void analysisTemplate(TemplateBean dynamicTemplate) {
        nodes = dynamicTemplate.getNodes();
        NodesBean nodesBean = null;
        // There is no break, so if two nodes share an id the last one wins.
        for (NodesBean node : nodes) {
            if (node.getNodeId() == currentNodeId) {
                nodesBean = node;
            }
        }
        initTitle(nodesBean == null ? "" : nodesBean.getNodeName(), true, false);
        for (int i = 0; i < nodes.size(); i++) {
            // Tab nodes get the whole node serialized into their arguments. Plain form nodes get
            // only identity data and are skipped when getAttributeInfos is null.
            if (!TextUtils.isEmpty(nodes.get(i).getShowType()) && nodes.get(i).getShowType().equals("tab")) {
                TabDynamicFormFragment dynamicFormFragment = new TabDynamicFormFragment();
                Bundle bundle = dynamicFormFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("businessId", businessId);
                bundle.putSerializable("node",  nodes.get(i));
                bundle.putString("userName", userName);
                bundle.putString("IDNumber", IDNumber);
                dynamicFormFragment.setArguments(bundle);
                // Keyed by node id, so a later node with the same id replaces the earlier
                // fragment.
                keyFragments.put(nodes.get(i).getNodeId(), dynamicFormFragment);
            } else if(nodes.get(i).getAttributeInfos() != null){
                DynamicFormFragment dynamicFormFragment = new DynamicFormFragment();
                Bundle bundle = dynamicFormFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                if (!TextUtils.isEmpty(businessId)) {
                    bundle.putString("businessId", businessId);
                }
                bundle.putString("userName", userName);
                bundle.putString("IDNumber", IDNumber);
                dynamicFormFragment.setArguments(bundle);
                keyFragments.put(nodes.get(i).getNodeId(), dynamicFormFragment);
            }
        }

        initView(currentNodeId);
    }

    /**
     * Refreshes every fragment's arguments, then in one transaction adds or shows the fragment for
     * currentNodeId and hides any other added fragment. Example: with fragments for nodes 1 and 2
     * and currentNodeId 2, the first call adds only node 2's fragment. A later changeFragment to 1
     * adds node 1's fragment and hides node 2's.
     */
    private void initView(int currentNodeId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Map.Entry<Integer, Fragment> entry : keyFragments.entrySet()) {

            Bundle bundle = entry.getValue().getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putLong("templateId", templateId);
            bundle.putInt("nodeId", entry.getKey());
            bundle.putInt("helpType", helpType);
            //控制一窗受理点击帮办是否可以编辑 用户信息
            bundle.putBoolean("canEditUserInfo", getIntent().getBooleanExtra("canEditUserInfo", true));
            // A businessId set through changeFragment is written into every fragment, not only the
            // current one.
            if (businessId != null && !businessId.isEmpty()) {
                bundle.putString("businessId", businessId);
            }

            L.e("templateId=" + templateId + ",currentNodeId=" + entry.getKey() + ",businessId=" + businessId);
            entry.getValue().setArguments(bundle);
            System.out.println(entry.getKey() + " : " + entry.getValue());
            if (currentNodeId == entry.getKey()) {
                // onResume and onPause are called directly because show and hide change only
                // visibility, not the fragment's lifecycle state.
                if (entry.getValue().isAdded()) {
                    entry.getValue().onResume();
                    ft.show(entry.getValue());
                } else {
                    ft.add(R.id.dynamic_fragment_container, entry.getValue());
                }
            } else if (entry.getValue().isAdded()) {
                entry.getValue().onPause();
                ft.hide(entry.getValue());
            }
        }
        // This allows the commit from network callbacks that arrive after onSaveInstanceState.
        // Such a change may be lost on restore, where onCreate drops restored fragments anyway.
        ft.commitAllowingStateLoss();
        // The title is found again here because changeFragment reaches initView without going
        // through analysisTemplate.
        NodesBean nodesBean = null;
        for (NodesBean node : nodes) {
            if (node.getNodeId() == currentNodeId) {
                nodesBean = node;
            }
        }
        initTitle(nodesBean == null ? "" : nodesBean.getNodeName(), true, false);
        // The toolbar home button asks the same question as the back key, but its finishing branch
        // does not clear RedefineStore.
        setHomeAction(view -> {
            if (!isFinishing()) {
                AppDialog.INSTANCE.noTitleDialog(this,
                        "返回后将放弃本次提交，您可在“我”的界面->“我办理的业务”列表里查看。",
                        "取消", "确定返回", new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(@NotNull DialogInterface di, @NotNull View view) {
                                di.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(@NotNull DialogInterface di, @NotNull View view) {
                                di.dismiss();
                                finish();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void changeFragment(int currentNodeId, String businessId, Long templateId) {
        L.e("changeFragment,templateId=" + templateId + ",currentNodeId=" + currentNodeId + ",businessId=" + businessId);
        this.currentNodeId = currentNodeId;
        this.businessId = businessId;
        this.templateId = templateId;
        initView(currentNodeId);
    }

    /**
     * Getter and setter for the presenter field, which starts as a new
     * DynamicFormManagerPresenter.
     */
    @NotNull
    @Override
    public DynamicFormManagerPresenter getMPresenter() {
        return presenter;
    }

    @Override
    public void setMPresenter(@NotNull DynamicFormManagerPresenter presenter) {
        this.presenter = presenter;
    }
}
