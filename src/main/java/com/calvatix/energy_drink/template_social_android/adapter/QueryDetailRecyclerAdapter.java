/*
 * Base adapter for query result tables whose rows all use one layout with four text cells and a
 * tab container. onCreateViewHolder inflates that layout with the inflater taken from the
 * constructor's context. onBindViewHolder paints alternating row backgrounds, then hands the
 * holder to the subclass's bindContent to fill in the cells. Subclasses also supply getItemCount.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;

public abstract class QueryDetailRecyclerAdapter extends RecyclerView.Adapter<QueryDetailRecyclerAdapter.QueryDetailViewHolder> {

    private LayoutInflater inflater;
    protected QueryDetailRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    @Override
    public QueryDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.query_pay_item, viewGroup, false);
        QueryDetailViewHolder holder = new QueryDetailViewHolder(itemView);
        holder.setIsRecyclable(false);
        return holder;
    }
    /**
     * Called on each bind after the row background is set; the position is not passed in.
     */
    public abstract void bindContent(QueryDetailViewHolder holder);

    @Override
    public void onBindViewHolder(QueryDetailViewHolder holder, int i) {
        // Even positions get the shaded color and odd positions white, so rows 0, 2 and 4 are
        // shaded and rows 1 and 3 are white.
        if(i%2==0){
            holder.itemView.setBackgroundColor(Color.parseColor("#F7F7FBFF"));
        }else if(i%2==1){
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        bindContent(holder);
    }

    public class QueryDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView contentOne;
        public TextView contentTwo;
        public TextView contentThree;
        public TextView contentFour;
        public LinearLayout centerTabContainer;

        QueryDetailViewHolder(View itemView) {
            super(itemView);
            contentOne = (TextView) itemView.findViewById(R.id.item_content_one);
            contentTwo = (TextView) itemView.findViewById(R.id.item_content_two);
            contentThree = (TextView) itemView.findViewById(R.id.item_content_three);
            contentFour = (TextView) itemView.findViewById(R.id.item_content_four);
            centerTabContainer = (LinearLayout) itemView.findViewById(R.id.center_tab_container);
        }
    }
}
