package com.auth.sdk.bean;

/**
 * 人脸相似度匹配结果的类
 */
public class FaceSimilar {
    /**
     * Only code in this package can set it; it defaults to 0.
     */
    float score = 0f;

    /**
     * 获取人脸相似度
     *
     * @return 人脸相似度
     */
    public float getScore() {
        return score;
    }
}
