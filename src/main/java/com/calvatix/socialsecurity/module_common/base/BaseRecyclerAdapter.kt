/*
 * Generic RecyclerView adapter that inflates one layout for every row and leaves binding to a
 * caller lambda. Each holder keeps the lambda and calls it with the row view, the item and the
 * holder's adapter position.
 */
package com.calvatix.socialsecurity.module_common.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class BaseRecyclerAdapter<T>(
        private val layoutResId:Int,
        private val items:List<T>,
        private val initialize: (View, T,Int) -> Unit) : RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder<T>>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T> {

        val context = parent.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot false, RecyclerView adds the view itself while the parent's layout
        // params still apply.
        val view = inflater.inflate(layoutResId, parent, false)
        return ViewHolder(view,initialize)
    }

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        // The item is chosen by the position argument, but the lambda receives
        // holder.adapterPosition.
        holder.bindForecast(items[position],holder.adapterPosition)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder<in T>(view: View,val initialize: (View, T, Int) -> Unit) : RecyclerView.ViewHolder(view) {

        fun bindForecast(item:T,adapterPosition:Int) = initialize(itemView,item,adapterPosition)
    }
}
