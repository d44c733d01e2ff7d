/*
 * Runs the recognition entry screen, which other modules open by route path. onCreate copies
 * launch extras into the shared RecognizeDelegate singleton: user agent, token, user, region,
 * device token and parent app version. It then picks a fragment for the container. On Android M
 * and later it waits for the storage and camera permission result first; on older versions it
 * picks at once. The view callbacks showAuthTime and forwardByUserLevel also place fragments, and
 * currentFragment records the latest one so activity results can reach it. Leaving returns the
 * voiceOpen flag to the caller, and onDestroy empties the "social" folder under filesDir.
 */
package com.calvatix.socialsecurity_recognize.flow.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.calvatix.dolphin.module_route.data.bean.CxjmUserInfo
import com.calvatix.dolphin.module_route.data.bean.GlobalConfig
import com.calvatix.socialsecurity.module_common.CommonConfig
import com.calvatix.socialsecurity.module_common.addFragment
import com.calvatix.socialsecurity.module_common.base.BaseActivity
import com.calvatix.socialsecurity.module_common.bean.UserInfo
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeDelegate
import com.calvatix.socialsecurity_recognize.data.bean.AuthTime
import com.calvatix.socialsecurity_recognize.flow.main.ui.fragment.NotAvailablePlaceFragment
import com.calvatix.socialsecurity_recognize.flow.main.ui.fragment.NotRetiredUserFragment
import com.calvatix.socialsecurity_recognize.flow.main.ui.fragment.RetiredUserFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_recognize_main.*
import java.io.File

/**
 * ARouter resolves this path to the activity, so callers start it by path and pass their data as
 * intent extras.
 */
@Route(path = "/recognize/activity/main")
class RecognizeMainActivity : BaseActivity<MainContact.View, MainPresenter>(), MainContact.View {

    /**
     * Created along with the activity; BaseActivity is typed on this view contract and this
     * presenter.
     */
    override var mPresenter = MainPresenter()

    /**
     * Latest fragment added to the container; onActivityResult forwards to it, so results arriving
     * while it is still null are not passed on.
     */
    private var currentFragment: Fragment? = null

    /**
     * These flags are read from the intent in onCreate and default to false. All four are copied
     * into NotRetiredUserFragment's arguments, and isUniversal and isRelative also gate
     * forwardByUserLevel.
     */
    var isUniversal = false
    var isOnlineBidRecognize = false
    var isRelative = false
    var isQuery = false
    /**
     * From the "businessType" extra and null if absent; it is handed on as "businessType" to
     * RetiredUserFragment and NotRetiredUserFragment.
     */
    private var authCategory: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recognize_main)
        initTitle("认证")
        // The home action and onBackPressed build the same result, so the caller gets RESULT_OK
        // with voiceOpen whichever way the user leaves.
        setHomeAction(View.OnClickListener {
            val mIntent = Intent()
            mIntent.putExtra("voiceOpen", RecognizeDelegate.INSTANCE.voiceOpen)
            setResult(Activity.RESULT_OK, mIntent)
            finish()
        })
        isUniversal = intent.getBooleanExtra("isUniversal", false)
        isRelative = intent.getBooleanExtra("isRelative", false)
        isQuery = intent.getBooleanExtra("isQuery", false)
        authCategory = intent.getStringExtra("businessType")
        isOnlineBidRecognize = intent.getBooleanExtra("isOnlineBidRecognize", false)
        // With no extras the whole block is skipped and the delegate keeps whatever values it
        // already held.
        intent.extras?.let {
            L.w("Reocginze UserAgent - > ${it.getString("UserAgent")}")
            // A missing or empty UserAgent leaves the interceptor's current header value
            // unchanged.
            if (!TextUtils.isEmpty(it.getString("UserAgent"))) {
                UserAgentInterceptor.userAgentHeaderValue = it.getString("UserAgent")
            }
            // Each key is checked for null before the non-null assertion, so absent keys never
            // overwrite delegate fields.
            if (it.getString("Authorization") != null) {
                RecognizeDelegate.INSTANCE.token = it.getString("Authorization")!!
            }
            if (it.getSerializable("currentUser") != null) {
                RecognizeDelegate.INSTANCE.currentUser = it.getSerializable("currentUser") as UserInfo
            }

            if (it.getString("selectProvince") != null) {
                RecognizeDelegate.INSTANCE.currentProvince = it.getString("selectProvince")!!
            }
            if (it.getString("selectCity") != null) {
                RecognizeDelegate.INSTANCE.currentCity = it.getString("selectCity")!!
            }
            if (it.getString("selectCounty") != null) {
                RecognizeDelegate.INSTANCE.currentCounty = it.getString("selectCounty")!!
            }
            if (it.getString("deviceToken") != null) {
                RecognizeDelegate.INSTANCE.deviceToken = it.getString("deviceToken")!!
            }
            // Fallback example: with no parentAppVersion extra and versionName "2.1.0", the value
            // becomes CommonConfig.APP_NAME followed directly by "2.1.0", with no separator. If
            // the package lookup fails, the trace is printed and the old value stays.
            if (!TextUtils.isEmpty(it.getString("parentAppVersion"))) {
                RecognizeDelegate.INSTANCE.parentAppVersion = it.getString("parentAppVersion")!!
            } else {
                try {
                    val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
                    val versionName = packageInfo!!.versionName
                    RecognizeDelegate.INSTANCE.parentAppVersion = CommonConfig.APP_NAME + versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        // Runtime permissions exist only from M; below M the else branch chooses a fragment
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .subscribe({
                        // The callback gets one boolean for both permissions, so denying either
                        // one shows the toast and leaves the loading view in place without
                        // finishing.
                        if (!it) {
                            Toast.makeText(this, "缺少文件读写等权限将无法完成拍照，或导致未知错误！", Toast.LENGTH_SHORT).show()
                        } else {
                            // Order of checks: online bid first; then, when agentMember is
                            // present, relative leads to the universal page and otherwise to
                            // RetiredUserFragment; without agentMember, universal or relative
                            // leads to the universal page, else RetiredUserFragment. Example:
                            // isUniversal true, isRelative false and agentMember present gives
                            // RetiredUserFragment, because the agentMember check comes before the
                            // flag check.
                            if(isOnlineBidRecognize){
                                toUniversalRecognize()
                            }else if (intent.getSerializableExtra("agentMember") != null) {
                                if(isRelative){
                                    toUniversalRecognize()
                                }else{
                                    recognize_main_content_loading.visibility = View.GONE
                                    recognize_main_fragment_container.visibility = View.VISIBLE
                                    currentFragment = RetiredUserFragment().apply {
                                        arguments = Bundle().apply {
                                            putSerializable("agentMember", intent.getSerializableExtra("agentMember"))
                                            putString("businessType", authCategory)
                                        }
                                    }
                                    addFragment(currentFragment as RetiredUserFragment, R.id.recognize_main_fragment_container)
                                }
                            } else if (isUniversal || isRelative) {
                                toUniversalRecognize()
                            } else {
                                recognize_main_content_loading.visibility = View.GONE
                                recognize_main_fragment_container.visibility = View.VISIBLE
                                currentFragment = RetiredUserFragment().apply {
                                    arguments = Bundle().apply {
                                        putSerializable("agentMember", intent.getSerializableExtra("agentMember"))
                                        putString("businessType", authCategory)
                                    }
                                }
                                addFragment(currentFragment as RetiredUserFragment, R.id.recognize_main_fragment_container)
                            }
                        }
                    }, {
                        // Any error from the permission request ends the activity after a toast.
                        it.printStackTrace()
                        Toast.makeText(this, "未知错误，请重新进入", Toast.LENGTH_SHORT).show()
                        finish()
                    })
        } else {
            // Same decision order as the permission-granted branch, for devices below M.
            if(isOnlineBidRecognize){
                toUniversalRecognize()
            }else if (intent.getSerializableExtra("agentMember") != null) {
                if(isRelative){
                    toUniversalRecognize()
                }else{
                    recognize_main_content_loading.visibility = View.GONE
                    recognize_main_fragment_container.visibility = View.VISIBLE
                    currentFragment = RetiredUserFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable("agentMember", intent.getSerializableExtra("agentMember"))
                            putString("businessType", authCategory)
                        }
                    }
                    addFragment(currentFragment as RetiredUserFragment, R.id.recognize_main_fragment_container)
                }
            } else if (isUniversal || isRelative) {
                toUniversalRecognize()
            } else {
                recognize_main_content_loading.visibility = View.GONE
                recognize_main_fragment_container.visibility = View.VISIBLE
                currentFragment = RetiredUserFragment().apply {
                    arguments = Bundle().apply {
                        // agentMember is known to be absent on this branch, so the argument is
                        // stored as null.
                        putSerializable("agentMember", intent.getSerializableExtra("agentMember"))
                        putString("businessType", authCategory)
                    }
                }
                addFragment(currentFragment as RetiredUserFragment, R.id.recognize_main_fragment_container)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume; below Lollipop the activity closes, even though onCreate may
        // already have added a fragment.
        RecognizeDelegate.INSTANCE.canUseArcSdk = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(this, "很抱歉，您的手机系统版本过低暂不支持认证，请更换手机重试！", Toast.LENGTH_LONG).show()
            this.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on so that a fragment which started another activity from this host still
        // receives the reply.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun authenticateConfigLoaded(globalConfig: GlobalConfig?) {
    }

    /**
     * Builds the region parameters from the delegate values set in onCreate, under the keys
     * province, city and county. Values may be whatever the delegate held before if the extras
     * lacked them.
     */
    override fun loadPlace(): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["province"] = RecognizeDelegate.INSTANCE.currentProvince
        params["city"] = RecognizeDelegate.INSTANCE.currentCity
        params["county"] = RecognizeDelegate.INSTANCE.currentCounty
        return params
    }

    /**
     * Saves the auth time on the delegate first. A null id shows NotAvailablePlaceFragment; any id
     * shows RetiredUserFragment with the same arguments used in onCreate.
     */
    override fun showAuthTime(it: AuthTime) {
        RecognizeDelegate.INSTANCE.currentUserAuthTime = it
        if (it.id == null) {
            recognize_main_content_loading.visibility = View.GONE
            recognize_main_fragment_container.visibility = View.VISIBLE
            currentFragment = NotAvailablePlaceFragment()
            addFragment(currentFragment as NotAvailablePlaceFragment, R.id.recognize_main_fragment_container)
        } else {
            recognize_main_content_loading.visibility = View.GONE
            recognize_main_fragment_container.visibility = View.VISIBLE
            currentFragment = RetiredUserFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("agentMember", intent.getSerializableExtra("agentMember"))
                    putString("businessType", authCategory)
                }
            }
            addFragment(currentFragment as RetiredUserFragment, R.id.recognize_main_fragment_container)
        }
    }

    /**
     * Non-null userLevel other than "0", with neither isUniversal nor isRelative set, only does
     * something for "1": it asks the presenter for the auth time by county. A level such as "2"
     * adds no fragment. A null or "0" level, or either flag set, opens the universal page.
     * Example: userLevel "0" with isRelative false leads to toUniversalRecognize.
     */
    override fun forwardByUserLevel(cxjmUserInfo: CxjmUserInfo?) {
        when {
            (cxjmUserInfo?.userLevel != null && cxjmUserInfo?.userLevel != "0") && !isUniversal && !isRelative -> if (cxjmUserInfo?.userLevel == "1") {
                mPresenter.loadAuthTimeByCounty()
            }
            else -> toUniversalRecognize()
        }
    }

    /**
     * 跳转至通用认证页
     */
    private fun toUniversalRecognize() {
        // Swaps the loading view for the fragment container, as every branch does before adding a
        // fragment.
        recognize_main_content_loading.visibility = View.GONE
        recognize_main_fragment_container.visibility = View.VISIBLE
        currentFragment = NotRetiredUserFragment().apply {
            arguments = Bundle().apply {
                // The launch flags and extras are passed through so the fragment can tell which
                // mode it serves.
                putBoolean("isUniversal", isUniversal)
                putBoolean("isOnlineBidRecognize", isOnlineBidRecognize)
                putBoolean("isRelative", isRelative)
                putBoolean("isQuery", isQuery)
                putSerializable("agentMember", intent.getSerializableExtra("agentMember"))
                putString("businessType", authCategory)
            }
        }
        addFragment(currentFragment as NotRetiredUserFragment, R.id.recognize_main_fragment_container)
    }

    /**
     * super is not called; the result is set explicitly and the activity finishes, mirroring the
     * home action.
     */
    override fun onBackPressed() {
        val mIntent = Intent()
        mIntent.putExtra("voiceOpen", RecognizeDelegate.INSTANCE.voiceOpen)
        setResult(Activity.RESULT_OK, mIntent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on each destroy and only clears direct children of the "social" folder; the folder
        // itself is kept.
        deleteFilesByDirectory(File(filesDir, "social"))
    }

    /**
     * 删除目录下的文件
     */
    private fun deleteFilesByDirectory(dir: File?) {
        // A missing path, or a path that is a plain file, is left alone.
        if (dir != null && dir.exists() && dir.isDirectory) {
            for (item in dir.listFiles()!!) {
                L.i("cache image item path" + item.absoluteFile)
                // File.delete reports failure by returning false, so the catch only logs
                // exceptions thrown during the call; a failed delete does not stop the loop.
                try {
                    item.delete()
                } catch (e: Exception) {
                    L.e("cache image delete fail" + e.toString())
                }

            }
        }
    }
}
