/*
 * Shows a PDF stored under the external storage root, using the PDFView component. The file name
 * and download URL come from the "name" and "url" extras. A name that resolves outside that root
 * ends the activity before anything else happens. An existing file is rendered at once; a missing
 * one is fetched through ClientUtils.downloadPdf. showPdf is public, so it can be called with a
 * file once one is available.
 */
package com.example.vtion.lanzhanggui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.ClientUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.io.IOException;

/**
 * 显示PDF
 */
public class ShowPdfActivity extends BaseActivity {

    //PDF组件
    private PDFView pdfView;

    //上次按返回键时间
    private long lastBackTime = 0;

    //pdf路径
    private String pdfUrl;
    //pdf名称
    private String pdfName;

    //网络工具类
    private ClientUtils clientUtils;

    /**
     * Activity创建
     *
     * @param savedInstanceState 保存状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_pdf);
        //初始化PDF组件
        pdfView = findViewById(R.id.activity_show_pdf_view);
        //设置标题栏
        TextView backTv = findViewById(R.id.activity_show_pdf_back).findViewById(R.id.item_activity_title_back);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        //获取pdfUrl及pdfName
        pdfUrl = intent.getStringExtra("url");
        pdfName = intent.getStringExtra("name");
        // The local path is the storage root plus the raw name, so the name alone decides where
        // the file is looked for and saved.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pdfName);
        // Stops here for names like "../x" that leave the storage root, so no file is read or
        // downloaded.
        if (!isInsideDir(Environment.getExternalStorageDirectory(), file)) {
            finish();
            return;
        }
        LogUtils.info("TAG", "Environment.getExternalStorageDirectory().getAbsolutePath():" + Environment.getExternalStorageDirectory().getAbsolutePath());

        // When the file exists, no ClientUtils is created and clientUtils stays null.
        if (file.exists()) {
            //文件存在加载PDF
            LogUtils.info("TAG", "have");
            showPdf(file);
        } else {
            //文件不存在去下载
            LogUtils.info("TAG", "have not");
            clientUtils = new ClientUtils(this);
            clientUtils.downloadPdf(pdfUrl, pdfName);
        }
    }

    /**
     * Resolves both paths canonically and checks the root-plus-separator prefix. Example: a root
     * of "/storage/emulated/0" and the name "a.pdf" give "/storage/emulated/0/a.pdf", which
     * passes; "../a.pdf" does not.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // An IOException while resolving is treated as outside the root.
            return false;
        }
    }

    /**
     * 通过PDF组件显示PDF
     *
     * @param pdfFile PDF文件
     */
    public void showPdf(File pdfFile) {
        LogUtils.info("TAG", "in:" + pdfFile.getName());
        // fromFile configures the view and load starts rendering; nothing shows until load is
        // called.
        pdfView.fromFile(pdfFile).load();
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
                // The first press, or one after more than 2000 ms, shows the toast; a second press
                // within 2000 ms finishes.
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
