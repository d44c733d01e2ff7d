/*
 * Shows the insurance categories open for the user's selected area and routes a chosen category to
 * the matching payment screen. onCreate builds the views, then asks PayPresenter to load
 * categories by area; the presenter reports back through the IPayView callbacks: showPayCategory,
 * loadPayStatus, showError and showNotOpen. The selected province, city and county come from
 * AppSingleton. They label the location view and are passed to the presenter's status lookup. The
 * presenter is created with the activity and released in onDestroy.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PayInsuranceCategoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.PayPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IPayView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;

import java.util.ArrayList;
import java.util.Map;

public class PayPremiumsActivity extends UiBaseActivity implements IPayView {

	private RecyclerView categoryList;

	/**
	 * Built during construction with this activity as its view, so the callbacks below can reach
	 * the screen for the activity's whole lifetime.
	 */
	private PayPresenter payPresenter = new PayPresenter(this);

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_premiums);
		initTitle("缴费", true, false);
		setHomeAction(view -> finish());
		// initViews runs before loadTypeByArea so that categoryList is already assigned when
		// showPayCategory sets its adapter.
		initViews();
		initLocationView();
		payPresenter.loadTypeByArea();
	}

	private void initViews() {
		findViewById(R.id.action_feedback).setOnClickListener(view -> startActivity(new Intent(PayPremiumsActivity.this, CustomerServiceActivity.class)
				.putExtra("enterPage", AppConfig.APP_PAGE.PAY.getValue())));
		categoryList = findViewById(R.id.pay_insurance_category_list);
		categoryList.setItemAnimator(new DefaultItemAnimator());
		categoryList.setLayoutManager(new LinearLayoutManager(this));
		// False because the list's height follows the number of categories the presenter returns.
		categoryList.setHasFixedSize(false);
	}

	private void initLocationView() {
		TextView view = findViewById(R.id.action_select_location);
		// The label is replaced only when a location exists and all three parts are non-empty;
		// otherwise the layout's own text stays.
		if (AppSingleton.getInstance().getSelectedLocation() != null
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
			view.setText(AppSingleton.getInstance().getSelectedLocation().getCounty());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public Context loadContext() {
		return this;
	}

	@Override
	public void loadPayCategory(String insuranceType, ArrayList<PayCategory> categoryList) {

	}

	@Override
	public void showPayCategory(ArrayList<PayInsuranceCategory> categories) {
		PayInsuranceCategoryAdapter adapter = new PayInsuranceCategoryAdapter(categories);
		// The map stays empty when any location part is missing, and that empty map is still
		// handed to loadPayStatus.
		final ArrayMap<String, Object> locationMap = new ArrayMap<>();
		if (AppSingleton.getInstance().getSelectedLocation() != null
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
				&& !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
			locationMap.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
			locationMap.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
			locationMap.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
		}
		// A disabled item only toasts its hint. Target "2003" with insurance type "550" opens
		// PayEmploymentActivity, passing the target along. Every other enabled item asks the
		// presenter for its pay status, which later arrives in loadPayStatus.
		adapter.setOnInsuranceTypeSelected(type -> {
			if (!type.isTurnOn()) {
				Toast.makeText(this, type.getHint(), Toast.LENGTH_SHORT).show();
			} else if(!TextUtils.isEmpty(type.getTarget()) && type.getTarget().equals("2003") && type.getInsuranceType().equals("550")) {
				//雇主缴费
				Intent intent = new Intent(PayPremiumsActivity.this, PayEmploymentActivity.class);
				intent.putExtra("target", type.getTarget());
				startActivity(intent);
			}
			else{
				payPresenter.loadPayStatus(type, locationMap);
			}
		});
		categoryList.setAdapter(adapter);
		// With no categories, the prompt and the list are hidden and the empty-choice view is
		// shown. Otherwise the reverse applies, so a second call with data restores the list.
		if (adapter.getItemCount() < 1) {
			findViewById(R.id.choose_pay_category).setVisibility(View.GONE);
			findViewById(R.id.empty_choice).setVisibility(View.VISIBLE);
			categoryList.setVisibility(View.GONE);
		} else {
			findViewById(R.id.choose_pay_category).setVisibility(View.VISIBLE);
			findViewById(R.id.empty_choice).setVisibility(View.GONE);
			categoryList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadPayStatus(String type, String title, Map<String, Boolean> statusMap) {
		// Type "390" opens PayMedicalInsuranceAct and every other type opens PayThirdStepActivity.
		// showSelf carries the map's "status" entry, which is null if the presenter left that key
		// out.
		startActivity(new Intent(this, "390".equals(type) ? PayMedicalInsuranceAct.class : PayThirdStepActivity.class)
				.putExtra("selectedInsuranceType", type)
				.putExtra("title", title)
				.putExtra("showSelf", statusMap.get("status")));
	}

	@Override
	public void showError(String s) {
		// Each error opens its own single-button dialog, and the button only dismisses it.
		AppDialog.INSTANCE.dialogWithSingleButton(PayPremiumsActivity.this, s, "知道了", new AppDialog.ButtonActionListener() {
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
	public String loadInsuranceType() {
		// Always returns the fixed value "0" to the presenter, whatever category is on screen.
		return "0";
	}

	@Override
	public void showNotOpen(Long insuranceTypeId, Integer codeNum){
		// Codes other than 8002 and 8003 produce no dialog at all.
		if (codeNum == 8002) {
			this.showMessageDialog("抱歉，该险种<font color='#ff0000'>尚未开通</font>!");
		} else if (codeNum == 8003) {
			this.showMessageDialog("抱歉,该险种<font color='#ff0000'>未到缴费时间</font>!");
		}
	}

	@Override
	public Context loadThisContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the presenter after the base class tears down, so its callbacks stop targeting
		// this finished activity.
		payPresenter.destroy();
	}

	private void showMessageDialog(String message) {
		// Html.fromHtml turns the font tag in the message into styled text, so the key phrase
		// shows in red.
		AppDialog.INSTANCE.dialogWithSingleButton(this, Html.fromHtml(message), "确定", new AppDialog.ButtonActionListener() {
			@Override
			public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {
				// Guards against a null dialog handle before dismissing.
				if (dialogInterface != null) {
					dialogInterface.dismiss();
				}
			}

			@Override
			public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {

			}
		}).show();
	}

}
