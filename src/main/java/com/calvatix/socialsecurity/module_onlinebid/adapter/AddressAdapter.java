/*
 * Shows a list of BranchInfo as two-line rows: the name on the first line and the address on the
 * second. getItem returns the BranchInfo itself for the chosen position.
 */
package com.calvatix.socialsecurity.module_onlinebid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_onlinebid.bean.BranchInfo;

import java.util.List;

/**
 * 预约网点下拉列表：网点名称与地址
 */
public class AddressAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is held by reference. Changes to it need notifyDataSetChanged to be shown.
     */
    private final List<BranchInfo> branches;

    public AddressAdapter(Context context, List<BranchInfo> branches) {
        this.context = context;
        this.branches = branches;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of throwing.
        return branches == null ? 0 : branches.size();
    }

    @Override
    public BranchInfo getItem(int position) {
        // A position out of range throws IndexOutOfBoundsException.
        return branches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_2 provides text1 and text2, which hold the name and address. It is
            // inflated only when no view is recycled.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).getAddress());
        // Since BaseAdapter's dropdown view falls back to this view, the dropdown rows show both
        // lines too.
        return convertView;
    }
}
