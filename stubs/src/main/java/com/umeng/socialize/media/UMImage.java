// Stand-in for Umeng share (com.umeng.umsdk:share-core), which no registry serves; a share host that can't run
// here.
package com.umeng.socialize.media;

import android.content.Context;

/** A thumbnail: a drawable resource or an image URL. */
public class UMImage {
    final int resId;
    final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
