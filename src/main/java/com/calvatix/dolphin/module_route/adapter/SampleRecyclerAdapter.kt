/*
 * Base list for picking an area from AreaBean items. Each item shows as a card, and the last
 * tapped one is highlighted. Subclasses supply onAreaPicked. A tap calls onAreaPicked with the
 * item, stores that position as the selection and rebinds every row. Binding then paints the
 * selected card holo blue with white text and every other card white with gray text. setDataList
 * swaps the contents of the same list in place.
 */
package com.calvatix.dolphin.module_route.adapter

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calvatix.dolphin.module_route.R
import com.calvatix.dolphin.module_route.data.bean.AreaBean

abstract class SampleRecyclerAdapter(private val mDataList: ArrayList<AreaBean>) : RecyclerView.Adapter<SampleRecyclerAdapter.SampleRecyclerViewHolder>() {

    /**
     * Index of the highlighted row, or null before any tap. setDataList leaves it unchanged, so
     * after a reload the same index is still highlighted.
     */
    private var selectedItemPosition: Int? = null

    fun setDataList(dataList: ArrayList<AreaBean>) {
        // mDataList is the list passed to the constructor, so clearing and refilling it also
        // changes that caller's list.
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SampleRecyclerViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.simple_recycler_item, parent, false)
        val sampleRecyclerViewHolder = SampleRecyclerViewHolder(view)
        sampleRecyclerViewHolder.setIsRecyclable(false)
        return sampleRecyclerViewHolder
    }

    override fun onBindViewHolder(holder: SampleRecyclerViewHolder, position: Int) {
        // TextUtils.isEmpty treats null and "" alike, so such items fall back to groupName for
        // their label.
        if (TextUtils.isEmpty(mDataList[position].name))
            holder.textView.text = mDataList[position].groupName
        else
            holder.textView.text = mDataList[position].name

        // Example: after a tap on row 2, row 2 shows white text on holo blue, and rows 0 and 1
        // show gray text on white.
        if (null != selectedItemPosition && selectedItemPosition == position) {
            holder.textView.setTextColor(Color.WHITE)
            (holder.itemView as CardView).setCardBackgroundColor(holder.itemView.resources.getColor(android.R.color.holo_blue_light))
        } else {
            holder.textView.setTextColor(Color.GRAY)
            (holder.itemView as CardView).setCardBackgroundColor(holder.itemView.resources.getColor(android.R.color.white))
        }
        holder.itemView.setOnClickListener {
            if (mDataList.isNotEmpty()) {
                // The subclass callback runs before the selection is stored and the rows are
                // redrawn.
                onAreaPicked(holder.itemView, mDataList[holder.adapterPosition])
                selectedItemPosition = holder.adapterPosition

                // A full refresh rebinds both the new and the previously selected row, so the old
                // highlight is cleared and the new one drawn.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = mDataList.size

    abstract fun onAreaPicked(itemView: View, areaBean: AreaBean)

    class SampleRecyclerViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.simple_recycle_text)
    }
}
