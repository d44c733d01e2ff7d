/*
 * Lets an adapter report whether all items, or one position, are enabled.
 */
package com.calvatix.socialsecurity.module_onlinebid.adapter;

public interface RecyclerViewItemEnabler {
    boolean isAllItemsEnabled(); // 判断是否所有条目均可用

    boolean getItemEnabled(int position); // 判断指定位置的条目是否可用
}
