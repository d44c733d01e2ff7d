/*
 * Base adapter for rows of up to four text cells with alternating background colors. Subclasses
 * supply the row count and fill each row in renderViews, which runs after the stripe color is set.
 * The holder's views are public so that subclasses can set them.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;

public abstract class QueryDetailRecyclerAdapter extends RecyclerView.Adapter<QueryDetailRecyclerAdapter.QueryDetailViewHolder> {

    private LayoutInflater mInflater;

    protected QueryDetailRecyclerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public QueryDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.query_pay_item, parent, false);
        QueryDetailViewHolder holder = new QueryDetailViewHolder(view);
        // Holders are marked not recyclable, so renderViews does not have to undo an earlier row's
        // content.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(QueryDetailViewHolder holder, int position) {

        // Even positions (0, 2, 4, ...) get the tinted color and odd ones get white; positions are
        // never negative, so one of the two branches always runs.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#F7F7FBFF"));
        } else if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

        // renderViews gets no position, so an implementation that needs the row index must take it
        // from the holder.
        renderViews(holder);
    }

    @Override
    public abstract int getItemCount();

    public abstract void renderViews(QueryDetailViewHolder holder);

    public class QueryDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView contentOne;
        public TextView contentTwo;
        public TextView contentThree;
        public TextView contentFour;
        public LinearLayout centerTabCenter;

        QueryDetailViewHolder(View itemView) {
            super(itemView);
            contentOne = itemView.findViewById(R.id.item_content_one);
            contentTwo = itemView.findViewById(R.id.item_content_two);
            contentThree = itemView.findViewById(R.id.item_content_three);
            contentFour = itemView.findViewById(R.id.item_content_four);
            centerTabCenter = itemView.findViewById(R.id.center_tab_container);
        }
    }
}
