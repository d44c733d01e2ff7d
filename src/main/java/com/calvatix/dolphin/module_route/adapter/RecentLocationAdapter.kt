/*
 * Lists FavoriteLocation records by county name and hands a tapped record to a listener. The list
 * is fixed at construction, since nothing here changes it. Once setOnSelectRecentLocation has been
 * called, a tap tints the row holo blue and passes the record at the holder's current adapter
 * position to OnSelectRecentLocation.
 */
package com.calvatix.dolphin.module_route.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calvatix.dolphin.module_route.R
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation

class RecentLocationAdapter(private val locationList: List<FavoriteLocation>) : RecyclerView.Adapter<RecentLocationAdapter.RecentLocationViewHolder>() {

    private var onSelectRecentLocation: OnSelectRecentLocation? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentLocationViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.recent_location_item, parent, false)
        val recentLocationViewHolder = RecentLocationViewHolder(itemView)
        // A non-recyclable holder stays out of RecyclerView's reuse pool, so a tint set on tap is
        // not carried over to the row of another position.
        recentLocationViewHolder.setIsRecyclable(false)
        return recentLocationViewHolder
    }

    override fun onBindViewHolder(holder: RecentLocationViewHolder, position: Int) {
        holder.locationText.text = locationList[position].county

        holder.itemView.setOnClickListener {
            // Without a listener, a tap neither tints the row nor reports the record.
            if (onSelectRecentLocation != null) {
                holder.itemView.setBackgroundColor(holder.itemView.resources.getColor(android.R.color.holo_blue_light))
                // The record is looked up by adapterPosition when the tap happens, not by the
                // position captured at bind time.
                onSelectRecentLocation!!.recentLocationSelected(locationList[holder.adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int = locationList.size

    class RecentLocationViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var locationText: TextView = itemView.findViewById(R.id.item_location_text)
    }

    fun setOnSelectRecentLocation(onSelectRecentLocation: OnSelectRecentLocation) {
        this.onSelectRecentLocation = onSelectRecentLocation
    }

    interface OnSelectRecentLocation {
        fun recentLocationSelected(favoriteLocation: FavoriteLocation)
    }
}
