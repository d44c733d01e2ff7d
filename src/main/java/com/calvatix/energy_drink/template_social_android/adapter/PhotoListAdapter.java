/*
 * Shows picked photos from local file paths, followed by one trailing item that asks the host to
 * pick another photo. getItemCount is the path count plus one, and onBindViewHolder treats the
 * position equal to the path count as that add item. The host supplies EventPickPhoto through
 * setEventListener, feeds results back with addPhoto and reads the paths with getPhotos. Tapping a
 * photo zooms it; a long press asks for confirmation and then removes it.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.util.ImageZoomAnimation;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder> {

    EventPickPhoto listener;
    //传递图片路径
    private List<String> photoPaths = new ArrayList<>();

    /**
     * Appends the path at the end, so the new photo takes the add item's old position; with 2
     * photos it goes to index 2 and the add item moves to 3.
     */
    public void addPhoto(String photoPath) {
        photoPaths.add(photoPath);
        notifyItemInserted(photoPaths.size() - 1);
    }

    /**
     * Returns the adapter's own list rather than a copy; changes to it affect later binds.
     */
    public List<String> getPhotos() {
        return photoPaths;
    }

    public interface EventPickPhoto {
        void onPickPhoto();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_view_item, viewGroup, false);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int i) {
        // With n photos, positions 0 to n-1 are photos and position n is the add item; with 3
        // paths, position 3 only sets visibility and the pick click.
        if (holder.getAdapterPosition() == photoPaths.size()) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPickPhoto();
                    }
                }
            });
        } else {
            // Picasso loads the image from the file path into the row's ImageView asynchronously.
            Picasso.with(holder.itemView.getContext()).load(new File(photoPaths.get(holder.getAdapterPosition()))).into(holder.photoImage);
            holder.photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the item view's context to be an Activity.
                    new ImageZoomAnimation().zoom(view, (Activity) holder.itemView.getContext());
                }
            });
            holder.photoImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // onPositiveButtonClick dismisses and removes the photo; onNegativeButtonClick only dismisses.
                    AppDialog.noTitleDialog(holder.itemView.getContext(), "确认删除此照片？", "立即删除", "取消", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {
                            dialogInterface.dismiss();
                            // Removes by the holder's position at confirm time;
                            // notifyDataSetChanged then rebinds all rows, so the add item moves
                            // back by one.
                            photoPaths.remove(holder.getAdapterPosition());
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return photoPaths.size() + 1;
    }

    public void setEventListener(EventPickPhoto listener) {
        this.listener = listener;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoImage;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.photo_item_image);
        }
    }
}
