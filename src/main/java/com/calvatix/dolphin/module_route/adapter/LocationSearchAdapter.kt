/*
 * Shows place search results as rows of province, city and county, and reports a tapped row to a
 * listener. Callers push each new result set through addAll, which replaces the old one. Binding
 * renders every field as HTML, and a tap sends the plain text of the three fields to the
 * registered OnLocationSelected, or does nothing if none is set.
 */
package com.calvatix.dolphin.module_route.adapter

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calvatix.dolphin.module_route.R
import com.calvatix.dolphin.module_route.data.bean.SearchLocation

class LocationSearchAdapter : RecyclerView.Adapter<LocationSearchAdapter.LocationSearchViewHolder>() {

    /**
     * Only addAll changes this list, so it holds a copy of each result set rather than the
     * caller's list.
     */
    private val searchLocationList: ArrayList<SearchLocation> = arrayListOf()
    private var onLocationSelected: OnLocationSelected? = null

    /**
     * 添加 item 子项
     * @param searchLocations 搜索结果
     */
    fun addAll(searchLocations: List<SearchLocation>) {
        // Clearing first makes every call a full replacement, so passing an empty list leaves the
        // view with no rows.
        this.searchLocationList.clear()
        this.searchLocationList.addAll(searchLocations)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return searchLocationList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationSearchViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.location_search_result_item, parent, false)
        val locationSearchViewHolder = LocationSearchViewHolder(itemView)
        // A non-recyclable holder is not returned to RecyclerView's pool, so it is not reused for
        // another position.
        locationSearchViewHolder.setIsRecyclable(false)
        return locationSearchViewHolder
    }


    override fun onBindViewHolder(holder: LocationSearchViewHolder, position: Int) {

        // Fields pass through Html.fromHtml, so markup in results shows as styled text. The click
        // handler below reads back the rendered text, so a value such as "<b>North</b>" reaches
        // the listener as "North".
        holder.searchedProvince.text = Html.fromHtml(searchLocationList[holder.adapterPosition].province)
        holder.searchedCity.text = Html.fromHtml(searchLocationList[holder.adapterPosition].city)
        holder.searchedCounty.text = Html.fromHtml(searchLocationList[holder.adapterPosition].county)

        // The null check keeps taps silent until setOnLocationSelected has been called.
        holder.itemView.setOnClickListener {
            if (onLocationSelected != null)
                onLocationSelected!!.onPickLocation(
                        holder.searchedProvince.text.toString(),
                        holder.searchedCity.text.toString(),
                        holder.searchedCounty.text.toString()
                )
        }
    }

    fun setOnLocationSelected(onLocationSelected: OnLocationSelected) {
        this.onLocationSelected = onLocationSelected
    }

    /**
     * ViewHolder
     */
    class LocationSearchViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val searchedProvince: TextView = itemView.findViewById(R.id.searched_province)
        val searchedCity: TextView = itemView.findViewById(R.id.searched_city)
        val searchedCounty: TextView = itemView.findViewById(R.id.searched_county)
    }

    interface OnLocationSelected {
        fun onPickLocation(province: String, city: String, county: String)
    }
}
