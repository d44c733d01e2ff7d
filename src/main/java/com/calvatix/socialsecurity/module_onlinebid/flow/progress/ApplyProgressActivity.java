/*
 * Runs the identity check step of an online business application. It loads the business's node
 * status from the server, draws it as a vertical step list with the current node marked, and shows
 * the applicant's name and ID number. The main button's action depends on recognizeStatus: 0 and 2
 * start the recognition route, and 1 submits the current node's operation. When recognition
 * reports back, onActivityResult maps the auth state to a new status, reloads the node status,
 * shows the outcome, and submits on its own when the check passed. After a successful submit, the
 * locally cached template decides whether the appointment screen, the dynamic form for the next
 * node or the result screen opens. Both back actions ask for confirmation and finish with
 * RESULT_OK.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.progress;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyachi.stepview.VerticalStepView;
import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton;
import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.bean.BusinessListBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.NodeStatusBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.NodesBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean;
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidMainDataSource;
import com.calvatix.socialsecurity.module_onlinebid.database.dao.TemplateDaoUtil;
import com.calvatix.socialsecurity.module_onlinebid.flow.appointment.AppointmentActivity;
import com.calvatix.socialsecurity.module_onlinebid.flow.result.OnlineBidResultActivity;
import com.calvatix.socialsecurity.module_onlinebid.utils.FileUtil;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.DynamicFormManagerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class ApplyProgressActivity extends UiBaseActivity {
    /**
     * Request code compared in onActivityResult; a result arriving under any other code leaves
     * recognizeStatus and currentAuthId unchanged.
     */
    private final static int REQUEST_FOR_AUTH = 213;
    //申办流程的节点ID
    private Long nodeId;
    /**
     * Identifies the locally cached template whose nodes supply the operation id and the next
     * node; initData sets it to 1 when the intent carries no value.
     */
    private Long templateId;
    /**
     * Kept as a string but parsed with Long.valueOf before each node status request and before it
     * is put into extras, so it must hold a decimal number.
     */
    private String businessId;
    /**
     * Null until a recognition result arrives; submitApply sends it as authId, so a submit before
     * recognition sends a null authId.
     */
    private String currentAuthId;
    //0第一次提交进入 1表示已验证身份、2表示重新认证
    private int recognizeStatus = 0;
    /**
     * Last node status the server returned, null until the first successful load; initEvent runs
     * only after it is set, so the button handlers can read its user fields.
     */
    private NodeStatusBean nodeStatusBean;
    private Button progressNext;
    private Button returnFillInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        initTitle("身份认证", true, false);
        // The dialog's negative button carries the confirm-and-return label, so the negative
        // callback is the one that leaves, while the positive callback only closes the dialog.
        setHomeAction(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips the dialog when the activity is already finishing, so no dialog is
                        // shown over a closing window.
                        if (!isFinishing()) {
                            AppDialog.INSTANCE.noTitleDialog(ApplyProgressActivity.this,
                                    "返回后将放弃本次提交，您可在“我”的界面->“我办理的业务”列表里查看。",
                                    "取消", "确定返回", new AppDialog.ButtonActionListener() {
                                        @Override
                                        public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View buttonView) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View buttonView) {
                                            dialog.dismiss();
                                            // RESULT_OK tells the caller that the user left this
                                            // step without finishing it.
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }
                            ).show();
                        }
                    }
                }
        );
        // The order matters: initData must fill recognizeStatus and businessId before initView
        // picks the button label and getNodeStatus sends its request.
        initData();
        initView();
        getNodeStatus(businessId);
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            AppDialog.INSTANCE.noTitleDialog(this,
                    "返回后将放弃本次提交，您可在“我”的界面->“我办理的业务”列表里查看。",
                    "取消", "确定返回", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View buttonView) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View buttonView) {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
            ).show();
        }
    }

    private void initData() {
        // Missing extras fall back to node 1, template 1 and status 0, which is the first visit
        // from submission.
        nodeId = getIntent().getLongExtra("nodeId", 1L);
        templateId = getIntent().getLongExtra("templateId", 1L);
        businessId = getIntent().getStringExtra("businessId");
        recognizeStatus = getIntent().getIntExtra("recognizeStatus", 0);
    }

    private void getNodeStatus(String businessId) {
        OnlineBidMainDataSource dataSource = new OnlineBidMainDataSource();
        // Long.valueOf throws NumberFormatException here if businessId is null or not numeric.
        dataSource.getNodeStatus(Long.valueOf(businessId),
                new HttpObserver<>(this, false, res -> {
                    // A null response or a non-zero result code changes nothing on screen and
                    // never calls initEvent, so the buttons stay without listeners until a load
                    // succeeds.
                    if (res != null) {
                        if (res.getResultCode() != null && res.getResultCode() == 0) {
                            nodeStatusBean = res.getData();
                            // Starts as a new node that is not in the list; if no node matches the
                            // current node id, indexOf below returns -1 and that value becomes the
                            // completed position.
                            NodeStatusBean.Nodes currentStatus = new NodeStatusBean.Nodes();
                            List<NodeStatusBean.Nodes> allNodes = nodeStatusBean.getNodes();
                            List<String> nodeNames = new ArrayList<>();
                            for (NodeStatusBean.Nodes node : allNodes) {
                                // Each step label is the node name, plus the remark on a second
                                // line when the remark is not empty; for example, name "A" with
                                // remark "B" gives "A\nB".
                                nodeNames.add(node.getNodeName() + (TextUtils.isEmpty(node.getRemark()) ? "" : "\n" + node.getRemark()));
                            }
                            for (NodeStatusBean.Nodes node : nodeStatusBean.getNodes()) {
                                // Every node is checked without breaking, so if several nodes
                                // share the current id, the last one wins.
                                if (node.getNodeId() == nodeStatusBean.getNodeId()) {
                                    currentStatus = node;
                                }
                            }
                            VerticalStepView stepView = findViewById(R.id.authenticate_step_view);
                            // The current node's index in the server list is passed as the
                            // completed position, so the step view marks every step up to and
                            // including that index as reached.
                            stepView.setStepsViewIndicatorComplectingPosition(nodeStatusBean.getNodes().indexOf(currentStatus))
                                    .reverseDraw(false)
                                    .setStepViewTexts(nodeNames)
                                    .setTextSize(16)
                                    .setLinePaddingProportion(1)
                                    .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                                    .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, android.R.color.darker_gray))
                                    .setStepViewComplectedTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                                    .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.dark_gray))
                                    .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.mipmap.ic_yewuxiangqing_zhengzaibanli))
                                    .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.mipmap.ic_weixuanzhongzhuangtai))
                                    .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.mipmap.ic_yewuxiangqing_zhengzaibanli));
                            ((TextView) findViewById(R.id.progress_result_auth_man)).setText(nodeStatusBean != null ? nodeStatusBean.getUserName() : "");
                            ((TextView) findViewById(R.id.progress_result_id_number)).setText(nodeStatusBean != null ? nodeStatusBean.getIdNumber() : "");
                            // Listeners are bound only once the data has arrived; each later
                            // reload binds them again and replaces the earlier ones.
                            initEvent();
                        }
                    }
                    return Unit.INSTANCE;
                })
        );
    }

    /**
     * Chooses the main button label from recognizeStatus: authenticate for 0, next step for 1,
     * re-authenticate for 2; any other value keeps the label from the layout.
     */
    private void initView() {
        progressNext = findViewById(R.id.progress_next);
        returnFillInfo = findViewById(R.id.return_fill_info);
        if (recognizeStatus == 0) {
            progressNext.setText("去认证");
        } else if (recognizeStatus == 1) {
            progressNext.setText("下一步");
        } else if (recognizeStatus == 2) {
            progressNext.setText("重新认证");
        }
    }

    private void initEvent() {
        progressNext.setOnClickListener(view -> {
            // Statuses 0 and 2 both open the same recognition route with the same arguments; only
            // the button label shown earlier differs.
            if (recognizeStatus == 0) {
                AgentMember member = new AgentMember();
                member.setUserId(nodeStatusBean.getUserId());
                member.setUserName(nodeStatusBean != null ? nodeStatusBean.getUserName() : "");
                member.setIdNumberEnc(nodeStatusBean != null ? nodeStatusBean.getIdNumberEnc() : "");
                member.setIdNumber(nodeStatusBean.getIdNumber());
                if (member.getUserId() != null && member.getUserId().equals(OnlineBidSingleton.getInstance().getCurrentUser().getUserId())) {
                }

                ArrayMap<String, Object> params = new ArrayMap<>();
                // Passes the module's token, an empty parameter map, the "onlineBusiness" key and
                // the applicant's user id from nodeStatusBean to the recognition route.
                new RecognizeRouteUtils().requestData(
                        OnlineBidSingleton.getInstance().getToken(),
                        params,
                        "onlineBusiness",
                        nodeStatusBean.getUserId(),
                        this,
                        0,
                        null);

            } else if (recognizeStatus == 1) {
                //下一步
                submitApply();
            } else if (recognizeStatus == 2) {
                //重新认证
                AgentMember member = new AgentMember();
                member.setUserId(nodeStatusBean.getUserId());
                member.setUserName(nodeStatusBean != null ? nodeStatusBean.getUserName() : "");
                member.setIdNumberEnc(nodeStatusBean.getIdNumberEnc());
                member.setIdNumber(nodeStatusBean.getIdNumber());
                if (member.getUserId() != null && member.getUserId().equals(OnlineBidSingleton.getInstance().getCurrentUser().getUserId())) {
                }

                ArrayMap<String, Object> params = new ArrayMap<>();
                new RecognizeRouteUtils().requestData(
                        OnlineBidSingleton.getInstance().getToken(),
                        params,
                        "onlineBusiness",
                        nodeStatusBean.getUserId(),
                        this,
                        0,
                        null);

            }
        });
        // Lets the user drop the verification and go back to filling in the form through resubmit.
        returnFillInfo.setOnClickListener(view -> {
                    resubmit();
                }
        );
    }

    /**
     * Submits the current node's first operation for this business and then moves to whatever the
     * template names as the next node. The template record for templateId and its file must exist
     * locally, because the lookup result and the file contents are read without checks.
     */
    private void submitApply() {
        OnlineBidMainDataSource dataSource = new OnlineBidMainDataSource();
        ArrayMap<String, Object> param = new ArrayMap<>();
        TemplateDaoUtil daoUtil = new TemplateDaoUtil(this);
        TemplateBean templateBean = (TemplateBean) FileUtil.read(this, daoUtil.findByTemplateId(templateId).getFileName());
        NodesBean currentNode = null;
        for (NodesBean node :
                templateBean.getNodes()) {
            // The last node with a matching id is kept; if none matches, currentNode stays null
            // and the request goes out without an operationId.
            if (node.getNodeId() == nodeId) {
                currentNode = node;
            }
        }

        if (currentNode != null) {
            // Only the first operation of the node is used, both for the request and later for the
            // next node id, so the node needs at least one operation.
            param.put("operationId", currentNode.getOperations().get(0).getOperationId());
        }
        param.put("businessId", businessId);
        param.put("authId", currentAuthId);
        final NodesBean mCurrentNode = currentNode;

        // The request carries businessId, authId and, when the node was found, operationId; the
        // screen moves on only when the result code is 0.
        dataSource.processBusiness(param, new HttpObserver<>(this, false, res -> {
            if (res != null && res.getResultCode() != null) {
                if (res.getResultCode() == 0) {
                    Toast.makeText(ApplyProgressActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    if (mCurrentNode != null) {
                        param.put("operationId", mCurrentNode.getOperations().get(0).getOperationId());
                        // With no matching current node, a successful submit shows the toast and
                        // opens nothing else.
                        int nextNodeId = mCurrentNode.getOperations().get(0).getNextNodeId();
                        // hasNextNode ends true only when nextNodeId names a node in the template.
                        // Otherwise the flow is treated as complete and the result screen opens.
                        boolean hasNextNode = false;
                        Iterator<NodesBean> iterator = templateBean.getNodes().iterator();
                        while (iterator.hasNext()) {
                            if (nextNodeId == iterator.next().getNodeId()) {
                                hasNextNode = true;
                                break;
                            } else {
                                hasNextNode = false;
                            }
                        }
                        if (hasNextNode) {
                            // Search again for the next node's object; the loop above only proved
                            // that it exists.
                            NodesBean nextNode = null;
                            for (NodesBean node :
                                    templateBean.getNodes()) {
                                if (node.getNodeId() == nextNodeId) {
                                    nextNode = node;
                                }
                            }
                            if (nextNode != null) {
                                // A next node without form attributes opens the appointment screen
                                // only when isAppointmentNode is "1"; for any other value nothing
                                // opens and the user stays here.
                                if (nextNode.getAttributeInfos() == null || nextNode.getAttributeInfos().isEmpty()) {
                                    // 下一节点没有表单数据且为预约节点时，跳转至预约
                                    if (nextNode.getIsAppointmentNode().equals("1")) {
                                        // The appointment screen gets templateId, the next node id
                                        // and businessId as a Long, the same extras the form
                                        // screen receives below.
                                        startActivity(new Intent(ApplyProgressActivity.this, AppointmentActivity.class)
                                                .putExtra("templateId", templateId).putExtra("nodeId", nextNodeId).putExtra("businessId", Long.valueOf(businessId)));
                                    }
                                } else {
                                    // 将表单数据跳转到填写界面
                                    startActivity(new Intent(ApplyProgressActivity.this, DynamicFormManagerActivity.class)
                                            .putExtra("templateId", templateId).putExtra("nodeId", nextNodeId).putExtra("businessId", Long.valueOf(businessId)));
                                }
                            }
                        } else {
                            // A next node id that matches no template node means the flow has
                            // ended, so the result screen opens with no extras.
                            startActivity(new Intent(ApplyProgressActivity.this, OnlineBidResultActivity.class));
                        }
                    }
                } else {
                    // The server's message is shown for any non-zero result code, and the user
                    // stays on this step.
                    Toast.makeText(ApplyProgressActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (res != null) {
                // Reached when a response arrives with a null result code; its message is shown in
                // the same way.
                Toast.makeText(ApplyProgressActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return Unit.INSTANCE;
        }));
    }

    /**
     * Asks the server to reset this business and, on success, reopens the dynamic form from the
     * start for the same business and template.
     */
    private void resubmit() {
        OnlineBidMainDataSource dataSource = new OnlineBidMainDataSource();
        dataSource.resetBiz(businessId, new HttpObserver<>(this, true, res -> {
            if (res != null) {
                if (res.getResultCode() != null && res.getResultCode() == 0) {
                    BusinessListBean businessBean = new BusinessListBean();
                    businessBean.setBusinessId(businessId);
                    // The form gets a BusinessListBean that holds only the business id, plus
                    // isRecord true and templateId, with clear-top and clear-task flags added.
                    startActivity(new Intent(this, DynamicFormManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .putExtra("businessBean", businessBean).putExtra("isRecord", true).putExtra("templateId", templateId));
                    // Closes this screen after starting the form, so going back from the form does
                    // not return to this verification step.
                    finish();
                }
            }
            return Unit.INSTANCE;
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result under REQUEST_FOR_AUTH is handled; data is read without a null
        // check, so such a result must carry an intent.
        if (requestCode == REQUEST_FOR_AUTH) {
            if (resultCode == RESULT_OK) {
                L.d("authState->" + data.getStringExtra("authState"));
                L.d("authId->" + data.getStringExtra("authId"));
                if (data.getStringExtra("authState") != null) {
                    String authState = data.getStringExtra("authState");
                    // Maps the returned auth state: "1" (passed) and "2" (smart review in
                    // progress) both become status 1, and any other value becomes 2, which asks
                    // for re-authentication.
                    switch (authState) {
                        case "1":
                            recognizeStatus = 1;
                            break;
                        case "2":
                            recognizeStatus = 1;
                            break;
                        default:
                            recognizeStatus = 2;
                            break;
                    }
                    currentAuthId = data.getStringExtra("authId");
                    initView();
                    // Reloads the node status in the background; it refreshes the step view and
                    // the name and ID fields and binds the button listeners again once the server
                    // answers.
                    getNodeStatus(businessId);
                    // The name and ID number set just below come from the earlier nodeStatusBean,
                    // because the reload above has not answered yet.
                    findViewById(R.id.auth_result_container).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.progress_result_auth_man)).setText(nodeStatusBean != null ? nodeStatusBean.getUserName() : "");
                    ((TextView) findViewById(R.id.progress_result_id_number)).setText(nodeStatusBean != null ? nodeStatusBean.getIdNumber() : "");
                    Spanned spanned;
                    // Builds the coloured state text: blue for "1" (passed) and "2" (under
                    // review), red for every other state (not passed).
                    switch (authState) {
                        case "1":
                            spanned = Html.fromHtml("<font color='#3C94E5'>已通过</font>");
                            break;
                        case "2":
                            spanned = Html.fromHtml("<font color='#3C94E5'>智能审核中</font>");
                            break;
                        default:
                            spanned = Html.fromHtml("<font color='#ff0000'>不通过</font>");
                            break;
                    }
                    ((TextView) findViewById(R.id.progress_result_auth_state)).setText(spanned);
                    // Status 1 submits at once, so state "2" (still under review) also submits;
                    // this runs alongside the node status reload, and neither call waits for the
                    // other.
                    if (recognizeStatus == 1) {
                        //认证通过自动下一步
                        submitApply();
                    }
                }

            }
        }
    }
}
