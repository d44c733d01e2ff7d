/*
 * Shows the picked photos as a list of cells followed by one extra trailing cell that acts as the
 * "add photo" entry. Entries in imagePathList are strings. Any entry containing "http" is loaded
 * straight into the cell by Picasso. Any other entry is read as a local file, compressed by Luban,
 * and the compressed copy is shown instead. Taps on the add cell and on a photo's delete icon go
 * to the EventPickPhoto listener, and the host decides whether to call deletePhotoView to remove
 * an entry.
 */
package com.calvatix.socialsecurity.module_onlinebid.adapter

import android.support.v7.widget.RecyclerView
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.calvatix.socialsecurity.module_common.util.ImageZoomAnimation
import com.calvatix.socialsecurity.module_onlinebid.R
import com.squareup.picasso.Picasso

import java.io.File

import org.jetbrains.anko.sdk27.coroutines.onClick

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class OnlinebidFileAdapter : RecyclerView.Adapter<OnlinebidFileAdapter.PhotoViewHolder>() {
    /**
     * Public so callers can read the paths, but changes should go through addAll, addItem or
     * deletePhotoView so the adapter is notified.
     */
    val imagePathList = arrayListOf<String>()
    /**
     * Until setEventPickPhoto is called, taps on the add cell and the delete icon do nothing.
     */
    private var eventPickPhoto: EventPickPhoto? = null

    fun addAll(picList: ArrayList<String>) {
        imagePathList.addAll(picList)
        notifyDataSetChanged()
    }

    fun addItem(path: String) {
        imagePathList.add(path)
        // The new photo takes over the slot the add cell held, and the add cell moves down one.
        // For example, with 2 photos the add cell is at 2; after this call the photo is at 2 and
        // the add cell is at 3.
        notifyItemInserted(imagePathList.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.onlinebid_photo_view_item, parent, false)
        val photoViewHolder = PhotoViewHolder(view)
        // The Luban callback below writes into this holder's image view some time after binding.
        // With recycling off, a late result cannot land in a row that now shows another position.
        photoViewHolder.setIsRecyclable(false)
        return photoViewHolder
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // 最后一项为添加照片的入口
        if (holder.adapterPosition == imagePathList.size) {
            holder.actionDeletePhoto.visibility = View.GONE
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.setOnClickListener {
                eventPickPhoto?.onPickEvent()
            }
        } else {
            // A match anywhere in the string counts, so any local path containing "http" is also
            // loaded as a URL.
            if (imagePathList[holder.adapterPosition].contains("http")) {
                Picasso.with(holder.itemView.context).load(imagePathList[holder.adapterPosition]).into(holder.photoView)
            } else {
                // Compression runs again on every bind. Luban passes files under 200 KB through
                // unchanged.
                Luban.with(holder.itemView.context).load(File(imagePathList[holder.adapterPosition])).ignoreBy(200)
                        .setCompressListener(object : OnCompressListener {
                            override fun onError(e: Throwable?) {
                                e?.printStackTrace()
                                // If compression fails, the cell shows the placeholder rather than
                                // the original file.
                                Picasso.with(holder.itemView.context).load(R.drawable.placeholder_image).into(holder.photoView)
                            }

                            override fun onStart() {
                            }

                            override fun onSuccess(file: File?) {
                                if (file != null) {
                                    Picasso.with(holder.itemView.context).load(file).into(holder.photoView)
                                } else {
                                    Picasso.with(holder.itemView.context).load(R.drawable.placeholder_image).into(holder.photoView)
                                }
                            }
                        }).launch()
            }
            holder.photoView.setOnClickListener {
                val zoomAnimation = ImageZoomAnimation()
                // The cast needs the list to be inflated with an Activity context; any other
                // context throws ClassCastException.
                zoomAnimation.zoom(it, holder.photoView.context as Activity)
            }
            holder.actionDeletePhoto.visibility = View.VISIBLE
            // adapterPosition is read at tap time, so it reflects earlier removals. The listener
            // only reports the position; nothing is removed here.
            holder.actionDeletePhoto.onClick { eventPickPhoto?.deletePhoto(holder.adapterPosition) }
        }
    }

    fun deletePhotoView(position: Int) {
        // Throws if position is outside the list, for example the add cell's index or a -1 from a
        // detached holder.
        imagePathList.removeAt(position)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The +1 is the add cell, so an empty list still shows one cell.
        return imagePathList.size + 1
    }

    fun setEventPickPhoto(eventPickPhoto: EventPickPhoto) {
        this.eventPickPhoto = eventPickPhoto
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoView: ImageView = itemView.findViewById<View>(R.id.online_photo_item_image) as ImageView
        val actionDeletePhoto: ImageView = itemView.findViewById<View>(R.id.action_delete_photo) as ImageView
    }

    interface EventPickPhoto {
        fun onPickEvent()
        fun deletePhoto(position: Int)
    }
}
