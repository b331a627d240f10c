/*
 * Parses the version-check JSON fetched by ClientUtils.requestAppInfo and stores it on
 * MainActivity.netCodeInfo. When the server's major release exceeds the installed versionCode, it
 * either asks the user or starts the download at once.
 */
package com.example.vtion.lanzhanggui.utils;

import com.example.vtion.lanzhanggui.activity.MainActivity;
import com.example.vtion.lanzhanggui.bean.NetCodeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisData {

	private MainActivity activity;
	
	public AnalysisData(MainActivity activity) {
		this.activity = activity;
	}
	
	public void parseAppInfo(String response){
		NetCodeInfo netCodeInfo = new NetCodeInfo();
		try {
			JSONObject responseJson = new JSONObject(response);
			netCodeInfo.setFlag(responseJson.getString("flag"));
			
			// Only a flag of exactly "OK" is processed. A missing key throws JSONException, caught
			// below, so a partly filled object is never assigned to the activity.
			if (netCodeInfo.getFlag().equals("OK")){
				JSONObject dataJson = responseJson.getJSONObject("data");
				JSONObject appListJson = dataJson.getJSONObject("appList");
				netCodeInfo.setCreatedate(appListJson.getString("createdate"));
				netCodeInfo.setMajorRelease(appListJson.getString("majorRelease"));
				netCodeInfo.setModifydate(appListJson.getString("modifydate"));
				netCodeInfo.setDownloadUrl(appListJson.getString("downloadUrl"));
				netCodeInfo.setAttachedId(appListJson.getString("attachedId"));
				netCodeInfo.setAppType(appListJson.getString("appType"));
				netCodeInfo.setMinorVersion(appListJson.getString("minorVersion"));
				netCodeInfo.setId(appListJson.getString("id"));
				netCodeInfo.setRequireUpdate(appListJson.getString("requireUpdate"));
				activity.netCodeInfo = netCodeInfo;

				// majorRelease is parsed as a float and truncated, so "3.7" compares as 3; with
				// versionCode 3 no update is offered.
				if(activity.app.versionCode < (int)Float.parseFloat(netCodeInfo.getMajorRelease())){
					// A value of "0" shows an optional prompt (dialog type 1), and "1" goes
					// straight to onUrlReceived with the download URL; any other value does
					// nothing.
					if (netCodeInfo.getRequireUpdate().equals("0")){
						activity.showAlert("发现新版本，是否下载", 1);
					} else if (netCodeInfo.getRequireUpdate().equals("1")){
						activity.onUrlReceived(netCodeInfo.getDownloadUrl());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
