// Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector:picture_library), which no registry
// serves: the kinds of media a selection can ask for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofVideo() {
        return 2;
    }
}
