/*
 * Runs the app's OkHttpUtils GET requests, each reporting through a callback to the activity the
 * instance was built for. Version info goes to AnalysisData, and APK, PDF and document downloads
 * are written to the external storage root and handed to their screens. Posters are saved and
 * registered with the gallery, and share thumbnails are scaled before the WeChat request is sent.
 * Each constructor sets only one activity field, so call a method only on an instance built with
 * the activity that method uses.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.example.vtion.lanzhanggui.activity.DownAppActivity;
import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.activity.ShowDocActivity;
import com.example.vtion.lanzhanggui.activity.ShowPdfActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;

import okhttp3.Call;

public class ClientUtils {
	
	private MainActivity mainActivity;
	private ShowPdfActivity showPdfActivity;
	private ShowDocActivity showDocActivity;
	private DownAppActivity downAppActivity;
	/**
	 * Created only by the MainActivity constructor, so requestAppInfo needs an instance built that
	 * way.
	 */
	private AnalysisData analysisData;

	public ClientUtils() {
	}

	public ClientUtils(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		this.analysisData = new AnalysisData(mainActivity);
	}

	public ClientUtils(ShowDocActivity showDocActivity) {
		this.showDocActivity = showDocActivity;
	}

	public ClientUtils(ShowPdfActivity showPdfActivity) {
		this.showPdfActivity = showPdfActivity;
	}

	public ClientUtils(DownAppActivity downAppActivity) {
		this.downAppActivity = downAppActivity;
	}

	/**
	 * 请求app信息
	 * */
	public void requestAppInfo(String baseUrl){

		OkHttpUtils
				.get()
				.url(baseUrl)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						// A body is parsed only when the URL equals the activity's versionUrl;
						// other bodies are dropped, and errors are ignored.
						if(baseUrl.equals(mainActivity.versionUrl)){
							analysisData.parseAppInfo(response);
						}
					}
				});
	}
	
	/**
	 * 请求文件
	 * */
	public void downloadApk(String baseUrl){
		OkHttpUtils
				.get()
				.url(baseUrl)
				.build()
				.execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "lanzhanggui.apk") {
					@Override
					public void onError(Call call, Exception e, int id) {
						downAppActivity.showToast("下载失败" ,Toast.LENGTH_SHORT);
						// Failure leaves progress at 1, the same value a completed download
						// reaches through inProgress.
						downAppActivity.progress = 1;
					}

					@Override
					public void onResponse(File response, int id) {
						// apkFile is stored before the alert so the install choice (dialog type 2)
						// has the file to act on.
						downAppActivity.apkFile = response;
						downAppActivity.showAlert("下载已完成，是否立即安装", 2);
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						super.inProgress(progress, total, id);
						// progress arrives as a fraction from 0 to 1, so 0.42 sets the bar to 42.
						downAppActivity.progressBar.setProgress((int) (progress * 100));
						downAppActivity.progress = progress;
					}
				});
	}

	public void downloadPdf(String baseUrl, String fileName){
		OkHttpUtils
				.get()
				.url(baseUrl)
				.build()
				.execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName) {
					@Override
					public void onError(Call call, Exception e, int id) {
						showPdfActivity.showToast("下载失败" ,Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(File response, int id) {
						LogUtils.info("TAG", "response.getPath():" + response.getPath());
						showPdfActivity.showPdf(response);
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						super.inProgress(progress, total, id);
					}
				});
	}

	public void downloadDoc(String baseUrl, String fileName){
		OkHttpUtils
				.get()
				.url(baseUrl)
				.build()
				.execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName) {
					@Override
					public void onError(Call call, Exception e, int id) {
						showDocActivity.showToast("下载失败" ,Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(File response, int id) {
						LogUtils.info("TAG", "response.getPath():" + response.getPath());
						// Unlike downloadPdf, the File is not passed on; loadDoc is only told that
						// the download finished.
						showDocActivity.loadDoc();
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						super.inProgress(progress, total, id);
					}
				});
	}

	public void saveImage(String baseUrl){

		mainActivity.showToast("图片开始保存",Toast.LENGTH_SHORT);
		OkHttpUtils
				.get()
				.url(baseUrl)
				.build()
				.execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "lzg" + mainActivity.getFormattedTime() + ".png") {
					@Override
					public void onError(Call call, Exception e, int id) {
						mainActivity.showToast("图片保存失败" ,Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(File response, int id) {

						LogUtils.info("TAG", "response.getPath():" + response.getPath() + ",name:" + "lzg" + mainActivity.getFormattedTime() + ".png");
						mainActivity.showToast("图片已保存",Toast.LENGTH_SHORT);
						saveImageToGallery(response, "lzg" + mainActivity.getFormattedTime() + ".png", Environment.getExternalStorageDirectory().getAbsolutePath());
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						super.inProgress(progress, total, id);
					}
				});
	}

	private void saveImageToGallery(File response, String name, String dirPath){
		try {
			// insertImage copies the file into the MediaStore image collection, titled with the
			// file name. The broadcast then asks the media scanner to index the original path as
			// well.
			MediaStore.Images.Media.insertImage(mainActivity.getContentResolver(), response.getAbsolutePath(), response.getName(), null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response.getPath())));
	}

	public void loadThumb(String baseUrl, int scaleSize, SendMessageToWX.Req req){
		OkHttpUtils
				.get()
				.url(baseUrl)
				.build()
				.execute(new BitmapCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						mainActivity.showToast("" ,Toast.LENGTH_SHORT);
						// The request is still sent without a thumbnail, so a failed image load
						// never blocks the share.
						mainActivity.wxApi.sendReq(req);
					}

					@Override
					public void onResponse(Bitmap response, int id) {

						// Scaled to a square of scaleSize by scaleSize (120 from ShareUtils) with
						// filtering, whatever the original aspect ratio. The source is recycled
						// only after the copy exists and must not be used afterwards.
						Bitmap thumb = Bitmap.createScaledBitmap(response, scaleSize, scaleSize, true);
						req.message.setThumbImage(thumb);
						response.recycle();
						mainActivity.wxApi.sendReq(req);
					}
				});
	}
}
