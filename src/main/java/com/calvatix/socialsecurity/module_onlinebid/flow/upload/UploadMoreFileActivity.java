/*
 * Shows the multi-file upload screen as a three-column grid of images backed by
 * OnlineImageAdapter. Tapping an item calls takePicture with its position, which for now only
 * shows a toast naming that position.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.upload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.adapter.OnlineImageAdapter;

public class UploadMoreFileActivity extends UiBaseActivity {

    private RecyclerView uploadMoreList;
    private OnlineImageAdapter onlineImageAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_more);
        initTitle("资料上传", true, false);
        // The adapter is created before initView because initView attaches it to the list and
        // registers the click listener on it.
        onlineImageAdapter = new OnlineImageAdapter();
        initView();
    }

    private void initView() {
        uploadMoreList = findViewById(R.id.upload_more_list);
        uploadMoreList.setLayoutManager(new GridLayoutManager(this, 3));
        //设置固定大小
        uploadMoreList.setHasFixedSize(false);
        uploadMoreList.setAdapter(onlineImageAdapter);
        onlineImageAdapter.setItemClickListener(new OnlineImageAdapter.ImageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                takePicture(position);
            }
        });
    }

    private void takePicture(int position) {
        Toast.makeText(this,"第"+position+"个item被点击了",Toast.LENGTH_SHORT).show();
    }

}
