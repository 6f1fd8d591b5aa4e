/*
 * Robolectric tests for UpdateService's check-then-download flow, run against a MockWebServer that
 * the shared HTTP client reaches as a proxy. A check posts the installed version and reads the
 * JSON answer. When the answer names a newer version, the service downloads the APK on Wi-Fi; off
 * Wi-Fi it asks the user with a dialog whose positive button starts a forced download. A
 * downloaded or reused file leads to one notification only when the archive signature matches the
 * installed signature; a mismatch deletes the file. tearDown clears the proxy so that later tests
 * don't route through a server that has been shut down.
 */
package com.lormevio.accounting.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lormevio.accounting.data.UpdateInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;
    private UpdateService service;
    private File apk;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The update server's name stays in the code; the shared client reaches it through a
        // proxy on this machine.
        JZApp.getHttpClient().setProxy(server.toProxyAddress());
        app = RuntimeEnvironment.getApplication();
        // The service is created directly so that tests can call onHandleIntent on this thread and
        // see its effects at once.
        service = Robolectric.buildIntentService(UpdateService.class).create().get();
        // Every answer below names version 1.2.0, so this is the file the service writes or
        // reuses.
        apk = new File(service.getExternalCacheDir(), "jz1.2.0.apk");
        setWifi(true);
        // The installed app is given signature "0102"; archiveSignedWith must pass the same value
        // for a download to be accepted.
        Signature signature = new Signature("0102");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{signature};
    }

    @After
    public void tearDown() throws Exception {
        JZApp.getHttpClient().setProxy(null);
        server.shutdown();
    }

    /**
     * Builds a connected NetworkInfo of Wi-Fi or mobile type and makes it the active network the
     * service queries.
     */
    private void setWifi(boolean wifi) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * The archive that the package manager reads from the downloaded file, signed with the given key.
     */
    private void archiveSignedWith(String signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
    }

    /**
     * Queued responses answer requests in order, one response per request.
     */
    private void answerCheck(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    /**
     * A successful check answer: code 1 with the version, the notes shown as the dialog message,
     * and a download URL that ends in the version.
     */
    private static String newVersion(String version) {
        return "{\"code\":1,\"results\":{\"app\":{\"appversion\":\"" + version
                + "\",\"content\":\"notes\",\"url\":\"http://jz.9188.com/apk/" + version + "\"}}}";
    }

    /**
     * Queues the check intent through the static starter, then handles the next started service
     * intent synchronously.
     */
    private void check() {
        UpdateService.startCheckDownload(app);
        service.onHandleIntent(shadowOf(app).getNextStartedService());
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void checkOnWifiDownloadsVerifiesAndOffersTheInstall() throws Exception {
        // The first queued response answers the check and the second serves the APK body.
        answerCheck(newVersion("1.2.0"));
        server.enqueue(new MockResponse().setBody("APK BYTES"));
        archiveSignedWith("0102");
        check();

        RecordedRequest checkRequest = server.takeRequest();
        assertEquals("POST http://jz.9188.com/trade/start.go HTTP/1.1", checkRequest.getRequestLine());
        // The form body sends the installed release 1.0.0, which is why 1.2.0 counts as newer here
        // and 1.0.0 does not in the next tests.
        assertEquals("releaseVersion=1.0.0&source=official", checkRequest.getBody().readUtf8());
        assertEquals("GET http://jz.9188.com/apk/1.2.0 HTTP/1.1", server.takeRequest().getRequestLine());
        assertTrue(apk.isFile());
        // No .tmp file may remain next to the finished APK.
        assertFalse(new File(apk.getPath() + ".tmp").exists());
        assertEquals(1, notifications());
    }

    @Test
    public void aFinishedFileIsReusedAndAMismatchIsDeleted() throws Exception {
        // A one-byte file already sitting at the APK path stands as a finished download. The
        // single request shows it was reused instead of fetched again, and because its archive
        // signature 0a0b doesn't match, it is deleted without a notification.
        FileOutputStream out = new FileOutputStream(apk);
        out.write(1);
        out.close();
        answerCheck(newVersion("1.2.0"));
        archiveSignedWith("0a0b");
        check();
        assertEquals(1, server.getRequestCount());
        assertFalse(apk.exists());
        assertEquals(0, notifications());
    }

    @Test
    public void checksThatFindNoNewerVersionDownloadNothing() {
        // Failure code 0, success without an app, the same version and an older version each cost
        // one request and download nothing.
        answerCheck("{\"code\":0,\"results\":{}}");
        answerCheck("{\"code\":1,\"results\":{}}");
        answerCheck(newVersion("1.0.0"));
        answerCheck(newVersion("0.9.9"));
        for (int i = 0; i < 4; i++) {
            check();
        }
        assertEquals(4, server.getRequestCount());
        assertFalse(apk.exists());
    }

    @Test
    public void offWifiTheUserIsAskedAndYesStartsTheForcedDownload() throws Exception {
        setWifi(false);
        answerCheck(newVersion("1.2.0"));
        check();
        // The dialog is posted to the main looper, so it appears only after idling. Only the check
        // request has been made so far.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("notes", shadowOf(dialog).getMessage().toString());
        assertEquals(1, server.getRequestCount());

        // The positive button starts the forced-download intent, which is handled directly and
        // makes the second request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent force = shadowOf(app).getNextStartedService();
        server.enqueue(new MockResponse().setBody("APK BYTES"));
        archiveSignedWith("0102");
        service.onHandleIntent(force);
        assertEquals(2, server.getRequestCount());
        assertEquals(1, notifications());
    }

    @Test
    public void forcedDownloadWithoutUrlOnlyLogs() {
        // An UpdateInfo with a version but no URL makes the forced download send no request.
        UpdateInfo info = new UpdateInfo();
        info.version = "1.2.0";
        UpdateService.startForceDownload(app, info);
        service.onHandleIntent(shadowOf(app).getNextStartedService());
        assertEquals(0, server.getRequestCount());
    }
}
