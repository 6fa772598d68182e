/*
 * Carries the version, title, upgrade description and download address of an app release, as
 * parsed from JSON.
 */
package com.renteria.android.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {

    /**
     * 版本号
     */
    public String version;
    /**
     * 升级描述
     */
    @SerializedName("descriptions")
    public String desc;

    /**
     * 升级标题
     */
    public String title;

    /**
     * 下载地址
     */
    public String download_url;

    public boolean hasDownloadUrl() {
        // A null or empty address counts as no address.
        return !TextUtils.isEmpty(download_url);
    }
}
