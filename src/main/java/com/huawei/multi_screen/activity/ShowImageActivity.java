/*
 * Shows a picture whose path arrives in the file_data extra and lets the user confirm it. A worker
 * thread decodes it twice, first a blurred preview and then the full bitmap, sending LOADED_SUCESS
 * after each so the handler hides the progress bar and shows whichever bitmap is current. The use
 * button returns the same path as a RESULT_OK result and then closes the screen. onStop clears and
 * recycles the bitmap and sets a flag, so the next onResume decodes it again.
 */
package com.huawei.multi_screen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.huawei.android.ttshare.util.Util;
import com.huawei.multi_screen.R;

public class ShowImageActivity extends Activity {
    /**
     * The same key carries the path both in the incoming intent and in the result intent.
     */
    public static final String FILE_PAHT = "file_data";
    private Button backBtn, useBtn;
    private ImageView detailImg;
    private String filePath;
    private Bitmap detailBm;
    private ProgressBar barPb;
    private static final int LOADED_SUCESS = 0;
    /**
     * Set in onStop once the bitmap is released; onResume checks it to reload, so the first resume
     * after onCreate does not load twice.
     */
    private boolean mIsSetBitmapNull = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_img_lay);
        init();
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化
     */
    private void init() {
        initWidget();
        getFilePath();
        showDetailImg();
    }

    /**
     * init view
     */
    private void initWidget() {
        backBtn = (Button) findViewById(R.id.btn_back);
        useBtn = (Button) findViewById(R.id.btn_use);
        detailImg = (ImageView) findViewById(R.id.img_detail);
        barPb = (ProgressBar) findViewById(R.id.pb_bar);
        backBtn.setOnClickListener(clickListener);
        useBtn.setOnClickListener(clickListener);
    }

    /**
     * 获取文件路径
     */
    private void getFilePath() {
        // filePath is null when the caller did not supply the extra.
        filePath = getIntent().getStringExtra(FILE_PAHT);
    }
    /**
     * 显示详细图片
     */
    private void showDetailImg() {
        // The bar stays visible until the first LOADED_SUCESS message arrives.
        barPb.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //先加载模糊图片
                detailBm = Util.createFuzzyBitmap(filePath);
                handler.sendEmptyMessage(LOADED_SUCESS);
                //显示原图
                detailBm = Util.creatBitmapFromFile(filePath);
                handler.sendEmptyMessage(LOADED_SUCESS);
            }
        }).start();
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOADED_SUCESS) {
                 // Both messages run this, so the second one swaps the blurred preview for the
                 // full image.
                 barPb.setVisibility(View.GONE);
                 detailImg.setImageBitmap(detailBm);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 点击监听
     */
       private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_use:
                setResult();
                break;
            }
        }
    };
    private void setResult() {
        Intent data = new Intent();
        data.putExtra(FILE_PAHT, filePath);
        this.setResult(RESULT_OK, data);
        // The default back handling finishes the activity, which delivers the result to the
        // caller.
        onBackPressed();
    }

    @Override
    protected void onStop() {
        mIsSetBitmapNull = true;
        // The ImageView is cleared before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        detailImg.setImageBitmap(null);
        if (detailBm != null && !detailBm.isRecycled()) {
            detailBm.recycle();
            detailBm = null;
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Reloads only after an onStop released the bitmap, then clears the flag.
        if (mIsSetBitmapNull) {
            showDetailImg();
            mIsSetBitmapNull = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Recycles anything still held, such as a bitmap loaded after onStop ran.
        if (detailBm != null && !detailBm.isRecycled()) {
            detailBm.recycle();
            detailBm = null;
        }
        super.onDestroy();
    }
}
