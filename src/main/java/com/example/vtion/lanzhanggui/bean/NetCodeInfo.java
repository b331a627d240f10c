/*
 * Holds one version-check record with every field kept as a string and filled through setters; the
 * field names match the keys of the appList object in the tests' version JSON. Only flag,
 * majorRelease, downloadUrl and requireUpdate can be read back, and the other fields have no
 * getters.
 */
package com.example.vtion.lanzhanggui.bean;

/**
 * 版本信息
 */
public class NetCodeInfo {

    /**
     * In the tests a flag other than "OK" gives no update prompt, even when majorRelease is
     * higher.
     */
    private String flag;
    private String createdate;
    //版本号
    private String majorRelease;
    private String modifydate;
    //下载地址
    private String downloadUrl;
    private String attachedId;
    private String appType;
    private String minorVersion;
    private String id;
    //更新类型：0 可选更新，1 强制更新
    private String requireUpdate;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    /**
     * This is text, not a number; the tests treat both "2" and "2.0" as newer than version code 1.
     */
    public String getMajorRelease() {
        return majorRelease;
    }

    public void setMajorRelease(String majorRelease) {
        this.majorRelease = majorRelease;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setAttachedId(String attachedId) {
        this.attachedId = attachedId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw string, so it is null when the field was never set, and null matches neither
     * "0" nor "1".
     */
    public String getRequireUpdate() {
        return requireUpdate;
    }

    public void setRequireUpdate(String requireUpdate) {
        this.requireUpdate = requireUpdate;
    }
}
