/*
 * Builds a WeChat webpage share request and hands it to MainActivity's ClientUtils, which loads a
 * 120-pixel thumbnail and then sends the request. The page's image is used only when its URL ends
 * in a known image extension and answers HTTP 200. Otherwise a fixed fallback image is loaded, so
 * every share is sent with a thumbnail attempt.
 */
package com.example.vtion.lanzhanggui.utils;

import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareUtils {

	public static void shareWebpage(String url, String value, String title, String imgUrl, MainActivity mainActivity, int type){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = value;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransaction("webpage");
		req.message = msg;
		// Any type other than WXSceneSession becomes a timeline post.
		if (type == SendMessageToWX.Req.WXSceneSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		//缩略图加载完成后再发送
		if (imgUrl != null && isImageUrl(imgUrl) && isUrlReachable(imgUrl)) {
			mainActivity.clientUtils.loadThumb(imgUrl, 120, req);
		} else {
			mainActivity.clientUtils.loadThumb("http://share.example/assets/img/logo.png", 120, req);
		}
	}

	private static String createTransaction(final String type) {
		// The type followed by the current millisecond count gives each request its own
		// transaction id; a null type yields just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


	/**
	 * 检测图片地址是否可以访问
	 */
	private static boolean isUrlReachable(String imgUrl) {
		try {
			HttpURLConnection confirmConnection = (HttpURLConnection) new URL(imgUrl).openConnection();
			// getResponseCode performs the request. Any status other than 200, including
			// redirects, counts as unreachable, and any exception also returns false.
			int code = confirmConnection.getResponseCode();
			confirmConnection.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 *  验证图片格式的正确性
	 */
	private static boolean isImageUrl(String str) {
		// Strings shorter than 5 characters are rejected first, so the five-character substring
		// below never starts at a negative index. For example, "a.png" (5 characters) passes on
		// its last four, ".png".
		if (str.length() < 5) {
			return false;
		}
		String lastFour = str.substring(str.length() - 4, str.length());
		String lastFive = str.substring(str.length() - 5, str.length());

		// Matching is case-sensitive and on the very end only, so "x.PNG" or a URL with a query
		// string after the extension fails.
		if (lastFour.equals(".bmp") || lastFour.equals(".jpg") || lastFour.equals(".gif") || lastFive.equals(".jpeg") || lastFive.equals(".tiff") || lastFour.equals(".psd") || lastFour.equals(".png") || lastFour.equals(".swf") || lastFour.equals(".svg") || lastFour.equals(".pcx") || lastFour.equals(".dxf") || lastFour.equals(".wmf") || lastFour.equals(".emf") || lastFour.equals(".eps") || lastFour.equals(".tga") || lastFour.equals(".lic") || lastFour.equals(".fli") || lastFour.equals(".flc")) {
			return true;
		} else {
			return false;
		}
	}
}
