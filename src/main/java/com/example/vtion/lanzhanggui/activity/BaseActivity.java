/*
 * Base activity that the other screens extend. Its onCreate hides the window title, keeps the
 * application object in app, and creates and registers a WeChat API handle. showAlert opens a
 * modal prompt whose confirm button calls one of two empty hooks, chosen by the type argument:
 * onUrlReceived or onDialogConfirmed. Subclasses override these hooks. The public fields
 * netCodeInfo and apkFile hold the update data that those overrides use.
 */
package com.example.vtion.lanzhanggui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.bean.NetCodeInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends Activity {
    public IWXAPI wxApi;//微信接口

    public String versionUrl = "https://wx.service-host.example/rbk/lzgapi/appversion/latest/1";


    public static String loginUrl = "https://wx.service-host.example/lzg/#/login ";
    AlertDialog dialog;//弹窗
    public BaseApplication app;//Application
    public final int REQUEST_INSTALL = 1;//内部安装请求

    public final int REQUEST_CONFIRM = 2;//弹窗确认

    /**
     * Must be non-null before a type 1 alert is confirmed, because the confirm handler reads its
     * download URL directly.
     */
    public NetCodeInfo netCodeInfo = null;

    public File apkFile = null;//下载下来的app文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before any content is set, so subclasses must call super.onCreate before
        // their own setContentView, as they do here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (BaseApplication) getApplication();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 显示提示框
     *
     * @param msg  需要展示的内容
     * @param type 确认后的操作类型
     */
    public void showAlert(String msg, final int type) {
        // Not cancelable, so the back key and outside touches do nothing and only the two buttons
        // close it; the field always holds the most recent dialog.
        dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The cases use the same values as REQUEST_INSTALL (1) and REQUEST_CONFIRM
                        // (2): 1 passes the download URL to onUrlReceived, 2 calls
                        // onDialogConfirmed, and any other type just closes the dialog.
                        switch (type) {
                            case 1:
                                onUrlReceived(netCodeInfo.getDownloadUrl());
                                break;
                            case 2:
                                onDialogConfirmed();
                                break;
                            default:
                                break;
                        }
                        BaseActivity.this.dialog.cancel();
                    }
                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // No action on cancel; AlertDialog closes itself after a button click, so
                    // neither hook runs.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 显示toast
     *
     * @param str 显示内容
     */
    public void showToast(String str, int timeLen) {
        Toast.makeText(BaseActivity.this, str, timeLen).show();
    }


    /**
     * @param url 下载地址
     * @覆写作用 确认更新后接收下载地址的执行方法
     */
    public void onUrlReceived(String url) {
    }

    /**
     * 点击弹出框确定后的回调
     */
    public void onDialogConfirmed() {
    }

    public String getFormattedTime() {
        // Gives 15 characters: eight date digits, an underscore, then six digits of 24-hour time,
        // in the device's default time zone.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }
}
