/*
 * Builds and submits one node of a server-defined form workflow inside a host activity that must
 * implement ChangeNextFragmentListener. The template is read from a local file found by template
 * id. When a business id is given, the saved values of that business are fetched and copied onto
 * the node's attributes. drawForm turns each attribute's controlType into a form element, stores
 * it in elementMap and adds it to the shared generator. The next button validates the input, asks
 * every element to prepare its data, and then submitInfo sends either a create or a process
 * request, after which goNextNode picks the next screen. Photo and file elements record their
 * attribute id before they launch a camera or picker, and onActivityResult uses that id to send
 * the returned path back to the right element.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.fragment

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import com.example.administrator.customcamera.PhotographActivity
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.editTextDisable
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.isLegalName
import com.calvatix.socialsecurity.module_common.util.PhotoBitmapUtils
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton
import com.calvatix.socialsecurity.module_onlinebid.OnlineBizConstants
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeSubmitBean
import com.calvatix.socialsecurity.module_onlinebid.bean.LoadAttributeBean
import com.calvatix.socialsecurity.module_onlinebid.bean.LoadBusinessBean
import com.calvatix.socialsecurity.module_onlinebid.bean.NodesBean
import com.calvatix.socialsecurity.module_onlinebid.bean.OperationBean
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean
import com.calvatix.socialsecurity.module_onlinebid.bean.QualifiedStatus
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
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.RedefineStore
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.BankCardAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.BookletPersonalAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.IdCardAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.LongTextAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnElementValueChangeListener
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineDatePickerElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineFormElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineSpinnerElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineXiajinCountySelectorElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.PersonalFileAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.ProofOfDeathElement
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.ResidenceBookletAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.SelfieAttribute
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.ShortTextAttribute
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.Serializable

import org.jetbrains.anko.intentFor

/**
 * Lifecycle order matters here. onAttach stores the listener, and onCreateView creates the
 * generator, the DAO and the root view. Only then does onViewCreated read the arguments and draw
 * the form, so initData depends on all three being in place.
 */
class DynamicFormFragment : Fragment() {

    /**
     * Parsed template holding every node of the workflow. nodes[0] is treated as the first node:
     * the applicant name and ID fields appear only there, and only there is a new business created
     * rather than an existing one processed.
     */
    private var dynamicTemplate = TemplateBean()
    /**
     * Attributes of the current node only, taken from the first node whose nodeId matches. The
     * list stays empty when no node matches, and then no elements are drawn.
     */
    private var attributeInfos: MutableList<AttributeInfoBean> = mutableListOf()
    /**
     * The value -1 means "use the template's first node", and initData replaces it from the
     * arguments. Bundle.getInt returns 0 for a missing key, so that fallback runs only when the
     * caller passes -1 explicitly.
     */
    private var nodeId: Int? = -1
    private var templateId: Long? = null
    /**
     * Applicant ID number and name passed in by the caller. When they are set on a first node that
     * is not self-service, they prefill the fields and lock them.
     */
    private var IDNumber: String? = null
    private var userName: String? = null
    /**
     * Attribute ids the server reports as already qualified for a loaded business. Before drawing,
     * every matching attribute in attributeInfos gets setQualified(true).
     */
    private var statusList: List<QualifiedStatus>? = null
    /**
     * Saved values of a loaded business. They are copied by attributeId onto attributeInfos before
     * drawing, and copied again after a stored redefinition replaces an attribute.
     */
    private var loadAttributeBeanList: List<LoadAttributeBean> = mutableListOf()
    /**
     * Set either from the arguments, for an existing business, or from the create response in
     * createBiz. It goes into every submit body and is passed on to the next node.
     */
    private var businessId: String? = null
    /**
     * Non-null only when an existing business was loaded. Its presence makes a submit process the
     * business instead of creating one, and its stored name and ID override the first-node fields.
     */
    private var loadBusinessBean: LoadBusinessBean? = null
    private val bidMainDataSource = OnlineBidMainDataSource()
    /**
     * Recomputed by goNextNode. It stays true only when the operation's nextNodeId matches no node
     * in the template, and that case ends the flow on the result screen.
     */
    private var isPhoneNode = true
    private var docImageList: List<String>? = mutableListOf()
    /**
     * Attribute id of the element that last launched a camera or gallery request. onActivityResult
     * looks the element up by this id, so only one photo request can be pending at a time.
     */
    var photoAttrId: Long? = null
    /**
     * Attribute id of the personal-file element that opened PickPhotoActivity. The list of picked
     * files is handed back to the element stored under this id.
     */
    private var personalAttrId: Long? = null
    /**
     * Folder for full-size captures made by takePicture. It is the Pictures directory under
     * external storage and is set in onViewCreated, before any capture can start.
     */
    private var mFilepath: String? = null
    /**
     * Drawn elements keyed by attributeId. This map is what gets validated, prepared and
     * submitted, and what result handlers and redefinitions look up. Attributes whose controlType
     * is check, radio or unknown never get an entry.
     */
    var elementMap = ArrayMap<Long, OnlineFormElement>()
    /**
     * Shared builder that collects the elements and produces the single form view added to
     * fragment_container. Redefinitions replace views inside it by position.
     */
    var generator: OnlineFormGenerator? = null
    private var templateDaoUtil: TemplateDaoUtil? = null
    private var mListener: ChangeNextFragmentListener? = null
    private var nextBtn: Button? = null
    private var fragmentName: TextInputLayout? = null
    private var fragmentId: TextInputLayout? = null
    private var fragmentContainer: LinearLayout? = null
    /**
     * Shown when a submit starts. It is dismissed by whichever callback ends the submit: a prepare
     * failure, a validation failure, or the create or process response.
     */
    var submitProgress: ProgressDialog? = null
    private var mProviderUri: Uri? = null   // provider 对应的 uri
    /**
     * File Uri of the pending takePicture capture, read back when the selfie result arrives. On
     * API 24 and up, mProviderUri is only the Uri the camera app writes to.
     */
    private var mUri: Uri? = null
    private var rootView: View? = null
    var nearHistory = 3  // 最近3条记录

    //region onCreate and onCreateView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The generator and the DAO both need the host activity, which onAttach has already
        // supplied at this point.
        generator = OnlineFormGenerator(activity)
        rootView = inflater.inflate(R.layout.fragment01, container, false)
        templateDaoUtil = TemplateDaoUtil(activity)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This path must be set before takePicture runs. File(parent, child) builds the folder
        // "<external storage>/Pictures".
        mFilepath = File(Environment.getExternalStorageDirectory(), "Pictures").path
        initData()
    }

    private fun initData() {
        val myBundle = arguments
        // getLong and getInt return 0 for an absent key. A null bundle leaves both values null, so
        // the templateId!! below requires arguments to be present.
        templateId = myBundle?.getLong("templateId")
        nodeId = myBundle?.getInt("nodeId")
        IDNumber = myBundle?.getString("IDNumber")
        userName = myBundle?.getString("userName")
        L.e("templateId=$templateId,nodeId=$nodeId,businessId=$businessId")
        // The config row names a file that was written earlier. FileUtil.read loads that file, and
        // the cast throws ClassCastException unless the result is a TemplateBean.
        val cfgInfo = templateDaoUtil!!.findByTemplateId(templateId!!)
        dynamicTemplate = FileUtil.read(activity, cfgInfo!!.fileName) as TemplateBean
        // Example: with nodes 10, 20 and 30 and a nodeId of -1, nodeId resolves to 10, the first
        // node.
        if (nodeId == -1) nodeId = dynamicTemplate.nodes[0].nodeId
        dynamicTemplate.nodes
            .filter { it.nodeId == nodeId }
            .let {
                if (it.isNotEmpty()) {
                    attributeInfos = it[0].attributeInfos
                }
            }
        // A non-empty businessId means an existing business is being continued, so its saved
        // values must be fetched before the form is built. Otherwise the form is drawn at once
        // with the template's attribute values.
        if (myBundle != null && myBundle.getString("businessId") != null && myBundle.getString("businessId")!!.isNotEmpty()) {
            businessId = myBundle.getString("businessId")
            getInfoByBusinessId(businessId!!)
        } else initView()
    }

    private fun getInfoByBusinessId(businessId: String) {
        // toLong throws NumberFormatException for a non-numeric id. Only a resultCode of 0 stores
        // the business and builds the view. A null entity or a null code returns and leaves the
        // form unbuilt, and any other code only shows the server message in a dialog.
        bidMainDataSource.getBusinessDetial(
            businessId.toLong(),
            HttpObserver<ResponseEntity<LoadBusinessBean>>(context, true) { entity ->
                if (entity == null || entity.resultCode == null) return@HttpObserver
                when (entity.resultCode) {
                    0 -> {
                        loadBusinessBean = entity.data
                        loadAttributeBeanList = loadBusinessBean!!.attributeValueList
                        initView()
                    }
                    else -> {
                        activity?.let {
                            if (!it.isFinishing) {
                                AppDialog.dialogWithSingleButton(
                                    context!!,
                                    entity.getApiExceptionMessage() ?: "未知错误",
                                    "知道了",
                                    object : AppDialog.ButtonActionListener {
                                        override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                            dialogInterface.dismiss()
                                        }

                                        override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                            dialogInterface.dismiss()
                                        }
                                    }
                                ).show()
                            }
                        }
                    }
                }
            })
    }
    //endregion

    //region initView
    private fun initHistory() {
        // Reads the comma-joined history that saveHistory writes, newest entry first. Example with
        // nearHistory at 3: "d,c,b,a," splits into d, c, b, a and a trailing empty string, five
        // items in all, so only d, c and b are offered.
        val sharedPreferences =
            activity?.getSharedPreferences("auto_text", Context.MODE_PRIVATE)
        val history = sharedPreferences?.getString("history", "")
        val strings: List<String>? = history?.split(",")
        // When nothing is stored, splitting the empty string gives one empty item, and that single
        // blank entry is what the adapter holds.
        var adapter: ArrayAdapter<String> =
            ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, strings)
        strings?.run {
            if (size > nearHistory) { // 长度理论上可以是任意值
                val result: Array<String> =
                    strings.take(nearHistory).toTypedArray()
                adapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, result)
            }
        }
        (fragmentName?.editText as AutoCompleteTextView?)?.setAdapter(adapter)
        (fragmentName?.editText as AutoCompleteTextView?)?.threshold = 1 // 自动完成字符长度
        (fragmentName?.editText as AutoCompleteTextView?)?.setCompletionHint("最近3条记录") // 输入框下方提示
    }

    /**
     * Prepends the typed name plus a comma, so the newest entry comes first. Example: stored "Li,"
     * and input "Wang" give "Wang,Li,"; typing "Wang" again finds "Wang," already present and
     * stores nothing. It runs on every next-button click, before validation.
     */
    private fun saveHistory(autoTv: AutoCompleteTextView?) {
        autoTv?.let {
            val historyStr = autoTv.text.toString()
            val sp =
                activity?.getSharedPreferences("auto_text", Context.MODE_PRIVATE)
            val allHistory = sp?.getString("history", "")
            if (!TextUtils.isEmpty(historyStr)) {// 避免保存空白记录
                // 如果已经有了这个历史纪录了，则不再添加
                if (allHistory != null && !allHistory.contains(historyStr + ",")) {
                    allHistory.let {
                        val sb = StringBuilder(it)
                        sb.insert(0, "$historyStr,")  // 后保存的，在最前面，这样的话，两条相同，取的也是最新的那条，而不是第一条
                        sp!!.edit().putString("history", sb.toString()).apply()
                    }

                    L.d("存好了")
                } else {
                    L.d("存过了")
                }
            } else {
                L.d("存过了")
            }
        }
    }

    /**
     * Binds the views, decides whether the name and ID fields apply, labels the button, applies
     * qualified flags and saved values to attributeInfos, and then draws. drawForm must run before
     * initRedefineView, because initRedefineView looks elements up in elementMap.
     */
    private fun initView() {
        // A detached fragment also returns early. With activity null, isFinishing evaluates to
        // null, and null != false is true.
        rootView?.let { view ->
            if (activity?.isFinishing != false) return
            submitProgress = ProgressDialog(context)
            submitProgress?.setMessage("正在努力提交，请稍候...")
            fragmentContainer = view.findViewById(R.id.fragment_container)
            fragmentName = view.findViewById(R.id.fragment_name)
            fragmentId = view.findViewById(R.id.fragment_id)
            nextBtn = view.findViewById(R.id.fragment_next)
            // getBoolean returns false for a missing key, so the fields are locked unless the
            // caller passes true. With no arguments at all the comparison is null == false, and
            // the fields stay editable.
            if (arguments?.getBoolean("canEditUserInfo") == false) {
                editTextDisable(fragmentName?.editText)
                editTextDisable(fragmentId?.editText)
            }
            // region 页面带入操作人用户名和身份证号
            if (nodeId == dynamicTemplate.nodes[0].nodeId) {
                // Name and ID entry exists only on the first node, where the business is created.
                // Later nodes send the identity stored on the loaded business instead, in
                // submitInfo.
                fragmentName?.visibility = View.VISIBLE
                fragmentId?.visibility = View.VISIBLE
                // Self-service fills both fields from the current user and locks each one that has
                // a value. Otherwise the values passed in the arguments are used and locked, and a
                // missing name falls back to history suggestions.
                if (arguments != null && arguments!!.getInt("helpType") == OnlineBizConstants.HELP_SELF) {
                    fragmentName?.visibility = View.VISIBLE
                    fragmentId?.visibility = View.VISIBLE
                    if (OnlineBidSingleton.getInstance().currentUser?.userName != null) {
                        fragmentName?.editText?.setText(OnlineBidSingleton.getInstance().currentUser?.userName)
                        editTextDisable(fragmentName!!.editText)
                    }
                    if (OnlineBidSingleton.getInstance().currentUser?.idNumber != null) {
                        fragmentId?.editText?.setText(OnlineBidSingleton.getInstance().currentUser?.idNumber)
                        editTextDisable(fragmentId!!.editText)
                    }
                } else {
                    if (userName != null) {
                        fragmentName?.editText?.setText(userName)
                        editTextDisable(fragmentName!!.editText)
                    } else {
                        // On focus, the dropdown opens only when some history is stored, so no
                        // empty popup appears.
                        initHistory()
                        val autoTv = fragmentName?.editText as AutoCompleteTextView?
                        autoTv?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                            val autoTextView = v as AutoCompleteTextView
                            if (hasFocus) {
                                val sharedPreferences = activity?.getSharedPreferences(
                                    "auto_text",
                                    Context.MODE_PRIVATE
                                )
                                if (!TextUtils.isEmpty(sharedPreferences?.getString("history", ""))) {
                                    autoTextView.showDropDown()
                                }
                            }
                        }
                    }
                    if (IDNumber != null) {
                        fragmentId?.editText?.setText(IDNumber)
                        editTextDisable(fragmentId!!.editText)
                    }
                }
                // Values from a loaded business are applied last, so when they are non-empty they
                // override both the current user and the arguments.
                if (loadBusinessBean != null) {
                    if (loadBusinessBean!!.userName != null && loadBusinessBean!!.userName!!.isNotEmpty()) {
                        fragmentName!!.editText!!.setText(loadBusinessBean!!.userName)
                        editTextDisable(fragmentName!!.editText)
                    }
                    if (loadBusinessBean!!.idNumber != null && loadBusinessBean!!.idNumber!!.isNotEmpty()) {
                        fragmentId!!.editText?.setText(loadBusinessBean!!.idNumber)
                        editTextDisable(fragmentId!!.editText)
                    }
                }
            } else {
                // The !! requires the layout to contain both fields. Hidden fields are also not
                // validated, because validateUserInput checks them only on the first node.
                fragmentName!!.visibility = View.GONE
                fragmentId!!.visibility = View.GONE
            }
            // endregion
            val curNodes: List<NodesBean> = dynamicTemplate.nodes
            val theNode: List<NodesBean> = curNodes.filter { it.nodeId == nodeId }
            // The button shows the name of the node's first operation. submitInfo and goNextNode
            // also use operations[0], so every node needs at least one operation.
            if (theNode.isNotEmpty()) {
                val operations: List<OperationBean> = theNode[0].operations
                val operation: OperationBean = operations[0]
                nextBtn!!.text = operation.operationName
            }
            if (loadBusinessBean != null) {
                // Every status whose attributeId matches an attribute marks that attribute
                // qualified. A duplicate status just marks the same attribute again.
                statusList = loadBusinessBean!!.attributeQualifiedStatusList
                //满足属性处理
                statusList!!.run {
                    for (statu in this) {
                        for (attr in attributeInfos) {
                            if (statu.attributeId == attr.attributeId) {
                                attr.setQualified(true)
                            }
                        }
                    }
                }
            }
            //回填
            for (i in loadAttributeBeanList.indices) {
                // Each saved value is copied onto every attribute with the same id, so a later
                // duplicate in loadAttributeBeanList wins. Example: saved values (5, "A") and (5,
                // "B") leave attribute 5 holding "B".
                for (n in attributeInfos.indices) {
                    if (loadAttributeBeanList[i].attributeId == attributeInfos[n].attributeId) {
                        attributeInfos[n].attributeValue = loadAttributeBeanList[i].attributeValue
                    }
                }
            }
            // Values and qualified flags must be set before drawing, because each element is built
            // from the AttributeInfoBean it is given.
            drawForm()

            initRedefineView()
        }
    }
    //endregion

    //region drawForm
    private fun drawForm() {
        // Creates one element per supported attribute, in attributeInfos order, and adds it to the
        // generator. It then installs the next-button handler, which validates, prepares and
        // submits.
        activity?.let {
            if (it.isFinishing) return
            // region 属性重新赋值
            for (attributeInfo in attributeInfos) {
                // A redefinition stored by an earlier node replaces this attribute before drawing.
                // Saved business values are applied again to the replacement, and the store entry
                // is removed so the redefinition is used only once.
                if (RedefineStore.redefineMap.containsKey(attributeInfo.attributeId)) {
                    attributeInfos[attributeInfos.indexOf(attributeInfo)] =
                        RedefineStore.redefineMap[attributeInfo.attributeId]!!
                    for (i in loadAttributeBeanList.indices) {
                        for (n in attributeInfos.indices) {
                            if (loadAttributeBeanList[i].attributeId == attributeInfos[n].attributeId) {
                                attributeInfos[n].attributeValue = loadAttributeBeanList[i].attributeValue
                            }
                        }
                    }
                    RedefineStore.removeRedefineStore(attributeInfo.attributeId)
                }
            }
            // endregion
            for (a in attributeInfos) {
                // Each photo element's take or pick callback first records its attribute id in
                // photoAttrId, then launches the camera or the gallery with the request code the
                // element supplies. onActivityResult uses both values to route the result.
                when (a.controlType) {
                    "personalbooklet" -> {
                        val personalElement = object :
                                BookletPersonalAttribute(requireActivity(), a, true) {
                                override fun takePhoto(attrId: Long?, requestCode: Int) {
                                    photoAttrId = attrId
                                    cardCameraTakePicture(requestCode, false)
                            }

                            override fun pickPhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                pickPicture(requestCode)
                            }
                        }
                        elementMap[a.attributeId] = personalElement
                        generator?.addElement(personalElement)
                    }
                    "dropDown" -> {
                        val dropDown = OnlineSpinnerElement(requireActivity(), a, true)
                        elementMap[a.attributeId] = dropDown
                        generator?.addElement(dropDown)
                    }
                    "personalFile" -> {
                        val personalFile = object : PersonalFileAttribute(requireActivity(), a, true) {
                            override fun selectPhotos(attrId: Long?, fileList: List<String>) {
                                personalAttrId = attrId
                                // The picker receives the attribute's minimum and maximum counts,
                                // the upload type as an Int, and the files already chosen. Its
                                // answer is handled in onActivityResult under result code 666 with
                                // request code SELECT_PERSONAL_FILE.
                                val intent = Intent(activity, PickPhotoActivity::class.java)
                                    .putExtra("personalFileId", a.attributeId)
                                    .putExtra("maxPick", a.fileAttribute?.maxNumber as Serializable?)
                                    .putExtra("minPick", a.fileAttribute?.minNumber as Serializable?)
                                    .putExtra("pickMethod", a.fileAttribute!!.uploadType.toInt())
                                    .putStringArrayListExtra("tokenPictureList", fileList as ArrayList<String>)
                                startActivityForResult(intent, OnlineBizConstants.SELECT_PERSONAL_FILE)
                            }
                        }
                        elementMap[a.attributeId] = personalFile
                        generator?.addElement(personalFile)
                    }
                    "xiaJin_county_select" -> {
                        val selector = OnlineXiajinCountySelectorElement(requireActivity(), a, true)
                        elementMap[a.attributeId] = selector
                        generator?.addElement(selector)
                    }
                    "check" -> {
                        // do nothing
                    }
                    "radio" -> {
                        // do nothing
                    }
                    "long_text" -> {
                        val longText = LongTextAttribute(requireActivity(), a, true)
                        elementMap[a.attributeId] = longText
                        generator?.addElement(longText)
                    }
                    "residenceBooklet" -> {
                        val homeElement = object :
                                ResidenceBookletAttribute(requireActivity(), a, true) {
                                override fun takePhoto(attrId: Long?, requestCode: Int) {
                                    photoAttrId = attrId
                                    cardCameraTakePicture(requestCode, false)
                            }

                            override fun pickPhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                pickPicture(requestCode)
                            }
                        }
                        elementMap[a.attributeId] = homeElement
                        generator?.addElement(homeElement)
                    }
                    "bank_card_photo" -> {
                        val bankCardElement = object : BankCardAttribute(requireActivity(), a, true) {
                            override fun pickBankPhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                pickPicture(requestCode)
                            }

                            override fun takeBankPhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                cardCameraTakePicture(requestCode, false)
                            }
                        }
                        elementMap[a.attributeId] = bankCardElement
                        generator?.addElement(bankCardElement)
                    }
                    "dateYMD" -> {
                        val date = OnlineDatePickerElement(requireActivity(), a, true)
                        elementMap[a.attributeId] = date
                        generator?.addElement(date)
                    }
                    "whiteBottomPhoto" -> {
                        // The white-background photo is the only control type whose camera path is
                        // takePicture. That path writes into a file whose Uri is kept in mUri,
                        // while the other photo types use PhotographActivity, which returns a path
                        // in the result extras.
                        val whiteBottomElement = object : SelfieAttribute(requireActivity(), a, true) {
                            override fun pickWhitePhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                pickPicture(requestCode)
                            }

                            override fun takeWhitePhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                takePicture(requestCode, true)
                            }
                        }
                        elementMap[a.attributeId] = whiteBottomElement
                        generator?.addElement(whiteBottomElement)
                    }
                    "short_text" -> {
                        val shortText = ShortTextAttribute(requireActivity(), a, true)
                        elementMap[a.attributeId] = shortText
                        generator?.addElement(shortText)
                    }
                    "idNumberPhoto" -> {
                        val idCardElement = object : IdCardAttribute(requireActivity(), a, true) {
                            override fun takePhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                cardCameraTakePicture(requestCode, false)
                            }

                            override fun pickPhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                pickPicture(requestCode)
                            }
                        }
                        elementMap[a.attributeId] = idCardElement
                        generator?.addElement(idCardElement)
                    }
                    "yx_prove",
                    "cwh_prove",
                    "hk_prove",
                    "hh_prove",
                    "sf_prove",
                    "ga_prove" -> {
                        // Six proof control types share one element class, and each attribute is
                        // stored under its own attributeId.
                        val deathElement = object : ProofOfDeathElement(requireActivity(), a, true) {
                            override fun pickProofPhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                pickPicture(requestCode)
                            }

                            override fun takeProofPhoto(attrId: Long?, requestCode: Int) {
                                photoAttrId = attrId
                                cardCameraTakePicture(requestCode, false)
                            }
                        }
                        elementMap[a.attributeId] = deathElement
                        generator?.addElement(deathElement)
                    }
                    else -> {
                    }
                }
            }
            // formView holds every element added above. A null view leaves the container empty,
            // even though elementMap may still be filled.
            val genView = generator?.formView
            if (genView != null) {
                fragmentContainer!!.addView(genView)
            }
            // Order on click: save the name history, validate the fields and elements, show the
            // progress dialog, then ask every element to prepare its value. A validation failure
            // returns before the progress dialog is shown.
            nextBtn!!.setOnClickListener {
                saveHistory(fragmentName?.editText as AutoCompleteTextView?)
                if (!validateUserInput()) return@setOnClickListener
                submitProgress?.let {
                    if (!submitProgress!!.isShowing) {
                        submitProgress!!.show()
                    }
                }
                // With no elements there is nothing to prepare, so the submit goes out at once.
                // This is the case on nodes whose attributes are all check, radio or unknown
                // types.
                if (elementMap.isEmpty()) {
                    submitInfo()
                } else {
                    // Every listener shares this one counter, and the submit fires when it reaches
                    // the map size. Example: three elements succeed in any order, the count
                    // reaches 3, equal to elementMap.size, and submitInfo runs. A failure
                    // dismisses the progress dialog and shows a dialog without adding to the
                    // count.
                    var preparedCount = 0
                    for (element in elementMap.values) {
                        element.prepareSubmitData(object : PrepareFormListener {
                            override fun onSuccess(submitAttributeInfo: AttributeInfoBean?) {
                                preparedCount++
                                L.d(submitAttributeInfo?.attributeName + " --- " + submitAttributeInfo?.attributeValue + " 完成 /" + preparedCount + "///" + elementMap.size)
                                if (preparedCount == elementMap.size) {
                                    submitInfo()
                                }
                            }

                            override fun onFailed(msg: String?) {
                                activity?.let {
                                    if (!it.isFinishing) {
                                        submitProgress?.let {
                                            if (submitProgress!!.isShowing) {
                                                submitProgress!!.dismiss()
                                            }
                                        }
                                    }
                                }
                                // context!! throws if the fragment has been detached by the time a
                                // prepare callback fails.
                                AppDialog.dialogWithSingleButton(
                                    context!!,
                                    msg ?: "未知错误，提交失败",
                                    "知道了",
                                    object : AppDialog.ButtonActionListener {
                                        override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                            dialogInterface.dismiss()
                                        }

                                        override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                            dialogInterface.dismiss()
                                        }
                                    }
                                ).show()
                            }
                        })
                    }
                }
            }


        }
    }

    /**
     * For each template redefinition whose trigger attribute is drawn here, this listens for value
     * changes. If the target attribute (relevanceId) is on this node, a new element built for the
     * redefinition whose menuItemValue equals the value replaces the target's element. Otherwise
     * the matching redefinition is stored in RedefineStore for a later node's drawForm.
     */
    private fun initRedefineView() {
        for (a in dynamicTemplate.redefines) {
            if (elementMap.containsKey(a.attributeId)) {
                val element = elementMap[a.attributeId]
                element?.run {
                    setOnElementValueChangeListener(object : OnElementValueChangeListener {
                        override fun onValueChanged(value: String) {
                            L.d("element changed value -> $value")
                            var changed = false
                            attributeInfos.forEach { b ->
                                L.d("${b.attributeId} / ${a.relevanceId}")
                                if (b.attributeId == a.relevanceId) {
                                    L.d("current node consume redefine")
                                    changed = true
                                    a.redefineAttributeInfo.forEach { redefineInfo ->
                                        if (value == redefineInfo.menuItemValue) {
                                            generateViewByAttrInfo(redefineInfo)?.let { f ->
                                                // 用重定义的控件替换原属性位置上的控件
                                                elementMap[b.attributeId] = f
                                                // The view index is the number of drawn elements
                                                // before the target, because check, radio and
                                                // unknown types have no view. Example: with
                                                // attributes A (short_text), B (check), C (dropDown)
                                                // and target D, takeWhile yields A, B and C; A and C
                                                // are in elementMap, so the position is 2.
                                                generator?.replaceViewByPosition(
                                                    attributeInfos.takeWhile { it.attributeId != b.attributeId }
                                                        .count { elementMap.containsKey(it.attributeId) },
                                                    f
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            // With no matching menuItemValue, a default-constructed
                            // AttributeInfoBean is stored. When several redefinitions match, the
                            // last one wins.
                            if (!changed) {
                                var redefineValue = AttributeInfoBean()
                                a.redefineAttributeInfo.forEach { b ->
                                    if (b.menuItemValue == value) {
                                        redefineValue = b
                                    }
                                }
                                RedefineStore.addRedefineStore(a.relevanceId, redefineValue)
                                L.d("add to redefine store")
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Uses the same controlType mapping as drawForm and serves redefinitions. It returns null for
     * check, radio and unknown types, and the caller then keeps the current element. The new
     * element is not added to the generator here; the caller places it with replaceViewByPosition.
     */
    private fun generateViewByAttrInfo(b: AttributeInfoBean): OnlineFormElement? {
        return when (b.controlType) {
            "personalbooklet" -> {
                val personalElement = object :
                        BookletPersonalAttribute(requireActivity(), b, true) {
                        override fun takePhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        cardCameraTakePicture(requestCode, false)
                    }

                    override fun pickPhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        pickPicture(requestCode)
                    }
                }
                personalElement
            }
            "dropDown" -> {
                OnlineSpinnerElement(requireActivity(), b, true)
            }
            "personalFile" -> {
                val personalFile = object : PersonalFileAttribute(requireActivity(), b, true) {
                    override fun selectPhotos(attrId: Long?, fileList: List<String>) {
                        personalAttrId = attrId
                        val intent = Intent(activity, PickPhotoActivity::class.java)
                            .putExtra("personalFileId", b.attributeId)
                            .putExtra("maxPick", b.fileAttribute?.maxNumber as Serializable?)
                            .putExtra("minPick", b.fileAttribute?.minNumber as Serializable?)
                            .putExtra("pickMethod", b.fileAttribute!!.uploadType.toInt())
                            .putStringArrayListExtra("tokenPictureList", fileList as ArrayList<String>)
                        startActivityForResult(intent, OnlineBizConstants.SELECT_PERSONAL_FILE)
                    }
                }
                personalFile
            }
            "xiaJin_county_select" -> {
                OnlineXiajinCountySelectorElement(requireActivity(), b, true)
            }
            "check" -> {
                // do nothing
                null
            }
            "radio" -> {
                // do nothing
                null
            }
            "long_text" -> {
                LongTextAttribute(requireActivity(), b, true)
            }
            "residenceBooklet" -> {
                object :
                        ResidenceBookletAttribute(requireActivity(), b, true) {
                        override fun takePhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        cardCameraTakePicture(requestCode, false)
                    }

                    override fun pickPhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        pickPicture(requestCode)
                    }
                }
            }
            "bank_card_photo" -> {
                object : BankCardAttribute(requireActivity(), b, true) {
                    override fun pickBankPhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        pickPicture(requestCode)
                    }

                    override fun takeBankPhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        cardCameraTakePicture(requestCode, false)
                    }
                }
            }
            "dateYMD" -> {
                OnlineDatePickerElement(requireActivity(), b, true)
            }
            "whiteBottomPhoto" -> {
                object : SelfieAttribute(requireActivity(), b, true) {
                    override fun pickWhitePhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        pickPicture(requestCode)
                    }

                    override fun takeWhitePhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        takePicture(requestCode, true)
                    }
                }
            }
            "short_text" -> {
                ShortTextAttribute(requireActivity(), b, true)
            }
            "idNumberPhoto" -> {
                object : IdCardAttribute(requireActivity(), b, true) {
                    override fun takePhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        cardCameraTakePicture(requestCode, false)
                    }

                    override fun pickPhoto(attrId: Long?, requestCode: Int) {
                        photoAttrId = attrId
                        pickPicture(requestCode)
                    }
                }
            }
            "yx_prove",
            "cwh_prove",
            "hk_prove",
            "hh_prove",
            "sf_prove",
            "ga_prove" -> {
                object : ProofOfDeathElement(requireActivity(), b, true) {
                    override fun pickProofPhoto(attrId: Long?, requestCode: Int) {

                    }

                    override fun takeProofPhoto(attrId: Long?, requestCode: Int) {

                    }
                }
            }
            else -> null
        }
    }
    //endregion

    //region submitInfo
    private fun submitInfo() {
        // Builds the request body from the identity fields, the node's first operation, the
        // business id and one value per drawn element, then chooses the endpoint. It runs only
        // after every element has prepared its data, or at once when there are no elements.
        val postBody = ArrayMap<String, Any?>()
        // region idNumber and userName
        if (nodeId == dynamicTemplate.nodes[0].nodeId) {
            // A masked ID containing "****" is replaced by an encrypted value. The loaded
            // business's idNumberEnc is used when present and not itself masked with "***";
            // otherwise the current user's idNumberEnc is used. Example: a field showing
            // "12****34" with an unmasked business value sends the business value.
            if (fragmentId?.editText?.text.toString().contains("****")) {
                if (loadBusinessBean?.idNumberEnc != null && loadBusinessBean?.idNumberEnc?.contains("***") != true) {
                    postBody["idNumber"] = loadBusinessBean?.idNumberEnc
                } else {
                    postBody["idNumber"] = OnlineBidSingleton.getInstance().currentUser.idNumberEnc
                }
            } else {
                postBody["idNumber"] = fragmentId!!.editText?.text.toString()
            }
            postBody["userName"] = fragmentName!!.editText!!.text.toString()
        } else {
            // Later nodes send the identity stored on the loaded business. If no business was
            // loaded, both values are null.
            postBody["idNumber"] = loadBusinessBean?.idNumberEnc
            postBody["userName"] = loadBusinessBean?.userName
        }
        // endregion
        val curNodes: List<NodesBean> = dynamicTemplate.nodes
        val theNode = curNodes.filter { it.nodeId == nodeId }
        // Requires the current node to exist and to have an operation, because indexing with [0]
        // throws on an empty list.
        postBody["operationId"] = theNode[0].operations[0].operationId  // 提交的operationId
        postBody["businessId"] = businessId
        val temp = mutableListOf<AttributeSubmitBean>()
        // One AttributeSubmitBean is built per drawn element, with its value read through
        // gainElementValue. Attributes that have no element are not sent.
        for (key in elementMap.keys) {
            // 遍历该页面所有的属性
            val element = elementMap[key]
            val submitBean = AttributeSubmitBean()
            submitBean.attributeId = key
            submitBean.attributeValue = element!!.gainElementValue()
            temp.add(submitBean)
        }
        postBody["attributeValueList"] = temp
        L.d("request body -> $postBody")


        // A loaded business, or any node after the first, processes the existing business. On the
        // first node of a new business, templateId and deviceType are added and the ID is
        // validated before the business is created.
        if (loadBusinessBean != null) {
            // 加载的是业务，处理工单
            L.d("处理工单")
            processBiz(postBody)
        } else {
            if (nodeId != dynamicTemplate.nodes[0].nodeId) {
                L.d("不是第一个节点处理工单")
                processBiz(postBody)
            } else {
                L.d("创建工单")
                postBody["templateId"] = templateId
                postBody["deviceType"] = "Android"
                checkValidate(postBody)
            }
        }
    }

    /**
     * Only templates with needValidationIdNumber == true call the validation service; null or
     * false go straight to createBiz. A response with validationStatus false stops the create, and
     * any other status, including null, creates the business.
     */
    fun checkValidate(postBody: ArrayMap<String, Any?>) {
        if (dynamicTemplate.needValidationIdNumber == true) {
            bidMainDataSource.validateIdNumber(postBody,
                HttpObserver<ResponseEntity<ValidateBean>>(context, false) { entity ->
                    if (entity == null || entity.resultCode != 0) {
                        activity?.let {
                            if (!it.isFinishing) {
                                submitProgress?.let { p -> if (p.isShowing) p.dismiss() }
                                Toast.makeText(it, entity?.getApiExceptionMessage() ?: "未知错误，晚点再试吧", Toast.LENGTH_SHORT).show()
                            }
                        }
                        return@HttpObserver
                    }
                    if (entity.data?.validationStatus == false) {
                        activity?.let {
                            if (!it.isFinishing) {
                                submitProgress?.let {
                                    if (submitProgress!!.isShowing) {
                                        submitProgress!!.dismiss()
                                    }
                                }
                                // Without needShowHint, the progress dialog is dismissed and
                                // nothing else happens, so the create does not run.
                                if (entity.data?.needShowHint == true) AppDialog.titleDialogWithSingleButton(
                                    context!!,
                                    entity.data?.hint ?: "未知错误，晚点再试吧",
                                    "提示",
                                    "知道了",
                                    object : AppDialog.ButtonActionListener {
                                        override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                            dialogInterface.dismiss()
                                            if (entity.data?.needJump == true) {
                                                // A jump with no jumpType opens a new self-service
                                                // form for jumpTemplateId, and jumpTemplateId!!
                                                // throws if that id is missing. A typed jump goes
                                                // through skipByType with the ID number that was
                                                // posted.
                                                if (entity.data!!.jumpType == null) {
                                                    startActivity(
                                                        Intent(
                                                            context,
                                                            DynamicFormManagerActivity::class.java
                                                        )
                                                            .putExtra("userName", entity.data!!.userName)
                                                            .putExtra("templateId", entity.data!!.jumpTemplateId!!)
                                                            .putExtra("helpType", OnlineBizConstants.HELP_SELF)
                                                    )
                                                } else {
                                                    val idNumber = postBody["idNumber"] as String?
                                                    skipByType(idNumber, entity.data!!.jumpType)
                                                }
                                            }
                                        }

                                        override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                            dialogInterface.dismiss()
                                        }
                                    }
                                ).show()
                            }
                        }
                    } else createBiz(postBody)
                })
        } else createBiz(postBody)
    }

    /**
     * Only "cxjm_bj" is acted on, by checking payment eligibility for the posted ID number. Any
     * other non-null type shows a toast, and null does nothing.
     */
    private fun skipByType(idNumber: String?, jumpType: String?) {
        when (jumpType) {
            null -> {
                // 没有跳转类型时不处理
            }
            "cxjm_bj" -> {
                canPayBack(idNumber, false)
            }
            else -> {
                Toast.makeText(
                    requireActivity(), "暂只支持补缴业务",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * A resultCode of 0 with isNeedFeePay opens the payment screen, passing the response data and
     * the ID number under two extra keys. A 0 without it shows the server's remark, other codes
     * show the API error message, and a null entity does nothing. data!! requires a response with
     * code 0 to carry data.
     */
    private fun canPayBack(idNumber: String?, isProxy: Boolean) {
        bidMainDataSource.canPayBack(idNumber, HttpObserver<ResponseEntity<PayBackBean>>(context, true) { entity ->
            if (entity != null) {
                if (entity.resultCode == 0) {
                    if (entity.data!!.isNeedFeePay) {
                        startActivity(
                            Intent(context, PayBackMainActivity::class.java)
                                .putExtra("payData", entity.data)
                                .putExtra("idNumber", idNumber)
                                .putExtra("IdNumber", idNumber)
                        )
                    } else {
                        AppDialog.dialogWithSingleButton(
                            context!!,
                            entity.data?.remark ?: "未知错误，晚点再试吧",
                            "知道了",
                            object : AppDialog.ButtonActionListener {
                                override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                    dialogInterface.dismiss()
                                }

                                override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                    dialogInterface.dismiss()
                                }
                            }
                        )
                            .show()
                    }
                } else {
                    AppDialog.dialogWithSingleButton(
                        context!!,
                        entity.getApiExceptionMessage() ?: "未知错误，晚点再试吧",
                        "知道了",
                        object : AppDialog.ButtonActionListener {
                            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                            }

                            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                            }
                        }
                    )
                        .show()
                }
            }
        })
    }

    /**
     * On code 0, the response data converted with toString becomes businessId before goNextNode
     * runs, so the next node processes the business just created. The progress dialog is dismissed
     * before any toast, and nothing happens if the activity is finishing.
     */
    private fun createBiz(postBody: ArrayMap<String, Any?>) {
        bidMainDataSource.createBusiness(postBody, HttpObserver<ResponseEntity<Any>>(context, false) { entity ->
            activity?.let {
                if (it.isFinishing) return@let
                submitProgress?.let {
                    if (submitProgress!!.isShowing) submitProgress!!.dismiss()
                }
                if (entity == null || entity.resultCode == null) {
                    Toast.makeText(
                        it, entity?.message ?: "未知错误，提交失败",
                        Toast.LENGTH_SHORT
                    ).show()
                } else when (entity.resultCode) {
                    0 -> {
                        Toast.makeText(
                            it, "提交成功",
                            Toast.LENGTH_SHORT
                        ).show()
                        // data!! throws if a successful response has no data.
                        businessId = entity.data!!.toString()
                        goNextNode()
                    }
                    else -> Toast.makeText(
                        it, entity.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        })
    }

    /**
     * Same response handling as createBiz, but for an existing business, so businessId is left
     * unchanged.
     */
    private fun processBiz(postBody: ArrayMap<String, Any?>) {
        bidMainDataSource.processBusiness(postBody, HttpObserver<ResponseEntity<Any>>(context, false) { entity ->
            activity?.let {
                if (it.isFinishing) return@let
                submitProgress?.let {
                    if (submitProgress!!.isShowing) {
                        submitProgress!!.dismiss()
                    }
                }
                if (entity == null || entity.resultCode == null) {
                    Toast.makeText(
                        it, entity?.message ?: "未知错误，提交失败",
                        Toast.LENGTH_SHORT
                    ).show()
                } else when (entity.resultCode) {
                    0 -> {
                        Toast.makeText(
                            it, "提交成功",
                            Toast.LENGTH_SHORT
                        ).show()
                        goNextNode()
                    }
                    else -> Toast.makeText(
                        it, entity.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }
    //endregion

    //region validator
    private fun validateUserInput(): Boolean {
        // Identity checks run only on the first node, in this order: ID present, name present,
        // name legal according to isLegalName, then the ID checksum through IdentityUtils unless
        // the ID is masked with "****". After that each element's checkSelf runs; the first
        // failure shows a toast with its attributeName and stops.
        if (nodeId == dynamicTemplate.nodes[0].nodeId) {
            if (fragmentId!!.editText?.text == null) {
                Toast.makeText(activity, "身份证号不能为空", Toast.LENGTH_SHORT).show()
                return false
            } else if (fragmentId!!.editText?.text.toString().isEmpty()) {
                Toast.makeText(activity, "身份证号不能为空", Toast.LENGTH_SHORT).show()
                return false
            } else if (fragmentName!!.editText!!.text == null) {
                Toast.makeText(activity, "姓名不合法", Toast.LENGTH_SHORT).show()
                return false
            } else if (fragmentName!!.editText!!.text.toString().isEmpty()) {
                Toast.makeText(activity, "姓名不合法", Toast.LENGTH_SHORT).show()
                return false
            } else if (!isLegalName(fragmentName!!.editText!!.text.toString())) {
                Toast.makeText(activity, "姓名不合法", Toast.LENGTH_SHORT).show()
                return false
            } else if (!fragmentId!!.editText?.text.toString().contains("****")) {
                if (!IdentityUtils.checkIDCard(fragmentId!!.editText?.text.toString())) {
                    Toast.makeText(activity, "身份证号不合法", Toast.LENGTH_SHORT).show()
                    return false
                }
            }
        }
        for (element in elementMap.values) {
            if (!element.checkSelf()) {
                // bean!! requires every element that fails checkSelf to return its attribute info.
                val bean = element.gainElementAttrInfo()
                Toast.makeText(
                    requireActivity(),
                    String.format("%s不合法，请检查后重试", bean!!.attributeName),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
        }
        return true
    }
    //endregion

    //region picture
    /**
     * 从本地相册选择
     */
    private fun pickPicture(requestCode: Int) {

        val mIntent = Intent()
        mIntent.action = Intent.ACTION_PICK
        mIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        mIntent.action = Intent.ACTION_GET_CONTENT
        // The selection comes back to onActivityResult with the same requestCode and a Uri in
        // data.data, and the PICK_* branches turn that Uri into a file path.
        startActivityForResult(mIntent, requestCode)
    }

    /**
     * Opens PhotographActivity; the TAKE_* branches other than the selfie read the saved image
     * path from the "maximgPath" result extra. Every call in this class passes forceFront as
     * false, so the "cameraFace" extra is not added here.
     */
    private fun cardCameraTakePicture(requestCode: Int, forceFront: Boolean) {
        if (forceFront) {
            startActivityForResult(
                requireActivity().intentFor<PhotographActivity>()
                    .putExtra("cameraFace", 1), requestCode
            )
        } else
            startActivityForResult(requireActivity().intentFor<PhotographActivity>(), requestCode)
    }

    /**
     * 拍照获取图片
     */
    private fun takePicture(requestCode: Int, forceFront: Boolean) {

        // Requests WRITE_EXTERNAL_STORAGE through RxPermissions. It then creates an empty file
        // named DynamicForm_<current millis>.jpg under mFilepath and passes it to the camera as
        // EXTRA_OUTPUT, which is where the capture is written.
        activity?.let {
            if (it.isFinishing) return
            val rxPermissions = RxPermissions(requireActivity())
            //动态请求权限
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(
                    {
                        // The subscriber receives true only when the permission is granted. A
                        // denial shows a toast and no camera is opened.
                        if (it) {
                            // 有了权限，你可以去打开相机了
                            activity?.let {
                                if (it.isFinishing) return@subscribe
                                val fileImage = File(mFilepath, "DynamicForm_" + System.currentTimeMillis() + ".jpg")
                                if (!fileImage.parentFile.exists()) {
                                    fileImage.parentFile.mkdirs()
                                }
                                if (!fileImage.exists()) {
                                    fileImage.createNewFile()
                                }
                                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                // The system camera package is used when it has a launch intent;
                                // otherwise any app that handles ACTION_IMAGE_CAPTURE can answer.
                                val intent = it.packageManager.getLaunchIntentForPackage("com.android.camera")
                                if (intent != null) {
                                    takePictureIntent.`package` = "com.android.camera"
                                }
                                if (forceFront) {
                                    takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                                    takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                                    takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                                } else {
                                    takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0)
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    mProviderUri = FileProvider.getUriForFile(
                                        context!!,
                                        it.packageName + ".fileprovider",
                                        fileImage
                                    )
                                    // mUri keeps the plain file Uri for the result handler, which
                                    // reads its path.
                                    mUri = Uri.fromFile(fileImage)
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mProviderUri)
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    val resInfoList = it.packageManager.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)
                                    for (resolveInfo in resInfoList) {
                                        val packageName = resolveInfo.activityInfo.packageName
                                        it.grantUriPermission(packageName, mProviderUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    }
                                } else {
                                    mUri = Uri.fromFile(fileImage)
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
                                }
                                try {
                                    // If no activity can handle the intent, a toast is shown
                                    // instead of a crash.
                                    startActivityForResult(takePictureIntent, requestCode)
                                } catch (e: ActivityNotFoundException) {
                                    //启动相机失败的处理
                                    Toast.makeText(context, "摄像头未准备好！", Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            // 用户拒绝了该权限
                            activity?.let {
                                if (it.isFinishing) return@subscribe
                                Toast.makeText(context, "缺少权限可能导致拍照异常", Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    {
                        // Errors from the permission request are printed and reported with a
                        // toast, unless the activity is finishing.
                        it?.printStackTrace()
                        activity?.let {
                            if (it.isFinishing) return@subscribe
                            Toast.makeText(context, "拍照失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                )
        }

    }

    /**
     * Non-OK results are ignored, except the personal-file picker, which answers with result code
     * 666. OK results are routed by request code to the element recorded in photoAttrId. Camera
     * results carry a path in the "maximgPath" extra, and gallery results carry a Uri that is
     * resolved to a path and checked with isImageType.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            // The returned list goes to the element stored under personalAttrId. personalFileId
            // only gates the call, and its missing-key default of -1 skips it. data!! throws if
            // the picker answers 666 without an Intent.
            if (resultCode == 666 && requestCode == OnlineBizConstants.SELECT_PERSONAL_FILE) {
                docImageList = data!!.getStringArrayListExtra("docImageList")
                val lId = data.getLongExtra("personalFileId", -1L)
                if (lId != -1L && docImageList != null) {
                    val element = (elementMap[personalAttrId] as PersonalFileAttribute?)
                    element?.putFileList(docImageList!!)
                }
            }
            return
        }
        when (requestCode) {
            // 6485 is the request code goNextNode uses for ApplyProgressActivity; an OK result
            // from it finishes the host activity.
            6485 -> {
                activity?.finish()
            }
            OnlineBizConstants.TAKE_FRONT_ID_CARD -> {
                val maxBitmapPath = data?.extras?.getString("maximgPath")
                // A cast to the wrong element type throws ClassCastException, so photoAttrId must
                // still point at the element that made the request.
                val idF = elementMap[photoAttrId] as IdCardAttribute?
                idF?.putLocalFront(maxBitmapPath)
            }
            OnlineBizConstants.PICK_FRONT_ID_CARD -> {
                // 这个是通过从相册中选择图片
                activity?.let {
                    if (it.isFinishing) return@let
                    if (data != null && data.data != null) {
                        // When managedQuery returns null, the Uri's raw path is used; otherwise
                        // getPath resolves document, content and file Uris. A null from getPath
                        // shows a toast and returns from onActivityResult entirely, because a
                        // return inside these inline lambdas is non-local.
                        val imagePath: String =
                            if (requireActivity().managedQuery(
                                    data.data, arrayOf(MediaStore.Audio.Media.DATA),
                                    null, null, null
                                ) == null
                            ) {
                                data.data!!.path!!
                            } else {
                                getPath(context!!, data.data!!) ?: run {
                                    Toast.makeText(context, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                    return
                                }
                            }
                        // Only the extension of the name is checked; isImageType lists the
                        // accepted types.
                        val fileName: String = File(imagePath).name
                        // 判断文件类型正确性
                        if (!isImageType(fileName)) {
                            Toast.makeText(context, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                        } else {
                            val idF = elementMap[photoAttrId] as IdCardAttribute?
                            idF?.putLocalFront(imagePath)
                        }
                    }
                }
            }
            OnlineBizConstants.TAKE_BACK_ID_CARD -> {
                val maxBitmapPath = data?.extras?.getString("maximgPath")
                val idB = elementMap[photoAttrId] as IdCardAttribute?
                idB?.putLocalBack(maxBitmapPath)
            }
            // Same path resolution as the front side of the ID card, with the result delivered
            // through putLocalBack.
            OnlineBizConstants.PICK_BACK_ID_CARD -> {
                // 这个是通过从相册中选择图片
                activity?.let {
                    if (it.isFinishing) return@let
                    if (data != null && data.data != null) {
                        val imagePath: String =
                            if (requireActivity().managedQuery(
                                    data.data, arrayOf(MediaStore.Audio.Media.DATA),
                                    null, null, null
                                ) == null
                            ) {
                                data.data!!.path!!
                            } else {
                                getPath(context!!, data.data!!) ?: run {
                                    Toast.makeText(context, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                    return
                                }
                            }
                        val fileName: String = File(imagePath).name
                        // 判断文件类型正确性
                        if (!isImageType(fileName)) {
                            Toast.makeText(context, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                        } else {
                            val idB = elementMap[photoAttrId] as IdCardAttribute?
                            idB?.putLocalBack(imagePath)
                        }
                    }
                }
            }
            OnlineBizConstants.TAKE_BANK_CARD_PHOTO -> {
                val path = data?.extras?.getString("maximgPath")
                val elementBank = elementMap[photoAttrId] as BankCardAttribute?
                elementBank?.putValueToElement(path)
            }
            // Bank card photos use putValueToElement instead of a side-specific setter.
            OnlineBizConstants.PICK_BANK_CARD_PHOTO -> {
                // 这个是通过从相册中选择图片
                activity?.let {
                    if (it.isFinishing) return@let
                    if (data != null && data.data != null) {
                        val imagePath: String =
                            if (requireActivity().managedQuery(
                                    data.data, arrayOf(MediaStore.Audio.Media.DATA),
                                    null, null, null
                                ) == null
                            ) {
                                data.data!!.path!!
                            } else {
                                getPath(context!!, data.data!!) ?: run {
                                    Toast.makeText(context, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                    return
                                }
                            }
                        val fileName: String = File(imagePath).name
                        // 判断文件类型正确性
                        if (!isImageType(fileName)) {
                            Toast.makeText(context, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                        } else {
                            val elementBank = elementMap[photoAttrId] as BankCardAttribute?
                            elementBank?.putValueToElement(imagePath)
                        }
                    }
                }
            }
            // Unlike the other TAKE_* branches, this one ignores the result Intent. The path comes
            // from mUri, which the same fragment instance set in takePicture.
            OnlineBizConstants.TAKE_SELFIE_PHOTO -> {
                // 拍照后修正图片方向，得到图片路径
                // The camera wrote into the file created by takePicture. Its file Uri was kept in
                // mUri on every API level, so the same fragment instance must have launched the
                // capture. amendRotatePhoto returns the path of the orientation-corrected image.
                val maxBitmapPath: String = PhotoBitmapUtils.amendRotatePhoto(mUri!!.path, context)
                val elementWhite = elementMap[photoAttrId]
                elementWhite?.putValueToElement(maxBitmapPath)
            }
            // Selfies picked from the gallery skip the orientation fix that amendRotatePhoto
            // applies to camera selfies.
            OnlineBizConstants.PICK_SELFIE_PHOTO -> {
                // 这个是通过从相册中选择图片
                activity?.let {
                    if (it.isFinishing) return@let
                    if (data != null && data.data != null) {
                        val imagePath: String =
                            if (requireActivity().managedQuery(
                                    data.data, arrayOf(MediaStore.Audio.Media.DATA),
                                    null, null, null
                                ) == null
                            ) {
                                data.data!!.path!!
                            } else {
                                getPath(context!!, data.data!!) ?: run {
                                    Toast.makeText(context, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                    return
                                }

                            }
                        val fileName: String = File(imagePath).name
                        // 判断文件类型正确性
                        if (!isImageType(fileName)) {
                            Toast.makeText(context, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                        } else {
                            val elementWhite = elementMap[photoAttrId]
                            elementWhite?.putValueToElement(imagePath)
                        }
                    }
                }
            }
            // The residence booklet element has three slots, index, home and personal, and each
            // slot has its own take and pick request codes and its own setter.
            OnlineBizConstants.TAKE_BOOKLET_INDEX_PHOTO -> {
                val maxBitmapPath = data?.extras?.getString("maximgPath")
                val booklet = elementMap[photoAttrId] as ResidenceBookletAttribute?
                booklet?.putLocalIndex(maxBitmapPath)
            }
            OnlineBizConstants.PICK_BOOKLET_INDEX_PHOTO -> {
                activity?.let {
                    if (it.isFinishing) return@let
                    // This return leaves only the let block, so the branch ends without any
                    // action.
                    if (data == null || data.data == null) return@let
                    val imagePath: String =
                        if (requireActivity().managedQuery(
                                data.data, arrayOf(MediaStore.Audio.Media.DATA),
                                null, null, null
                            ) == null
                        ) {
                            data.data!!.path!!
                        } else {
                            getPath(context!!, data.data!!) ?: run {
                                Toast.makeText(context, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                return
                            }
                        }
                    val fileName: String = File(imagePath).name
                    // 判断文件类型正确性
                    if (!isImageType(fileName)) {
                        Toast.makeText(context, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                    } else {
                        val booklet = elementMap[photoAttrId] as ResidenceBookletAttribute?
                        booklet?.putLocalIndex(imagePath)
                    }
                }
            }
            OnlineBizConstants.TAKE_BOOKLET_HOME_PHOTO -> {
                // 获得图片原始路径
                val maxBitmapPath = data?.extras?.getString("maximgPath")
                val booklet = elementMap[photoAttrId] as ResidenceBookletAttribute?
                booklet?.putLocalHome(maxBitmapPath)

            }
            OnlineBizConstants.PICK_BOOKLET_HOME_PHOTO -> {
                // 这个是通过从相册中选择图片
                activity?.let {
                    if (it.isFinishing) return@let
                    if (data == null || data.data == null) return@let
                    val imagePath: String =
                        if (requireActivity().managedQuery(
                                data.data, arrayOf(MediaStore.Audio.Media.DATA),
                                null, null, null
                            ) == null
                        ) {
                            data.data!!.path!!
                        } else {
                            getPath(context!!, data.data!!) ?: run {
                                Toast.makeText(context, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                return
                            }

                        }
                    val fileName: String = File(imagePath).name
                    // 判断文件类型正确性
                    if (!isImageType(fileName)) {
                        Toast.makeText(context, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                    } else {
                        val booklet = elementMap[photoAttrId] as ResidenceBookletAttribute?
                        booklet?.putLocalHome(imagePath)
                    }
                }
            }
            OnlineBizConstants.TAKE_BOOKLET_PERSONAL_PHOTO -> {
                // 获得图片原始路径
                val maxBitmapPath = data?.extras?.getString("maximgPath")
                val booklet = elementMap[photoAttrId] as ResidenceBookletAttribute?
                booklet?.putLocalPersonal(maxBitmapPath)
            }
            OnlineBizConstants.PICK_BOOKLET_PERSONAL_PHOTO -> {
                // 这个是通过从相册中选择图片
                activity?.let {
                    if (it.isFinishing) return@let
                    if (data == null || data.data == null) return@let
                    val imagePath: String =
                        if (requireActivity().managedQuery(
                                data.data, arrayOf(MediaStore.Audio.Media.DATA),
                                null, null, null
                            ) == null
                        ) {
                            data.data!!.path!!
                        } else {
                            getPath(context!!, data.data!!) ?: run {
                                Toast.makeText(context, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                return
                            }
                        }
                    val fileName: String = File(imagePath).name
                    // 判断文件类型正确性
                    if (!isImageType(fileName)) {
                        Toast.makeText(context, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                    } else {
                        val booklet = elementMap[photoAttrId] as ResidenceBookletAttribute?
                        booklet?.putLocalPersonal(imagePath)
                    }
                }
            }
            // The single-booklet element takes only the personal slot.
            OnlineBizConstants.TAKE_SINGLE_BOOKLET_PERSONAL_PHOTO -> {
                // 获得图片原始路径
                val maxBitmapPath = data?.extras?.getString("maximgPath")
                val personalBooklet = elementMap[photoAttrId] as BookletPersonalAttribute?
                personalBooklet?.putLocalPersonal(maxBitmapPath)

            }
            OnlineBizConstants.PICK_SINGLE_BOOKLET_PERSONAL_PHOTO -> {
                // 这个是通过从相册中选择图片
                activity?.let {
                    if (it.isFinishing) return@let
                    if (data == null || data.data == null) return@let
                    val imagePath: String =
                        if (requireActivity().managedQuery(
                                data.data, arrayOf(MediaStore.Audio.Media.DATA),
                                null, null, null
                            ) == null
                        ) {
                            data.data!!.path!!
                        } else {
                            getPath(context!!, data.data!!) ?: run {
                                Toast.makeText(context, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                return
                            }
                        }
                    val fileName: String = File(imagePath).name
                    // 判断文件类型正确性
                    if (!isImageType(fileName)) {
                        Toast.makeText(context, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                    } else {
                        val personalBooklet = elementMap[photoAttrId] as BookletPersonalAttribute?
                        personalBooklet?.putLocalPersonal(imagePath)
                    }
                }
            }
            // Proof elements receive their path through the base putValueToElement, so no cast is
            // needed.
            OnlineBizConstants.TAKE_PROOF_PHOTO -> {
                // 获得图片原始路径
                val maxBitmapPath = data?.extras?.getString("maximgPath")
                val proofElement = elementMap[photoAttrId]
                proofElement?.putValueToElement(maxBitmapPath)
            }
            OnlineBizConstants.PICK_PROOF_PHOTO -> {
                // 这个是通过从相册中选择图片
                activity?.let {
                    if (it.isFinishing) return@let
                    if (data == null || data.data == null) return@let
                    val imagePath: String =
                        if (requireActivity().managedQuery(
                                data.data, arrayOf(MediaStore.Audio.Media.DATA),
                                null, null, null
                            ) == null
                        ) {
                            data.data!!.path!!
                        } else {
                            getPath(context!!, data.data!!) ?: run {
                                Toast.makeText(context, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                return
                            }
                        }
                    val fileName: String = File(imagePath).name
                    // 判断文件类型正确性
                    if (!isImageType(fileName)) {
                        Toast.makeText(context, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                    } else {
                        val proofElement = elementMap[photoAttrId]
                        proofElement?.putValueToElement(imagePath)
                    }
                }
            }
        }
    }
    //endregion

    private fun goNextNode() {
        // Follows the nextNodeId of the first operation. Example: with nodes 10, 20 and 30 and a
        // nextNodeId of 20 whose attributes are non-empty, changeFragment(20, businessId,
        // templateId) is called. A nextNodeId of 99, absent from the template, opens the result
        // screen and finishes the host activity.
        isPhoneNode = true
        val curNodes = dynamicTemplate.nodes
        val theNode = curNodes.filter { it.nodeId == nodeId }

        if (theNode.isNotEmpty()) {
            val operations: List<OperationBean> = theNode[0].operations
            val operation: OperationBean = operations[0]
            val nexNodeId: Int = operation.nextNodeId
            for (node in dynamicTemplate.nodes) {
                if (nexNodeId == node.nodeId) {
                    isPhoneNode = false
                    break
                }
            }
            when {
                isPhoneNode -> {
                    activity?.let {
                        startActivity(Intent(activity, OnlineBidResultActivity::class.java))
                        it.finish()
                    }
                    return
                }
                // The filter with [0] cannot throw here, because the loop above has already found
                // a node with this id.
                dynamicTemplate.nodes.filter { it.nodeId == nexNodeId }[0].attributeInfos != null && dynamicTemplate.nodes.filter { it.nodeId == nexNodeId }[0].attributeInfos.isNotEmpty() -> {
                    mListener?.changeFragment(nexNodeId, businessId, templateId)
                }
                // An attribute-less node of type "auth" opens the progress screen with request
                // code 6485. Any other attribute-less node opens the business progress screen.
                // Both paths finish the host activity.
                dynamicTemplate.nodes.filter { it.nodeId == nexNodeId }[0].nodeType == "auth" -> {
                    activity?.let {
                        startActivityForResult(
                            Intent(activity, ApplyProgressActivity::class.java)
                                .putExtra("templateId", templateId)
                                .putExtra("businessId", businessId)
                                .putExtra("nodeId", nexNodeId.toLong()),
                            6485
                        )
                        it.finish()
                    }
                }
                else -> {
                    activity?.let {
                        startActivity(
                            Intent(context, BussinessProgressActivity::class.java)
                                .putExtra("businessId", businessId)
                                .putExtra("templateId", templateId)
                        )
                        it.finish()
                    }
                }
            }
        }
    }

    /**
     * The cast fails fast with a clear message when the host does not implement
     * ChangeNextFragmentListener, which goNextNode needs.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            mListener = activity as ChangeNextFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ChangeNextFragmentListener")
        }

    }

    /**
     * 判断是否是图片文件
     */
    fun isImageType(filename: String?): Boolean {
        // Compares, ignoring case, the text from the last dot onward. ".JPG" becomes ".jpg" and
        // passes, "a.tar.png" passes on ".png", and "a.pdf" fails. A name with no dot is accepted,
        // while null or an empty name is rejected.
        var bType = false
        //忽略大小写
        filename?.let {
            if ("" != filename) {
                if (filename.lastIndexOf(".") >= 0) {
                    val mType = filename.substring(filename.lastIndexOf(".")).toLowerCase()
                    if (mType == ".jpg" || mType == ".gif" || mType == ".png" || mType == ".jpeg" || mType == ".bmp") {
                        bType = true
                    }
                } else {
                    bType = true
                }
            }
        }
        return bType
    }

    /***
     * get file path
     */
    private fun getPath(context: Context, uri: Uri): String? {
        //DocumentProvider
        var filePath: String? = null
        // Document Uris from the storage framework are mapped according to their provider
        // authority. Plain content Uris are queried for their DATA column, and file Uris give
        // their path directly. Any other Uri returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && DocumentsContract.isDocumentUri(context, uri)
        ) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Example: the document id "primary:DCIM/x.jpg" splits into "primary" and
                // "DCIM/x.jpg", giving "<external storage>/DCIM/x.jpg". Volumes other than primary
                // leave filePath null.
                val split = docId.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                if ("primary".equals(type, ignoreCase = true)) {
                    filePath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }

            } else if (isDownloadsDocument(uri)) {

                // DownloadsProvider
                val id = DocumentsContract.getDocumentId(uri)
                id.toLongOrNull()?.let { numericId ->
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        numericId
                    )

                    filePath = getDataColumn(context, contentUri, null, null)
                }

            } else if (isMediaDocument(uri)) {
                // MediaProvider
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                var contentUri: Uri? = null
                // Example: "image:42" queries the external images table with _ID = 42, and video
                // and audio ids use their own tables.
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                val selection = MediaStore.Images.Media._ID + "=?"
                val selectionArgs = arrayOf<String>(split[1])

                filePath = getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            filePath = getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            filePath = uri.path
        }

        return filePath
    }

    /**
     * Returns the DATA column of the first matching row, or null when there is no cursor or no
     * rows. The cursor is closed in every case, including when getColumnIndexOrThrow throws.
     */
    private fun getDataColumn(
        context: Context, uri: Uri?,
        selection: String?, selectionArgs: Array<String>?
    ): String? {

        var cursor: Cursor? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf<String>(column)

        try {
            cursor = context.contentResolver.query(
                uri!!, projection, selection, selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {

                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } finally {
            cursor?.close()

        }
        return null
    }

    /**
     * 判断是不是外置存储图片
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        // Authority of the system external storage documents provider, the one that leads to the
        // "primary" volume mapping in getPath.
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * 判断是不是下载文件夹图片
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * 判断是不是相册、相机图片
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
