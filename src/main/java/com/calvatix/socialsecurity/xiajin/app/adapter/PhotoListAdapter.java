/*
 * Shows photos from local file paths, followed by one extra cell that starts photo picking. The
 * item count is one more than the number of paths, and the position equal to the path count is the
 * pick cell, which calls EventPickPhoto when tapped. Photo cells load their file with Picasso and
 * zoom when tapped. On long press they ask for confirmation, then remove the path and delete the
 * file. Holders are marked not recyclable.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatix.socialsecurity.module_common.util.ImageZoomAnimation;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder> {

    public interface EventPickPhoto {

        void onPickEvent();
    }

    private List<String> imagePathList = new ArrayList<>();
    private EventPickPhoto eventPickPhoto;

    /**
     * The new path lands at index size-1, which is also its adapter position, so the pick cell
     * moves down by one.
     */
    public void addItem(String imagePath) {
        imagePathList.add(imagePath);
        notifyItemInserted(imagePathList.size() - 1);
    }

    /**
     * Returns the live list, so callers see every add and removal.
     */
    public List<String> getImagePathList() {
        return imagePathList;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_view_item, parent, false);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(view);
        photoViewHolder.setIsRecyclable(false);

        return photoViewHolder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        // The pick cell sits at position imagePathList.size(); with two paths, positions 0 and 1
        // are photos and 2 is the pick cell.
        if (holder.getAdapterPosition() == imagePathList.size()) {
            holder.itemView.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(v -> {

                if (eventPickPhoto != null) {
                    eventPickPhoto.onPickEvent();
                }
            });

        } else {
            Picasso.with(holder.itemView.getContext())
                    .load(new File(imagePathList.get(holder.getAdapterPosition())))
                    .into(holder.photoView);

            // The zoom needs an Activity, so the list must be inflated from an Activity context or
            // the cast throws.
            holder.photoView.setOnClickListener(v -> new ImageZoomAnimation().zoom(v, (Activity) holder.itemView.getContext()));

            holder.photoView.setOnLongClickListener(v -> {

                AppDialog.INSTANCE.noTitleDialog(holder.itemView.getContext(),
                        "确认删除此照片？", "立即删除", "取消", new AppDialog.ButtonActionListener() {
                            @Override
                            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                dialog.dismiss();
                                // The position is read when the user confirms. The path is removed
                                // from the list before the file delete is tried, so the row goes
                                // away even if the file stays.
                                String removedPath = imagePathList.remove(holder.getAdapterPosition());

                                try {
                                    new File(removedPath).delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                notifyDataSetChanged();
                            }

                            @Override
                            public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                dialog.dismiss();
                            }
                        }).show();

                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the pick cell, so an empty list still shows it.
        return imagePathList.size() + 1;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_item_image);
        }
    }

    public void setEventPickPhoto(EventPickPhoto eventPickPhoto) {
        this.eventPickPhoto = eventPickPhoto;
    }
}
