/*
 * Fills a grid of sub-menu tiles for one group of the card menu list, each with a Picasso-loaded
 * icon and a name. The tile count it reports is capped at eight until setNeedShow(true) is called.
 * Every tile answers a tap with the same short toast and opens nothing.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardSubMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class SocialCardSubAdapter extends RecyclerView.Adapter<SocialCardSubAdapter.CardSubMenuViewHolder> {
    private List<SocialCardSubMenu> subMenuList = new ArrayList<>();
    /**
     * False keeps the grid capped at eight tiles; only setNeedShow changes it.
     */
    private boolean needShow = false;

    public SocialCardSubAdapter(List<SocialCardSubMenu> subMenuList) {
        this.subMenuList = subMenuList;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
        // Needed so RecyclerView re-reads getItemCount and adds or drops the tiles beyond the
        // eighth.
        notifyDataSetChanged();
    }

    @Override
    public CardSubMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardSubMenuViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.social_card_sub_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CardSubMenuViewHolder holder, int position) {
        // The same drawable serves as the placeholder while loading and as the fallback if the
        // icon fails.
        Picasso.with(holder.itemView.getContext())
                .load(subMenuList.get(holder.getAdapterPosition()).getMenuIco())
                .error(R.drawable.placeholder_image)
                .placeholder(R.drawable.placeholder_image)
                .into(holder.subMenuIcon);
        holder.subMenuTitle.setText(subMenuList.get(holder.getAdapterPosition()).getMenuName());
        holder.itemView.setOnClickListener(view -> {
            Toast.makeText(view.getContext(), "功能暂未开放", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        if (subMenuList != null) {
            // 12 items give 8 collapsed and 12 expanded, while 5 items give 5 either way, since
            // the cap only applies above 8.
            if (subMenuList.size() > 8 && !needShow) {
                return 8;
            } else {
                return subMenuList.size();
            }
        } else {
            // A null list reports no tiles.
            return 0;
        }
    }

    class CardSubMenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView subMenuIcon;
        private TextView subMenuTitle;
        public CardSubMenuViewHolder(View itemView) {
            super(itemView);
            subMenuIcon = itemView.findViewById(R.id.sub_menu_icon);
            subMenuTitle = itemView.findViewById(R.id.sub_menu_title);
        }
    }
}
