/*
 * Lists RouteEntity records by county and reports a tapped record to a listener, using the same
 * row layout as the recent-location list. The list is fixed at construction. Once
 * setOnSelectInsureLocation has been called, a tap tints the row holo blue and passes the record
 * at the holder's current adapter position to OnSelectInsureLocation.
 */
package com.calvatix.dolphin.module_route.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calvatix.dolphin.module_route.R
import com.calvatix.dolphin.module_route.database.entity.RouteEntity

class UserInsurePlaceAdapter(private val locationList: List<RouteEntity>) : RecyclerView.Adapter<UserInsurePlaceAdapter.UserInsurePlaceViewHolder>() {

    private var onSelectInsureLocation: OnSelectInsureLocation? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserInsurePlaceViewHolder {
        // This reuses recent_location_item, so the holder below looks up the same
        // item_location_text view that RecentLocationAdapter uses.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recent_location_item, parent, false)
        val userInsurePlaceViewHolder = UserInsurePlaceViewHolder(itemView)
        // Marking the holder non-recyclable keeps its view from being reused for another position,
        // so a tap tint stays on the row that was tapped.
        userInsurePlaceViewHolder.setIsRecyclable(false)
        return userInsurePlaceViewHolder
    }

    override fun onBindViewHolder(holder: UserInsurePlaceViewHolder, position: Int) {
        holder.locationText.text = locationList[position].county

        holder.itemView.setOnClickListener {
            // Without a listener, a tap neither tints the row nor reports the record.
            if (null != onSelectInsureLocation) {
                holder.itemView.setBackgroundColor(holder.itemView.resources.getColor(android.R.color.holo_blue_light))
                // adapterPosition is read at tap time, so the record matches the row's current
                // place in the list.
                onSelectInsureLocation!!.insureLocationSelected(locationList[holder.adapterPosition])
            }
        }
    }


    fun setOnSelectInsureLocation(onSelectInsureLocation: OnSelectInsureLocation) {
        this.onSelectInsureLocation = onSelectInsureLocation
    }

    override fun getItemCount(): Int = locationList.size

    class UserInsurePlaceViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var locationText: TextView = itemView.findViewById(R.id.item_location_text)
    }

    interface OnSelectInsureLocation {
        fun insureLocationSelected(routeEntity: RouteEntity)
    }
}
