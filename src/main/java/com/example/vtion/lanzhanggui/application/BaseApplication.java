/*
 * Application subclass that runs once per process at startup. It stores the application context in
 * a static field for code that has no Context of its own, and records whether Wi‑Fi or mobile data
 * is connected at launch; that flag is not refreshed here. It installs one shared OkHttp client
 * with 10-second connect and read timeouts for every OkHttpUtils call, reads the installed
 * versionCode for the update check, and starts JPush.
 */
package com.example.vtion.lanzhanggui.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.api.JPushInterface;

import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseApplication extends Application{

	/**
	 * 应用程序上下文
	 */
	private static Context appContext;

	public boolean networkConnected = false;
	/**
	 * Stays 0 if the package lookup fails, so the update check then treats any positive server
	 * release as newer.
	 */
	public int versionCode = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this.getApplicationContext();

		//检测网络状态
		networkConnected = isNetworkConnected();

		//初始化OkHttpClient
		initHttpClient();

		try {
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
	
	/**
	 * 返回应用程序上下文
	 * 
	 * @return Context
	 */
	public static Context getContext() {
		return appContext;
	}

	/**
	 * 检测网络连接状态
	 */
	public boolean isNetworkConnected(){

		// Wi‑Fi is checked first, so with both connected only the Wi‑Fi message is logged; a null
		// NetworkInfo, where the device lacks that type, counts as not connected.
		ConnectivityManager con = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isConnected = false;
		if(wifi != null && wifi.getState().equals(NetworkInfo.State.CONNECTED)){
			LogUtils.info("TAG", "wifi链接");
			isConnected = true;
		}else if(mobile != null && mobile.getState().equals(NetworkInfo.State.CONNECTED)){
			LogUtils.info("TAG", "数据链接");
			isConnected = true;
		}else{
			LogUtils.info("TAG", "无网络链接");
			isConnected = false;
		}
		return isConnected;
	}

	/**
	 * 初始化网络框架
	 */
	private void initHttpClient(){
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10000L, TimeUnit.MILLISECONDS)
				.readTimeout(10000L, TimeUnit.MILLISECONDS)
				.build();
		OkHttpUtils.initClient(okHttpClient);
	}
}
