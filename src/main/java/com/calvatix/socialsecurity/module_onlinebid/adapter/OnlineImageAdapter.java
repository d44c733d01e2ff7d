/*
 * Drives a fixed grid of nine upload cells and forwards a tap on any cell to an optional listener.
 * Each holder copies the adapter's listener when it is created, so setItemClickListener must be
 * called before the grid creates its holders. Holders made earlier keep a null listener and ignore
 * taps. A tap passes the tapped view and the holder's current adapter position to the listener.
 */
package com.calvatix.socialsecurity.module_onlinebid.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatix.socialsecurity.module_onlinebid.R;

/**
 * 上传图片的gridview展示
 */
public class OnlineImageAdapter extends RecyclerView.Adapter<OnlineImageAdapter.GridViewHolder> {

    /**
     * Read only by GridViewHolder constructors; changing it later does not reach holders that
     * already exist.
     */
    private ImageItemClickListener mItemImageClickListener;

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_upload, parent, false);
        GridViewHolder viewHolder = new GridViewHolder(view);
        // Holders are not pooled for reuse, so each cell keeps the listener it copied.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {

    }

    class GridViewHolder extends RecyclerView.ViewHolder implements ImageItemClickListener {
        ImageView uploadImage;
        private ImageItemClickListener mListener;

        public GridViewHolder(View view) {
            super(view);
            uploadImage = view.findViewById(R.id.upload_file_img);
            // Copied once here; if it is null, this holder's taps are dropped.
            mListener = mItemImageClickListener;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, getAdapterPosition());
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {
            if (mListener != null) {
                // Passes the holder's current position rather than the position argument; both
                // come from getAdapterPosition in this class.
                mListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 9 without looking at any data, so the grid always shows nine cells.
        return 9;
    }

    public interface ImageItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(ImageItemClickListener listener) {
        mItemImageClickListener = listener;
    }
}
