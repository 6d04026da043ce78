/*
 * Robolectric tests of the daily update check against the updater server on loopback port 8089,
 * which the class starts when nothing listens there. Each test starts the main activity, waits for
 * the check's request, then idles the main looper so that the result shows its dialog. The tests
 * read that dialog through ShadowAlertDialog and the stored values through the default shared
 * preferences. The last test calls HttpRequestHelper.httpRunGet on its own against a throwaway
 * local server.
 */
package com.utility.bingme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The daily check against the updater stand-in (stubs/updater), started here as the README does. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Holds the process this class started, or null when a server was already listening; in that
     * case the server is left running afterwards.
     */
    private static Process updater;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startUpdater() throws Exception {
        // The server's source file is run with the current JDK's java launcher, and the class
        // polls every 100 ms for up to 300 tries, about 30 seconds, until the port accepts.
        if (!updaterListens()) {
            updater = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/updater/UpdaterServer.java").inheritIO().start();
            for (int i = 0; i < 300 && !updaterListens(); i++) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopUpdater() {
        if (updater != null) {
            updater.destroy();
        }
    }

    @Before
    public void preferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void olderVersionGetsTheUpdateDialogWhoseUpdateOpensTheLinkAndClosesTheApp()
            throws Exception {
        LanguageRedirectActivity activity = startAndCheck();
        // Besides showing the dialog, the check is expected to store the ad unit ids from the
        // answer's ab and ai fields.
        assertEquals("ca-app-pub-0000000000000000/1000000001", prefs.getString("pref_admob_id", null));
        assertEquals("ca-app-pub-0000000000000000/1000000002",
                prefs.getString("pref_admob_id_inter", null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available", shadowOf(dialog).getTitle());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.utility.bingme"),
                opened.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noSecondRequestOnTheSameDay() throws Exception {
        startAndCheck();
        // Clearing the recorded dialog means a null afterwards can only come from the second
        // start, which is expected to make no request on the same day.
        ShadowAlertDialog.reset();
        startAndCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void messageJustShownWaitsADayAndOneAnsweredNoNeverShowsAgain() throws Exception {
        // Version code 2 is sent as ver; at that version the test expects the message dialog
        // rather than the update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.utility.bingme").versionCode = 2;
        AlertDialog message = nextDayDialog();
        assertEquals("Try our new app", shadowOf(message).getTitle());
        click(message, DialogInterface.BUTTON_NEUTRAL);
        assertNull(nextDayDialog());

        // Back-dating ad_id7 by 25 hours lets the deferred message show again; after a negative
        // answer, not even resetting ad_id7 to 0 brings it back.
        prefs.edit().putLong("ad_id7", System.currentTimeMillis() - 25 * 3600000L).commit();
        click(nextDayDialog(), DialogInterface.BUTTON_NEGATIVE);
        prefs.edit().putLong("ad_id7", 0).commit();
        assertNull(nextDayDialog());
    }

    @Test
    public void turkishLocaleShowsTheTurkishFields() throws Exception {
        Locale locale = Locale.getDefault();
        // The locale is restored in finally so that a failing start can't leave later tests in
        // Turkish; the dialog is read afterwards because the start has already built it.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            startAndCheck();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("Güncelleme var", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void storePagePingDoesNotHoldUpTheMainThread() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        AtomicBoolean releasedInTime = new AtomicBoolean();
        // Port 0 lets the system pick a free loopback port. The handler holds its answer until
        // release counts down or 5 seconds pass, and records which of the two happened.
        HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store.createContext("/", exchange -> {
            try {
                releasedInTime.set(release.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            answered.countDown();
        });
        store.start();
        try {
            new HttpRequestHelper().httpRunGet(
                    "http://127.0.0.1:" + store.getAddress().getPort() + "/store");
            // release counts down only after httpRunGet returns; had the call blocked until the
            // answer, the handler would have waited out its 5 seconds and releasedInTime would be
            // false.
            release.countDown();
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            assertTrue(releasedInTime.get());
        } finally {
            store.stop(0);
        }
    }

    /** Starts the app as on the next day, so the daily check connects, and returns its dialog. */
    private AlertDialog nextDayDialog() throws Exception {
        prefs.edit().remove("lastconnection").commit();
        ShadowAlertDialog.reset();
        startAndCheck();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LanguageRedirectActivity startAndCheck() throws InterruptedException {
        LanguageRedirectActivity activity = Robolectric
                .buildActivity(LanguageRedirectActivity.class).setup().get();
        awaitUpdateCheck();
        return activity;
    }

    /** Waits until the update check's request has finished, then delivers its result. */
    static void awaitUpdateCheck() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after the
        // tasks queued before it. The result of the 30-second wait isn't checked, and the looper
        // is idled either way.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean updaterListens() {
        // Any exception, such as a refused connection, counts as nothing listening.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8089)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
