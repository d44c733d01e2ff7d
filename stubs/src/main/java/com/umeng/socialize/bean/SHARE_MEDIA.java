// Stand-in for Umeng share (com.umeng.umsdk:share-core), which no registry serves; a share host that can't run
// here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE
}
