/*
 * 替身（stubs/）：极光推送是一项在此无法获得的推送服务。这里只有代码调用的三个方法，
 * 记下设置的别名并以结果码 0 回调，不连接任何服务器。
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    //最近一次设置的别名
    public static String alias;

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        // Calls back at once; real JPush replies asynchronously.
        callback.gotResult(0, alias, null);
    }
}
