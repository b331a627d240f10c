/*
 * Entry screen that hosts the web app in a WebView built in code. onCreate requests the missing
 * permissions, reads device data, and sets a push alias from the IMEI. It then builds the views
 * and hands the WebView to InitWebMod. When the network is up it shows a loading image and fetches
 * version info through ClientUtils; otherwise it shows an offline panel. The inherited
 * onUrlReceived hook opens the download screen. File-chooser results come back in
 * onActivityResult, where they are routed to the legacy callback or to InitWebMod. The back key
 * either navigates the page or, on the login route, acts as a double-press exit.
 */
package com.example.vtion.lanzhanggui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.model.InitWebMod;
import com.example.vtion.lanzhanggui.utils.ClientUtils;
import com.example.vtion.lanzhanggui.utils.Eyes;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 程序入口类
 * WebView展示网页，导航，推送
 * 相机获取图片，获取版本信息
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    //显示网页的WebView
    public WebView webView;
    /**
     * Owns the WebView setup and the newer file-chooser flow; onActivityResult and onKeyDown call
     * into it.
     */
    public InitWebMod webMod;
    private LinearLayout webContainer;
    //没网络时页面
    private RelativeLayout noNetLayout;
    //打开网络设置按钮
    private Button openNetButton;
    //刷新页面按钮
    private Button refreshButton;
    //加载页面
    public ImageView loadingImage;

    //上次网页后退时间
    private long lastBackTime = 0;

    /**
     * Callback for the older single-file chooser; cleared after one result is delivered.
     */
    public ValueCallback<Uri> uploadMessage;

    //5.0以后的回调函数
    public ValueCallback<Uri[]> uploadCallbackAboveL;
    //相片URI
    public Uri cameraUri;

    /**
     * Stays null unless READ_PHONE_STATE was granted at the time initDeviceInfo ran.
     */
    public String imei;
    public String model;
    public int sdkVersion;
    public String brand;
    public String manufacturer;

    /**
     * Built as imei + "," + model, so it starts with the text "null" while the IMEI is unread.
     */
    public String deviceInfo;

    public ClientUtils clientUtils;

    /**
     * All missing ones are asked for in a single system request.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CAMERA
    };

    /**
     * Activity创建
     *
     * @param savedInstanceState 保存状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black));
        //获取系统的权限
        requestPermissions();
        //获取本地手机信息
        initDeviceInfo();
        //初始化推送
        setJPushAlias();

        LogUtils.info("TAG", "imei:" + imei);

        //初始化视图
        initViews();
        //WebView初始化
        webMod = new InitWebMod(this, webView);
        //网页加载
        loadPage();
    }

    /**
     * 获取权限
     */
    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        //未授予的权限一次请求，上一个请求未完成时再请求会被丢弃
        if (!missing.isEmpty()) {
            // The request code 1 is not checked when the result comes back.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    /**
     * 获取本地手机信息
     */
    private void initDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //未授权时读取设备号会抛出异常，授权后再读取
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = tm.getDeviceId();
        }
        model = Build.MODEL;
        sdkVersion = Build.VERSION.SDK_INT;
        brand = Build.BRAND;
        manufacturer = Build.MANUFACTURER;
        deviceInfo = imei + "," + model;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        // Runs for any request code, whether or not permission was granted, so the IMEI read and
        // alias update are simply retried.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //授权后重新获取手机信息，设置推送别名
        initDeviceInfo();
        setJPushAlias();
    }

    /**
     * 推送初始化
     */
    private void setJPushAlias() {
        // Concatenating with "" turns a null IMEI into the alias "null".
        JPushInterface.setAlias(MainActivity.this, "" + imei, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // The response code is only logged; a failed alias update is not retried here.
                LogUtils.debug("alias", "set alias result is" + responseCode);
            }
        });
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        // The WebView is created in code and added to this container at full size, which is why
        // onDestroy removes it from the container again.
        webContainer = findViewById(R.id.activity_main_linear);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(this);
        webView.setLayoutParams(webViewParams);
        webContainer.addView(webView);


        //noNet页面
        noNetLayout = findViewById(R.id.activity_main_nonet);

        //开网络设置
        openNetButton = findViewById(R.id.activity_main_opennet);

        //刷新网页
        refreshButton = findViewById(R.id.activity_main_refresh);

        //加载页
        loadingImage = findViewById(R.id.activity_main_load);

        //设置按钮点击事件
        openNetButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // Defaults to true on a fresh install; the flag is cleared before the guide starts, so the
        // guide appears once even if it is left early.
        if (PreferencesUtils.getPrefBoolean("IsFirst", true)) {
            PreferencesUtils.setIsFirst(false);
            Intent navigationIntent = new Intent(this, NavigationActivity.class);
            navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(navigationIntent);
        }
    }

    /**
     * 图标按钮监听者
     *
     * @param view 点击按钮
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_main_opennet:
                openNetworkSettings();
                break;
            case R.id.activity_main_refresh:
                webView.reload();
                break;
            default:
                break;
        }
    }

    /**
     * 跳到网络设置
     */
    public void openNetworkSettings() {
        Intent intent = null;
        // Above API 10 this opens the general settings screen; on older releases it targets the
        // wireless settings component by name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.WirelessSettings");
        }
        startActivity(intent);
    }

    /**
     * 加载网页
     * 初始化WebView设置
     * 有网络时请求版本信息，无网络时显示无网络页面
     */
    private void loadPage() {
        //初始化WebView
        webMod.init();
        // The WebView is configured before the network check, so the refresh button can still
        // reload it after going offline.
        if (app.isNetworkConnected()) {
            //网络连接
            showLoading();
            // Created only on the connected path; offline, clientUtils stays null.
            clientUtils = new ClientUtils(this);
            clientUtils.requestAppInfo(versionUrl);
        } else {
            //无网络环境
            showNoNetwork();
        }
    }

    /**
     * @param url 下载地址
     * @覆写作用 确认更新后打开下载页面
     */
    @Override
    public void onUrlReceived(String url) {
        super.onUrlReceived(url);
        // The URL travels as the "url" extra, which DownAppActivity reads and downloads.
        Intent intent = new Intent(MainActivity.this, DownAppActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 无网络页面
     */
    public void showNoNetwork() {
        webView.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载页面
     */
    public void showLoading() {
        // Leaves the WebView's visibility as it is; only showWebView makes it visible.
        noNetLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);
    }

    public void showWebView() {
        noNetLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }


    /**
     * 相机返回
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回目的地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("TAG", "data:" + data + ",uploadMessage:" + uploadMessage + ",uploadCallbackAboveL:" + uploadCallbackAboveL);
        // Other request codes are ignored, and so are chooser results when no callback is waiting.
        if (requestCode != InitWebMod.REQUEST_FILE || (uploadMessage == null && uploadCallbackAboveL == null)) {
            return;
        }
        // Null when the chooser was cancelled or returned no data.
        Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
        if (uploadCallbackAboveL != null) {
            // On the newer callback, webMod receives the raw request code, result code and data.
            webMod.onFileChooserResult(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            if (result != null) {
                // A picked content URI is turned into a file path and passed on as a file URI.
                String path = InitWebMod.getPath(getApplicationContext(), result);
                Uri uri = Uri.fromFile(new File(path));
                uploadMessage.onReceiveValue(uri);
            } else {
                // With no data, an OK result means the camera wrote to cameraUri; a cancel
                // delivers null.
                uploadMessage.onReceiveValue(resultCode == RESULT_OK ? cameraUri : null);
            }
            // Cleared so a later chooser request does not reuse a callback that has already been
            // answered.
            uploadMessage = null;
        }
    }

    /**
     * Activity暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards the activity lifecycle so the WebView pauses and resumes its own work along
            // with the screen.
            webView.onPause();
        }
    }

    /**
     * Activity重新获取焦点
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Activity摧毁，WebView资源释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Blank content and cleared history come first, so the page stops before the view is
            // torn down.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            // From Lollipop onward the view is detached from its container before being destroyed;
            // on older releases it is destroyed first and removed afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (webContainer != null) {
                    webContainer.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
                if (webContainer != null) {
                    webContainer.removeView(webView);
                }
            }
            // Nulling the field makes the null checks in onPause, onResume and here skip it later.
            webView = null;
        }
    }

    /**
     * 按键监听
     * 用于实现点击物理返回键时WebView进行网页返回
     * 及连续点击退出软件
     *
     * @param keyCode 键码
     * @param event   事件本身
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                String url = webView.getUrl();
                // With no URL or on the login route, back never moves the page and works as a
                // double-press exit.
                if (url == null || url.contains("/lzg/#/login")) {
                    //WebView禁止后退
                    LogUtils.debug("TAG", "BACK");
                    // Example: the first press shows the toast; a second press 1500 ms later
                    // finishes and ends the process; one 2500 ms later only shows the toast again.
                    if (System.currentTimeMillis() - lastExitTime > 2000) {
                        lastExitTime = System.currentTimeMillis();
                        showToast("再次点击以退出", Toast.LENGTH_SHORT);
                    } else {
                        finish();
                        System.exit(0);
                    }
                } else {
                    LogUtils.debug("TAG", "back-url:" + webView.getUrl());
                    // Any pending callback held by webMod is cancelled before the page changes.
                    if (webMod.pendingCallback != null) {
                        webMod.cancelPendingCallback();
                    }
                    // Example: back at 0 ms calls goBack; back again at 600 ms loads loginUrl
                    // instead; back at 1500 ms calls goBack again.
                    if (System.currentTimeMillis() - lastBackTime > 1000) {
                        //WebView可退时退并刷新时间
                        lastBackTime = System.currentTimeMillis();
                        webView.goBack();
                    } else {
                        //时间小于1秒跳login
                        webView.loadUrl(loginUrl);
                    }
                }
                break;

            default:
                break;
        }
        // Always returns false, so the key event is not reported as consumed.
        return false;
    }
    /**
     * Kept separate from lastBackTime: this one gates the 2000 ms exit window on the login page,
     * while lastBackTime gates the 1000 ms window on other pages.
     */
    private long lastExitTime = 0;
}
