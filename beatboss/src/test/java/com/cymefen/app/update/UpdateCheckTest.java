/*
 * Runs the game's update check against a local UpdateServer that offers one version line and an
 * APK of 5000 random bytes, and drives the AlertDialog the check shows. With an optional update,
 * "later" keeps the game going and "now" downloads into the app's external files folder and starts
 * an install. With a forced update, "later" exits with status 0, and a version that is not newer
 * shows no dialog. The last two tests run ApkDownLoad directly on the test thread and record its
 * listener calls. Update.mUpdateFlag is static, so it is reset before each test, and the server is
 * stopped after each one.
 */
package com.cymefen.app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.cymefen.app.beatboss.GameHost;
import com.cymefen.app.beatboss.scene.MenuScene;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import updateserver.UpdateServer;

/**
 * Each test builds its own server and host, and finds the update prompt as ShadowAlertDialog's
 * latest dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class UpdateCheckTest
{
    /**
     * TemporaryFolder gives each test a fresh folder for the APK and the version list, and deletes
     * it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UpdateServer server;
    /**
     * The bytes written as game.apk, kept so they can be compared with what the download saves.
     */
    private byte[] served;

    @Before
    public void resetFlags()
    {
        // The static flag would otherwise carry one test's value into the next.
        Update.mUpdateFlag = 0;
    }

    @After
    public void stopServer()
    {
        // The server is null when a test failed before offer created it, so stop is guarded.
        if (server != null)
        {
            server.stop();
        }
    }

    /** Starts the stand-in on updates.example:7500 (the hosts file points it here) offering one version. */
    private void offer(int code, String mode) throws Exception
    {
        served = new byte[5000];
        // Seed 7 gives the same 5000 bytes on every run.
        new Random(7).nextBytes(served);
        Files.write(folder.getRoot().toPath().resolve("game.apk"), served);
        Path versions = folder.getRoot().toPath().resolve("versions.txt");
        // One line in the form code;mode;file;message; the dialog must show the message text.
        Files.write(versions, (code + ";" + mode + ";game.apk;more levels\n").getBytes(StandardCharsets.UTF_8));
        server = new UpdateServer(versions, "http://updates.example:7500");
        server.start(7500);
    }

    private static AlertDialog waitForUpdateDialog(GameHost host)
    {
        // The wait's result is ignored; a missing dialog comes back as null and fails the caller's
        // check, or the first call made on it.
        host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void optionalUpdateLaterKeepsPlaying() throws Exception
    {
        offer(2, "optional");
        GameHost host = new GameHost();
        AlertDialog dialog = waitForUpdateDialog(host);
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("more levels"));
        // The negative button is "later".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(50);
        assertFalse(dialog.isShowing());
        // The menu is still reached after dismissing, so play goes on.
        assertTrue(host.runUntil(() -> host.scene() instanceof MenuScene, 15000));
    }

    @Test
    public void optionalUpdateNowDownloadsAndInstalls() throws Exception
    {
        offer(2, "optional");
        // Storage is marked mounted so the download has somewhere to save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameHost host = new GameHost();
        AlertDialog dialog = waitForUpdateDialog(host);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(50);
        // While downloading, the latest dialog must be a ProgressDialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The install starts as an activity once the download ends, polled for up to 10000.
        assertTrue(host.runUntil(() -> shadowOf(host.activity).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must match the served bytes exactly.
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // kept in the game's own folder, not in the storage every app shares
        assertEquals(host.activity.getExternalFilesDir(null), new File(install.getData().getPath()).getParentFile());
    }

    @Test
    public void forcedUpdateLaterEndsTheProgram() throws Exception
    {
        offer(2, "forced");
        GameHost host = new GameHost();
        AlertDialog dialog = waitForUpdateDialog(host);
        // The manager turns System.exit into an exception that carries the status, so the test
        // survives the exit and can check it; checkPermission allows everything else.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission)
            {
            }
        });
        try
        {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            host.run(50);
            fail("the program should have ended");
        } catch (SecurityException expected)
        {
            // The message shows the forced path exits with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally
        {
            // Restoring the old manager even when the test fails lets later code exit normally.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void noNewerVersionShowsNoDialog() throws Exception
    {
        offer(1, "optional");
        GameHost host = new GameHost();
        assertTrue(host.runUntil(() -> host.scene() instanceof MenuScene, 15000));
        // Running 1000 more after the menu gives a late dialog time to appear.
        host.run(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadReportsTotalAndProgressUpToIt() throws Exception
    {
        offer(2, "optional");
        final List<Integer> totals = new ArrayList<Integer>();
        final List<Integer> progress = new ArrayList<Integer>();
        final boolean[] succeeded = new boolean[1];
        // Calling run directly keeps the whole download on the test thread, so every listener call
        // has happened by the time it returns.
        new ApkDownLoad(RuntimeEnvironment.getApplication(), served.length, "http://updates.example:7500/files/game.apk",
                new Listener.ApkDownLoadListener()
                {
                    public void onDownLoadError()
                    {
                    }

                    public void onDownLoadProgress(int downNum)
                    {
                        progress.add(downNum);
                    }

                    public void onDownLoadSuccess()
                    {
                        succeeded[0] = true;
                    }

                    public void onDownLoadTotalSize(Integer totalSize)
                    {
                        totals.add(totalSize);
                    }
                }).run();
        // The total size is reported exactly once, and it equals the served length.
        assertEquals(List.of(served.length), totals);
        // Progress must rise strictly and end at the full length, so each report is a running byte
        // count.
        for (int i = 1; i < progress.size(); i++)
        {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        assertEquals(served.length, (int) progress.get(progress.size() - 1));
        assertTrue(succeeded[0]);
    }

    @Test
    public void cancelFromAnotherThreadStopsTheDownloadAtOnce() throws Exception
    {
        offer(2, "optional");
        final List<Integer> progress = new ArrayList<Integer>();
        final boolean[] succeeded = new boolean[1];
        final ApkDownLoad[] download = new ApkDownLoad[1];
        download[0] = new ApkDownLoad(RuntimeEnvironment.getApplication(), served.length, "http://updates.example:7500/files/game.apk",
                new Listener.ApkDownLoadListener()
                {
                    public void onDownLoadError()
                    {
                    }

                    public void onDownLoadProgress(int downNum)
                    {
                        progress.add(downNum);
                        // Only the first progress report triggers the cancel.
                        if (progress.size() == 1)
                        {
                            // the user cancels on the UI thread while the download runs
                            Thread user = new Thread(download[0]::cancel);
                            user.start();
                            try
                            {
                                user.join(1000);
                            } catch (InterruptedException e)
                            {
                                // Catching the exception clears the interrupt flag, so it is set
                                // again for the download thread.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }

                    public void onDownLoadSuccess()
                    {
                        succeeded[0] = true;
                    }

                    public void onDownLoadTotalSize(Integer totalSize)
                    {
                    }
                });
        download[0].run();
        // Exactly one progress report and no success show the download stopped right after the
        // cancel.
        assertEquals(1, progress.size());
        assertFalse(succeeded[0]);
    }
}
