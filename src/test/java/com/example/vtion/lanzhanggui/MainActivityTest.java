/*
 * Drives MainActivity through its startup, phone permission, back key, offline screen and file
 * chooser flows against Robolectric shadows. Each test launches through AppTestBase.startMain, so
 * the version check goes to the local server. Page events are produced by calling the registered
 * WebViewClient and WebChromeClient directly, not by loading real pages. Chooser results are fed
 * in with receiveResult, which passes them to the activity as an activity result.
 */
package com.example.vtion.lanzhanggui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.example.vtion.lanzhanggui.activity.BaseActivity;
import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.example.vtion.lanzhanggui.model.InitWebMod;
import com.example.vtion.lanzhanggui.utils.JsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;

import cn.jpush.android.api.JPushInterface;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startLoadsLoginPageInWebView() {
        MainActivity activity = startMain();

        // Besides the version code, this checks that the WebView sits inside activity_main_linear,
        // the push alias equals the device id, the login page is loaded and JsUtils is registered.
        assertEquals(1, ((BaseApplication) app).versionCode);
        assertSame(activity.findViewById(R.id.activity_main_linear), activity.webView.getParent());
        assertEquals(IMEI, JPushInterface.alias);
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(BaseActivity.loginUrl, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface(InitWebMod.JS_NAME) instanceof JsUtils);
        assertEquals(View.VISIBLE, activity.loadingImage.getVisibility());

        // The loading image stays visible until onPageFinished; then, with the network up, it
        // hides and the WebView is shown.
        web.getWebViewClient().onPageFinished(activity.webView, BaseActivity.loginUrl);
        assertEquals(View.GONE, activity.loadingImage.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void startBeforePhonePermissionReadsImeiOnceGranted() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both the app permission and the telephony shadow's own check are flipped, so the
        // permission check and the device id read agree. The login page still loads while the
        // permission is denied.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        MainActivity activity = startMain();
        assertEquals(BaseActivity.loginUrl, shadowOf(activity.webView).getLastLoadedUrl());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setReadPhoneStatePermission(true);
        // Simulates a grant for request code 1; the device id is read then and used as the push
        // alias.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(IMEI, activity.imei);
        assertEquals(IMEI, JPushInterface.alias);
    }

    @Test
    public void backKeyGoesBackThenToLoginThenAsksBeforeExit() {
        MainActivity activity = startMain();
        // The page URL and canGoBack give the first back press a history to go back through.
        activity.webView.loadUrl(url("/shop/order"));
        shadowOf(activity.webView).setCanGoBack(true);

        // The first press calls goBack once.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // The second press loads the login URL instead of calling goBack again.
        assertEquals(BaseActivity.loginUrl, shadowOf(activity.webView).getLastLoadedUrl());

        // On the login page the third press only shows the exit toast, and the goBack count stays
        // at 1.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再次点击以退出", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
    }

    @Test
    public void noNetworkScreenOpensSettingsAndReloads() {
        // Wi-Fi and mobile are both marked disconnected before launch, so startup shows the
        // offline screen instead of the loading image.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_nonet).getVisibility());
        assertEquals(View.GONE, activity.loadingImage.getVisibility());

        // The settings button opens system settings; the refresh button reloads the WebView
        // exactly once.
        activity.findViewById(R.id.activity_main_opennet).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.activity_main_refresh).performClick();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void fileChooserHandsChosenFileToPage() throws Exception {
        MainActivity activity = startMain();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        ShadowActivity shadow = shadowOf(activity);
        Uri[][] answer = new Uri[1][];

        //5.0以后：选中的文件
        chrome.onShowFileChooser(activity.webView, value -> answer[0] = value, null);
        // The chooser uses request code 1, which is REQUEST_FILE, and is wrapped in
        // ACTION_CHOOSER.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A result that carries data returns exactly that Uri to the page.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answer[0]);

        //取消选择
        chrome.onShowFileChooser(activity.webView, value -> answer[0] = value, null);
        // A cancelled result delivers null.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);

        //返回键取消等待中的选择
        answer[0] = new Uri[0];
        chrome.onShowFileChooser(activity.webView, value -> answer[0] = value, null);
        activity.webView.loadUrl(url("/shop/upload"));
        // A back press while a choice is waiting delivers null and clears the pending callback.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertNull(answer[0]);
        assertNull(activity.webMod.pendingCallback);

        //5.0以前：文件路径转回Uri
        Uri[] old = new Uri[1];
        ValueCallback<Uri> callback = value -> old[0] = value;
        Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        // The chrome client is an anonymous class, so reflection needs setAccessible to invoke
        // even its public method.
        openFileChooser.setAccessible(true);
        openFileChooser.invoke(chrome, callback, "image/*", "");
        Uri file = Uri.fromFile(new File("/sdcard/p.jpg"));
        // A file Uri comes back to the older callback equal to the one chosen; a cancel below
        // delivers null.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, old[0]);
        openFileChooser.invoke(chrome, callback, "image/*", "");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(old[0]);
    }
}
