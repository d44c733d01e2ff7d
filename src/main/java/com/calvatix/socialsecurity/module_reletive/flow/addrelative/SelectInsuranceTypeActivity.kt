/*
 * Lets the user pick insurance types from two categories, endowment and medical, each shown as a
 * two-column grid, and returns the picks to the calling activity. initData builds the four fixed
 * options and restores any earlier selection from the launching intent. initViews then attaches
 * adapters that draw each cell from its item's isChecked flag. Taps go through checkItem, which
 * updates the flags and returnList together and redraws the tapped grid. Confirm sends returnList
 * back with result code 9310, or shows a toast when nothing is selected.
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.widget.Toast

import com.calvatix.socialsecurity.module_common.base.BaseRecyclerAdapter
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_reletive.R
import com.calvatix.socialsecurity.module_reletive.bean.RelativeInsuranceType

import org.jetbrains.anko.sdk27.coroutines.onClick

class SelectInsuranceTypeActivity : UiBaseActivity() {

    /**
     * Option lists for the two grids; the isChecked flag on each item decides whether its cell is
     * drawn highlighted or plain.
     */
    val endowmentList = mutableListOf<RelativeInsuranceType>()
    val medicalList = mutableListOf<RelativeInsuranceType>()

    /**
     * Selected items from both categories. This list is what confirm returns. checkItem adds and
     * removes entries in step with the isChecked flags.
     */
    val returnList = mutableListOf<RelativeInsuranceType>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_insurance_type)
        initTitle("选择参保险种")
        // initData fills the lists and restores flags before the adapters are attached, so the
        // first bind already shows the restored selection.
        initData()
        initViews()
    }

    private fun initViews() {

        findViewById<RecyclerView>(R.id.relative_endowment_insurance_list).apply {
            layoutManager = GridLayoutManager(this@SelectInsuranceTypeActivity,2)
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(false)
            // Both branches set the text color and the background, because recycled cell views
            // would otherwise keep the look of the item they showed before.
            adapter = BaseRecyclerAdapter<RelativeInsuranceType>(R.layout.item_relative_insurance_type,endowmentList){
                view, data, layoutPosition ->

                if (endowmentList.get(layoutPosition).isChecked) {
                    view.findViewById<AppCompatTextView>(R.id.checkable_relative_insurance_type).setTextColor(Color.parseColor("#348cd9"))
                    view.setBackgroundResource(R.drawable.insurance_select_bg)
                } else {
                    view.findViewById<AppCompatTextView>(R.id.checkable_relative_insurance_type).setTextColor(Color.parseColor("#929292"))
                    view.setBackgroundResource(R.drawable.ract_outline_wihte_bg)
                }

                view.findViewById<AppCompatTextView>(R.id.checkable_relative_insurance_type).text = endowmentList.get(layoutPosition).name
                view.findViewById<AppCompatTextView>(R.id.checkable_relative_insurance_type).onClick {
                    // The false argument sends the tap to the endowment branch of checkItem.
                    checkItem(layoutPosition,false)
                }
            }
        }

        findViewById<RecyclerView>(R.id.relative_medical_insurance_list).apply {
            layoutManager = GridLayoutManager(this@SelectInsuranceTypeActivity,2)
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(false)
            adapter = BaseRecyclerAdapter<RelativeInsuranceType>(R.layout.item_relative_insurance_type,medicalList){
                view, data, layoutPosition ->
                if (medicalList.get(layoutPosition).isChecked){
                    view.findViewById<AppCompatTextView>(R.id.checkable_relative_insurance_type).setTextColor(Color.parseColor("#348cd9"))
                    view.setBackgroundResource(R.drawable.insurance_select_bg)
                }else{
                    view.findViewById<AppCompatTextView>(R.id.checkable_relative_insurance_type).setTextColor(Color.parseColor("#929292"))
                    view.setBackgroundResource(R.drawable.ract_outline_wihte_bg)
                }
                view.findViewById<AppCompatTextView>(R.id.checkable_relative_insurance_type).text = medicalList.get(layoutPosition).name
                view.findViewById<AppCompatTextView>(R.id.checkable_relative_insurance_type).onClick {
                    checkItem(layoutPosition,true)
                }
            }
        }

        findViewById<TextView>(R.id.relative_action_confirm_insurance_type).onClick {
            // Confirm is blocked until at least one item in either category is selected.
            if (returnList.isEmpty()){
                Toast.makeText(this@SelectInsuranceTypeActivity, "请至少选择一个险种", Toast.LENGTH_SHORT).show()
            }else{
                val intent = Intent()
                // The cast succeeds because mutableListOf creates a java.util.ArrayList. The
                // elements travel in the intent as Parcelable.
                intent.putParcelableArrayListExtra("selectedInsuranceType", returnList as java.util.ArrayList<out Parcelable>)
                // The intent reaches the caller together with result code 9310 when the activity
                // finishes.
                setResult(9310,intent)
                finish()
            }
        }
    }


    // Toggles the item at position and unchecks the rest of its category, so at most one per category is selected
    fun checkItem(position: Int, isMedical:Boolean) {

        // Example: the medical list holds [A unchecked, B checked] and the user taps A. At index
        // 0, A is checked and added. At index 1, B falls to the else branch and is unchecked and
        // removed. Tapping an item that is already checked also lands in the else branch, so a
        // second tap clears it.
        if (isMedical){
            for (index in medicalList.indices){
                if (index == position && !medicalList.get(index).isChecked){
                    medicalList.get(index).isChecked = true
                    if (!returnList.contains(medicalList.get(index))){
                        returnList.add(medicalList.get(index))
                    }
                } else{
                    // Removal only covers items of this category, so selections in the other
                    // category stay in returnList.
                    if (returnList.contains(medicalList.get(index))){
                        returnList.remove(medicalList.get(index))
                    }
                    medicalList.get(index).isChecked = false
                }
            }

            // Only the grid of the tapped category is redrawn; the other grid's state did not
            // change.
            findViewById<RecyclerView>(R.id.relative_medical_insurance_list).adapter!!.notifyDataSetChanged()
        }else{
            for (index in endowmentList.indices){
                if (index == position && !endowmentList.get(index).isChecked){
                    endowmentList.get(index).isChecked = true
                    if (!returnList.contains(endowmentList.get(index))){
                        returnList.add(endowmentList.get(index))
                    }
                } else{
                    if (returnList.contains(endowmentList.get(index))){
                        returnList.remove(endowmentList.get(index))
                    }
                    endowmentList.get(index).isChecked = false
                }
            }

            findViewById<RecyclerView>(R.id.relative_endowment_insurance_list).adapter!!.notifyDataSetChanged()
        }

    }

    private fun initData() {
        // Ids 0 to 3 are fixed. Category "1" marks endowment and "2" marks medical, and the
        // restore step below uses the category to pick which list to update.
        endowmentList.add(RelativeInsuranceType(0,"城乡居民养老保险","1"))
        endowmentList.add(RelativeInsuranceType(1,"城镇居民养老保险","1"))
        medicalList.add(RelativeInsuranceType(2,"城乡居民医疗保险","2"))
        medicalList.add(RelativeInsuranceType(3,"城镇居民医疗保险","2"))

        // A selection passed by the caller under "selectList" is copied into returnList, and the
        // matching flags are set.
        if (intent.getSerializableExtra("selectList") != null) {
            returnList.addAll(intent.getParcelableArrayListExtra<RelativeInsuranceType>("selectList"))
            for (returnItem in returnList) {
                // Category "2" maps to the medical list and any other value maps to endowment. A
                // null category throws here.
                if (returnItem.category!! == "2") {
                    // The inner loop rewrites the flag of every item in the list. If two restored
                    // items share a category, the later one leaves only its own item checked. For
                    // example, restoring ids 2 then 3 ends with only id 3 checked.
                    for (index in medicalList.indices) {
                        if (returnItem.id == medicalList.get(index).id) {
                            medicalList.get(index).isChecked = true
                        } else {
                            medicalList.get(index).isChecked = false
                        }
                    }
                } else {
                    for (index in endowmentList.indices) {
                        if (returnItem.id == endowmentList.get(index).id) {
                            endowmentList.get(index).isChecked = true
                        } else
                            endowmentList.get(index).isChecked = false
                    }
                }
            }
        }
    }
}
