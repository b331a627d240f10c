/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external one. Sizes are summed recursively and formatted for display on the page. Clearing
 * also deletes the two WebView database files.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class WebCacheUtils {

	/**
	 * 获取浏览器缓存大小
	 */
	public static String getCacheSize(Context context) {
	    long total = getFileSize(context.getCacheDir());
	    if (Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED))
	    {
	        total += getFileSize(context.getExternalCacheDir());
	    }
	    return formatSize(total);
	}

	public static long getFileSize(File f){
	    long size = 0;
	      
	    try {
	        // listFiles returns null for a missing or non-directory path; the resulting exception
	        // is caught and the size gathered so far is returned, so a null cache dir counts as 0.
	        File flist[] = f.listFiles();
	    for (int i = 0; i < flist.length; i++) {
	        if (flist[i].isDirectory()) {
	            size = size + getFileSize(flist[i]);
	        } else {
	            size = size + flist[i].length();
	        }
	    }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return size;
	}

	public static String formatSize(double size) {
	    // Anything under 1 GB is shown in MB: 512 bytes gives 0.00MB and 1,572,864 bytes gives
	    // 1.50MB. Double.toString is passed to BigDecimal so the decimal digits are used, then
	    // HALF_UP rounds to two places.
	    double kiloByte = size /1024;
	    double megaByte = kiloByte / 1024;
	    double gigaByte = megaByte / 1024;
	    if (gigaByte < 1) {
	        BigDecimal result = new BigDecimal(Double.toString(megaByte));
	        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() +"MB";
	    }
	    double teraBytes = gigaByte / 1024;
	    if (teraBytes < 1) {
	        BigDecimal result = new BigDecimal(Double.toString(gigaByte));
	        return result.setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	    }
	    BigDecimal result = new BigDecimal(teraBytes);
	    return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * 清空浏览器缓存
	 */
	public static void clearCache(Context context) {
	    deleteFile(context.getCacheDir());
	    if (Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED)) {
	        deleteFile(context.getExternalCacheDir());
	    }
	    context.deleteDatabase("webview.db");
	    context.deleteDatabase("webviewCache.db");
	}

	/**
	 * Children are deleted depth-first because File.delete removes only empty directories. The
	 * walk stops at the first failure and returns false, leaving the rest, and the cache directory
	 * itself is deleted last.
	 */
	private static boolean deleteFile(File dir) {
	    if (dir != null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteFile(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir != null && dir.delete();
	}
}
