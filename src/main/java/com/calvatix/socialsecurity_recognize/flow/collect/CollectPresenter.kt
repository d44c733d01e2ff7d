/*
 * Uploads the locally stored collection records that have not yet been uploaded for the agent
 * member, or for the current user when there is no agent member. Each record's resource file is
 * uploaded, and once every file has returned a URL, one request posts those URLs together with
 * user, agent and device details. When that request succeeds with data, uploadFileToAl reads the
 * same pending records again and uploads their files a second time. It then sends the returned
 * result through clientAuthDataUpload. The local collect and resource rows survive only along this
 * chain: every failure path, a server rejection, a success without data and the end of the second
 * round all delete them.
 */
package com.calvatix.socialsecurity_recognize.flow.collect

import android.support.v4.util.ArrayMap
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvatix.socialsecurity.module_common.CommonConfig
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.networkThrowableToString
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity_recognize.RecognizeDelegate
import com.calvatix.socialsecurity_recognize.data.bean.CollectUploadResult
import com.calvatix.socialsecurity_recognize.data.source.RemoteCollectDataSource
import com.calvatix.socialsecurity_recognize.database.dao.CollectDaoUtil
import com.calvatix.socialsecurity_recognize.database.dao.ResourceDaoUtil
import com.calvatix.socialsecurity_recognize.database.entity.CollectEntity
import com.calvatix.socialsecurity_recognize.database.entity.ResourceEntity
import java.io.File
import okhttp3.ResponseBody

/**
 * Presenter that moves pending collect rows from the local database to the server through a single
 * RemoteCollectDataSource, reporting outcomes through the attached view.
 */
class CollectPresenter : BaseMvpPresenterImpl<CollectContact.View>(), CollectContact.Presenter {

    /**
     * Shared by both upload rounds: uploadCollectData and uploadFileToAl.
     */
    val dataSource = RemoteCollectDataSource()

    /**
     * authImageUrl, when given, replaces the default authImage, which is the URL whose upload
     * finished last. isRelative chooses whether name and encrypted ID come only from the agent
     * member or fall back to the current user.
     */
    override fun uploadCollectData(authImageUrl: String?, isUniversal: Boolean, isRelative: Boolean) {
        // The DAOs need the view's context, so without a view nothing is uploaded or deleted and
        // no error is shown.
        if (mView?.context == null) return

        val collectDao = CollectDaoUtil(mView?.context)
        val resourceDao = ResourceDaoUtil(mView?.context)

        val resources = ArrayList<ResourceEntity>()
        // Pending records belong to the agent member when one is set, otherwise to the current
        // user; with no current user there are none, and the login check below tells so.
        val pendingCollects: List<CollectEntity> =
                if (mView?.getAgentMember() == null) RecognizeDelegate.INSTANCE.currentUser?.userId?.let { collectDao.findHaveNotUploadByUserId(it) } ?: emptyList()
                else collectDao.findHaveNotUploadByUserId(mView?.getAgentMember()!!.userId!!)

        //资源文件
        for (collect in pendingCollects) {
            // The resources list follows the order of pendingCollects and is what every later
            // cleanup loop deletes.
            resources.add(resourceDao.findById(collect.resourceId))
        }

        //当前用户检查
        if (RecognizeDelegate.INSTANCE.currentUser?.userId == null) {
            mView?.showError("您的登录信息失效，请返回重试")
            //删除数据库库文件
            for (resource in resources) {
                // Any rows here can only come from the agent-member branch, because without a
                // current user the other branch yields an empty list.
                collectDao.deleteCollectByResourceId(resource.id)
                resourceDao.deleteResource(resource)
            }

            return
        }

        // The remote calls below need a base URL, so without one the pending rows are discarded
        // instead of being left for a later attempt.
        if (RecognizeDelegate.INSTANCE.baseUrl == null) {
            mView?.showError("数据获取失败，请返回重试")
            //删除数据库库文件
            for (resource in resources) {
                collectDao.deleteCollectByResourceId(resource.id)
                resourceDao.deleteResource(resource)
            }
            return
        }


        // URLs are appended in the order uploads finish, not in resource order. With no pending
        // rows, sum is 0, no upload starts and the view receives neither success nor error.
        val urls = ArrayList<String>()
        val sum = resources.size
        var count = 0

        // Never assigned, so compareImage is always sent as null.
        val compareImage: String? = null

        //上传文件
        for (resource in resources) {
            L.d("upload collect image ${resource.id}:${resource.resourcePath}")
            // Every file gets its own observer, but all of them share urls, count and sum from
            // this call.
            dataSource.uploadFile(mView!!.context, true, File(resource.resourcePath), object : FileUploadObserver<ResponseBody>() {
                override fun onProgress(progress: Int) {
                }

                override fun onUpLoadSuccess(t: ResponseBody) {
                    try {
                        // The response body is read as JSON into a UniversalFile; a null result or
                        // a parse error is handled as a failed upload.
                        val uploadedFile = ObjectMapper().readValue(t.string(), object : TypeReference<UniversalFile?>() {})
                        if (uploadedFile != null) {
                            count += 1
                            urls.add(uploadedFile.url!!)
                            L.d("-->count:${count} / sum : $sum ")
                            // Only the callback that brings count to sum builds the request. For
                            // example, with 3 files the counts go 1, 2, 3, and only the third
                            // success posts the metadata.
                            if (count == sum) {

                                val dataMap = ArrayMap<String, Any?>()
                                // Taken from the first resource only. For example,
                                // featureKeyVersion "2.1" and featureLevel "3" give
                                // "2.1-3-Android".
                                val sdkVersion = "${resources[0].featureKeyVersion}-${resources[0].featureLevel}-Android"

                                dataMap["collectImages"] = urls    //采集流水文件链接列表
                                dataMap["sdkVersion"] = sdkVersion //采集流水使用的sdk版本<optional>
                                // "1" only when canUseArcSdk, isUseLocalRecon and useLocalSdk are
                                // all true; any false flag gives "0".
                                dataMap["status"] = if (RecognizeDelegate.INSTANCE.canUseArcSdk && RecognizeDelegate.INSTANCE.isUseLocalRecon && RecognizeDelegate.INSTANCE.useLocalSdk) "1" else "0"
                                //非本人认证时，此值必填，代办人的UserId
                                if (mView?.getAgentMember() != null) dataMap["agentUserId"] = mView?.getAgentMember()?.userId
                                //识别分数如果不为空则是百分比数值
                                dataMap["authScore"] = if (mView?.getAuthScore() != null) mView?.getAuthScore()!! * 100 else null
                                // Defaults to the URL appended last, so the file whose upload
                                // completed last.
                                dataMap["authImage"] = authImageUrl ?: urls[urls.size - 1]
                                dataMap["compareImage"] = compareImage
                                // For relatives, userName and idNumberEnc come only from the agent
                                // member and may be null. Otherwise the agent member's values are
                                // used with the current user's as fallback.
                                if (isRelative) {
                                    dataMap["relatives"] = mView?.getIsRelatives()
                                    dataMap["userName"] = mView?.getAgentMember()?.userName
                                    dataMap["idNumberEnc"] = mView?.getAgentMember()?.idNumberEnc
                                } else {
                                    dataMap["userName"] = mView?.getAgentMember()?.userName ?: RecognizeDelegate.INSTANCE.currentUser?.userName
                                    dataMap["idNumberEnc"] = mView?.getAgentMember()?.idNumberEnc ?: RecognizeDelegate.INSTANCE.currentUser?.idNumberEnc
                                }
                                dataMap["businessType"] = mView?.getAuthCategory()  //业务类型

                                //--------------------------------代办人信息
                                //非本人认证时，此值必填，是否是代办人认证 1:是
                                if (mView?.getAgentMember() != null) {
                                    // isAgent is set only when an agent member exists; otherwise
                                    // the key is absent rather than "0".
                                    dataMap["isAgent"] = "1"
                                    dataMap["agentUserId"] = mView?.getAgentMember()?.userId //非本人认证时，此值必填，代办人的UserId
                                }

                                //--------------------------------设备信息
                                if (RecognizeDelegate.INSTANCE.deviceToken != null) {
                                    dataMap["deviceToken"] = RecognizeDelegate.INSTANCE.deviceToken
                                }
                                // deviceToken is added only when present, while deviceType is
                                // always sent.
                                dataMap["deviceType"] = "Android"

                                // The two version strings are joined with no separator between
                                // them.
                                dataMap["deviceVersion"] = "${CommonConfig.XIAJIN_APP_VERSION}${RecognizeDelegate.INSTANCE.parentAppVersion}"

                                // A null or non-zero resultCode is treated as a rejection.
                                dataSource.userCollectImages(dataMap, HttpObserver(mView?.context, false, { t ->
                                    if (t.resultCode == null || t.resultCode != 0) {
                                        //删除数据库库文件
                                        for (resource in resources) {
                                            // On rejection the local rows are dropped and the
                                            // API's error message is shown.
                                            collectDao.deleteCollectByResourceId(resource.id)
                                            resourceDao.deleteResource(resource)
                                        }
                                        mView?.showError(getApiExceptionMessage(t))
                                    } else {
                                        //上传文件至al
                                        if (t.data != null) {
                                            // The rows are not deleted here, because
                                            // uploadFileToAl reads the same pending rows again and
                                            // deletes them after its own round.
                                            uploadFileToAl(t.data!!)
                                        } else {
                                            //删除数据库库文件
                                            for (resource in resources) {
                                                // A successful result without data ends the chain,
                                                // so the rows are deleted now.
                                                collectDao.deleteCollectByResourceId(resource.id)
                                                resourceDao.deleteResource(resource)
                                            }
                                        }
                                        // Reported as complete with an empty string in both data
                                        // branches, before the second round has finished.
                                        mView?.uploadCollectImageComplete("")
                                    }
                                }))
                            }
                        } else {
                            //删除数据库库文件
                            for (resource in resources) {
                                // One unparsable response deletes every row, including those whose
                                // files already uploaded. Since count can then never reach sum,
                                // the metadata request is never sent.
                                collectDao.deleteCollectByResourceId(resource.id)
                                resourceDao.deleteResource(resource)
                            }
                            mView?.showError("上传失败，请重试")
                        }
                    } catch (e: Exception) {
                        // This also catches a missing url on the parsed file, because of the !! on
                        // it.
                        e.printStackTrace()
                        //删除数据库库文件
                        for (resource in resources) {
                            collectDao.deleteCollectByResourceId(resource.id)
                            resourceDao.deleteResource(resource)
                        }
                        mView?.showError("上传失败，请重试")
                    }
                }

                override fun onUpLoadFail(e: Throwable) {
                    e.printStackTrace()
                    //删除数据库库文件
                    for (resource in resources) {
                        // Each failing file deletes the rows and shows its own error, so several
                        // failures can show several messages.
                        collectDao.deleteCollectByResourceId(resource.id)
                        resourceDao.deleteResource(resource)
                    }
                    mView?.showError(networkThrowableToString(e))
                }
            })
        }
    }

    /**
     * Second upload round, started only after the metadata request succeeded with data. Its
     * failures are only logged, because the view has already been told the upload completed.
     */
    private fun uploadFileToAl(alReport: CollectUploadResult) {
        if (mView?.context == null) return
        val collectDao = CollectDaoUtil(mView?.context)
        val resourceDao = ResourceDaoUtil(mView?.context)

        val resources = ArrayList<ResourceEntity>()
        // Relies on the current user checked in uploadCollectData; if that user has since been
        // cleared, the !! throws.
        val pendingCollects: List<CollectEntity> = if (mView?.getAgentMember() == null) collectDao.findHaveNotUploadByUserId(RecognizeDelegate.INSTANCE.currentUser!!.userId!!)
        else collectDao.findHaveNotUploadByUserId(mView?.getAgentMember()!!.userId!!)

        //资源文件
        for (collect in pendingCollects) {
            resources.add(resourceDao.findById(collect.resourceId))
        }

        val urls = ArrayList<String>()

        val sum = resources.size
        var count = 0
        //上传文件
        for (resource in resources) {
            L.d("upload collect image ${resource.id}:${resource.resourcePath}")
            // The same files are uploaded again, this time with false as the second argument
            // instead of true.
            dataSource.uploadFile(mView!!.context, false, File(resource.resourcePath), object : FileUploadObserver<ResponseBody>() {
                override fun onProgress(progress: Int) {
                }

                override fun onUpLoadSuccess(t: ResponseBody) {
                    try {
                        val uploadedFile = ObjectMapper().readValue(t.string(), object : TypeReference<UniversalFile?>() {})
                        if (uploadedFile != null) {
                            count += 1
                            urls.add(uploadedFile.url!!)
                            L.d("-->count:${count} / sum : $sum ")
                            if (count == sum) {
                                // Sent once, after every file of this round has uploaded. The
                                // callback deletes the rows whatever the result contains.
                                dataSource.clientAuthDataUpload(alReport, HttpObserver(mView?.context, false) {
                                    L.i("update reports to al result" + it.toString())
                                    //删除数据库库文件
                                    for (resource in resources) {
                                        collectDao.deleteCollectByResourceId(resource.id)
                                        resourceDao.deleteResource(resource)
                                    }
                                })
                            }
                        } else {
                            //删除数据库库文件
                            for (resource in resources) {
                                collectDao.deleteCollectByResourceId(resource.id)
                                resourceDao.deleteResource(resource)
                            }
                            // Unlike the first round, this deletes the rows without informing the
                            // view.
                            L.e("上传al失败，请重试")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        //删除数据库库文件
                        for (resource in resources) {
                            collectDao.deleteCollectByResourceId(resource.id)
                            resourceDao.deleteResource(resource)
                        }
                        L.e("上传al失败，请重试" + e.toString())
                    }
                }

                override fun onUpLoadFail(e: Throwable) {
                    e.printStackTrace()
                    //删除数据库库文件
                    for (resource in resources) {
                        // One failed file deletes every row, so the report is never sent for this
                        // round.
                        collectDao.deleteCollectByResourceId(resource.id)
                        resourceDao.deleteResource(resource)
                    }
                    L.e("上传al失败，请重试" + e.toString())
                }
            })
        }
    }
}
