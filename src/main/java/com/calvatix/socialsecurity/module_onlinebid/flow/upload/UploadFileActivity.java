/*
 * Shows the single-file upload screen: it inflates its layout and sets the title, and no upload
 * work runs here.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.upload;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_onlinebid.R;

public class UploadFileActivity extends UiBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_one);
        initTitle("资料上传",true,false);
    }
}
