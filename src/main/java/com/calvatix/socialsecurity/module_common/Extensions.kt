/*
 * Turns network and API failures into user-facing messages, requests runtime permissions, detects
 * a device property and caches the answer, wraps fragment transactions, validates names, and saves
 * and loads a map of server hosts as JSON. getApiExceptionMessage reads the shared
 * CommonSingleton.errorMessage table, and the server-host functions need CommonSingleton.context
 * to be set. getServerHosts reads the same private file that writeServerHostFile writes, so it
 * returns an empty map until that file exists. isMIUI stores its result in the "deviceFit"
 * preferences so that build.prop is read only until a result has been saved.
 */
package com.calvatix.socialsecurity.module_common

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.util.ArrayMap
import android.support.v7.app.AppCompatActivity
import android.util.SparseArray
import android.widget.EditText

import com.fasterxml.jackson.core.JsonParseException
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.util.log.L

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Properties

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

/**
 * Checks the throwable's type in a fixed order: JSON parse, timeout, connect, unknown host, then
 * HTTP. Known HTTP statuses get a message with the negated code appended, so 404 ends in "(-404)".
 * Other HTTP codes fall back to the exception's message text, and any other throwable type yields
 * an empty string.
 */
fun networkThrowableToString(throwable: Throwable): String {
    var exceptionMessage: String
    throwable.printStackTrace()
    if (throwable is JsonParseException) {
        exceptionMessage = "数据解析异常"
    } else if (throwable is SocketTimeoutException) {
        exceptionMessage = "请求超时,请检查您的网络哦"
    } else if (throwable is ConnectException) {
        exceptionMessage = "网络中断，请检查您的网络哦"
    } else if (throwable is UnknownHostException) {
        exceptionMessage = "网络错误，请检查您的网络哦"
    } else if (throwable is HttpException) {
        val httpException: HttpException = throwable
        // Both 401 and 403 produce the same text. Only these six codes are mapped.
        when (httpException.code()) {
            401 -> exceptionMessage = "请求失败,晚点再试吧(-${httpException.code()})"
            403 -> exceptionMessage = "请求失败,晚点再试吧(-${httpException.code()})"
            404 -> exceptionMessage = "该业务正在休息中，晚些时候再来？(-${httpException.code()})"
            500 -> exceptionMessage = "服务器好忙啊,晚点再试吧(-${httpException.code()})"
            502 -> exceptionMessage = "网络开小差了，晚点再试吧(-${httpException.code()})"
            503 -> exceptionMessage = "服务器太忙了,晚点再试吧(-${httpException.code()})"
            else -> exceptionMessage = throwable.message.toString()
        }
    } else {
        throwable.printStackTrace()
        exceptionMessage = ""
    }
    return exceptionMessage
}

/**
 * Builds a base message first. For resultCode 65616, the message field is parsed as a JSON object
 * and its first key's value is used. For any other code, the message is followed by "(-code)". The
 * shared table can then override that base message. If the table is not loaded, three codes get
 * fixed texts without a code suffix.
 */
fun getApiExceptionMessage(responseEntity: ResponseEntity<*>): String? {
    var errorMessage: SparseArray<String>? = CommonSingleton.errorMessage
    var exceptionMessage: String

    // The null check keeps a missing code out of this branch, so it falls to the generic suffix
    // form below.
    if (responseEntity.resultCode != null && 65616 == responseEntity.resultCode) {
        try {
            val errorMessageObj = JSONObject(responseEntity.message)
            var key: String
            val keys: MutableIterator<*> = errorMessageObj.keys()
            // Only the first key the iterator returns is read, and any other keys are ignored.
            key = if (keys.hasNext()) keys.next() as String else ""
            exceptionMessage = errorMessageObj.getString(key) + "(-65616)"
        } catch (e: JSONException) {
            e.printStackTrace()
            exceptionMessage = responseEntity.message.toString() + "(-65616)"

        }
    } else {
        // A null resultCode is concatenated as text, so the suffix becomes "(-null)".
        exceptionMessage = responseEntity.message + "(-" + responseEntity.resultCode + ")"
    }


    if (errorMessage != null) {
        val errorMsg: String?
        val resultCode = responseEntity.resultCode
        // SparseArray returns null for an unmapped code, so that code keeps the base message built
        // above.
        errorMsg = if (resultCode != null) errorMessage[resultCode] else null
        if (errorMsg != null) {
            exceptionMessage = errorMsg + "(" + "-" + responseEntity.resultCode + ")"
        }
    } else {
        // Codes not listed here keep the base message built above.
        when(responseEntity.resultCode){
            0x10001 -> exceptionMessage = "用户身份不合法"
            500 ->  exceptionMessage = "服务器内部错误"
            502 ->  exceptionMessage = "网关异常"
        }
    }
    return exceptionMessage
}

/**
 * Both this property and the member function below delegate to the top-level function. The JvmName
 * annotations give them distinct JVM names, so they do not clash with that function's static
 * signature.
 */
@get:JvmName("apiExceptionMessageOf")
val ResponseEntity<*>.apiExceptionMessage: String?
    get() = getApiExceptionMessage(this)

@JvmName("apiExceptionMessageOfThis")
fun ResponseEntity<*>.getApiExceptionMessage(): String? = getApiExceptionMessage(this)

/**
 * 请求权限
 */
private val MY_PERMISSION_REQUEST_CODE = 0x2

/**
 * On API 23 and above, checks five permissions. If any one is missing, all five are requested
 * together with code 0x2, and the result comes back through the Activity's
 * onRequestPermissionsResult. The receiver must be an Activity, or the cast throws
 * ClassCastException. Below API 23, nothing happens.
 */
fun Context.askForPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // 检查该权限是否已经获取
        val leftP_0 = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val leftP_2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val leftP_3 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val leftP_1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        val leftP_4 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)

        // 判断权限是否已经授权
        var granted_0 = true
        var granted_1 = true
        var granted_2 = true

        // On devices that isMIUI flags, storage, camera and phone state are also checked through
        // AppOps. An ignored op then counts as missing even if checkSelfPermission reports it as
        // granted.
        if (isMIUI(this)) {
            granted_0 = checkAppOps(this, AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE)
            granted_1 = checkAppOps(this, AppOpsManager.OPSTR_CAMERA)
            granted_2 = checkAppOps(this, AppOpsManager.OPSTR_READ_PHONE_STATE)
        }

        // The two location permissions are checked only through checkSelfPermission.
        if ((leftP_0 == PackageManager.PERMISSION_DENIED || !granted_0)
                || (leftP_1 == PackageManager.PERMISSION_DENIED || !granted_1)
                || (leftP_4 == PackageManager.PERMISSION_DENIED || !granted_2)
                || (leftP_2 == PackageManager.PERMISSION_DENIED)
                || (leftP_3 == PackageManager.PERMISSION_DENIED)) {
            ActivityCompat.requestPermissions(this as Activity, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSION_REQUEST_CODE);
        }
    }
}

/**
 * Returns false only for MODE_IGNORED, so the allowed, errored and default modes all count as
 * granted. Below KitKat it always returns true.
 */
fun checkAppOps(context: Context, op: String): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // "appops" is the service name that Context.APP_OPS_SERVICE holds.
        val manager = (context.getSystemService("appops")) as AppOpsManager
        val mode = manager.checkOp(op, Binder.getCallingUid(), context.packageName)
        return if (mode == AppOpsManager.MODE_IGNORED) {
            false
        } else {
            true
        }
    }
    return true
}

/**
 * Only the presence of any one of these keys in build.prop matters; their values are never read.
 */
private val KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code"
private val KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name"
private val KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage"

/**
 * The cached string "1" means true and "2" means false. A missing value or any other value falls
 * through to reading build.prop from the system root directory.
 */
fun isMIUI(context: Context): Boolean {
    val sharedPrefs = context.getSharedPreferences("deviceFit", Context.MODE_PRIVATE)
    val isMIUI: String? = sharedPrefs.getString("isMIUI", null)

    isMIUI?.also {
        when (it) {
            "1" -> return true
            "2" -> return false
        }
    }

    try {
        val prop = Properties().apply {
            FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { load(it) }
        }

        val b = prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null ||
                prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null ||
                prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null
        // The result is stored so later calls return from the cache above. An IOException returns
        // false without storing anything, so the next call reads the file again.
        sharedPrefs.edit().apply {
            putString("isMIUI", if (b) "1" else "2")
            apply()
        }
        return b
    } catch (e: IOException) {
        e.printStackTrace()
        return false
    }
}

/**
 * Adds the fragment to the container, keeping any fragments already there, and commits at once.
 */
fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { add(frameId, fragment) }
}

/**
 * Swaps out whatever fragments are in the container for this one, and commits at once.
 */
fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { replace(frameId, fragment) }
}

/**
 * Runs the lambda on a fresh transaction, then commits it. Calling commit after the activity has
 * saved its state throws IllegalStateException.
 */
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = beginTransaction()
    fragmentTransaction.func()
    fragmentTransaction.commit()
}

/**
 * 判断姓名是否合法
 */

fun isLegalName(name: String): Boolean {
    // If the name contains either dot character, it must be exactly two runs of U+4E00–U+9FA5
    // ideographs joined by one dot. Otherwise, every character must fall in that range. "张三"
    // passes, while "张·三·四", "张 三" and the empty string all fail.
    val regex = if (name.contains("·") || name.contains("•")) {
        "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$"
    } else "^[\\u4e00-\\u9fa5]+$"
    val p = regex.toRegex()
    return p.matches(name)
}

/**
 * 禁止EditView获得焦点
 */
fun editTextDisable(editText: EditText?) {
    // A null argument is ignored. Both flags are cleared so the view takes focus neither by touch
    // nor by keyboard.
    if (editText != null) {
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
    }


}

/**
 * 写入Server Host 文件
 */
fun writeServerHostFile(serverSetup: ArrayMap<String, String>?) {
    // Requires CommonSingleton.context to be set, or the !! throws. I/O errors are printed and
    // swallowed, so the caller is not told if the write fails.
    L.d("write server host file -> $serverSetup")
    val json = JSONObject(serverSetup)
    val file = File(CommonSingleton.context!!.getDir("xiajin", Context.MODE_PRIVATE), "server-profile.txt")
    try {
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        // FileOutputStream truncates any existing content, so each write replaces the whole
        // profile, and use closes the stream.
        val fos = FileOutputStream(file)
        fos.use { it.write(json.toString().toByteArray()) }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }

}

/**
 * 从文件中读取Server Host
 */
fun getServerHosts(): ArrayMap<String, String> {
    // Reads the JSON profile saved by writeServerHostFile from the same private directory and
    // file.
    val serverSetupMap = ArrayMap<String, String>()
    val file = File(CommonSingleton.context!!.getDir("xiajin", Context.MODE_PRIVATE), "server-profile.txt")
    try {
        val input = FileInputStream(file)
        // available() is taken as the whole file size, and the file is read in a single call.
        var buffer = input.use { ByteArray(input.available()).also { input.read(it) } }
        val json = JSONObject(String(buffer))
        // optString returns "" for absent keys, so every unguarded key below appears in the result
        // once parsing succeeds.
        serverSetupMap["society-app-server"] = json.optString("society-app-server")
        serverSetupMap["local-app-server"] = json.optString("local-app-server")
        serverSetupMap["society-websocket-server"] = json.optString("society-websocket-server")
        // This key and the three guarded by has() further down are added only if the file contains
        // them.
        if (json.has("config-app-server")) {
            serverSetupMap["config-app-server"] = json.optString("config-app-server")
        }

        serverSetupMap["society-image-server"] = json.optString("society-image-server")
        serverSetupMap["static-resource-server"] = json.optString("static-resource-server")
        serverSetupMap["static-app-server"] = json.optString("static-app-server")
        serverSetupMap["app-update-server"] = json.optString("app-update-server")
        serverSetupMap["sms-server"] = json.optString("sms-server")
        serverSetupMap["file-server"] = json.optString("file-server")
        serverSetupMap["media-hr-file-server"] = json.optString("media-hr-file-server")
        serverSetupMap["security-public-key-url"] = json.optString("security-public-key-url")
        serverSetupMap["log-stash-server"] = json.optString("log-stash-server")
        serverSetupMap["online-web-server"] = json.optString("online-web-server")
        serverSetupMap["im-server"] = json.optString("im-server")
        serverSetupMap["online-file-server"] = json.optString("online-file-server")
        serverSetupMap["employment-web-server"] = json.optString("employment-web-server")
        serverSetupMap["local-portal-server"] = json.optString("local-portal-server")
        serverSetupMap["online-file-server"] = json.optString("online-file-server")
        serverSetupMap["hr-file-server"] = json.optString("hr-file-server")
        serverSetupMap["raw-file-server"] = json.optString("raw-file-server")
        serverSetupMap["training-web-server"] = json.optString("training-web-server")
        serverSetupMap["vod-server"] = json.optString("vod-server")
        serverSetupMap["employment-app-server"] = json.optString("employment-app-server")
        serverSetupMap["log-file-server"] = json.optString("log-file-server")

        if (json.has("security-log-file-server")) {
            serverSetupMap["security-log-file-server"] = json.optString("security-log-file-server")
        }
        if (json.has("security-log-server")) {
            serverSetupMap["security-log-server"] = json.optString("security-log-server")
        }
        if (json.has("gatherer-server")) {
            serverSetupMap["gatherer-server"] = json.optString("gatherer-server")
        }
        input.close()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    // A missing file or unparseable JSON throws before any entry is added, so the map comes back
    // empty.
    return serverSetupMap
}

/**
 * Every access reads the file again. The JvmName keeps this getter apart from getServerHosts() on
 * the JVM.
 */
@get:JvmName("serverHosts")
val serverHosts: ArrayMap<String, String>
    get() = getServerHosts()
