/*
 * 替身（stubs/）：极光推送 SDK 在此无法获得，见 JPushInterface。
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
