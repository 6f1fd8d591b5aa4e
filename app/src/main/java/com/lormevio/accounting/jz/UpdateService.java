/*
 * Checks a server for a newer app version, downloads the APK into the external cache and posts a
 * notification that opens the package installer. The notification appears only if the archive has
 * the installed app's package name and signing certificates. startCheckDownload asks the server
 * and downloads at once on Wi-Fi; otherwise it hands the result to an UpdateTask on the main
 * thread. startForceDownload carries URL, description and version in the intent and goes straight
 * to the download. As an IntentService it handles one intent at a time on a worker thread, so
 * every network call here is blocking. Files are named by version, so a finished download is
 * reused.
 */
package com.lormevio.accounting.jz;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lormevio.accounting.data.UpdateInfo;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class UpdateService extends IntentService {

    /**
     * The action picks the branch in onHandleIntent; the PARAM keys below carry only the
     * force-download fields.
     */
    private static final String ACTION_CHECK_DOWNLOAD = "ACTION_CHECK_DOWNLOAD";
    private static final String ACTION_DOWNLOAD_FORCE = "ACTION_DOWNLOAD_FORCE";

    private static final String PARAM_APK_URL = "PARAM_APK_URL";
    private static final String PARAM_UPDATE_DESC = "PARAM_UPDATE_DESC";
    private static final String PARAM_APK_VERSION = "PARAM_APK_VERSION";
    Logger logger = new Logger();

    public UpdateService() {
        super("UpdateService");
    }

    /**
     * Returns the final file, the temporary file when the rename fails, or null on a non-success
     * response or IOException. Bytes go to a ".tmp" sibling first, so a cut-off transfer never
     * appears under the name that the early return reuses.
     */
    private File downloadFile(String apkUrl, String apkName) {
        File outputFile = new File(getExternalCacheDir(), apkName);
        // A file already under the final name counts as complete and is returned without any
        // network call.
        if (outputFile.exists() && outputFile.isFile()) {
            return outputFile;
        }

        File tempFile = new File(getExternalCacheDir(), apkName + ".tmp");
        Request request = new Request.Builder().get().url(apkUrl).build();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Response response = JZApp.getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                // Opened without append, so a leftover temporary file from an earlier failed
                // attempt is overwritten.
                fos = new FileOutputStream(tempFile, false);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                closeQuietly(is);
                closeQuietly(fos);
                // If renameTo fails, the caller still gets the temporary file; being a file, it
                // passes the caller's isFile check.
                return tempFile.renameTo(outputFile) ? outputFile : tempFile;
            }
        } catch (IOException e) {
            logger.error("download apk failed, name->" + apkName, e);
        } finally {
            // Closing again after a finished download is harmless.
            closeQuietly(is);
            closeQuietly(fos);
        }
        return null;
    }

    /**
     * Posts a fixed releaseVersion of "1.0.0" plus the app source. The reply counts only when
     * "code" is 1; any exception, including a missing "results" object, ends in the catch and is
     * only logged.
     */
    private void checkForUpdate() {
        FormEncodingBuilder form = new FormEncodingBuilder()
                .add("releaseVersion", "1.0.0")
                .add("source", AppUtils.getSource(this));
        Request request = new Request.Builder().url("http://jz.9188.com/trade/start.go").post(form.build()).build();

        try {
            // The interceptors are cleared on a clone of the shared client, so only this call runs
            // without them.
            OkHttpClient client = JZApp.getHttpClient().clone();
            client.interceptors().clear();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                logger.debug("check update result->%s", result);
                JSONObject json = new JSONObject(result);
                if (json.optInt("code") != 1) {
                    logger.warn("checkForUpdate failed! res=%s", result);
                } else {
                    JSONObject update = json.optJSONObject("results").optJSONObject("app");
                    if (update != null) {
                        String newVersion = update.optString("appversion");
                        String updateDesc = update.optString("content");
                        String apkUrl = update.optString("url");
                        // This is a lexicographic String comparison against "1.0.0": "1.1" sorts
                        // higher because '1' > '0' at index 2. An empty or absent "appversion"
                        // sorts lower, so nothing happens.
                        if (newVersion.compareTo("1.0.0") > 0) {//需要更新版本
                            // Off Wi-Fi, nothing is downloaded here; version, description and URL
                            // go to an UpdateTask posted to the main looper.
                            if (AppUtils.isWifiConnected(this)) {
                                downloadAndInstall(apkUrl, newVersion, updateDesc);
                            } else {
                                new Handler(Looper.getMainLooper()).post(new UpdateTask(this, newVersion, updateDesc, apkUrl));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("checkForUpdate failed!", e);
        }


    }

    /**
     * Starts the service in check mode, which asks the server before downloading.
     */
    public static void startCheckDownload(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_CHECK_DOWNLOAD);
        context.startService(intent);
    }

    /**
     * Skips the server check; onHandleIntent ignores the request if apkUrl is empty.
     */
    public static void startForceDownload(Context context, UpdateInfo updateInfo) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_DOWNLOAD_FORCE);
        intent.putExtra(PARAM_APK_URL, updateInfo.apkUrl);
        intent.putExtra(PARAM_UPDATE_DESC, updateInfo.updateDesc);
        intent.putExtra(PARAM_APK_VERSION, updateInfo.version);
        context.startService(intent);
    }

    /**
     * The intent opens the file URI with the APK MIME type. The notification tag is the file path
     * with id 1, so a repeat for the same file replaces its notification, while another version's
     * file gets its own.
     */
    private void showInstallNotification(File apkFile, String updateDesc) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        PendingIntent pi = PendingIntent.getActivity(this, 0, installIntent, 0);
        Notification notification = AppUtils.buildNotification(this,
                pi,
                "已准备好新版本安装包，点击安装",
                updateDesc);
        NotificationManagerCompat nm = NotificationManagerCompat.from(this);
        nm.notify(apkFile.getPath(), 1, notification);
    }

    /**
     * Accepts null and ignores close failures, so it can run both after a finished copy and again
     * in finally.
     */
    private void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same as the InputStream overload, for the output side.
     */
    private void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The file name comes from the version: "jz" + version + ".apk", which becomes "jznull.apk"
     * for a null version. A downloaded file failing the signature check is deleted, so
     * downloadFile's early return cannot hand it out next time.
     */
    private void downloadAndInstall(String apkUrl, String version, String updateDesc) {
        String saveName = "jz" + version + ".apk";
        File apkFile = downloadFile(apkUrl, saveName);
        if (apkFile != null && apkFile.isFile()) {//download completed
            if (hasSameSignature(apkFile)) {
                showInstallNotification(apkFile, updateDesc);
            } else {
                logger.warn("apk signature mismatch, name->%s", saveName);
                apkFile.delete();
            }
        }
    }

    /**
     * Requires the archive's package name to equal this app's and both signature arrays to be
     * non-empty. The arrays are compared as sets, so order and duplicates do not matter. Any
     * exception, such as the installed package not being found, gives false.
     */
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed == null || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            logger.error("read apk signature failed!", e);
            return false;
        }
    }

    /**
     * Any action other than the two known ones is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        if (ACTION_CHECK_DOWNLOAD.equals(action)) {
            checkForUpdate();
        } else if (ACTION_DOWNLOAD_FORCE.equals(action)) {
            String apkUrl = intent.getStringExtra(PARAM_APK_URL);
            String updateDesc = intent.getStringExtra(PARAM_UPDATE_DESC);
            String version = intent.getStringExtra(PARAM_APK_VERSION);
            if (TextUtils.isEmpty(apkUrl)) {
                logger.warn("null apk url!");
            } else {
                downloadAndInstall(apkUrl, version, updateDesc);
            }
        }
    }
}
