/*
 * Shows a Word document stored under the external storage root. The file name and download URL
 * come from the "name" and "url" extras. A name that resolves outside that root ends the activity
 * at once. An existing file is converted to HTML by WordUtil and opened in the WebView; otherwise
 * ClientUtils downloads it. The hardware back key needs a double press within two seconds to
 * leave, while the title back arrow leaves at once.
 */
package com.example.vtion.lanzhanggui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.ClientUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.WordUtil;

import java.io.File;
import java.io.IOException;

/**
 * 显示doc
 */
public class ShowDocActivity extends BaseActivity {

    //webView标签
    private WebView webView;

    //返回时间
    private long lastBackTime = 0;

    //doc路径
    private String docUrl;
    //doc名称
    private String docName;

    /**
     * Activity创建
     *
     * @param savedInstanceState 保存状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_doc);
        //初始化WebView
        webView = findViewById(R.id.activity_show_doc_web);
        //设置标题栏
        TextView backTv = findViewById(R.id.activity_show_doc_title).findViewById(R.id.item_activity_title_back);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //设置webView默认设置
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        // Together with the wide viewport, this starts the page zoomed out to fit the screen
        // width.
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true); //显示原生缩放控件
        settings.setUseWideViewPort(true); //自适应屏幕

        Intent intent = getIntent();
        //获取docUrl及docName
        docUrl = intent.getStringExtra("url");
        // The name decides the local path, both for the existence check and for where the download
        // is stored.
        docName = intent.getStringExtra("name");
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + docName);
        // Rejects names such as "../x" that resolve outside the storage root, before anything is
        // read or downloaded.
        if (!isInsideDir(Environment.getExternalStorageDirectory(), file)) {
            finish();
            return;
        }
        LogUtils.info("TAG", "Environment.getExternalStorageDirectory().getAbsolutePath():" + Environment.getExternalStorageDirectory().getAbsolutePath());

        // An existing file is shown without using the network; only a missing file triggers the
        // download.
        if (file.exists()) {
            LogUtils.info("TAG", "have");
            //如果文件存在，直接显示
            loadDoc();
        } else {
            LogUtils.info("TAG", "have not");
            //如果文件不存在，去下载
            ClientUtils clientUtils = new ClientUtils(this);
            clientUtils.downloadDoc(docUrl, docName);
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. Example: with the root
     * at "/storage/emulated/0", the name "../x" resolves to "/storage/emulated/x", which lacks the
     * prefix "/storage/emulated/0/", so the result is false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended so a sibling directory that shares the prefix, such as
            // "/storage/emulated/0abc", does not pass.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * 加载显示Doc
     */
    public void loadDoc() {
        // Rebuilds the same path from docName that onCreate checked; the containment check is not
        // repeated here.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + docName;
        LogUtils.debug("TAG", "path=" + path);
        // WordUtil is built from the document path and exposes htmlPath, which is loaded as a
        // local file URL.
        WordUtil wordUtil = new WordUtil(path);
        LogUtils.debug("TAG", "htmlPath=" + wordUtil.htmlPath);
        webView.loadUrl("file:///" + wordUtil.htmlPath);
    }

    /**
     * 按键监听
     * 连续点击物理返回键退出页面
     *
     * @param keyCode 键码
     * @param event   事件本身
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first press, or one more than 2000 ms after the last, only shows the toast;
                // a second press within 2000 ms finishes.
                if (System.currentTimeMillis() - lastBackTime > 2000) {
                    lastBackTime = System.currentTimeMillis();
                    showToast("再次点击退出条款页面", Toast.LENGTH_SHORT);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
