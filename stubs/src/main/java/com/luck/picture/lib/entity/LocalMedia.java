// Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector:picture_library), which no registry
// serves: a picked file and its length in ms (0 when unknown).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final long duration;

    public LocalMedia(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
