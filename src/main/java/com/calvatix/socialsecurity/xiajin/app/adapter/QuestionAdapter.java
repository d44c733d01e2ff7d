/*
 * Backs an ExpandableListView of Question entries in two levels. Group rows come from mGroupList,
 * and the children of group i are mItemList.get(i). Group and child rows reuse their convertView
 * and cache the views they looked up in a holder stored as the tag. A group row's arrow icon and
 * text color follow its expanded state, and ids are plain positions.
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
import com.calvatix.socialsecurity.xiajin.app.bean.Question;

import java.util.List;

public class QuestionAdapter extends BaseExpandableListAdapter {

    private Context mContext = null;

    private List<Question> mGroupList = null;
    /**
     * Indexed in step with mGroupList: entry i holds the children of group i. It may be shorter,
     * and groups past its end report no children.
     */
    private List<List<Question>> mItemList = null;

    public QuestionAdapter(Context context, List<Question> groupList, List<List<Question>> itemList) {
        mContext = context;
        mGroupList = groupList;
        mItemList = itemList;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Groups past the end of mItemList count as having zero children; with three groups and
        // two child lists, group 2 has zero.
        if (groupPosition < mItemList.size())
            return mItemList.get(groupPosition).size();

        return 0;
    }

    @Override
    public Question getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Question getChild(int groupPosition, int childPosition) {
        // There is no bounds check; the list view asks only for children below getChildrenCount.
        return mItemList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions: group i has id i, and child j of any group has id j.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder gholder = null;

        // A new row is inflated and its views looked up once, then stored as the tag; a reused row
        // gets the same holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_group, null);

            gholder = new GroupHolder();
            gholder.groupNameTv = convertView.findViewById(R.id.groupName_tv);
            gholder.groupArrow = convertView.findViewById(R.id.im_arrow);

            convertView.setTag(gholder);
        } else {
            gholder = (GroupHolder) convertView.getTag();
        }

        // Expanded groups show the down arrow and the main blue text, collapsed ones the right
        // arrow and grey; each branch sets both, so a reused row never keeps the other state's
        // look.
        if (isExpanded) {
            gholder.groupArrow.setImageResource(R.drawable.ic_expand_down);
            gholder.groupNameTv.setTextColor(mContext.getResources().getColor(R.color.mainBlue));
        } else {
            gholder.groupArrow.setImageResource(R.drawable.ic_expand_right);
            gholder.groupNameTv.setTextColor(mContext.getResources().getColor(R.color.text_5e5e5e));
        }

        gholder.groupNameTv.setText(mGroupList.get(groupPosition).getQuestionName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder iholder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_item, null);
            iholder = new ItemHolder();
            iholder.nameTv = convertView.findViewById(R.id.info_tv);
            convertView.setTag(iholder);
        } else {
            iholder = (ItemHolder) convertView.getTag();
        }

        iholder.nameTv.setText(mItemList.get(groupPosition).get(childPosition).getQuestionName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's views; it is stored as that row's tag.
     */
    class GroupHolder {
        public TextView groupNameTv;
        public ImageView groupArrow;
    }

    class ItemHolder {
        public TextView nameTv;
    }
}
