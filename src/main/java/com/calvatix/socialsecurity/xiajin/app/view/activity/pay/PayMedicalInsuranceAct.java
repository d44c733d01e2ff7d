/*
 * Drives a payment screen for one insurance type, which arrives as an intent extra. The user picks
 * who pays: either themself, through the self card, or members returned from SelectPayManAct.
 * PayPresenter then loads that type's grade list, and picking a grade multiplies the grade's
 * amounts by the number of payers into the total fields. Confirming posts the grade, the type and
 * the payer user ids, then opens PayWebActivity with the returned content. The adapters are built
 * over the shared payMemData and payCategory lists, so initViews runs again whenever payCategory
 * is replaced.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PayCategoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.adapter.PayMedicalMemberListAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.presenter.PayPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.AnimationUtil;
import com.calvatix.socialsecurity.xiajin.app.view.IPayView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IPayView so the presenter can hand grade lists and errors back to this screen.
 */
public class PayMedicalInsuranceAct extends UiBaseActivity implements IPayView {


	/**
	 * Bound as optional, so it is null when the layout has no view with this id; it is made
	 * visible once a payer has been added.
	 */
	@Nullable
	@BindView(R.id.pay_category_container)
	CardView categoryContainer;

	@Nullable
	@BindView(R.id.confirm_pay_container)
	LinearLayout confirmContainer;

	/**
	 * Built with this view at field initialisation and destroyed in onDestroy.
	 */
	private PayPresenter payPresenter = new PayPresenter(this);

	/**
	 * The member adapter is given this same instance, so it is changed in place (add, remove,
	 * clear, addAll) rather than reassigned, and its size is the multiplier for every total.
	 */
	private ArrayList<AgentMember> payMemData = new ArrayList<>();

	/**
	 * Starts empty and is reassigned in loadPayCategory; initViews must then build a new grade
	 * adapter over the new list.
	 */
	private ArrayList<PayCategory> payCategory = new ArrayList<>();

	/** The grade the totals were last computed for. */
	private int gradeIndex;

	private TextView changePayManText;

	private PayMedicalMemberListAdapter payMedicalAdapter;

	private TextView sumCashIn;

	private TextView sumSubsidyAmount;

	/**
	 * confirmPay reads this text to decide whether a grade has been chosen; calculatePayResult
	 * writes it with a ￥ prefix.
	 */
	private TextView needPaySum;

	/**
	 * Numeric type code taken from the intent; it is parsed with Integer.parseInt in onCreate and
	 * initViews, so it must hold digits only.
	 */
	private String selectedInsuranceType;

	/**
	 * Cleared once any payer is added, so later initViews calls do not bring the self card back.
	 */
	private boolean showSelf;

	/**
	 * The first payer after a merge; its user id is the key for loading grades.
	 */
	private AgentMember agencyMember;

	@OnClick(R.id.pay_action_confirm_pay)
	void confirmPay() {
		// Both a payer and a non-empty total are required, otherwise an error dialog is shown and
		// nothing is sent.
		if (payMemData!=null && payMemData.size()!=0){
			if (TextUtils.isEmpty(needPaySum.getText())) {
				showError("请先选择缴费档次");
			}else{
				ArrayMap<String, Object> map = new ArrayMap<>();
				// gradeId is added only when gradeIndex is inside the current grade list, so the
				// body can go out without it.
				if (payCategory!= null && gradeIndex < payCategory.size() && payCategory.get(gradeIndex)!= null){
					map.put("gradeId", payCategory.get(gradeIndex).getGradeId());
				}
				map.put("insuranceType", selectedInsuranceType);

				List<Long> userIds = new ArrayList<>();
				// Payers with a null user id are skipped, so the id list can be shorter than
				// payMemData.
				for (AgentMember pay : payMemData){
					if (pay.getUserId() != null){
						userIds.add(pay.getUserId());
					}
				}
				map.put("userId", userIds);
				// Without a configured "local-app-server" host, the request is skipped silently.
				if (ExtensionsKt.getServerHosts().get("local-app-server") != null){
					// The type goes both as a call argument and in the body; only result code 0
					// with non-null data opens PayWebActivity, with that data as "payContent".
					ApiManager.INSTANCE.toSubscribe(
							ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
									.pay(AppSingleton.getInstance().getToken(),
											selectedInsuranceType,
											map), new HttpObserver<>(this, true, result -> {
										if (result.getResultCode()==0 && result.getData()!=null){
											L.d("confirmPay confirmPay: " + result.getData());
											startActivity(new Intent(this, PayWebActivity.class).putExtra(
													"payContent" ,result.getData()));
										}else{
											showError(ApiException.getApiExceptionMessage(result));
										}
							}
					)
				);}
			}
		}else{
			showError("请先选择缴费人");
		}
	}

	/**
	 * ButterKnife.bind runs before initViews so the optional containers and the confirm click are
	 * wired first. The extras are read before initViews because it branches on both of them.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_third_step);
		ButterKnife.bind(this);
		selectedInsuranceType = getIntent().getStringExtra("selectedInsuranceType");
		showSelf = getIntent().getBooleanExtra("showSelf", false);
		initTitle("缴费", true, false);
		setHomeAction(view -> finish());
		initViews();
		TextView thirdStepTitle = findViewById(R.id.third_step_title);
		if (AppSingleton.getInstance().getSelectedLocation()!= null
			&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
			&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
			&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())){
			// The type is parsed to an int to look up its display name. The county is appended in
			// parentheses only when province, city and county are all set; otherwise the
			// parentheses are empty.
			thirdStepTitle.setText(AppConfig.INSURANCE_TYPE.get(Integer.parseInt(selectedInsuranceType))
				+ "("
				+ AppSingleton.getInstance().getSelectedLocation().getCounty()
				+ ")");}else{
			thirdStepTitle.setText(AppConfig.INSURANCE_TYPE.get(Integer.parseInt(selectedInsuranceType))
				+ "()");}
	}

	/**
	 * Asks the server whether the current user may pay for themself and shows the self card when
	 * they may. Location parts are sent only when all three are present, and nothing is sent
	 * without the server host.
	 */
	private void loadSelfUserLevel(){

		// Type "2" uses the medicine endpoint and accepts any non-empty payStatus; every other
		// type requires userLevel "0".
		if ("2".equals(selectedInsuranceType)){
			ArrayMap<String, Object> body = new ArrayMap<>();
			body.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
			body.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
			if (AppSingleton.getInstance().getSelectedLocation()!= null
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())){
				body.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
				body.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
				body.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
			}
			if (ExtensionsKt.getServerHosts().get("local-app-server") != null){
				ApiManager.INSTANCE.toSubscribe(
					ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
						.loadMedicinePayStatus(AppSingleton.getInstance().getToken(), body), new HttpObserver<>(
						this, true, result -> {
					if (result.getResultCode()==0 && !TextUtils.isEmpty(result.getData().getPayStatus())){
						findViewById(R.id.select_self_container).setVisibility(View.VISIBLE);
					}
				}
				));}
		}else{
			ArrayMap<String, Object> body = new ArrayMap<>();
			body.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
			body.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
			if (AppSingleton.getInstance().getSelectedLocation()!= null
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())){
				body.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
				body.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
				body.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
			}
			if (ExtensionsKt.getServerHosts().get("local-app-server") != null){
				ApiManager.INSTANCE.toSubscribe(
					ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
						.loadPayStatus(AppSingleton.getInstance().getToken(), body), new HttpObserver<>(
						this, true, result -> {
					if (result.getResultCode()==0 &&
						result.getData().getUserLevel().equals("0")){
						findViewById(R.id.select_self_container).setVisibility(View.VISIBLE);
					}
				}
				));}
		}
	}

	/**
	 * Runs from onCreate, after a login result and after each non-empty grade load. Each call
	 * re-finds the views, builds new adapters over the current lists, re-attaches the listeners
	 * and recomputes the totals for grade 0.
	 */
	private void initViews(){
		TextView feeDescriptionTitle = findViewById(R.id.fee_description_title);
		// Types numbered 2 and above show a per-year title and hide the sub-title, the fee detail
		// and the cash-in sum sections.
		if (selectedInsuranceType != null && Integer.parseInt(selectedInsuranceType) >= 2){
			feeDescriptionTitle.setText("您的缴费标准（元/年）");
			findViewById(R.id.fee_description_sub_title).setVisibility(View.GONE);
			findViewById(R.id.fee_detail_container).setVisibility(View.GONE);
			findViewById(R.id.cash_in_sum_container).setVisibility(View.GONE);
		}
		sumCashIn = findViewById(R.id.sum_cash_in);
		sumSubsidyAmount = findViewById(R.id.subsidy_amount);
		needPaySum = findViewById(R.id.need_pay_sum_text);
		changePayManText = findViewById(R.id.change_pay_man_text);
		AnimationUtil.floatAnim(findViewById(R.id.select_self_container), 0);
		// onActivityResult branches on the result code only, so request code REQUEST_FOR_MEMBER is not checked
		// there.
		findViewById(R.id.change_pay_man).setOnClickListener(view -> startActivityForResult(
			new Intent(this, SelectPayManAct.class).putExtra("agencyType", "0")
									   .putExtra("insuranceType", selectedInsuranceType), AppConfig.REQUEST_FOR_MEMBER));

		//展示默认缴费人
		((TextView) findViewById(R.id.current_user_name)).setText(
			AppSingleton.getInstance().getCurrentUserInfo().getUserName() + "（本人）");
		String idNumber = AppSingleton.getInstance().getCurrentUserInfo().getIdNumber();
		if (showSelf){
			findViewById(R.id.select_self_container).setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.current_user_id_number)).setText(idNumber);
		// Tapping the self card hides it and adds the current user as a payer.
		findViewById(R.id.select_self_container).setOnClickListener(view -> {
			view.setVisibility(View.GONE);
			payForSelf();
		});

		RecyclerView payCategoryListView = findViewById(R.id.pay_category_list_view);
		payCategoryListView.setItemAnimator(new DefaultItemAnimator());
		// Grades are laid out three per row.
		payCategoryListView.setLayoutManager(new GridLayoutManager(this, 3));
		payCategoryListView.setHasFixedSize(false);
		PayCategoryAdapter adapter = new PayCategoryAdapter(this, payCategory);
		payCategoryListView.setAdapter(adapter);
		// The selected position indexes payCategory and becomes gradeIndex.
		adapter.setOnItemSelectedListener(position -> calculatePayResult(position));

		RecyclerView selectedMemberListView = findViewById(R.id.selected_member_list);
		selectedMemberListView.setHasFixedSize(false);
		selectedMemberListView.setItemAnimator(new DefaultItemAnimator());
		selectedMemberListView.setLayoutManager(new LinearLayoutManager(this));
		payMedicalAdapter = new PayMedicalMemberListAdapter(this, payMemData);
		selectedMemberListView.setAdapter(payMedicalAdapter);
		// Removes the payer whose user id matches, refreshes the list and recomputes the totals
		// against grade 0.
		payMedicalAdapter.setDeleteActionListener(pay -> {
			for (int i = 0; i < payMemData.size(); i++) {
				if (pay != null && pay.getUserId() != null
					&& pay.getUserId().equals(payMemData.get(i).getUserId())) {
					payMemData.remove(i);
				}
			}
			payMedicalAdapter.notifyDataSetChanged();
			calculatePayResult(0);
		});
		calculatePayResult(0);
	}

	/**
	 *  根据选择的支付能力来计算 注意可能有多个用户
	 */
	private void calculatePayResult(int categoryIndex){
		// With no grades loaded, it returns before touching gradeIndex or any text.
		if (payCategory == null
			|| payCategory.isEmpty()) {
			return;
		}
		gradeIndex = categoryIndex;
		// Each total is the grade amount times the payer count, or empty when the amount is null
		// or there are no payers. For example, payMoney 180 with 2 payers gives 180 × 2 = 360, and
		// doubleValue turns that into "￥360.0".
		sumCashIn.setText(payCategory.get(categoryIndex).getNetAmount() != null && payMemData.size()!=0 ?
			multiply(payCategory.get(categoryIndex).getNetAmount().toEngineeringString(), payMemData.size()) + "元" :
			"");
		sumSubsidyAmount.setText(payCategory.get(categoryIndex).getSubsidyAmount() != null && payMemData.size()!=0 ?
			multiply(
				payCategory.get(categoryIndex).getSubsidyAmount().toEngineeringString(), payMemData.size()) + "元" :
			"");
		needPaySum.setText("￥" + (payCategory.get(categoryIndex).getPayMoney() != null &&
			payMemData.size()!= 0 ?
			multiply(
				payCategory.get(categoryIndex).getPayMoney().toEngineeringString(), payMemData.size()) :
			""));
	}

	/**
	 * The amount text is parsed as a decimal and the product is returned as text, e.g. "120.50" × 3
	 * gives "361.5".
	 */
	private String multiply(String amount, int count){
		// Throws NumberFormatException if the text is not a valid decimal; toEngineeringString
		// output is accepted.
		BigDecimal multi = new BigDecimal(amount).multiply(BigDecimal.valueOf(count));
		return String.valueOf(multi.doubleValue());
	}

	/**
	 * Branches on the result code alone, so any child activity that returns these codes is handled
	 * the same way.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == AppConstants.LOGIN_RESULT_OK){
			initViews();
		}else if (resultCode == AppConfig.ACTIVITY_RESULT_OK){
			showSelf = false;
			// Expects a non-null intent carrying "agentMemberList". The returned list is cloned so
			// that matches can be removed from the copy while the original is still being
			// iterated.
			ArrayList<AgentMember> pays = (ArrayList<AgentMember>) data.getSerializableExtra("agentMemberList");
			ArrayList<AgentMember> addMems = (ArrayList<AgentMember>) pays.clone();
			ArrayList<AgentMember> currentPays = (ArrayList<AgentMember>) payMemData.clone();
			Set<AgentMember> combineList = new HashSet<>();
			for (AgentMember currentPay : currentPays){
				// A returned member whose user id is already present is dropped from addMems, so
				// the existing entry is kept instead.
				for (AgentMember pay : pays) {
					if (pay.getUserId() != null
						&& pay.getUserId().equals(currentPay.getUserId())) {
						addMems.remove(pay);
					}
				}
			}
			// The merged list takes the HashSet's iteration order, so the order of the selection
			// is not preserved.
			combineList.addAll(currentPays);
			combineList.addAll(addMems);
			payMemData.clear();
			payMemData.addAll(combineList);
			// Needs at least one member after the merge, or get(0) throws; the member taken is
			// whichever one the set iterated first.
			agencyMember = payMemData.get(0);
			findViewById(R.id.select_self_container).setVisibility(View.GONE);
			changePayManText.setText("添加缴费人");
			findViewById(R.id.selected_member_list).setVisibility(View.VISIBLE);
			payMedicalAdapter.notifyDataSetChanged();
			categoryContainer.setVisibility(View.VISIBLE);
			confirmContainer.setVisibility(View.VISIBLE);
			ArrayMap<String, Object> body = new ArrayMap<>();
			body.put("userId", agencyMember.getUserId());
			PayInsuranceType payInsuranceType = new PayInsuranceType();
			payInsuranceType.setInsuranceType(selectedInsuranceType);
			// Grades are requested for this member's user id; the result arrives in
			// loadPayCategory.
			payPresenter.loadPayCategory(payInsuranceType, body);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Context loadContext() {
		return this;
	}

	@Override
	public void showPayCategory(ArrayList<PayInsuranceCategory> data) {

	}

	@Override
	public void loadPayCategory(String insuranceType, ArrayList<PayCategory> data) {
		// The list is replaced, not filled. An empty result shows an error, and the grade adapter
		// keeps the list it was built with.
		payCategory = data;
		if (!payCategory.isEmpty()){
			initViews();
		}else{
			showError("未查询到该用户的缴费档次");
		}
	}

	@Override
	public void loadPayStatus(String insuranceType, String insuranceName, Map<String, Boolean> data) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		payPresenter.destroy();
	}

	@Override
	public String loadInsuranceType() {
		return selectedInsuranceType;
	}

	/**
	 * Shows a dialog with one dismiss button; the negative action does nothing.
	 */
	@Override
	public void showError(String errorMessage) {
		AppDialog.INSTANCE.dialogWithSingleButton(this, errorMessage, "知道了", new AppDialog.ButtonActionListener() {
			@Override
			public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {
				dialogInterface.dismiss();
			}

			@Override
			public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {

			}
		}).show();
	}

	@Override
	public void showNotOpen(Long insuranceTypeId, Integer resultCode) {

	}

	@Override
	public Context loadThisContext() {
		return this;
	}

	/**
	 * Adds the current user as a payer and requests grades with an empty body, so unlike the
	 * member path no user id is sent.
	 */
	private void payForSelf(){
		changePayManText.setText("添加缴费人");
		findViewById(R.id.selected_member_list).setVisibility(View.VISIBLE);
		AgentMember member = new AgentMember();
		String idNumber = AppSingleton.getInstance().getCurrentUserInfo().getIdNumber();
		// Masks ids of 15 or more characters, keeping the first 6 and the last 4 around eight
		// asterisks; for an 18-character id, characters 7 to 14 are hidden. Shorter or empty ids
		// leave the member's id unset.
		if (!TextUtils.isEmpty(idNumber) && idNumber.length() >=15){
			member.setIdNumber(idNumber.substring(0, 6) + "********" + idNumber.substring(idNumber.length() - 4, idNumber.length()));
		}
		member.setUserId(AppSingleton.getInstance().getCurrentUserInfo().getUserId());
		member.setUserName(AppSingleton.getInstance().getCurrentUserInfo().getUserName());
		payMemData.add(member);
		categoryContainer.setVisibility(View.VISIBLE);
		confirmContainer.setVisibility(View.VISIBLE);
		ArrayMap<String, Object> body = new ArrayMap<>();
		PayInsuranceType payInsuranceType = new PayInsuranceType();
		payInsuranceType.setInsuranceType(selectedInsuranceType);
		payPresenter.loadPayCategory(payInsuranceType, body);
		// Cleared so that the initViews call triggered by the grade load does not show the self
		// card again.
		showSelf = false;
	}
}
