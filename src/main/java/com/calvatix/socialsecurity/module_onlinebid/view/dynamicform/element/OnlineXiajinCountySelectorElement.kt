/*
 * Shows a two-level area picker as a dynamic form element. The first spinner lists the areas
 * returned for a fixed county id, and picking one queries that area's children, which fill the
 * second spinner when the picked entry's groupType is "镇". Each query goes through
 * loadSpinnerData, whose callback chooses the spinner to fill from the requested area's groupType.
 * A value from putValueToElement waits in pendingValue until the lists arrive, where its names are
 * matched and selected. The element's value is the two selected groupNames joined by a comma.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element

import android.content.Context
import android.support.v7.widget.AppCompatSpinner
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import com.calvatix.dolphin.module_route.data.bean.AreaBean
import com.calvatix.dolphin.module_route.data.service.RouteService
import com.calvatix.socialsecurity.module_common.getServerHosts
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.http.HttpResultFunc
import com.calvatix.socialsecurity.module_onlinebid.AreaSpinnerAdapter
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener

/**
 * Loading of the first list starts during construction, so the element can be shown before any
 * data arrives.
 */
class OnlineXiajinCountySelectorElement(context: Context, attributeInfoBean: AttributeInfoBean, canEdit: Boolean): OnlineFormElement {

    private val rootView: View
    private var mAttributeInfo: AttributeInfoBean? = null
    private val selectTitle: TextView
    private val firstSpinner: Spinner
    private val secondSpinner: Spinner
    /**
     * Names waiting to be matched: index 0 against the first list and index 1 against the second.
     * It is cleared once the second list has been matched.
     */
    private var pendingValue: List<String>? = null

    companion object {
        // Area id of the county whose subdivisions fill the first spinner
        private var XIAJIN_COUNT_ID : Long = 371427
    }

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.online_xiajin_county_selector_view, null)
        mAttributeInfo = attributeInfoBean
        selectTitle = rootView.findViewById(R.id.county_selector_title)
        firstSpinner = rootView.findViewById(R.id.first_spinner)
        secondSpinner = rootView.findViewById(R.id.second_spinner)

        selectTitle.text = mAttributeInfo?.attributeName
        // A groupType of "县" sends the query result down the branch that fills the first spinner
        // and inserts its placeholder.
        val bean = AreaBean()
        bean.id = XIAJIN_COUNT_ID
        bean.groupType = "县"
        loadSpinnerData(bean)
        if (mAttributeInfo!= null && !mAttributeInfo!!.isAllowBlank) {
            rootView.findViewById<View>(R.id.xiajin_county_element_required).visibility = View.VISIBLE
        }else{
            rootView.findViewById<View>(R.id.xiajin_county_element_required).visibility = View.GONE
        }

        // Disabled spinners still load their lists and still show the matched selections.
        if (!canEdit) {
            rootView.findViewById<AppCompatSpinner>(R.id.first_spinner).isClickable = false
            rootView.findViewById<AppCompatSpinner>(R.id.first_spinner).isEnabled = false
            rootView.findViewById<AppCompatSpinner>(R.id.second_spinner).isClickable = false
            rootView.findViewById<AppCompatSpinner>(R.id.second_spinner).isEnabled = false
        }

        // putValueToElement only records names and prompts, so matching depends on pendingValue
        // being set before the lists are applied. A non-empty attributeValue wins over
        // defaultValue.
        if (!TextUtils.isEmpty(mAttributeInfo?.attributeValue)) {
            putValueToElement(mAttributeInfo?.attributeValue!!)
        } else if (!TextUtils.isEmpty(mAttributeInfo?.defaultValue)) {
            putValueToElement(mAttributeInfo?.defaultValue!!)
        }
    }

    override fun gainElementView(): View {
        return rootView
    }

    override fun gainElementValue(): String {
        // With selections whose groupNames are "A" and "B" this gives "A,B". A spinner with no
        // selected item renders its part as "null".
        return "${((firstSpinner.selectedItem) as AreaBean?)?.groupName},${((secondSpinner.selectedItem) as AreaBean?)?.groupName}"
    }

    override fun gainElementAttrInfo(): AttributeInfoBean? {
        return mAttributeInfo
    }

    private fun loadSpinnerData(areaBean: AreaBean?) {
        // Without a "local-app-server" host nothing is queried and both spinners stay empty.
        if (getServerHosts()["local-app-server"] == null) {
        } else {
            ApiManager.toSubscribe(ApiManager.createService(getServerHosts()["local-app-server"] + "/foundation/v2.0/mobile/", RouteService::class.java)
                    .queryArea(areaBean?.id)
                    .map { HttpResultFunc<ArrayList<AreaBean>>().apply(it) }, HttpObserver(rootView.context, false, {
                // In this branch every selection, position 0 included, loads the children of the
                // chosen entry.
                if (areaBean?.groupType == null) {
                    firstSpinner.adapter = AreaSpinnerAdapter(rootView.context, it)
                    firstSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            loadSpinnerData(it[0])
                        }

                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            loadSpinnerData(it[position])
                        }
                    }
                } else if (areaBean?.groupType == "县") {
                    // The placeholder sits at index 0, so the listener below skips it and the
                    // matching checks need an index above 0.
                    it.add(0, AreaBean(371427, "请选择", "县", 0))
                    firstSpinner.adapter = AreaSpinnerAdapter(rootView.context, it)
                    firstSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            loadSpinnerData(it[0])
                        }

                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            if (position!=0) loadSpinnerData(it[position])
                        }
                    }
                    // indexOfFirst gives -1 when nothing matches or pendingValue is null. For
                    // pendingValue ["A","B"] and the list [请选择, X, A], index 2 is selected, and
                    // the selection listener then loads A's children.
                    val firstIndex = it.indexOfFirst { area -> area.groupName == pendingValue?.getOrNull(0) }
                    if (firstIndex > 0) firstSpinner.setSelection(firstIndex)
                }else if (areaBean?.groupType == "镇") {
                    it.add(0, AreaBean(100000, "请选择", "镇", 0))
                    secondSpinner.adapter = AreaSpinnerAdapter(rootView.context, it)
                    val secondIndex = it.indexOfFirst { area -> area.groupName == pendingValue?.getOrNull(1) }
                    if (secondIndex > 0) secondSpinner.setSelection(secondIndex)
                    // After clearing, later loads caused by the user changing the first spinner
                    // keep the placeholder instead of reapplying the stored second name.
                    pendingValue = null
                }


            }))
        }
    }

    override fun putValueToElement(value: String) {
        // For "a,b" the first prompt becomes "a" and the second "b". The matching entries are
        // selected once the lists load.
        val parts = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Trailing empty parts are dropped. For "a," only ["a"] remains, so the second prompt is
        // null and nothing is matched in the second list.
        pendingValue = parts.toList()
        firstSpinner.prompt = parts.getOrNull(0)
        secondSpinner.prompt = parts.getOrNull(1)
    }

    override fun putAttrToElement(attributeInfo: AttributeInfoBean?) {
        // Only later calls to gainElementAttrInfo, checkSelf and prepareSubmitData see the new
        // info. The title and the required marker set in init stay as they were.
        mAttributeInfo = attributeInfo
    }

    override fun checkSelf(): Boolean {
        // This passes when there is no attribute info, blank is allowed, or both spinners have a
        // selection and the value is non-empty and has no placeholder text.
        return mAttributeInfo == null || mAttributeInfo!!.isAllowBlank || (firstSpinner.selectedItem != null && secondSpinner.selectedItem != null && !TextUtils.isEmpty(gainElementValue()) && !gainElementValue().contains("请选择"))
    }

    override fun prepareSubmitData(prepareFormListener: PrepareFormListener?) {
        // The attribute info is passed on as it is. This method does not write the spinner
        // selections into it.
        prepareFormListener?.onSuccess(mAttributeInfo)
    }

    override fun setOnElementValueChangeListener(onElementValueChangeListener: OnElementValueChangeListener?) {

    }
}
