/*
 * Lists pay-grade options in a popup, labelling grades 1 to 5 with tier names and highlighting one
 * selected position. The selection is a single index. A tap first forwards the view and position
 * to the click listener, then moves the selection and refreshes only the old and new rows.
 * setSelectedPosition presets the selection without a redraw.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayEmploymentInfoBean;
import com.calvatix.socialsecurity.xiajin.app.listener.OnRvItemClickListener;

import java.util.ArrayList;

public class PayEmploymentPopWindowAdapter extends RecyclerView.Adapter<PayEmploymentPopWindowAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<PayEmploymentInfoBean> mList;
    private OnRvItemClickListener mOnRvItemClickListener;
    /**
     * Starts at -5, which matches no row, so nothing is highlighted until the caller sets a
     * position or the user taps one. The range check in the click handler skips negative values.
     */
    private int selectedPosition;

    /**
     * A callback shape that takes a row position. Taps in this adapter are reported through
     * OnRvItemClickListener instead.
     */
    public interface OnPopItemCallback
    {
        void onItemClickListener(int position);
    }

    public PayEmploymentPopWindowAdapter(Context context, ArrayList<PayEmploymentInfoBean> list) {
        this.mContext = context;
        this.selectedPosition = -5;
        this.mList = list;
    }

    public void setOnItemClickListener(OnRvItemClickListener mOnRvItemClickListener) {
        this.mOnRvItemClickListener = mOnRvItemClickListener;
    }

    /**
     * Stores the index without notifying, so it shows only on rows bound afterwards. Call it
     * before the popup lists its rows, or refresh afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public PayEmploymentPopWindowAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_pay_employment_info_pop_window, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PayEmploymentPopWindowAdapter.ViewHolder holder, int position) {
        PayEmploymentInfoBean info = mList.get(position);
        if (info != null) {
            // A grade outside 1 to 5 leaves the label text as it was.
            switch (info.payGrade) {
                case 1:
                    holder.gradeTv.setText("一档");
                    break;
                case 2:
                    holder.gradeTv.setText("二档");
                    break;
                case 3:
                    holder.gradeTv.setText("三档");
                    break;
                case 4:
                    holder.gradeTv.setText("四档");
                    break;
                case 5:
                    holder.gradeTv.setText("五档");
                    break;
                default:
                    break;
            }

            // The selected state, text colour and background are all set on both paths, so a
            // reused view drops an earlier highlight.
            holder.gradeTv.setSelected(selectedPosition == position);
            if (selectedPosition == position) {
                holder.gradeTv.setTextColor(Color.WHITE);
                holder.gradeTv.setBackgroundResource(R.drawable.bg_pay_employment_info_pop_select);
            } else {
                holder.gradeTv.setTextColor(mContext.getResources().getColor(R.color.textPlaceholder));
                holder.gradeTv.setBackgroundResource(R.drawable.bg_pay_employment_info_pop_unselect);
            }

            // Expects a listener to have been set before any tap, and passes the position captured
            // when this row was bound. For example, with selection at 1, a tap on row 3 notifies
            // the listener with 3, refreshes row 1 because 1 is in range, then refreshes row 3.
            // With the initial -5, only the tapped row refreshes.
            holder.gradeTv.setOnClickListener(v -> {
                mOnRvItemClickListener.onItemClick(v, position);
                int previousPosition = selectedPosition;
                selectedPosition = position;
                if (previousPosition >= 0 && previousPosition < getItemCount()) {
                    notifyItemChanged(previousPosition);
                }
                notifyItemChanged(selectedPosition);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView gradeTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            gradeTv = itemView.findViewById(R.id.grade_tv);
        }
    }
}
