/*
 * Feeds an ExpandableListView with business areas. mGroupList holds the groups, and mItemList,
 * indexed by the same group position, holds each group's children. Group and child views reuse
 * convertView and keep their child views in a holder stored in the view's tag. A group's arrow and
 * name colour follow its expanded state, and children show only their label.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryBizAreaBean;

import java.util.List;

public class BizAreaAdapter extends BaseExpandableListAdapter {

    private Context mContext = null;
    private List<CategoryBizAreaBean> mGroupList = null;
    /**
     * Child lists by group position. The list may be shorter than mGroupList or hold null entries,
     * and getChildrenCount reports both cases as no children.
     */
    private List<List<CategoryBizAreaBean>> mItemList = null;

    public BizAreaAdapter(Context context, List<CategoryBizAreaBean> groups,
                                 List<List<CategoryBizAreaBean>> children) {
        this.mContext = context;
        this.mGroupList = groups;
        this.mItemList = children;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with 3 groups but 2 child lists, group 2 reports 0 children instead of indexing
        // past the end.
        return groupPosition < mItemList.size() && mItemList.get(groupPosition) != null ?
                mItemList.get(groupPosition).size() : 0;
    }

    @Override
    public CategoryBizAreaBean getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public CategoryBizAreaBean getChild(int groupPosition, int childPosition) {
        return mItemList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are the positions themselves, so a group's ID is its index in mGroupList and a
        // child's ID is its index within its group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder groupHolder = null;
        // Inflates a view and fills a new holder only when no view is offered for reuse. A reused
        // view already carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_list_area, null);
            groupHolder = new GroupHolder();
            groupHolder.groupNameTv = (TextView) convertView
                    .findViewById(R.id.groupName_tv);
            groupHolder.groupArrow = convertView.findViewById(R.id.im_arrow);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The arrow depends on the group's own getChildren(), not on mItemList. With null children
        // the arrow is hidden and the name is shown in the default colour.
        if(mGroupList.get(groupPosition).getChildren() != null) {
            groupHolder.groupArrow.setVisibility(View.VISIBLE);
            if (isExpanded) {
                groupHolder.groupArrow.setImageResource(R.mipmap.ic_up_blue_arrow);
                groupHolder.groupNameTv.setTextColor(mContext.getResources().getColor(R.color.mainBlue));
            } else {
                groupHolder.groupArrow.setImageResource(R.mipmap.ic_down_gray_arrow);
                groupHolder.groupNameTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
        }else{
            groupHolder.groupArrow.setVisibility(View.GONE);
            groupHolder.groupNameTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }


        // The label is set on every call, so a reused view never keeps another group's name.
        groupHolder.groupNameTv.setText(mGroupList.get(groupPosition).getLabel());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.expendlist_item, null);
            itemHolder = new ItemHolder();
            itemHolder.nameTv = convertView.findViewById(R.id.info_tv);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // The label is rewritten on every call, so a reused view shows this child's label.
        itemHolder.nameTv.setText(mItemList.get(groupPosition).get(childPosition).getLabel());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps a group row's name view and arrow so getGroupView looks them up only once for each
     * inflated view.
     */
    class GroupHolder {
        public TextView groupNameTv;
        public ImageView groupArrow;

    }

    class ItemHolder {
        public TextView nameTv;
        public ImageView iconImg;
    }
}
