/*
 * Screen shown while an update package downloads. It reads the "url" extra, starts the download
 * through ClientUtils, and shows progress in progressBar. Both the title back arrow and the
 * hardware back key go through tryExit, which blocks leaving until progress reaches 1. When the
 * inherited alert is confirmed, it hands apkFile to the system package installer.
 */
package com.example.vtion.lanzhanggui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.ClientUtils;

/**
 * 下载app
 */
public class DownAppActivity extends BaseActivity implements View.OnClickListener {

    public ProgressBar progressBar;//下载进度条

    private View titleView;//标题栏

    /**
     * Only compared with 1 in tryExit: any value below 1 counts as an unfinished download, and 1
     * or more allows exit.
     */
    public float progress = 0;//当前进度

    private ClientUtils clientUtils;//网络工具类

    private long lastBackTime = 0;

    /**
     * Activity创建
     *
     * @param savedInstanceState 保存状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_down_app);

        //初始化进度条
        progressBar = findViewById(R.id.activity_down_app_bar);
        //初始化标题栏
        titleView = findViewById(R.id.activity_down_app_title);
        TextView backTv = titleView.findViewById(R.id.item_activity_title_back);
        backTv.setOnClickListener(this);

        clientUtils = new ClientUtils(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The extra is passed on as is, so a missing "url" extra reaches downloadApk as null.
        clientUtils.downloadApk(url);
    }

    /**
     * 点击提示框确认后执行
     */
    @Override
    public void onDialogConfirmed() {
        super.onDialogConfirmed();
        //内部安装
        Intent intent = new Intent();
        // The installer starts in a new task; apkFile must already point at the downloaded file,
        // since Uri.fromFile needs a non-null file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 返回按钮监听者
     *
     * @param view 点击按钮
     */
    @Override
    public void onClick(View view) {
        // Any click registered with this listener (only the title back arrow) follows the same
        // exit rule as the hardware back key.
        tryExit();
    }

    /**
     * 按键监听
     * 点击物理返回键时尝试退出
     *
     * @param keyCode 键码
     * @param event   事件本身
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                tryExit();
                break;

            default:
                break;
        }
        // Returns false for every key, so the event is not reported as consumed.
        return false;
    }

    /**
     * 尝试退出
     * 首先进度如果满，退出就退出，进度不满就toast
     */
    private void tryExit() {
        // Example: progress 0.4 shows the toast and stays on screen; progress 1.0 finishes the
        // activity.
        if (1 > progress) {
            //进度不满
            showToast("文件正在下载中，请稍后", Toast.LENGTH_SHORT);
        } else {
            //结束activity
            finish();
        }
    }


}
