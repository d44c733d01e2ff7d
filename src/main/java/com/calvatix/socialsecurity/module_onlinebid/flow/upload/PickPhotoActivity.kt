/*
 * Lets the user collect a list of image file paths in a four-column grid and hands that list back
 * to the calling screen. Launch extras set the pick limits, the paths shown at start, how new
 * photos are taken and whether editing is allowed. The adapter's callbacks drive adding, through
 * the custom camera screen or the system content picker after a storage permission request, and
 * deleting, after a confirmation dialog. Results arrive in onActivityResult, which turns a camera
 * extra or a content URI into a filesystem path through getPath and getDataColumn and appends it
 * to the adapter. The confirm button returns the adapter's path list with result code 666 once at
 * least minPick images are present.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.upload

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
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
import android.support.v4.content.FileProvider
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.content.ContentUris
import android.view.View
import android.widget.Toast

import com.example.administrator.customcamera.PhotographActivity
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_common.widget.AppDialog
import com.calvatix.socialsecurity.module_onlinebid.R
import com.calvatix.socialsecurity.module_onlinebid.adapter.OnlinebidFileAdapter
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import kotlinx.android.synthetic.main.activity_pick_photo.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class PickPhotoActivity : UiBaseActivity() {
    lateinit var mFilepath: String
    private var mUri: Uri? = null
    private var mProviderUri: Uri? = null
    /**
     * Upper bound on photos. It is overwritten in onCreate from the "maxPick" extra, and the
     * default 4 applies only when that extra is absent.
     */
    var maxPick = 4
    var minPick = 0
    /**
     * Picking mode from the "pickMethod" extra: 1 opens the camera screen directly, 2 opens the
     * album directly, 3 lets the user choose in a dialog, and any other value makes the add cell
     * do nothing.
     */
    var pickMethod = 3
    /**
     * Request codes that onActivityResult uses to tell an album result from a camera result. The
     * two must stay distinct.
     */
    val ALBUM_REQUEST_CODE = 5646
    val CAMERA_REQUEST_CODE = 231
    val gridAdapter = OnlinebidFileAdapter()
    /**
     * Paths the caller wants shown when the screen opens. This becomes null when the launching
     * intent carries no "tokenPictureList" extra, hence the null check below.
     */
    var tokenPictureList: ArrayList<String>? = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_photo)
        initTitle("档案上传", true, false)
        mFilepath = File(Environment.getExternalStorageDirectory(), "Pictures").path
        maxPick = intent.getIntExtra("maxPick", 4)
        minPick = intent.getIntExtra("minPick", 0)
        tokenPictureList = intent.getStringArrayListExtra("tokenPictureList")
        pickMethod = intent.getIntExtra("pickMethod", 3)
        // Preloaded paths go into the adapter before the grid is attached in initView, so they
        // show in the first layout.
        if (tokenPictureList != null) {
            gridAdapter.addAll(tokenPictureList!!)
        }
        gridAdapter.setEventPickPhoto(object : OnlinebidFileAdapter.EventPickPhoto {
            override fun deletePhoto(position: Int) {
                // "canEdit" is read from the launch intent on every event and defaults to true.
                // When it is false, deleting and adding only show a toast.
                if (intent.getBooleanExtra("canEdit", true)) {
                    AppDialog.noTitleDialog(this@PickPhotoActivity, "确认删除此照片？", "取消", "删除", object : AppDialog.ButtonActionListener {
                        override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                            dialogInterface.dismiss()
                        }

                        // Only the negative callback removes the photo at the tapped position; the
                        // positive callback just closes the dialog and keeps the photo.
                        override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                            dialogInterface.dismiss()
                            gridAdapter.deletePhotoView(position)
                        }
                    }).show()
                } else {
                    toast("暂无法删除此照片")
                }
            }

            override fun onPickEvent() {
                if (intent.getBooleanExtra("canEdit", true)) {
                    // The limit is checked against the adapter's item count with <=. With maxPick
                    // 4, a count of 4 still opens the picker and a count of 5 shows the limit
                    // dialog instead.
                    if (gridAdapter.itemCount <= maxPick) {
                        when (pickMethod) {
                            1 -> {
                                // Storage permission is requested before each launch. A denial
                                // only shows a toast, and an error from the permission stream is
                                // only printed.
                                RxPermissions(this@PickPhotoActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe({ granted ->
                                    if (!granted!!) {
                                        toast("缺少权限")
                                    } else {
                                        // The custom camera screen sends its result back under
                                        // CAMERA_REQUEST_CODE, and onActivityResult reads the
                                        // saved path from its extras.
                                        startActivityForResult(intentFor<PhotographActivity>(), CAMERA_REQUEST_CODE)
                                    }
                                }) { t -> t.printStackTrace() }
                            }
                            2 -> {
                                RxPermissions(this@PickPhotoActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe({ granted ->
                                    if (!granted!!) {
                                        toast("缺少权限")
                                    } else {
                                        pickPhoto()
                                    }
                                }) { t -> t.printStackTrace() }
                            }
                            3 -> {
                                // The dialog is skipped while the activity is finishing, so it is
                                // never attached to a closing window.
                                if (!isFinishing) {
                                    // In this chooser the positive callback goes to the camera
                                    // path and the negative callback goes to the album path, each
                                    // behind the same permission request.
                                    AppDialog.noTitleDialog(this@PickPhotoActivity, "选取照片方式", "拍照", "从相册选取", object : AppDialog.ButtonActionListener {
                                        override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                            dialogInterface.dismiss()
                                            RxPermissions(this@PickPhotoActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe({ granted ->
                                                if (!granted!!) {
                                                    toast("缺少权限")
                                                } else {
                                                    startActivityForResult(intentFor<PhotographActivity>(), CAMERA_REQUEST_CODE)
                                                }
                                            }) { t -> t.printStackTrace() }
                                        }

                                        override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                            dialogInterface.dismiss()
                                            RxPermissions(this@PickPhotoActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe({ granted ->
                                                if (!granted!!) {
                                                    toast("缺少权限")
                                                } else {
                                                    pickPhoto()
                                                }
                                            }) { t -> t.printStackTrace() }
                                        }
                                    }).show()
                                }
                            }
                        }
                    } else {
                        if (!isFinishing) {
                            AppDialog.dialogWithSingleButton(this@PickPhotoActivity, "最多使用 $maxPick 张照片", "知道了", object : AppDialog.ButtonActionListener {
                                override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                    dialogInterface.dismiss()
                                }

                                override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                }
                            }).show()
                        }
                    }
                } else {
                    toast("暂无法继续添加图片")
                }
            }
        })
        initView()
    }

    private fun pickPhoto() { //打开照片选取功能//打开图库选取功能
        val intent_photo = Intent("android.intent.action.PICK", null)
        intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        intent_photo.action = Intent.ACTION_GET_CONTENT //设置当前Intent的Action是获取内容
        startActivityForResult(intent_photo, ALBUM_REQUEST_CODE)
    }

    private fun takePhoto() {
        val imgName = "${System.currentTimeMillis()}.jpg"
        val file = File(mFilepath, imgName)
        if (!file.parentFile.exists()) file.parentFile.mkdirs()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (packageManager.getLaunchIntentForPackage("com.android.camera") != null) { //优先使用系统相机
            intent.setPackage("com.android.camera")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProviderUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mProviderUri) //设置拍照后图片保存到文件中
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                grantUriPermission(packageName, mProviderUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        } else {
            mUri = Uri.fromFile(file) //拍照后将图片以uri的形式保存
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri) //设置拍照后图片保存到文件中
        }
        try {
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "摄像头未准备好！", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initView() {
        // When editing is off, the confirm button is hidden, so the only way out is the back
        // navigation handled by the base class.
        if (intent.getBooleanExtra("canEdit", true)) {
            confirm_pick_photo.visibility = View.VISIBLE
        } else {
            confirm_pick_photo.visibility = View.GONE
        }
        confirm_pick_photo.onClick {
            // The minimum is counted on imagePathList, not on itemCount, so only stored paths
            // count toward it.
            if (gridAdapter.imagePathList.size >= minPick) {
                val intent = Intent()
                intent.putStringArrayListExtra("docImageList", gridAdapter.imagePathList)
                // The file id is passed back unchanged from the launch intent, falling back to 1
                // when the caller sent none.
                intent.putExtra("personalFileId", this@PickPhotoActivity.intent.getLongExtra("personalFileId", 1))
                intent.putExtra("maxPick", maxPick)
                intent.putExtra("minPick", minPick)
                // The caller must match result code 666, not RESULT_OK, to read "docImageList".
                setResult(666, intent)
                finish()
            } else {
                // Below the minimum, the negative callback leaves without a result, which drops
                // the current selection; the positive callback keeps the user on this screen.
                AppDialog.noTitleDialog(this@PickPhotoActivity, "请选择$minPick 张，退出将不保存当前图片，是否退出？", "继续选择", "退出", object : AppDialog.ButtonActionListener {
                    override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                        dialogInterface.dismiss()
                    }

                    override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                        dialogInterface.dismiss()
                        finish()
                    }
                }).show()
            }
        }
        // A four-column grid. Fixed size is off because the item count changes as photos are added
        // and removed.
        pick_photo_grid.layoutManager = GridLayoutManager(this, 4)
        pick_photo_grid.itemAnimator = DefaultItemAnimator()
        pick_photo_grid.setHasFixedSize(false)
        this.pick_photo_grid.adapter = gridAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var picPath: String? = null
        // Cancelled or failed results are ignored, so the grid stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) { //拍照
                // The camera screen reports the saved file through the "maximgPath" extra. A
                // missing extra or a missing path adds nothing.
                val extras = data?.extras
                if (extras != null) {
                    picPath = extras.getString("maximgPath")
                }
                if (picPath != null) gridAdapter.addItem(picPath)
            } else if (requestCode == ALBUM_REQUEST_CODE) { //相册选取
                try {
                    val fileUri = data?.getData()
                    if (fileUri == null) {
                        Toast.makeText(this, "读取失败", Toast.LENGTH_LONG).show()
                    } else {
                        val filePath: String
                        // When the media query on the URI yields no cursor, the URI's own path is
                        // used as is. Otherwise the path is resolved through getPath, and a null
                        // result stops processing with a toast.
                        if (managedQuery(fileUri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null) == null) {
                            filePath = fileUri.path!!
                        } else {
                            val resolvedPath = getPath(this, fileUri)
                            if (resolvedPath == null) { //保证本地选择
                                Toast.makeText(this, "选择的文件路径不正确!", Toast.LENGTH_LONG).show()
                                return
                            }
                            filePath = resolvedPath
                        }
                        val filename = File(filePath).name
                        // Only names that isImageType accepts reach the adapter. Any exception
                        // while resolving the path is caught below and only printed.
                        if (isImageType(filename)) { //判断文件类型
                            gridAdapter.addItem(filePath)
                        } else Toast.makeText(this, "选择的文件类型不正确!", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Maps a picked URI to a filesystem path by its kind: document URIs from the external-storage,
     * downloads or media providers, plain content URIs through the _data column, and file URIs by
     * their path. Any other URI yields null.
     */
    private fun getPath(context: Context, uri: Uri): String? {
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT //Android 4.4
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // An external storage id such as "primary:DCIM/a.jpg" splits into ["primary",
                // "DCIM/a.jpg"] and becomes the external storage root plus "/DCIM/a.jpg". Any
                // volume other than primary returns null.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                return if ("primary".equals(type, ignoreCase = true)) {
                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else {
                    null
                }
            } else if (isDownloadsDocument(uri)) {
                // Download ids must parse as a Long to be appended to the public downloads URI. A
                // non-numeric id returns null from getPath.
                val id = DocumentsContract.getDocumentId(uri)
                val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        id.toLongOrNull() ?: return null)
                return getDataColumn(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A media id such as "image:42" selects the images table and queries the row with
                // _id 42. The video and audio prefixes select their own tables in the same way.
                val split = docId!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                when (type) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }  // File
        return null
    }

    /**
     * Decides by the text after the last dot, compared in lower case. "a.JPG" passes, "a.txt" and
     * "a.tar.gz" fail, a name with no dot passes, and a null or empty name fails.
     */
    fun isImageType(filename: String?): Boolean {
        if (filename == null || "" == filename) return false
        // 没有扩展名的文件也视为图片
        var flag = true
        if (filename.lastIndexOf(".") >= 0) {
            val end = filename.substring(filename.lastIndexOf(".")).toLowerCase() //判断文件类型是否是图片
            flag = ".jpg" == end || ".gif" == end || ".png" == end || ".jpeg" == end || ".bmp" == end
        }
        return flag
    }

    /**
     * Reads the _data column of the first row that the query returns. It returns null when the
     * query yields no cursor or no rows.
     */
    private fun getDataColumn(context: Context, uri: Uri?, selection: String?,
                              selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            // The uri must be non-null here, since it is forced with !!.
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs,
                    null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            // The cursor is closed in finally, so it is released on the return path and on an
            // exception alike.
            cursor?.close()
        }
        return null
    }

    /**
     * These three helpers only compare the URI authority against the standard Android document
     * provider authorities; getPath uses them to choose its branch.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.getAuthority()
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.getAuthority()
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.getAuthority()
    }
}
