/*
 * Shows a detail screen for one business record: the record and template ids come in the launch
 * intent, the record is fetched over HTTP, and its values are laid over a form template read from
 * a local file. Control runs onCreate, then initData, then getNodeDetail, and initView runs only
 * inside the successful response callback, so every view lookup and form build waits on the
 * network. The template's nodes are flattened into one attribute list, redefines swap entries in
 * that list according to loaded values, the loaded values are copied in, and each entry becomes a
 * form element chosen by its control type.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.recorder

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.LinearLayout
import com.calvatix.socialsecurity.module_common.editTextDisable
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.bean.LoadAttributeBean
import com.calvatix.socialsecurity.module_onlinebid.bean.LoadBusinessBean
import com.calvatix.socialsecurity.module_onlinebid.bean.NodesBean
import com.calvatix.socialsecurity.module_onlinebid.bean.OperationBean
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidMainDataSource
import com.calvatix.socialsecurity.module_onlinebid.database.dao.TemplateDaoUtil
import com.calvatix.socialsecurity.module_onlinebid.utils.FileUtil
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.OnlineFormGenerator
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.BankCardAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.BookletPersonalAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.IdCardAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.LongTextAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineDatePickerElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineSpinnerElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.PersonalFileAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.ProofOfDeathElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.ResidenceBookletAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.SelfieAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.ShortTextAttribute

/**
 * Activity whose fields are filled in two stages: intent extras in initData, then response data in
 * the getNodeDetail callback before initView reads them.
 */
class BusinessDetailActivity : UiBaseActivity() {
    private var businessDetailContainer: LinearLayout? = null
    private var businessId: String? = null
    private var detailIdNumber: TextInputLayout? = null
    private var detailName: TextInputLayout? = null
    private var templateDaoUtil: TemplateDaoUtil? = null
    /**
     * Set from the intent in initData and read with a non-null assertion in initView, which is
     * safe only because initData always runs first.
     */
    private var templateId: Long? = null
    internal var dataSource: OnlineBidMainDataSource = OnlineBidMainDataSource()
    private var loadBusinessBean: LoadBusinessBean? = LoadBusinessBean()
    private var loadAttributeBeanList: List<LoadAttributeBean> = ArrayList()
    private var dynamicTemplate: TemplateBean = TemplateBean()
    private var nodesBeanList: List<NodesBean> = ArrayList()
    /**
     * Flat list of every attribute from all nodes and tabs; it is a val that is never cleared, so
     * each initView call appends to what is already there.
     */
    private val attributeInfos = ArrayList<AttributeInfoBean>()
    private var operations: List<OperationBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bussiness_detail)
        templateDaoUtil = TemplateDaoUtil(this)
        initTitle("个人资料", true, false)

        initData()
    }

    private fun initData() {
        // getLongExtra returns a primitive, so a missing extra yields 1 rather than null.
        templateId = intent.getLongExtra("templateId", 1L)
        businessId = intent.getStringExtra("businessId")

        // The form is not built here; initView is deferred until the request for this id succeeds.
        getNodeDetail(businessId)
    }

    private fun initView() {

        businessDetailContainer = findViewById<View>(R.id.dynamic_business_container) as LinearLayout

        // If no stored entity or file name exists for the template id, nodesBeanList stays empty
        // and the screen shows only the name and ID number fields.
        val entity = templateDaoUtil!!.findByTemplateId(templateId!!)
        if (entity?.fileName != null) {
            // The cast throws if the stored file does not deserialize to a TemplateBean.
            dynamicTemplate = FileUtil.read(this, entity?.fileName) as TemplateBean
            nodesBeanList = dynamicTemplate.nodes
        }
        // A node with showType "tab" holds its attributes inside its tabs, so those are gathered
        // tab by tab; any other node contributes its own attributeInfos directly.
        for (i in nodesBeanList.indices) {
            if (nodesBeanList[i].showType == "tab") {
                for (bean in nodesBeanList[i].tabs) {
                    attributeInfos.addAll(bean.attributeInfos)
                }
            } else {
                attributeInfos.addAll(nodesBeanList[i].attributeInfos)
            }
        }

        if (nodesBeanList.isNotEmpty()) {
            // Only the first node's operations are kept, and an empty template leaves the empty
            // default list.
            operations = nodesBeanList[0].operations
        }

        detailName = findViewById<View>(R.id.business_detail_name) as TextInputLayout
        detailIdNumber = findViewById<View>(R.id.business_detail_id_number) as TextInputLayout

        // Both identity fields are made non-editable before text is set.
        editTextDisable(detailName?.editText)
        editTextDisable(detailIdNumber?.editText)

        detailName!!.editText!!.setText(loadBusinessBean!!.userName)
        detailIdNumber!!.editText!!.setText(loadBusinessBean!!.idNumber)

        // Swap in the redefined attribute when a loaded value matches a redefine menu item
        for (loadedAttribute in loadAttributeBeanList) {
            for (redefine in dynamicTemplate.redefines) {
                // Example: a loaded attribute with id 7 and value "2", a redefine with attributeId
                // 7 and relevanceId 9, and a redefine item whose menuItemValue is "2" cause the
                // list entry whose attributeId is 9 to be replaced by that item.
                if (loadedAttribute.attributeId == redefine.attributeId) {
                    for (redefineInfo in redefine.redefineAttributeInfo) {
                        if (redefineInfo.menuItemValue == loadedAttribute.attributeValue) {
                            for (attributeInfo in attributeInfos) {
                                if (attributeInfo.attributeId == redefine.relevanceId) {
                                    // indexOf locates the first element equal to attributeInfo.
                                    // set only replaces an element and does not change the list's
                                    // size, so it does not trigger a
                                    // ConcurrentModificationException in the enclosing for-each.
                                    attributeInfos[attributeInfos.indexOf(attributeInfo)] = redefineInfo
                                }
                            }
                        }
                    }
                }
            }
        }

        // This runs after the redefine swap, so replacement entries are matched by their own
        // attributeId and get values too. When the same id appears in more than one loaded entry,
        // the one later in the list wins.
        for (i in loadAttributeBeanList.indices) {
            for (j in attributeInfos.indices) {
                if (loadAttributeBeanList[i].attributeId == attributeInfos[j].attributeId) {
                    attributeInfos[j].attributeValue = loadAttributeBeanList[i].attributeValue
                }
            }
        }
        // Each case below wraps the attribute in an element and passes it to the generator. The
        // Boolean third argument differs between element types and is passed through as is.
        val generator = OnlineFormGenerator(this)
        var view: View? = null
        for (i in attributeInfos.indices) {
            // Control types not listed, plus "radio" and "check", add no element.
            when (attributeInfos[i].controlType) {
                "dropDown" -> {
                    view = generator.addElement(OnlineSpinnerElement(this, attributeInfos[i], false))
                }
                "long_text" -> {
                    view = generator.addElement(LongTextAttribute(this, attributeInfos[i], false))
                }
                "short_text" -> {
                    view = generator.addElement(ShortTextAttribute(this, attributeInfos[i], false))
                }
                "personalFile" -> {
                    // Element types that need photo callbacks are created as anonymous subclasses
                    // whose callback overrides have empty bodies.
                    view = generator.addElement(object : PersonalFileAttribute(this, attributeInfos[i], true) {
                        override fun selectPhotos(attrId: Long?, fileList: List<String>) {

                        }
                    })
                }
                "ga_prove",
                "sf_prove",
                "yx_prove",
                "hh_prove",
                "hk_prove",
                "cwh_prove" -> {
                    view = generator.addElement(object : ProofOfDeathElement(this, attributeInfos[i], true) {
                        override fun pickProofPhoto(attrId: Long?, requestCode: Int) {

                        }

                        override fun takeProofPhoto(attrId: Long?, requestCode: Int) {
                        }
                    })
                }
                "dateYMD" -> {
                    view = generator.addElement(OnlineDatePickerElement(this, attributeInfos[i], false))
                }
                "whiteBottomPhoto" -> {
                    view = generator.addElement(object : SelfieAttribute(this, attributeInfos[i], true) {
                        override fun pickWhitePhoto(attrId: Long?, requestCode: Int) {
                        }

                        override fun takeWhitePhoto(attrId: Long?, requestCode: Int) {
                        }
                    })
                }
                "idNumberPhoto" -> {
                    view = generator.addElement(object : IdCardAttribute(this, attributeInfos[i], false) {
                        override fun takePhoto(attrId: Long?, requestCode: Int) {

                        }

                        override fun pickPhoto(attrId: Long?, requestCode: Int) {

                        }
                    })
                }
                "personalbooklet" -> {
                    view = generator.addElement(object : BookletPersonalAttribute(this, attributeInfos[i], false) {
                        override fun takePhoto(attrId: Long?, requestCode: Int) {

                        }

                        override fun pickPhoto(attrId: Long?, requestCode: Int) {

                        }
                    })
                }
                "bank_card_photo" -> {
                    view = generator.addElement(object : BankCardAttribute(this, attributeInfos[i], true) {
                        override fun takeBankPhoto(attrId: Long?, requestCode: Int) {
                        }

                        override fun pickBankPhoto(attrId: Long?, requestCode: Int) {
                        }
                    })
                }
                "residenceBooklet" -> {
                    view = generator.addElement(object : ResidenceBookletAttribute(this, attributeInfos[i], false) {
                        override fun takePhoto(attrId: Long?, requestCode: Int) {
                        }

                        override fun pickPhoto(attrId: Long?, requestCode: Int) {
                        }
                    })
                }
                "radio" -> {
                }
                "check" -> {

                }
                "xiaJin_county_select" -> {
                    // This county selection type is displayed with the long-text element.
                    view = generator.addElement(LongTextAttribute(this, attributeInfos[i], false))
                }
                else -> {
                }
            }
        }


        // view holds only what the most recent addElement call returned; nothing is attached when
        // no attribute matched a handled control type.
        if (view != null) {
            businessDetailContainer!!.addView(view)
        }

    }

    private fun getNodeDetail(businessId: String?) {
        // Long.valueOf throws NumberFormatException if businessId is null or not numeric, and that
        // happens before any request is made.
        dataSource.getBusinessDetial(java.lang.Long.valueOf(businessId), HttpObserver(this, false, {
            // Only a non-null response with resultCode 0 builds the screen; any other response
            // leaves the layout with its fields unset.
            if (it != null && it.resultCode != null && it.resultCode == 0) {
                loadBusinessBean = it.data
                // The record's value list is stored before initView, which reads it for the
                // redefine swap and the value copy.
                loadAttributeBeanList = loadBusinessBean!!.attributeValueList
                initView()
            }
        }))
    }


}
