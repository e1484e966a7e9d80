/*
 * Checks the update flow end to end against a local HTTP server. A click on the dialog's update
 * button makes UpdateManager download the file, close the dialog and start the package installer,
 * and deleteApk then removes the download. The server and the download run off the main thread, so
 * the test polls while idling the main looper.
 */
package com.belnovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belnovan.uas.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void confirmedUpdateDownloadsTheFileAndStartsTheInstaller() throws Exception {
        // 300000 bytes from a fixed seed give the same file on every run, and the downloaded copy
        // is compared against it byte for byte.
        final byte[] apk = new byte[300000];
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/yet.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new UpdateManager(activity).checkUpdateInfo(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/yet.apk");
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_update_now).performClick();

            Intent installer = null;
            // Up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each time so
            // that callbacks posted by the download can run and start the installer.
            for (int i = 0; i < 500 && installer == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                installer = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(installer);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertFalse(dialog.isShowing());
            // The FileProvider root "update" is belnovan/update/ on external storage.
            File download = new File(Environment.getExternalStorageDirectory(),
                    "belnovan/" + installer.getData().getPath().substring(1));
            assertArrayEquals(apk, Files.readAllBytes(download.toPath()));

            UpdateManager.deleteApk();
            assertFalse(download.exists());
        } finally {
            // stop(0) shuts the server down at once, and it also runs when an assertion has
            // failed.
            server.stop(0);
        }
    }
}
