/*
 * Shows a list of laws, loaded through LawsPresenter, next to a label with the county of the saved
 * favorite location. The presenter is created in the constructor with this activity as its view.
 * Each onResume asks the presenter to load, and it answers through showLaws, which builds the list
 * and adapter. Tapping an item opens SimpleWebActivity with the item's content passed as
 * "detailUrl". If no complete favorite location is stored, a default one is saved before the label
 * is set.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.LawsRecyclerAdapter;
import com.calvatix.energy_drink.template_social_android.bean.LawsBean;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.util.LocationPickUtil;
import com.calvatix.energy_drink.template_social_android.presenter.LawsPresenter;
import com.calvatix.energy_drink.template_social_android.view.ILawsView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.SimpleWebActivity;

import java.util.List;

public class LawsActivity extends BaseActivity implements ILawsView {

    private LawsPresenter presenter;

    /**
     * The presenter is created before onCreate and keeps this activity as its ILawsView.
     */
    public LawsActivity() {
        this.presenter = new LawsPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laws);

        initActionBar("政策法规", true, false);

        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the list and the label are rebuilt each
        // time the activity comes back to the foreground.
        loadLaws();

        updateLocationLabel();
    }

    private void updateLocationLabel(){

        TextView selectLocation= (TextView) findViewById(R.id.action_select_location);

        // Falls back to the default when the location is null or when any one of province, city or
        // county is empty.
        if(AppSingleton.getInstance().getFavoriteLocation()==null
                ||TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                ||TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
                ||TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())){

            // 设为默认的位置
            LocationPickUtil.saveFavoriteLocation("山东省","德州市","夏津县",new FavoriteLocationDaoUtil(this));
            // The second call reaches the else branch only if saveFavoriteLocation leaves a
            // complete location in AppSingleton.
            updateLocationLabel();
        }else{
            // Only the county is shown, not the province or city.
            selectLocation.setText(AppSingleton.getInstance().getFavoriteLocation().getCounty());
        }
    }

    private void loadLaws(){
        presenter.loadLaws();
    }

    /**
     * Runs on every showLaws call, so each load sets up a new layout manager and a new adapter
     * that replaces the previous one.
     */
    private void setupLawsList(List<LawsBean> data){

        final RecyclerView lawsRecyclerView=(RecyclerView) findViewById(R.id.laws_list);
        lawsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lawsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        lawsRecyclerView.setHasFixedSize(false);

        LawsRecyclerAdapter lawsRecyclerAdapter=new LawsRecyclerAdapter(this,data);
        lawsRecyclerView.setAdapter(lawsRecyclerAdapter);
        lawsRecyclerAdapter.setOnItemClickListener(new LawsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LawsBean data) {

                // The item's content field is passed under the "detailUrl" extra key to
                // SimpleWebActivity.
                startActivity(new Intent(LawsActivity.this,SimpleWebActivity.class)
                    .putExtra("detailUrl",data.getContent()));
            }
        });
    }


    @Override
    public void showLaws(List<LawsBean> lawsList) {
        // Called by the presenter once the laws have loaded.
        setupLawsList(lawsList);
    }

    @Override
    public Context getContext() {
        // Lets the presenter use this activity as its Context.
        return this;
    }
}
