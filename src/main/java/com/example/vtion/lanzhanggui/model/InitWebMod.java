/*
 * Sets up MainActivity's WebView. init turns on JavaScript and DOM storage, exposes a JsUtils to
 * page scripts and installs two clients. The WebViewClient sends .pdf and .doc links to local
 * viewer activities, and it reveals the WebView after a page loads only while the network is up.
 * The WebChromeClient answers file inputs with a camera-or-gallery chooser. The chooser's result
 * has to come back through onFileChooserResult with REQUEST_FILE. The waiting callback is kept
 * both here and in activity.uploadCallbackAboveL, and the two are always cleared together.
 */
package com.example.vtion.lanzhanggui.model;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.vtion.lanzhanggui.activity.BaseActivity;
import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.activity.ShowDocActivity;
import com.example.vtion.lanzhanggui.activity.ShowPdfActivity;
import com.example.vtion.lanzhanggui.utils.JsUtils;

/**
 * WebView初始化
 * 设置、JS接口、页面跳转、文件选择
 */
public class InitWebMod {

    //页面调用JS接口的名字
    public static final String JS_NAME = "android";

    //选择文件的请求码
    public static final int REQUEST_FILE = 1;

    private MainActivity activity;
    private WebView webView;

    //等待选择结果的页面回调（5.0以后）
    public ValueCallback<Uri[]> pendingCallback;

    /**
     * Does nothing to the WebView by itself; init must run before the page or the chooser is used.
     */
    public InitWebMod(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 设置WebView，注册JS接口，加载登录页
     */
    public void init() {
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for pages to call the interface registered below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page scripts reach this JsUtils instance under the global name JS_NAME.
        webView.addJavascriptInterface(new JsUtils(activity), JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            // endsWith is case-sensitive and checks the whole URL, so ".PDF", "a.pdf?x=1" and
            // ".docx" all fall through to the WebView. Returning false lets the WebView load the
            // URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //pdf、doc用本地页面打开
                if (url.endsWith(".pdf")) {
                    openFile(ShowPdfActivity.class, url);
                    return true;
                } else if (url.endsWith(".doc")) {
                    openFile(ShowDocActivity.class, url);
                    return true;
                }
                return false;
            }

            // Without a network this does not reveal the WebView, so the offline screen stays in
            // front even after an error page finishes loading.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //无网络时保留无网络页面
                if (activity.app.isNetworkConnected()) {
                    activity.showWebView();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // params is never read, so a null params works and the chooser always offers images.
            // Returning true commits to calling the callback later, either with a result or with
            // null.
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                pendingCallback = callback;
                activity.uploadCallbackAboveL = callback;
                showChooser();
                return true;
            }

            //5.0以前
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                // This older overload stores its callback only in activity.uploadMessage, so
                // onFileChooserResult and cancelPendingCallback here never deliver to it.
                activity.uploadMessage = callback;
                showChooser();
            }
        });
        // The load is started after both clients are set, so the first page already gets the URL
        // handling and the reveal logic.
        webView.loadUrl(BaseActivity.loginUrl);
    }

    private void openFile(Class<?> cls, String url) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("url", url);
        intent.putExtra("name", Uri.parse(url).getLastPathSegment());
        activity.startActivity(intent);
    }

    /**
     * 选择相机或相册
     */
    private void showChooser() {
        //拍照保存到相册
        activity.cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // The MediaStore row is inserted before the chooser opens, whichever option the user
        // picks, so onFileChooserResult can fall back to its Uri.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "选择图片");
        // The gallery is the chooser's main target and the camera is added as an extra initial
        // choice.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQUEST_FILE);
    }

    /**
     * 选择结果交给页面：选中的文件、拍的照片，取消时为null
     */
    public void onFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and callbacks from the older overload, are left to the caller.
        if (requestCode != REQUEST_FILE || pendingCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // If the result Intent is null or carries no data, as with a capture written to
            // EXTRA_OUTPUT, the cameraUri inserted in showChooser is returned instead.
            Uri uri = data == null ? null : data.getData();
            results = new Uri[]{uri != null ? uri : activity.cameraUri};
        }
        // A null results array tells the page the choice was cancelled. Clearing afterwards makes
        // sure a later result cannot reach the same callback twice.
        pendingCallback.onReceiveValue(results);
        clearPendingCallback();
    }

    /**
     * 取消等待中的选择
     */
    public void cancelPendingCallback() {
        // Safe to call when nothing is waiting; the references are cleared either way.
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
        }
        clearPendingCallback();
    }

    private void clearPendingCallback() {
        pendingCallback = null;
        activity.uploadCallbackAboveL = null;
    }

    /**
     * Uri转文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes are resolved through the DATA column; this returns null when the provider
        // gives no cursor.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Returns null for an empty result. The cursor is closed on every path, including when
            // getString throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
