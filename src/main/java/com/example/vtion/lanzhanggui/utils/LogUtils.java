/*
 * Level-gated wrappers around android.util.Log: debug prints at logLevel 2 or lower and info at 3
 * or lower. The default 1 lets both through, while 4 silences both.
 */
package com.example.vtion.lanzhanggui.utils;

import android.util.Log;

public class LogUtils {
	/** 日志输出级别 */
    public static int logLevel = 1;
    
    /** 输出debug级别日志 
     * @param tag 日志标签
     * @param logInfo 日志信息 */
    public static void debug(String tag,String logInfo){
        if(logLevel<=2){
            Log.d(tag, logInfo);
        }
    }

    /** 输出详情级别日志 
     * @param tag 日志标签
     * @param logInfo 日志信息 */
    public static void info(String tag,String logInfo){
        if(logLevel<=3){
        	Log.i(tag, logInfo);
        }
    }
}
