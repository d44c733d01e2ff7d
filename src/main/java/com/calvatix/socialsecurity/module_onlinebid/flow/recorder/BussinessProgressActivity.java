/*
 * Shows the progress of one business record. Each time the screen resumes, it reads the business
 * id and template id from the launching Intent and requests the node status. If no stored template
 * entry exists for the template id, it also downloads the form template, writes it to a file and
 * records that file in the local database. When the node status arrives, the view setup finds the
 * current node and fills the vertical step view and detail texts. It then wires the action button
 * either to the appointment screen or to a reset-then-edit flow. The network callbacks and the
 * view setup share the status fields, so the view is built only from the getNodeStatus success
 * callback.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyachi.stepview.VerticalStepView;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.bean.NodeStatusBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean;
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidMainDataSource;
import com.calvatix.socialsecurity.module_onlinebid.database.dao.TemplateDaoUtil;
import com.calvatix.socialsecurity.module_onlinebid.database.entity.TemplateEntity;
import com.calvatix.socialsecurity.module_onlinebid.flow.appointment.AppointmentActivity;
import com.calvatix.socialsecurity.module_onlinebid.utils.FileUtil;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.DynamicFormManagerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

/**
 * 业务进度Activity
 */
public class BussinessProgressActivity extends UiBaseActivity {

    private VerticalStepView stepView;
    private TextView currentNode;

    /**
     * Set by initView to the node whose id matches the status nodeId; if it stays null, the screen
     * shows a message and closes.
     */
    private NodeStatusBean.Nodes currentNodeBean;
    OnlineBidMainDataSource dataSource = new OnlineBidMainDataSource();
    /**
     * Start empty and are replaced by the server response in getNodeStatus before initView reads
     * them.
     */
    private NodeStatusBean nodeStatusBean = new NodeStatusBean();
    private List<NodeStatusBean.Nodes> nodesList = new ArrayList<>();

    private TextView progressRemarkText;

    private String businessId;
    //动态字段信息
    private TemplateBean dynamicTemplate = new TemplateBean();
    private TemplateDaoUtil templateDaoUtil;
    /**
     * Comes from the Intent, defaulting to 1 when the extra is absent; it also names the saved
     * template file and is passed on to every screen launched from here.
     */
    private Long templateId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bussiness_progress);
        templateDaoUtil = new TemplateDaoUtil(this);
        initTitle("业务详情",true, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the appointment or form screens fetches the
        // node status again and rebuilds the view.
        initData();
    }

    private void initData() {
        businessId = getIntent().getStringExtra("businessId");
        templateId = getIntent().getLongExtra("templateId", 1);
        // getNodeStatus parses businessId with Long.valueOf, which throws NumberFormatException
        // when the extra is missing or not numeric.
        getNodeStatus(businessId);
        // A template is downloaded only when the DAO has no entry for this id, so a stored entry
        // is reused and the request is skipped.
        if (templateDaoUtil.findByTemplateId(templateId)== null) {
            getTemplate(templateId);
        }
    }

    /**
     * 获取动态表单
     */
    private void getTemplate(Long templateId) {
        dataSource.getFormTemplate(templateId, new HttpObserver<>(this, false, entity -> {
            // Only result code 0 counts as success; a null entity, a null code or any other code
            // is ignored without feedback.
            if (entity != null && entity.getResultCode() != null && entity.getResultCode() == 0) {
                dynamicTemplate = entity.getData();
                saveTemplate(dynamicTemplate);
            }
            return Unit.INSTANCE;

        }));

    }

    /**
     * 保存模板信息到TXT文件
     */
    private void saveTemplate(TemplateBean template) {
        // The file is written before the database row that names it is inserted, so the row refers
        // to a file that has already been written.
        FileUtil.write(this, template, getFileName());
        TemplateEntity templateEntity = new TemplateEntity();
        templateEntity.setFileName(getFileName());
        templateEntity.setTemplateId(templateId);
        templateEntity.setCreateTime(new Date());
        templateDaoUtil.insertTemplate(templateEntity);
    }

    /**
     * 获取当前模板保存文件名
     */
    private String getFileName() {
        // For example, template id 12 gives the file name 12.txt.
        return templateId +  ".txt";
    }

    private void initView() {

        currentNode = findViewById(R.id.current_node);
        progressRemarkText = findViewById(R.id.progress_remark_text);
        String progressRemark = getIntent().getStringExtra("remark");
        if (!TextUtils.isEmpty(progressRemark)) {
            progressRemarkText.setText("备注：" + progressRemark);
            progressRemarkText.setVisibility(View.VISIBLE);
        } else {
            progressRemarkText.setVisibility(View.GONE);
        }


        // The loop does not stop at the first match, so if several nodes share the status nodeId,
        // the last one becomes current.
        for (NodeStatusBean.Nodes node : nodeStatusBean.getNodes()) {
            if(node.getNodeId() == nodeStatusBean.getNodeId()){
                currentNodeBean = node;
            }
        }
        if(currentNodeBean == null){
            Toast.makeText(this,"该业务暂无法处理",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        currentNode.setText(currentNodeBean.getNodeName());

        stepView = findViewById(R.id.step_view);
        // The labels come from nodesList, which getNodeStatus sets to the same list as
        // nodeStatusBean.getNodes(), so the indexOf position lines up with them; with nodes A, B,
        // C and current B, the indicator position is 1.
        List<String> nodeSteps = new ArrayList<>();
        for (NodeStatusBean.Nodes node : nodesList) {
            nodeSteps.add(node.getNodeName());
        }


        stepView
                .setStepsViewIndicatorComplectingPosition(nodeStatusBean.getNodes().indexOf(currentNodeBean))//设置完成的步数
                .reverseDraw(false)
                .setStepViewTexts(nodeSteps)//总步骤
                .setTextSize(16)//set textSize
                .setLinePaddingProportion(1.0f)//设置indicator线与线间距的比例系数
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, android.R.color.darker_gray))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))//设置StepsView text完成时的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.dark_gray))//设置StepsView text未完成时的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.mipmap.ic_yewuxiangqing_zhengzaibanli))//设置StepsViewIndicator完成时的图标
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.mipmap.ic_weixuanzhongzhuangtai))//设置StepsViewIndicator默认时的图标
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.mipmap.ic_yewuxiangqing_zhengzaibanli));//设置StepsViewIndicator警告时的图标

        findViewById(R.id.scan_detail).setOnClickListener(v -> startActivity(new Intent(BussinessProgressActivity.this, BusinessDetailActivity.class)
                .putExtra("businessId", businessId)
                .putExtra("templateId", templateId)));

        TextView progressBizName = findViewById(R.id.progress_biz_name);
        TextView progressBizCommitTime = findViewById(R.id.progress_biz_commit_time);
        TextView progressBizUpdateTime = findViewById(R.id.progress_biz_update_time);
        TextView progressBizActions = findViewById(R.id.progress_biz_actions);
        TextView progressBizNo = findViewById(R.id.progress_biz_no);
        progressBizName.setText(currentNodeBean.getNodeName());
        // A missing or empty createTime or updateTime extra leaves only the label text.
        progressBizCommitTime.setText("提交时间：" + (TextUtils.isEmpty(getIntent().getStringExtra("createTime")) ? "" : getIntent().getStringExtra("createTime")));
        progressBizUpdateTime.setText("更新时间：" + (TextUtils.isEmpty(getIntent().getStringExtra("updateTime")) ? "" : getIntent().getStringExtra("updateTime")));
        if(!TextUtils.isEmpty(getIntent().getStringExtra("orderCode"))){
            progressBizNo.setVisibility(View.VISIBLE);
            progressBizNo.setText(getIntent().getStringExtra("orderCode"));
        }
        // This check runs after the Intent check, so an order code from the server overrides the
        // one passed in.
        if(!TextUtils.isEmpty(nodeStatusBean.getOrderCode())){
            progressBizNo.setVisibility(View.VISIBLE);
            progressBizNo.setText(nodeStatusBean.getOrderCode());
        }

        // Only the string "1" selects the appointment action; null or any other value selects
        // resubmission.
        if(nodeStatusBean.getIsAppointmentNode() !=null && nodeStatusBean.getIsAppointmentNode().equals("1")){
            progressBizActions.setText("预约办理");
            progressBizActions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.getContext().startActivity(new Intent(view.getContext(), AppointmentActivity.class)
                            .putExtra("templateId",templateId)
                            .putExtra("nodeId",currentNodeBean.getNodeId())
                            .putExtra("businessId",Long.valueOf(businessId))
                    );
                }
            });
        }else{
            progressBizActions.setText("重新提交");
            progressBizActions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resubmit();
                }
            });
        }

        // The string "0" shows only the detail link and hides the action button; null or any other
        // value does the opposite, so exactly one of the two is visible.
        if(nodeStatusBean.getIsPhoneHandle() !=null && nodeStatusBean.getIsPhoneHandle().equals("0")){
            findViewById(R.id.scan_detail).setVisibility(View.VISIBLE);
            progressBizActions.setVisibility(View.GONE);
        }else{
            findViewById(R.id.scan_detail).setVisibility(View.GONE);
            progressBizActions.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Resets the business on the server with the second observer flag set to true. Only after
     * result code 0 does it open the form editor, passing on the original businessBean extra,
     * marking the form as a record and locking user info.
     */
    private void resubmit() {

        dataSource.resetBiz(businessId,new HttpObserver<>(this,true,entity -> {
            if(entity !=null && entity.getResultCode() != null && entity.getResultCode() ==0){
                startActivity(new Intent(BussinessProgressActivity.this, DynamicFormManagerActivity.class)
                        .putExtra("businessBean",getIntent().getSerializableExtra("businessBean"))
                        .putExtra("isRecord",true)
                        .putExtra("canEditUserInfo",false)
                        .putExtra("templateId",templateId));
            }
            return Unit.INSTANCE;
        }));
    }

    private void getNodeStatus(String businessId) {
        dataSource.getNodeStatus(Long.valueOf(businessId), new HttpObserver<>(this, false, entity -> {
            if (entity !=null && entity.getResultCode() != null && entity.getResultCode() ==0) {
                // initView is called only here, after both fields are updated; on a failed
                // response the view is not rebuilt.
                nodeStatusBean = entity.getData();
                nodesList = nodeStatusBean.getNodes();
                initView();
            }
            return Unit.INSTANCE;
        }));
    }

}
