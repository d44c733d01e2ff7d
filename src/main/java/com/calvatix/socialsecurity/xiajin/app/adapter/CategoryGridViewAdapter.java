/*
 * Binds a list of menu entries to an AdapterView, inflating either the icon_text_list_item row or
 * the item_gridview cell, chosen once by the constructor flag. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag, loads each icon with Picasso behind a default image
 * and sets the entry name. It wires a tap on the row container to the optional
 * OnAdapterItemClickListener, which must be set before rows are drawn to reach them.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryGridViewAdapter extends BaseAdapter {
    /**
     * Fixed at construction, so one adapter never mixes list rows and grid cells.
     */
    private boolean isList = false;
    private Context                                   context;
    private List<CategoryCardMenuBean.CardMenus> mMenuList;
    private OnAdapterItemClickListener mListener;
    private String mMenuType;

    public void setAdapterOnItemClickListener(OnAdapterItemClickListener listener) {
        mListener = listener;
    }

    public void setMenuType(String menuType) {
        this.mMenuType = menuType;
    }

    public CategoryGridViewAdapter(Context context, List<CategoryCardMenuBean.CardMenus> list, boolean isList) {
        this.context = context;
        this.mMenuList = list;
        this.isList = isList;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row: the three child views are looked up once and cached
        // in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(isList ? R.layout.icon_text_list_item : R.layout.item_gridview, null);

            holder.itemLl = convertView.findViewById(R.id.item_ll);

            holder.imageView = convertView.findViewById(R.id.iv_cover);

            holder.textView = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The else branch cancels any pending Picasso load on the recycled ImageView, so an icon
        // requested for an earlier row cannot land late on this one, then shows the default image.
        if (mMenuList.get(position) != null && mMenuList.get(position).getIcon() != null) {
            Picasso.with(context).load(mMenuList.get(position).getIcon())
                    .placeholder(R.drawable.ic_category_menu_default)
                    .into(holder.imageView);
        } else {
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_category_menu_default);
        }
        holder.textView.setText(mMenuList.get(position).getName());

        if (!ValidatesUtil.isEmpty(mMenuType) && mMenuType.equals("concentrate")) {
        }

        // The lambda captures this bind's position, so re-binding a recycled row replaces the
        // listener and a tap reports the row's current entry.
        if (null != mListener) {
            holder.itemLl.setOnClickListener((v) -> mListener.onItemClick(position, mMenuList.get(position)));
        }
        return convertView;
    }


    /**
     * Holds the row container, icon and title found when the row was inflated.
     */
    class ViewHolder {
        public LinearLayout itemLl;
        public ImageView imageView;
        public TextView textView;
    }

    /**
     * 点击接口
     */
    public interface OnAdapterItemClickListener {
        void onItemClick(int position, CategoryCardMenuBean.CardMenus menuBean);
    }

}
