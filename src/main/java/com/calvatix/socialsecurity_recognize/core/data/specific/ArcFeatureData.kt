package com.calvatix.socialsecurity_recognize.core.data.specific

/**
 * 算法特征值数据
 *
 */
class ArcFeatureData {

    /**
     * 图片唯一ID
     */
    var imagesId: MutableList<Long>? = null

    /**
     * 图片地址
     */
    var imagesPath: List<String>? = null

    /**
     * 图片远程中心地址
     */
    var imagesUrl: MutableList<String>? = null
}
