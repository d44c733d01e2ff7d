/*
 * Lists InsuranceCategory rows in a RecyclerView, showing each row's insurance name. A tap
 * switches that row's check image to the selected icon. It then passes the tapped position to an
 * optional OnItemClickListener. The adapter keeps the caller's list by reference, so later changes
 * to that list show only after the adapter is notified.
 */
package com.calvatix.socialsecurity.modulequery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.modulequery.R;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;

import java.util.List;

public class PopuRecycleAdapter extends RecyclerView.Adapter<PopuRecycleAdapter.PopuRecycleViewHolder> {

    private List<InsuranceCategory> mList;
    private OnItemClickListener mOnItemClickListener = null;

    public PopuRecycleAdapter(List<InsuranceCategory> list) {
        this.mList = list;
    }

    @Override
    public PopuRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popu_recycle_item, parent, false);
        return new PopuRecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PopuRecycleViewHolder holder, int position) {
        // Reads the holder's adapter position rather than the bound position argument, so the name
        // comes from the row the holder currently represents.
        holder.mTvPopuType.setText(mList.get(holder.getAdapterPosition()).getInsuranceName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mIvChoose.setImageResource(R.mipmap.ic_select);
                if (mOnItemClickListener != null) {
                    // Position is read at click time, not captured at bind time, so moves since
                    // binding are reflected; RecyclerView gives NO_POSITION (-1) if the item was
                    // removed and layout is still pending.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, or this throws
        // NullPointerException.
        return mList.size();
    }

    public static class PopuRecycleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvPopuType;
        public ImageView mIvChoose;

        public PopuRecycleViewHolder(View itemView) {
            super(itemView);
            mTvPopuType = itemView.findViewById(R.id.tv_popu_type);
            mIvChoose = itemView.findViewById(R.id.iv_choose);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
