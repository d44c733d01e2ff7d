/*
 * Shows a list of card menu groups, each row holding a title, a toggle label and a nested
 * four-column grid of its sub-menus driven by a SocialCardSubAdapter. Every bind builds a fresh
 * layout manager and sub-adapter for the row. When the group has no attach path, a tap on the
 * label flips that row's sub-adapter between its shortened and full lists.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardMenu;

import java.util.ArrayList;
import java.util.List;

public class SocialCardMenuListAdapter extends RecyclerView.Adapter<SocialCardMenuListAdapter.SocialCardMenuViewHolder> {
    private List<SocialCardMenu> menuList = new ArrayList<>();
    /**
     * No longer read: each row keeps its own expanded state, collapsed again on every bind.
     */
    private boolean needShow = false;

    public SocialCardMenuListAdapter(List<SocialCardMenu> menuList) {
        this.menuList = menuList;
    }

    @Override
    public SocialCardMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SocialCardMenuViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.social_card_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SocialCardMenuViewHolder holder, int position) {
        holder.menuTitle.setText(menuList.get(holder.getAdapterPosition()).getMenuName());
        holder.actionLoadMore.setText(menuList.get(holder.getAdapterPosition()).getMenuAttachName());
        // Four columns, so the sub-adapter's cap of 8 fills two rows: 10 sub-menus show 8
        // collapsed and 10 after one tap.
        holder.subMenuList.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(),4));
        holder.subMenuList.setHasFixedSize(false);
        holder.subMenuList.setItemAnimator(new DefaultItemAnimator());

        // The sub-adapter gets the group's sub-menu list directly, and the toggle below talks to
        // this instance only.
        SocialCardSubAdapter adapter = new SocialCardSubAdapter(menuList.get(holder.getAdapterPosition()).getConfigCardSubDtos());
        holder.subMenuList.setAdapter(adapter);
        if (TextUtils.isEmpty(menuList.get(holder.getAdapterPosition()).getMenuAttachPath())) {
            // A one-element array lets the lambda flip state, since captured locals must be
            // effectively final; each bind starts it at false, matching the new sub-adapter.
            final boolean[] rowShown = {false};
            holder.actionLoadMore.setOnClickListener(view -> {
                rowShown[0] = !rowShown[0];
                adapter.setNeedShow(rowShown[0]);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return menuList == null? 0 : menuList.size();
    }

    class SocialCardMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView menuTitle;
        private TextView actionLoadMore;
        private RecyclerView subMenuList;

        public SocialCardMenuViewHolder(View itemView) {
            super(itemView);
            menuTitle = itemView.findViewById(R.id.card_menu_title);
            actionLoadMore = itemView.findViewById(R.id.action_load_more_menu);
            subMenuList = itemView.findViewById(R.id.card_sub_menu);
        }
    }
}
