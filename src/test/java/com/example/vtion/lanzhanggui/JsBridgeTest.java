/*
 * Calls the JsUtils object that MainActivity registers on its WebView directly, as page scripts
 * would. It checks the Intents, toasts, files and javascript: URLs those calls produce. Calls that
 * hit the network fetch from AppTestBase's local server and are followed by finishHttp. Replies to
 * the page are read as the last URL the WebView loaded.
 */
package com.example.vtion.lanzhanggui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.model.InitWebMod;
import com.example.vtion.lanzhanggui.utils.JsUtils;
import com.example.vtion.lanzhanggui.utils.WebCacheUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * 页面通过WebView上注册的JS接口调用
 */
public class JsBridgeTest extends AppTestBase {

    private MainActivity activity;

    /**
     * Takes the same instance the WebView exposes under JS_NAME, and sets activity for
     * lastPageCall and the asserts.
     */
    private JsUtils bridge() {
        activity = startMain();
        return (JsUtils) shadowOf(activity.webView).getJavascriptInterface(InitWebMod.JS_NAME);
    }

    /**
     * Idles the looper first, so any posted loadUrl has run before the last loaded URL is read.
     */
    private String lastPageCall() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /**
     * Produces real 8x8 PNG bytes, used both as a share thumbnail and as the poster served for
     * download.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void shareSendsWebpageToFriendAndMoments() throws Exception {
        //装上签名正确的微信
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // Reads the SDK's private expected signature by reflection, so the fake package installed
        // below carries the signature the SDK compares against.
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        files.put("/thumb.png", png());
        JsUtils js = bridge();

        // An empty description and a null title both come out as "懒掌柜", as asserted below.
        js.goShardWxFriends(url("/goods/1"), "", null, url("/thumb.png"));
        finishHttp();
        // The share request is rebuilt from the extras of the Intent that was actually started.
        SendMessageToWX.Req friend = new SendMessageToWX.Req(shadowOf(activity).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("懒掌柜", friend.message.title);
        assertEquals("懒掌柜", friend.message.description);
        assertNotNull(friend.message.thumbData);

        // Explicit texts are kept as given; here description "好货" and title "标题" go to the
        // timeline scene.
        js.goShardWxCircle(url("/goods/2"), "好货", "标题", url("/thumb.png"));
        finishHttp();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req moments = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("标题", moments.message.title);
        assertEquals("好货", moments.message.description);
        // The shared page URL travels as its own Intent extra.
        assertEquals(url("/goods/2"), sent.getStringExtra("_wxwebpageobject_webpageUrl"));
    }

    @Test
    public void cacheSizeReachesPageAndClearEmptiesCache() throws Exception {
        JsUtils js = bridge();
        File cached = new File(activity.getCacheDir(), "page.cache");
        // 512 × 1024 bytes / 1024 / 1024 = 0.5, reported with two decimals as "0.50MB".
        Files.write(cached.toPath(), new byte[512 * 1024]);

        js.JaveTakeJsFileSize();
        assertEquals("javascript:javaCallJsSize('0.50MB')", lastPageCall());
        js.JsclearWebViewCache();
        assertFalse(cached.exists());

        //外部存储已挂载，但外部缓存目录不可用
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Recreates the file at the same path that cached points to, so the final assert checks
        // this second file.
        Files.write(new File(activity.getCacheDir(), "page.cache").toPath(), new byte[1]);
        // With storage mounted but no external cache directory, clearCache must still empty the
        // internal cache without throwing.
        WebCacheUtils.clearCache(new ContextWrapper(activity) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        });
        assertFalse(cached.exists());
    }

    @Test
    public void dialSmsAndDeviceInfo() {
        JsUtils js = bridge();

        // Surrounding spaces are trimmed before the tel: Uri is built. The empty number below only
        // produces a toast.
        js.goTakePhone(" 10086 ");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        js.goTakePhone("");
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());

        js.goSendMsg("10086");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:10086"), sms.getData());

        // The device id and Build.MODEL are joined with a comma into a single javaCallJs argument.
        js.phoneMessage();
        assertEquals("javascript:javaCallJs('" + IMEI + "," + Build.MODEL + "')", lastPageCall());
    }

    /**
     * Robolectric的图片解码缺少SDK 35按文件创建解码器的方法，改用它已有的按流创建
     */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Delegates to the stream overload, reading the file through the descriptor with an
         * 8192-byte buffer; length is not used.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source src) throws IOException {
            return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
        }
    }

    /**
     * FileImageDecoder is installed for this test only.
     */
    @Test
    @Config(shadows = FileImageDecoder.class)
    public void posterIsSavedToStorageAndGallery() throws Exception {
        byte[] poster = png();
        files.put("/poster.png", poster);
        JsUtils js = bridge();

        // The start toast appears before any network work; the saved toast appears only after
        // finishHttp.
        js.downLoadosterP(url("/poster.png"));
        assertEquals("图片开始保存", ShadowToast.getTextOfLatestToast());
        finishHttp();
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        // Exactly one matching file must exist in the external storage root, and its bytes must
        // equal the served bytes, so the image is stored unchanged.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("lzg") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertArrayEquals(poster, Files.readAllBytes(saved[0].toPath()));
        // A media scanner broadcast must name the saved file, so the gallery picks it up.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                        && intent.getData().getPath().endsWith(saved[0].getName())));
    }
}
