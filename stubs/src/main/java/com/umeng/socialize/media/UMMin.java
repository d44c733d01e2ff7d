// Stand-in for Umeng share (com.umeng.umsdk:share-core), which no registry serves; a share host that can't run
// here.
package com.umeng.socialize.media;

/** A WeChat mini program to share; the web URL is the fallback for old clients. */
public class UMMin extends UMWeb {
    String path;
    String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
