/*
 * Shows one template node as tabbed pages of form elements and submits them. onViewCreated reads
 * the node and the cached template; when a businessId is passed, it loads the saved business first
 * so its values and qualified flags appear in the tabs. The next button runs validateUserInput,
 * then prepareSubmitData on every element, then submitInfo, which moves an existing business on
 * or, on the first node, creates a new one after an optional server ID check. goNextNode then
 * picks the next screen. elementMap is shared by drawing, validation, photo results and
 * submission, and photoAttrId and personalAttrId name the element awaiting an activity result.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.TabLayout
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import com.example.administrator.customcamera.PhotographActivity
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.editTextDisable
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.isLegalName
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton
import com.calvatix.socialsecurity.module_onlinebid.OnlineBizConstants
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeSubmitBean
import com.calvatix.socialsecurity.module_onlinebid.bean.LoadBusinessBean
import com.calvatix.socialsecurity.module_onlinebid.bean.NodesBean
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean
import com.calvatix.socialsecurity.module_onlinebid.bean.ValidateBean
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidMainDataSource
import com.calvatix.socialsecurity.module_onlinebid.database.dao.TemplateDaoUtil
import com.calvatix.socialsecurity.module_onlinebid.flow.payback.PayBackMainActivity
import com.calvatix.socialsecurity.module_onlinebid.flow.progress.ApplyProgressActivity
import com.calvatix.socialsecurity.module_onlinebid.flow.recorder.BussinessProgressActivity
import com.calvatix.socialsecurity.module_onlinebid.flow.result.OnlineBidResultActivity
import com.calvatix.socialsecurity.module_onlinebid.flow.upload.PickPhotoActivity
import com.calvatix.socialsecurity.module_onlinebid.utils.FileUtil
import com.calvatix.socialsecurity.module_onlinebid.utils.IdentityUtils
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.ChangeNextFragmentListener
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.DynamicFormManagerActivity
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.OnlineFormGenerator
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.BankCardAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.BookletPersonalAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.IdCardAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.LongTextAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineDatePickerElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineFormElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineSpinnerElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineXiajinCountySelectorElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.PersonalFileAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.ProofOfDeathElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.ResidenceBookletAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.SelfieAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.ShortTextAttribute

import java.io.Serializable

/**
 * The tabbed variant of DynamicFormFragment for a node whose showType is "tab": one tab per
 * NodeTabBean (tabName, defaultOpen, attributeInfos), each drawn with the same form elements. The
 * elements of every tab are validated and submitted together, then the host shows the next node.
 */
class TabDynamicFormFragment : Fragment() {

    /**
     * Replaced in onViewCreated by the template read from the cache; isFirstNode and goNextNode
     * search its nodes.
     */
    private var dynamicTemplate = TemplateBean()
    private var node: NodesBean? = null
    /**
     * Compared with the first template node in isFirstNode. Bundle.getInt gives 0 for a missing
     * key, and with no arguments at all the value becomes null, which never matches a node.
     */
    private var nodeId: Int? = -1
    private var templateId: Long? = null
    /**
     * Null or empty means a new business. sendBiz sets it from the create reply so that goNextNode
     * can pass it on.
     */
    private var businessId: String? = null
    /**
     * Set only after getInfoByBusinessId succeeds. When present, submitInfo moves the existing
     * business on instead of creating one, and later nodes take the name and encrypted ID from it.
     */
    private var loadBusinessBean: LoadBusinessBean? = null
    private val bidMainDataSource = OnlineBidMainDataSource()
    /**
     * The element that started the camera or gallery; onActivityResult hands the resulting path to
     * that element. A second request overwrites it, so only the latest request is routed.
     */
    private var photoAttrId: Long? = null
    /**
     * Same role as photoAttrId, for the PickPhotoActivity request of a personalFile element.
     */
    private var personalAttrId: Long? = null
    /**
     * Keyed by attributeId over all tabs; holds exactly the elements that are validated and
     * submitted.
     */
    private val elementMap = ArrayMap<Long, OnlineFormElement>()
    private var mListener: ChangeNextFragmentListener? = null
    private var fragmentName: TextInputLayout? = null
    private var fragmentId: TextInputLayout? = null
    /**
     * Created in initView, shown in submit and dismissed by the failure, validation and sendBiz
     * callbacks.
     */
    private var submitProgress: ProgressDialog? = null
    /**
     * Kept because initView may run later, after the business details arrive, and still needs the
     * inflated views; initView returns at once while this is null.
     */
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment01, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // getLong gives 0 for a missing key; with no arguments at all templateId is null, and the
        // !! below throws.
        templateId = args?.getLong("templateId")
        nodeId = args?.getInt("nodeId")
        node = args?.getSerializable("node") as NodesBean?
        // The template must be cached locally, as the host saved it before adding this fragment.
        val cfgInfo = TemplateDaoUtil(requireActivity()).findByTemplateId(templateId!!)
        // findByTemplateId returns the newest cache row for the template, and the cast requires
        // that file to deserialize into a TemplateBean.
        dynamicTemplate = FileUtil.read(activity, cfgInfo!!.fileName) as TemplateBean
        businessId = args?.getString("businessId")
        // With a saved business, drawing waits for its details so the tabs can show the saved
        // values; otherwise the form is drawn at once.
        if (!businessId.isNullOrEmpty()) getInfoByBusinessId(businessId!!) else initView()
    }

    private fun getInfoByBusinessId(businessId: String) {
        // The id must parse as a Long or toLong throws. Result code 0 means success. A non-zero
        // code shows the API error while the activity is alive, and a null reply or null code
        // draws nothing.
        bidMainDataSource.getBusinessDetial(businessId.toLong(), HttpObserver<ResponseEntity<LoadBusinessBean>>(context, true) { entity ->
            if (entity?.resultCode == 0) {
                loadBusinessBean = entity.data
                initView()
            } else if (entity?.resultCode != null && activity?.isFinishing == false) {
                AppDialog.dialogWithSingleButton(context!!, getApiExceptionMessage(entity) ?: "未知错误", "知道了",
                        TabDynamicFormFragmentGetInfoListener()).show()
            }
        })
    }

    /**
     * Compares against the first node of the template: with nodes 3, 5 and 8, nodeId 3 is first
     * and 5 is not. An empty nodes list makes the index throw.
     */
    private fun isFirstNode() = nodeId == dynamicTemplate.nodes[0].nodeId

    private fun initView() {
        val view = rootView ?: return
        // The check is also true when the fragment is detached and activity is null, since
        // initView can run from a network callback.
        if (activity?.isFinishing != false) return
        submitProgress = ProgressDialog(context).apply { setMessage("正在努力提交，请稍候...") }
        fragmentName = view.findViewById(R.id.fragment_name)
        fragmentId = view.findViewById(R.id.fragment_id)
        // Only the first node collects name and ID number; later nodes reuse the ones stored with
        // the business.
        if (isFirstNode()) {
            // Same identity prefill as DynamicFormFragment: the logged-in user for helpType
            // 12113, otherwise the passed name and id; a loaded business overrides both.
            val self = arguments?.getInt("helpType") == OnlineBizConstants.HELP_SELF
            val user = OnlineBidSingleton.getInstance().currentUser
            prefill(fragmentName, if (self) user?.userName else arguments?.getString("userName"))
            prefill(fragmentId, if (self) user?.idNumber else arguments?.getString("IDNumber"))
            // Because prefill ignores empty values, a loaded business with an empty name or ID
            // keeps the value filled above.
            prefill(fragmentName, loadBusinessBean?.userName)
            prefill(fragmentId, loadBusinessBean?.idNumber)
            // getBoolean gives false for a missing key, so without the flag both fields are
            // locked. Only an explicit true, or having no arguments at all, leaves them editable.
            if (arguments?.getBoolean("canEditUserInfo") == false) {
                editTextDisable(fragmentName?.editText)
                editTextDisable(fragmentId?.editText)
            }
        } else {
            fragmentName?.visibility = View.GONE
            fragmentId?.visibility = View.GONE
        }
        val nextBtn = view.findViewById<Button>(R.id.fragment_next)
        // Labelled with the first operation, the same one submitInfo and goNextNode use; an empty
        // operations list makes get(0) throw.
        nextBtn.text = node?.operations?.get(0)?.operationName
        drawTabs(view)
        nextBtn.setOnClickListener { submit() }
    }

    private fun prefill(field: TextInputLayout?, value: String?) {
        // Fills and locks a field only for a non-empty value; a null or empty value leaves the
        // field as it was.
        if (!value.isNullOrEmpty()) {
            field?.editText?.setText(value)
            editTextDisable(field?.editText)
        }
    }

    /**
     * One generator per tab; all their form views sit in the container and only the selected
     * tab's is visible. The tab whose defaultOpen is "1" or "true" is selected first.
     */
    private fun drawTabs(view: View) {
        val tabLayout = view.findViewById<TabLayout>(R.id.fragment_tabs)
        val container = view.findViewById<LinearLayout>(R.id.fragment_container)
        val pages = mutableListOf<View>()
        // If several tabs are marked default, the last one wins: defaultOpen values "0", "1",
        // "true" give openTab 2.
        var openTab = 0
        // With no node or no tabs nothing is added, and getTabAt(0) later gives null, so no tab is
        // selected.
        node?.tabs?.forEachIndexed { index, tab ->
            val generator = OnlineFormGenerator(activity)
            tab.attributeInfos?.forEach { a ->
                if (loadBusinessBean?.attributeQualifiedStatusList?.any { it.attributeId == a.attributeId } == true) {
                    // This changes the AttributeInfoBean inside node itself, before its element is
                    // built from it.
                    a.setQualified(true)
                }
                // Every saved entry with this attributeId is applied in turn, so the last one in
                // attributeValueList wins.
                loadBusinessBean?.attributeValueList?.filter { it.attributeId == a.attributeId }?.forEach {
                    a.attributeValue = it.attributeValue
                }
                // Types with no element are neither drawn nor placed in elementMap, so they are
                // never validated or submitted.
                createElement(a)?.let {
                    // Keyed across all tabs: if two tabs carry the same attributeId, both elements
                    // are drawn, but only the later one is validated and submitted.
                    elementMap[a.attributeId] = it
                    generator.addElement(it)
                }
            }
            // pages and the tabs are appended in the same order, so a page's index equals its
            // tab's position.
            pages.add(generator.formView)
            container.addView(generator.formView)
            // Added unselected, so no selection event fires before the listener exists; the single
            // select below triggers the first onTabSelected.
            tabLayout.addTab(tabLayout.newTab().setText(tab.tabName), false)
            if (tab.defaultOpen == "1" || tab.defaultOpen == "true") openTab = index
        }
        tabLayout.visibility = View.VISIBLE
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Shows only the page whose index equals the selected tab's position and hides
                // every other page.
                pages.forEachIndexed { i, page -> page.visibility = if (i == tab.position) View.VISIBLE else View.GONE }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // No tab is selected yet, so this select reaches onTabSelected and leaves only the opening
        // page visible.
        tabLayout.getTabAt(openTab)?.select()
    }

    /**
     * The element for one attribute, as DynamicFormFragment builds it; "check", "radio" and
     * unknown types get none.
     */
    private fun createElement(a: AttributeInfoBean): OnlineFormElement? {
        val act = requireActivity()
        // Photo elements are subclassed here so their camera and gallery requests come back to
        // this fragment through takePhotoFor and pickPhotoFor, which record the attribute id.
        return when (a.controlType) {
            "personalbooklet" -> object : BookletPersonalAttribute(act, a, true) {
                override fun takePhoto(attrId: Long?, requestCode: Int) = takePhotoFor(attrId, requestCode, false)
                override fun pickPhoto(attrId: Long?, requestCode: Int) = pickPhotoFor(attrId, requestCode)
            }
            "dropDown" -> OnlineSpinnerElement(act, a, true)
            "personalFile" -> object : PersonalFileAttribute(act, a, true) {
                override fun selectPhotos(attrId: Long?, fileList: List<String>) {
                    personalAttrId = attrId
                    // Casting the boxed limits to Serializable? selects the putExtra overload that
                    // accepts null. pickMethod requires fileAttribute to be present and uploadType
                    // to parse as an Int, or this call throws.
                    startActivityForResult(Intent(activity, PickPhotoActivity::class.java)
                            .putExtra("personalFileId", a.attributeId)
                            .putExtra("maxPick", a.fileAttribute?.maxNumber as Serializable?)
                            .putExtra("minPick", a.fileAttribute?.minNumber as Serializable?)
                            .putExtra("pickMethod", a.fileAttribute!!.uploadType.toInt())
                            .putStringArrayListExtra("tokenPictureList", ArrayList(fileList)), OnlineBizConstants.SELECT_PERSONAL_FILE)
                }
            }
            "xiaJin_county_select" -> OnlineXiajinCountySelectorElement(act, a, true)
            "long_text" -> LongTextAttribute(act, a, true)
            "residenceBooklet" -> object : ResidenceBookletAttribute(act, a, true) {
                override fun takePhoto(attrId: Long?, requestCode: Int) = takePhotoFor(attrId, requestCode, false)
                override fun pickPhoto(attrId: Long?, requestCode: Int) = pickPhotoFor(attrId, requestCode)
            }
            "bank_card_photo" -> object : BankCardAttribute(act, a, true) {
                override fun pickBankPhoto(attrId: Long?, requestCode: Int) = pickPhotoFor(attrId, requestCode)
                override fun takeBankPhoto(attrId: Long?, requestCode: Int) = takePhotoFor(attrId, requestCode, false)
            }
            "dateYMD" -> OnlineDatePickerElement(act, a, true)
            "whiteBottomPhoto" -> object : SelfieAttribute(act, a, true) {
                override fun pickWhitePhoto(attrId: Long?, requestCode: Int) = pickPhotoFor(attrId, requestCode)
                override fun takeWhitePhoto(attrId: Long?, requestCode: Int) = takePhotoFor(attrId, requestCode, true)
            }
            "short_text" -> ShortTextAttribute(act, a, true)
            "idNumberPhoto" -> object : IdCardAttribute(act, a, true) {
                override fun takePhoto(attrId: Long?, requestCode: Int) = takePhotoFor(attrId, requestCode, false)
                override fun pickPhoto(attrId: Long?, requestCode: Int) = pickPhotoFor(attrId, requestCode)
            }
            "yx_prove", "cwh_prove", "hk_prove", "hh_prove", "sf_prove", "ga_prove" -> object : ProofOfDeathElement(act, a, true) {
                override fun pickProofPhoto(attrId: Long?, requestCode: Int) = pickPhotoFor(attrId, requestCode)
                override fun takeProofPhoto(attrId: Long?, requestCode: Int) = takePhotoFor(attrId, requestCode, false)
            }
            else -> null
        }
    }

    /**
     * PhotographActivity answers with the image path in "maximgPath"; "cameraFace" 1 asks for the
     * front camera (the selfie).
     */
    private fun takePhotoFor(attrId: Long?, requestCode: Int, front: Boolean) {
        // Recorded before the request starts so that onActivityResult can find the element again.
        photoAttrId = attrId
        val intent = Intent(activity, PhotographActivity::class.java)
        if (front) intent.putExtra("cameraFace", 1)
        startActivityForResult(intent, requestCode)
    }

    private fun pickPhotoFor(attrId: Long?, requestCode: Int) {
        photoAttrId = attrId
        // The gallery answers with a content uri, which onActivityResult turns into a file path.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode)
    }

    /**
     * Checks the identity fields first, then each element's checkSelf. The first failure shows a
     * toast and stops, so at most one message appears per press.
     */
    private fun validateUserInput(): Boolean {
        if (isFirstNode()) {
            val id = fragmentId?.editText?.text?.toString() ?: ""
            val name = fragmentName?.editText?.text?.toString() ?: ""
            val msg = when {
                // The empty-ID check comes first, so when both fields are empty only the ID
                // message shows.
                id.isEmpty() -> "身份证号不能为空"
                name.isEmpty() || !isLegalName(name) -> "姓名不合法"
                // A masked ID containing "****" skips the checksum, because submitInfo replaces it
                // with an encrypted one.
                !id.contains("****") && !IdentityUtils.checkIDCard(id) -> "身份证号不合法"
                else -> null
            }
            if (msg != null) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                return false
            }
        }
        // ArrayMap iterates in hash order, so the first failing element reported need not follow
        // tab order.
        for (element in elementMap.values) {
            if (!element.checkSelf()) {
                Toast.makeText(activity, String.format("%s不合法，请检查后重试", element.gainElementAttrInfo()?.attributeName), Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    /**
     * Every element prepares its data (uploads) first; submitInfo runs once all have succeeded.
     */
    private fun submit() {
        if (!validateUserInput()) return
        submitProgress?.show()
        // With no elements no callback would ever arrive, so the body is sent at once.
        if (elementMap.isEmpty()) {
            submitInfo()
            return
        }
        // A fresh counter is used for each press; with three elements, submitInfo runs on the
        // third onSuccess. If any element fails, the count never reaches the size and nothing is
        // sent.
        var done = 0
        for (element in elementMap.values) {
            element.prepareSubmitData(object : PrepareFormListener {
                override fun onSuccess(submitAttributeInfo: AttributeInfoBean?) {
                    if (++done == elementMap.size) submitInfo()
                }

                override fun onFailed(msg: String?) {
                    // Each failing element shows its own dialog, and nothing is shown once the
                    // activity is gone.
                    if (activity?.isFinishing != false) return
                    submitProgress?.dismiss()
                    AppDialog.dialogWithSingleButton(context!!, msg ?: "未知错误，提交失败", "知道了",
                            TabDynamicFormFragmentSubmitFailedListener()).show()
                }
            })
        }
    }

    private fun submitInfo() {
        val postBody = ArrayMap<String, Any?>()
        if (isFirstNode()) {
            // A masked id ("****") is replaced by the encrypted one, as in DynamicFormFragment.
            val id = fragmentId?.editText?.text.toString()
            // Otherwise the loaded business's encrypted ID is used when it is present and not
            // itself masked with "***"; the current user's encrypted ID is the last choice.
            postBody["idNumber"] = if (!id.contains("****")) id
            else if (loadBusinessBean?.idNumberEnc != null && loadBusinessBean?.idNumberEnc?.contains("***") != true) loadBusinessBean?.idNumberEnc
            else OnlineBidSingleton.getInstance().currentUser.idNumberEnc
            postBody["userName"] = fragmentName?.editText?.text.toString()
        } else {
            // Later nodes take name and ID from the loaded business; without one, both are sent as
            // null.
            postBody["idNumber"] = loadBusinessBean?.idNumberEnc
            postBody["userName"] = loadBusinessBean?.userName
        }
        postBody["operationId"] = node!!.operations[0].operationId
        postBody["businessId"] = businessId
        // One entry per element in elementMap, each value read from its element after
        // prepareSubmitData has finished.
        postBody["attributeValueList"] = elementMap.keys.map { key ->
            AttributeSubmitBean().apply {
                attributeId = key
                attributeValue = elementMap[key]!!.gainElementValue()
            }
        }
        // An existing business, or any later node, is processed. A new business on the first node
        // gets templateId and deviceType added and goes through checkValidate to be created.
        if (loadBusinessBean != null || !isFirstNode()) {
            sendBiz(postBody, false)
        } else {
            postBody["templateId"] = templateId
            postBody["deviceType"] = "Android"
            checkValidate(postBody)
        }
    }

    /**
     * When the template asks for it the server checks the id before the business is created; a
     * refusal may show a hint and jump to another form or to the pay-back check.
     */
    private fun checkValidate(postBody: ArrayMap<String, Any?>) {
        // A null flag counts as false, so the check is skipped and the business is created
        // directly.
        if (dynamicTemplate.needValidationIdNumber != true) {
            sendBiz(postBody, true)
            return
        }
        bidMainDataSource.validateIdNumber(postBody, HttpObserver<ResponseEntity<ValidateBean>>(context, false) { entity ->
            if (entity == null || entity.resultCode != 0) {
                if (activity?.isFinishing == false) {
                    submitProgress?.dismiss()
                    Toast.makeText(activity, entity?.message ?: "未知错误，提交失败", Toast.LENGTH_SHORT).show()
                }
                return@HttpObserver
            }
            val data = entity.data
            // Only an explicit false validationStatus blocks creation; null data or a null status
            // proceed as valid.
            if (data == null || data.validationStatus != false) {
                sendBiz(postBody, true)
                return@HttpObserver
            }
            if (activity?.isFinishing != false) return@HttpObserver
            submitProgress?.dismiss()
            // Without needShowHint the progress closes and the user stays on the form with no
            // message.
            if (data.needShowHint == true) AppDialog.titleDialogWithSingleButton(context!!, data.hint ?: "未知错误，晚点再试吧",
                    "提示", "知道了", object : AppDialog.ButtonActionListener {
                override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                    dialogInterface.dismiss()
                    if (data.needJump != true) return
                    // A null jumpType opens DynamicFormManagerActivity with jumpTemplateId, which
                    // must not be null. "cxjm_bj" checks pay-back using the ID that was submitted,
                    // which may be the encrypted one.
                    when (data.jumpType) {
                        null -> startActivity(Intent(context, DynamicFormManagerActivity::class.java)
                                .putExtra("userName", data.userName)
                                .putExtra("templateId", data.jumpTemplateId!!)
                                .putExtra("helpType", OnlineBizConstants.HELP_SELF))
                        "cxjm_bj" -> canPayBack(postBody["idNumber"] as String?)
                        else -> Toast.makeText(requireActivity(), "暂只支持补缴业务", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                    dialogInterface.dismiss()
                }
            }).show()
        })
    }

    private fun canPayBack(idNumber: String?) {
        // Code 0 with a fee needed opens PayBackMainActivity. Code 0 otherwise shows the server
        // remark, and any other code shows the API error. A null reply does nothing, and code 0
        // requires data to be present.
        bidMainDataSource.canPayBack(idNumber, HttpObserver<ResponseEntity<PayBackBean>>(context, true) { entity ->
            if (entity == null) return@HttpObserver
            if (entity.resultCode == 0 && entity.data!!.isNeedFeePay) {
                startActivity(Intent(context, PayBackMainActivity::class.java)
                        .putExtra("payData", entity.data)
                        .putExtra("idNumber", idNumber)
                        .putExtra("IdNumber", idNumber))
            } else if (entity.resultCode == 0) {
                AppDialog.dialogWithSingleButton(context!!, entity.data?.remark ?: "未知错误，晚点再试吧", "知道了",
                        TabDynamicFormFragmentCanPayBackListener1()).show()
            } else {
                AppDialog.dialogWithSingleButton(context!!, getApiExceptionMessage(entity) ?: "未知错误，晚点再试吧", "知道了",
                        TabDynamicFormFragmentCanPayBackListener2()).show()
            }
        })
    }

    /**
     * Creates the business (the new id becomes businessId) or moves an existing one on, then
     * shows the next node.
     */
    private fun sendBiz(postBody: ArrayMap<String, Any?>, create: Boolean) {
        // One observer serves both the create and process calls; create decides whether the reply
        // carries a new businessId.
        val observer = HttpObserver<ResponseEntity<Any>>(context, false) { entity ->
            val act = activity
            if (act == null || act.isFinishing) return@HttpObserver
            submitProgress?.dismiss()
            if (entity?.resultCode == 0) {
                Toast.makeText(act, "提交成功", Toast.LENGTH_SHORT).show()
                // The reply's data becomes the new businessId as text, before goNextNode passes it
                // on.
                if (create) businessId = entity.data!!.toString()
                goNextNode()
            } else {
                Toast.makeText(act, entity?.message, Toast.LENGTH_SHORT).show()
            }
        }
        if (create) bidMainDataSource.createBusiness(postBody, observer)
        else bidMainDataSource.processBusiness(postBody, observer)
    }

    /**
     * Same routing as DynamicFormFragment: no such next node ends with the result screen, a node
     * with attributes (or tabs) goes to the host, "auth" opens ApplyProgressActivity, anything
     * else the business progress screen.
     */
    private fun goNextNode() {
        val act = activity ?: return
        // Routing follows the first operation's nextNodeId, the same operation whose id was
        // submitted.
        val nextNodeId = node!!.operations[0].nextNodeId
        val next = dynamicTemplate.nodes.firstOrNull { it.nodeId == nextNodeId }
        when {
            next == null -> {
                startActivity(Intent(act, OnlineBidResultActivity::class.java))
                act.finish()
            }
            // Only this branch keeps the host activity running; the others finish it after
            // starting their screen.
            !next.attributeInfos.isNullOrEmpty() || next.showType == "tab" -> mListener?.changeFragment(nextNodeId, businessId, templateId)
            next.nodeType == "auth" -> {
                startActivityForResult(Intent(act, ApplyProgressActivity::class.java)
                        .putExtra("templateId", templateId)
                        .putExtra("businessId", businessId)
                        .putExtra("nodeId", nextNodeId.toLong()), 6485)
                act.finish()
            }
            else -> {
                startActivity(Intent(act, BussinessProgressActivity::class.java)
                        .putExtra("businessId", businessId)
                        .putExtra("templateId", templateId))
                act.finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The personal-file picker answers with its own result code rather than RESULT_OK, so it
        // is handled before the RESULT_OK check below.
        if (requestCode == OnlineBizConstants.SELECT_PERSONAL_FILE && resultCode == 666) {
            val list = data?.getStringArrayListExtra("docImageList") ?: return
            (elementMap[personalAttrId] as PersonalFileAttribute?)?.putFileList(list)
            return
        }
        if (resultCode != Activity.RESULT_OK || data == null) return
        // The camera answers with "maximgPath", the gallery with a content uri.
        val path = data.getStringExtra("maximgPath") ?: data.data?.let { uri ->
            requireActivity().contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.path
        } ?: return
        val element = elementMap[photoAttrId]
        // The request code picks which image slot receives the path. The as? casts skip an element
        // of another type, and any other code goes to putValueToElement.
        when (requestCode) {
            OnlineBizConstants.TAKE_FRONT_ID_CARD, OnlineBizConstants.PICK_FRONT_ID_CARD -> (element as? IdCardAttribute)?.putLocalFront(path)
            OnlineBizConstants.TAKE_BACK_ID_CARD, OnlineBizConstants.PICK_BACK_ID_CARD -> (element as? IdCardAttribute)?.putLocalBack(path)
            OnlineBizConstants.TAKE_BOOKLET_HOME_PHOTO, OnlineBizConstants.PICK_BOOKLET_HOME_PHOTO -> (element as? ResidenceBookletAttribute)?.putLocalHome(path)
            OnlineBizConstants.TAKE_BOOKLET_INDEX_PHOTO, OnlineBizConstants.PICK_BOOKLET_INDEX_PHOTO -> (element as? ResidenceBookletAttribute)?.putLocalIndex(path)
            OnlineBizConstants.TAKE_BOOKLET_PERSONAL_PHOTO, OnlineBizConstants.PICK_BOOKLET_PERSONAL_PHOTO -> (element as? ResidenceBookletAttribute)?.putLocalPersonal(path)
            OnlineBizConstants.TAKE_SINGLE_BOOKLET_PERSONAL_PHOTO, OnlineBizConstants.PICK_SINGLE_BOOKLET_PERSONAL_PHOTO -> (element as? BookletPersonalAttribute)?.putLocalPersonal(path)
            else -> element?.putValueToElement(path)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A host that does not implement ChangeNextFragmentListener fails at attach time rather
        // than later, when goNextNode needs it.
        mListener = activity as? ChangeNextFragmentListener
                ?: throw ClassCastException("$activity must implement ChangeNextFragmentListener")
    }
}
