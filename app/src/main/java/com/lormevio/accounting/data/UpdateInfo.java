/*
 * A plain holder with public fields, filled by UpdateTask and handed to
 * UpdateService.startForceDownload.
 */
package com.lormevio.accounting.data;

/**
 * A version on the update server: where its APK is, what it brings and its version name.
 */
public class UpdateInfo {
    public String apkUrl;
    public String updateDesc;
    public String version;
}
