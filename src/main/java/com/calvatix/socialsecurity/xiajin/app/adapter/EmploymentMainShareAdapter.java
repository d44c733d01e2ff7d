/*
 * Lists share targets, each showing a name and an icon from a ShareBean, and reports taps to the
 * listener set through setOnItemClickListener. The list passed in is used as it is. The click
 * callback receives the tapped view and its position.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.ShareBean;
import com.calvatix.socialsecurity.xiajin.app.listener.OnRvItemClickListener;

import java.util.ArrayList;

public class EmploymentMainShareAdapter extends RecyclerView.Adapter<EmploymentMainShareAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ShareBean> mShareList;

    /**
     * Set this through setOnItemClickListener before any row is tapped, because the click handler
     * calls it directly.
     */
    private OnRvItemClickListener mOnRvItemClickListener;

    public EmploymentMainShareAdapter(Context context, ArrayList<ShareBean> shareList) {
        mContext = context;
        mShareList = shareList;
    }

    public void setOnItemClickListener(OnRvItemClickListener onRvItemClickListener) {
        mOnRvItemClickListener = onRvItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_share, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A null entry is skipped, so nothing is set on that row here.
        ShareBean info = mShareList.get(position);
        if (info != null) {
            holder.shareTv.setText(info.name);
            holder.shareImg.setImageResource(info.resId);
            // The lambda captures the position from bind time, and that is the value the listener
            // receives even if the list changes later without the row being bound again.
            holder.itemView.setOnClickListener((view) -> mOnRvItemClickListener.onItemClick(view, position));
        }
    }

    @Override
    public int getItemCount() {
        return mShareList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView shareImg;
        TextView shareTv;

        public ViewHolder(View view) {
            super(view);
            shareImg = view.findViewById(R.id.share_img);
            shareTv = view.findViewById(R.id.share_tv);
        }
    }

}
