/*
 * Shows the address stored on a UserMedicalInsuranceAccount received through the intent and lets
 * the user pick a new one in a bottom-sheet selector with three linked columns. The adapters are
 * built only when the sheet is shown. Their pick handlers read each AreaBean's parentId to decide
 * which address field (province, city, town, community, street or school) the pick fills. Certain
 * picks end the flow: they write the comma-joined address into modified_addr and dismiss the
 * sheet. The confirm button asks for confirmation before calling doModify.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.SampleRecyclerAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.AreaBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserMedicalInsuranceAccount;
import com.calvatix.socialsecurity.xiajin.app.util.DialogUtility;
import com.calvatix.socialsecurity.xiajin.app.view.custom.ItemDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息校正 废弃?
 */
@Deprecated
public class ModifyAddrActivity extends UiBaseActivity {

    /**
     * Shows the address as it is now, built from medicalInfo in initViews.
     */
    private AppCompatTextView currentAddr;
    /**
     * The adapters stay null until the selector sheet is first shown, because they are created
     * inside its onShow listener.
     */
    @Nullable
    private SampleRecyclerAdapter firstAdapter, secondAdapter, thirdAdapter;
    /**
     * Reassigned from the freshly inflated selector layout on each showSelector call, so they
     * always point at the sheet currently open.
     */
    private RecyclerView firstSelector, secondSelector, thirdSelector;
    /**
     * Records the column of the most recent pick: 0 for the first, 1 for the second, 2 for the
     * third.
     */
    private int currentSelectIndex = 0;

    /**
     * Filled one at a time by the pick handlers. The final pick joins them into the text shown in
     * modified_addr.
     */
    private String addressProvince, addressCity, addressTown, addressCommunity, addressStreet, school;
    private UserMedicalInsuranceAccount medicalInfo;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_addr);

        // The launching intent must carry a serializable UserMedicalInsuranceAccount under
        // "medicalInfo". initViews dereferences it without a null check.
        medicalInfo = (UserMedicalInsuranceAccount) getIntent().getSerializableExtra("medicalInfo");

        initActionbar();
        initViews();
    }

    private void initActionbar() {
        initTitle("信息校正", true, false);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the toolbar home item but still returns the base class result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        currentAddr = findViewById(R.id.current_addr_info);
        // Student accounts ("学生") end the shown address with the school. All other accounts end it
        // with the street.
        if (medicalInfo.getUserAttribute().equals("学生")) {
            currentAddr.setText(medicalInfo.getCity() + medicalInfo.getArea() + medicalInfo.getCommunity() + medicalInfo.getSchool());
        } else {
            currentAddr.setText(medicalInfo.getCity() + medicalInfo.getArea() + medicalInfo.getCommunity() + medicalInfo.getStreet());
        }

        findViewById(R.id.action_select_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelector();
            }
        });

        findViewById(R.id.action_addr_confirm_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The positive button applies the change and then closes the dialog. The negative
                // button only closes it.
                DialogUtility.comfirm(ModifyAddrActivity.this, null , "确认修改？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        doModify();
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        });
    }

    private void doModify() {

    }

    private void showSelector() {
        // Each call builds a new sheet and new views, so the selection state lives in the activity
        // fields, not in the dialog.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.linked_selector, null);

        firstSelector = view.findViewById(R.id.first_selector);
        secondSelector = view.findViewById(R.id.second_selector);
        thirdSelector = view.findViewById(R.id.third_selector);

        firstSelector.setLayoutManager(new LinearLayoutManager(this));
        firstSelector.setItemAnimator(new DefaultItemAnimator());
        firstSelector.addItemDecoration(new ItemDivider(this, R.drawable.item_devider_line));

        secondSelector.setLayoutManager(new LinearLayoutManager(this));
        secondSelector.setItemAnimator(new DefaultItemAnimator());
        secondSelector.addItemDecoration(new ItemDivider(this, R.drawable.item_devider_line));

        thirdSelector.setLayoutManager(new LinearLayoutManager(this));
        thirdSelector.setItemAnimator(new DefaultItemAnimator());
        thirdSelector.addItemDecoration(new ItemDivider(this, R.drawable.item_devider_line));

        // A window feature has to be requested before content is set, so this call must stay ahead
        // of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);

        dialog.setContentView(view);
        dialog.setTitle("选择地区");
        // The adapters and their data are created here, once the sheet is showing. The handlers
        // capture dialogInterface so a final pick can dismiss the sheet.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {

                firstSelector.setLayoutManager(new LinearLayoutManager(ModifyAddrActivity.this));
                ArrayList<AreaBean> mData = new ArrayList<>();
                ArrayList<AreaBean> mSecondData = new ArrayList<>();
                ArrayList<AreaBean> mThirdData = new ArrayList<>();
                // The first column is seeded with one root entry: id 1 with parentId 0. Picking it
                // sets addressProvince and queries the level under id 1.
                AreaBean areaBean = new AreaBean();
                areaBean.setGroupName("山西省");
                areaBean.setId(1L);
                areaBean.setParentId(0L);
                mData.add(areaBean);

                firstAdapter = new SampleRecyclerAdapter(mData) {
                    @Override
                    public void onAreaPicked(View view, AreaBean area) {
                        queryNextLevelData(area.getId());
                        // getParentId is compared to ints, so a null parentId here would fail when
                        // unboxed. Value 0 marks a province and 3 marks a community. Any other
                        // value only triggers the next-level query.
                        if (area.getParentId() == 0) {
                            addressProvince = area.getGroupName();
                        }else if (area.getParentId() == 3){
                            addressCommunity = area.getGroupName();
                        }
                        currentSelectIndex = 0;
                    }
                };

                secondAdapter = new SampleRecyclerAdapter(mSecondData) {
                    @Override
                    public void onAreaPicked(View view, AreaBean area) {
                        queryNextLevelData(area.getId());
                        currentSelectIndex = 1;
                        // For a student, any entry whose parentId is not 1 is taken as the street,
                        // and schools are loaded next. For others, parentId 1 sets the city. Any
                        // value of 4 or more sets the street and completes the address.
                        if (medicalInfo.getUserAttribute().equals("学生") && area.getParentId() != 1) {
                            querySchools();
                            addressStreet = area.getGroupName();
                        }else if (area.getParentId() == 1) {
                            addressCity = area.getGroupName();
                        }else if (area.getParentId() >= 4) {
                            addressStreet = area.getGroupName();
                            AppCompatTextView modifiedAddr = findViewById(R.id.modified_addr);
                            modifiedAddr.setVisibility(View.VISIBLE);
                            modifiedAddr.setText(addressProvince + "," + addressCity + "," + addressTown + "," + addressCommunity + "," + addressStreet);
                            dialogInterface.dismiss();
                        }
                    }
                };

                thirdAdapter = new SampleRecyclerAdapter(mThirdData) {
                    @Override
                    public void onAreaPicked(View view, AreaBean area) {
                        currentSelectIndex = 2;
                        // The null check runs first, so the unboxing in the second test is never
                        // reached with null. For example, parentId 2 records the town and loads
                        // its children. Any other value, or null, is a school taken from getName,
                        // and that pick completes the address.
                        if (area.getParentId() == null || area.getParentId() != 2) {
                            school = area.getName();
                            AppCompatTextView modifiedAddr = findViewById(R.id.modified_addr);
                            modifiedAddr.setVisibility(View.VISIBLE);
                            modifiedAddr.setText(addressProvince + "," + addressCity + "," + addressTown + "," + addressStreet + "," + addressCommunity + "," + school);
                            dialogInterface.dismiss();
                        }else {
                            queryNextLevelData(area.getId());
                            addressTown = area.getGroupName();
                        }
                    }
                };

                // Attaching the adapters last means each column starts with its list, even though
                // only the first has entries.
                firstSelector.setAdapter(firstAdapter);
                secondSelector.setAdapter(secondAdapter);
                thirdSelector.setAdapter(thirdAdapter);
            }
        });
        dialog.show();
    }

    /**
     * 查询学校
     */
    private void querySchools() {

    }

    /**
     * 查询下级地址
     * @param parentId
     */
    private void queryNextLevelData(Long parentId) {

    }

}
