/*
 * Shows a list of AreaBean in a spinner, each row displaying its groupName. getItem returns the
 * AreaBean itself, so callers read the selection as an AreaBean.
 */
package com.calvatix.socialsecurity.module_onlinebid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.data.bean.AreaBean;

import java.util.List;

/**
 * 县/镇区划下拉列表，显示 groupName，选中项即 AreaBean
 */
public class AreaSpinnerAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is held by reference. Changing it requires notifyDataSetChanged for the spinner to
     * see the change.
     */
    private final List<AreaBean> areas;

    public AreaSpinnerAdapter(Context context, List<AreaBean> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        // A null list shows an empty spinner instead of throwing.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public AreaBean getItem(int position) {
        // A position out of range throws IndexOutOfBoundsException.
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since areas carry no id here.
        return position;
    }

    /**
     * BaseAdapter's dropdown view defaults to this same view, so the closed spinner and its
     * dropdown look alike.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered. Passing false for the
            // attach flag leaves attaching to the parent.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getGroupName());
        // The same view is returned whether recycled or new.
        return convertView;
    }
}
