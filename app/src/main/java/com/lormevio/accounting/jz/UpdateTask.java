/*
 * Copies one release's version, notes and APK link into an UpdateInfo when it is constructed. Run
 * then builds and shows a two-button alert: the positive button hands the info to
 * UpdateService.startForceDownload, and the negative button, having no listener, only dismisses
 * the dialog.
 */
package com.lormevio.accounting.jz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.lormevio.accounting.data.UpdateInfo;

/**
 * Run on the main thread when a new version is out and the device is off Wi-Fi: asks the user,
 * and downloads only on their yes.
 */
public class UpdateTask implements Runnable {

    private final Context context;
    /**
     * Filled once in the constructor and never changed afterwards, so the click handler downloads
     * exactly the release that the dialog describes.
     */
    private final UpdateInfo updateInfo = new UpdateInfo();

    public UpdateTask(Context context, String version, String updateDesc, String apkUrl) {
        this.context = context;
        updateInfo.version = version;
        updateInfo.updateDesc = updateDesc;
        updateInfo.apkUrl = apkUrl;
    }

    @Override
    public void run() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + updateInfo.version)
                .setMessage(updateInfo.updateDesc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateService.startForceDownload(context.getApplicationContext(), updateInfo);
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
        // Shown from the update service, which has no window of its own.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }
}
