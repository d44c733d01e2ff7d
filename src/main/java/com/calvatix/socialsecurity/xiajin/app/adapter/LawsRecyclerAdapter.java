/*
 * Lists law entries by title and creation time, and passes the tapped LawsBean to an
 * OnItemClickListener. The listener is read when a row is bound, so it must be set before binding
 * for rows to respond to taps. Rows bound earlier have no click handler until they are bound
 * again.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;

import java.util.List;

public class LawsRecyclerAdapter extends RecyclerView.Adapter<LawsRecyclerAdapter.LawsListViewHolder> {

    private List<LawsBean> lawsList;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(LawsBean lawsBean);
    }

    /**
     * The list and the inflater are stored only when a context is given; with a null context both
     * stay null.
     */
    public LawsRecyclerAdapter(Context context, List<LawsBean> lawsList) {
        if (context != null) {
            this.mInflater = LayoutInflater.from(context);
            this.lawsList = lawsList;
        }
    }

    @Override
    public LawsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.laws_list_item, parent, false);
        return new LawsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LawsListViewHolder holder, int position) {
        holder.lawText.setText(lawsList.get(position).getTitle());
        // getCreateTime is shown exactly as returned, without formatting.
        holder.publishTime.setText(lawsList.get(position).getCreateTime());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // NO_POSITION (-1) means the row was removed, or its data changed and it has not
                // been laid out again. In that case the tap is ignored rather than used as a list
                // index.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(lawsList.get(holder.getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lawsList.size();
    }

    class LawsListViewHolder extends RecyclerView.ViewHolder {

        private TextView publishTime;

        private TextView lawText;

        public LawsListViewHolder(View itemView) {
            super(itemView);
            publishTime = itemView.findViewById(R.id.publish_time);
            lawText = itemView.findViewById(R.id.action_law_title);
        }
    }
}
