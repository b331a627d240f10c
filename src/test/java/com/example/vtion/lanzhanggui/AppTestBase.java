/*
 * Shared Robolectric setup for the app tests. Each test gets a loopback HTTP server that serves
 * the bytes in files by request path, counts requests in hits and can be held back by gate.
 * startMain launches MainActivity from the launcher Intent, with its version URL pointed at that
 * server. finishHttp waits until the OkHttp dispatcher has no calls left and then runs queued
 * main-looper work, so tests call it after any action that makes requests and before asserting.
 */
package com.example.vtion.lanzhanggui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;

/**
 * 测试共用：本机HTTP服务器（127.0.0.1），像启动器那样启动MainActivity
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The device id the telephony shadow reports; tests compare the page reply and the push alias
     * against it.
     */
    public static final String IMEI = "860000000000001";

    protected Application app;
    //路径 -> 内容，其余路径返回404
    protected final Map<String, byte[]> files = new ConcurrentHashMap<>();
    protected final AtomicInteger hits = new AtomicInteger();
    //打开前服务器不回答
    protected CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // A new server and a new application per test, so files, hits and gate never carry over
        // between tests.
        app = RuntimeEnvironment.getApplication();
        //像已授权读取手机状态的手机
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            try {
                // The result of await is ignored, so on timeout the request is answered rather
                // than failed.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends a 404 with no body; a 200 declares the exact body length before
            // writing it.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Values are concatenated without escaping, so no argument may contain a quote or a backslash.
     * For example, ("OK", "2", "0", url) describes an optional update to release 2.
     */
    protected static String versionJson(String flag, String majorRelease, String requireUpdate, String downloadUrl) {
        return "{\"flag\":\"" + flag + "\",\"data\":{\"appList\":{\"createdate\":\"2026-01-01\",\"majorRelease\":\""
                + majorRelease + "\",\"modifydate\":\"2026-01-02\",\"downloadUrl\":\"" + downloadUrl
                + "\",\"attachedId\":\"a1\",\"appType\":\"1\",\"minorVersion\":\"0\",\"id\":\"7\",\"requireUpdate\":\""
                + requireUpdate + "\"}}}";
    }

    /**
     * 启动器的Intent启动MainActivity，版本地址指向本机，版本号不比清单新
     */
    protected MainActivity startMain() {
        // Release "1" is not newer than version code 1, so no update prompt appears.
        return startMain(versionJson("OK", "1", "0", url("/app.apk")));
    }

    protected MainActivity startMain(String versionJson) {
        // The body is registered before launch, because the version request is made during
        // startup.
        files.put("/version", versionJson.getBytes(UTF_8));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch);
        // This must be set before setup(), which runs the lifecycle and starts the version
        // request.
        controller.get().versionUrl = url("/version");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Also set before setup(), so the startup code reads this id.
        shadowOf(tm).setDeviceId(IMEI);
        return controller.setup().get();
    }

    /**
     * 等全部HTTP请求结束，再执行它们交给主线程的回调
     */
    protected void finishHttp() throws InterruptedException {
        Dispatcher dispatcher = OkHttpUtils.getClient().dispatcher();
        // Polls every 20 ms and fails after 500 tries, roughly ten seconds.
        for (int i = 0; dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            assertTrue("HTTP请求超时", i < 500);
            Thread.sleep(20);
        }
        // The main looper is paused under Robolectric, so the response callbacks only run when it
        // is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * activity启动的、组件为cls的Intent，没有时为null
     */
    protected static Intent started(Activity activity, Class<?> cls) {
        // Consumes started Intents in order and discards the ones for other classes. A later call
        // cannot see Intents that an earlier call has already passed over.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }
}
