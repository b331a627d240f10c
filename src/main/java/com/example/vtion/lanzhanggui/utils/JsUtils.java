/*
 * Bridge object exposed to the WebView's JavaScript. Page script calls each @JavascriptInterface
 * method on a WebView background thread, not the UI thread. Methods that touch the WebView
 * therefore post to it and answer by loading javascript: URLs that call the page functions
 * javaCallJsSize and javaCallJs. The rest pass sharing, cache clearing, dialling, SMS and poster
 * saving on to the main activity.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class JsUtils {
	
	private MainActivity mainActivity;
	
	public JsUtils(MainActivity activity){
		this.mainActivity = activity;
	}
	
	 /**
	  *  微信分享
	  */
	@KeepNotProguard
	@JavascriptInterface
	public void goShardWxFriends(String url,String value,String title,String imgUrl) {
		// Null or empty text and title fall back to a fixed default, so the share card never has
		// blank fields.
		if (value == null || value.equals("")) {
			value = "懒掌柜";
		}
		if (title == null || title.equals("")) {
			title = "懒掌柜";
		}
		LogUtils.info("TAG","url" + url + ",value:" + value+",title:" + title+ ",imgUrl:" + imgUrl);
		// WXSceneSession sends to a single chat; goShardWxCircle differs only in using
		// WXSceneTimeline.
		ShareUtils.shareWebpage(url, value, title, imgUrl, mainActivity, SendMessageToWX.Req.WXSceneSession);

	}

	@KeepNotProguard
	@JavascriptInterface
	public void goShardWxCircle(String url, String value, String title, String imgUrl) {
		if (value == null || value.equals("")) {
			value = "懒掌柜";
		}
		if (title == null || title.equals("")) {
			title = "懒掌柜";
		}
		ShareUtils.shareWebpage(url, value, title, imgUrl, mainActivity, SendMessageToWX.Req.WXSceneTimeline);
		LogUtils.info("TAG","url" + url + ",value:" + value+",title:" + title+ ",imgUrl:" + imgUrl);
	}


	/**
	 * 清理缓存js
	 */
	@KeepNotProguard
	@JavascriptInterface
	public void JsclearWebViewCache(){
		WebCacheUtils.clearCache(mainActivity);


		LogUtils.info("TAG", "jsClear");
	}
	
	/**
	 * 获取缓存大小并回传给页面
	 */
	@KeepNotProguard
	@JavascriptInterface
	public void JaveTakeJsFileSize(){

		// Posted because the WebView must be driven from its own thread, not the bridge thread
		// that calls this method.
		mainActivity.webView.post(new Runnable() {

			@Override
			public void run() {
				try {
					// The formatted size, such as "12.34MB", is placed between single quotes as
					// the JavaScript argument.
					mainActivity.webView.loadUrl("javascript:javaCallJsSize('" + WebCacheUtils.getCacheSize(mainActivity) + "')");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@KeepNotProguard
	@JavascriptInterface
	public void goTakePhone(String phoneNumber) {
		// A null, empty or whitespace-only number shows a toast instead. ACTION_DIAL only opens
		// the dialler with the number filled in and does not place the call.
		if(phoneNumber != null && phoneNumber.trim().length()>0){
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainActivity.startActivity(intent);
		}else{
			mainActivity.showToast("电话号码不能为空", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 页面传参，传到java完成跳转发送短信
	 */
	@KeepNotProguard
	@JavascriptInterface
	public void goSendMsg(String phoneNumber){
		Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent( Intent.ACTION_SENDTO, smsToUri );
        // The body is set to an empty string, so the composer opens with no prefilled text.
        intent.putExtra( "sms_body", "" );
        mainActivity.startActivity( intent );
	}

	@KeepNotProguard
	@JavascriptInterface
	public void downLoadosterP(String imageUrl) {
		LogUtils.info("TAG", "downLoadosterP:" + imageUrl);
		// A new instance is built with MainActivity on each call, because saveImage uses that
		// activity for toasts and the gallery.
		ClientUtils clientUtils = new ClientUtils(mainActivity);
		clientUtils.saveImage(imageUrl);
	}
	
	/**
	 * 返回手机机型信息
	 */
	@KeepNotProguard
	@JavascriptInterface
	public void phoneMessage() {
		
		mainActivity.webView.post(new Runnable() {
			
			@Override
			public void run() {
				mainActivity.webView.loadUrl("javascript:javaCallJs('"+ mainActivity.deviceInfo +"')");
			}
		});
	}
	
}
