/*
 * Drives one activity through GameHost by tapping fixed points on a 480x800 mdpi screen, and
 * checks what the menu does. The help scene opens and closes by its button or Back. The sound
 * switch stores its state through SQLiteData, so a restarted activity reads it back. The deposit
 * dialog shows stored numbers, and the exit dialog either closes or finishes the activity. Private
 * fields of scenes and of SoundFactory are read by name through GameHost.field, so renaming such a
 * field breaks the test. Each restart hands on a new host, and the steps after it use only that
 * host.
 */
package com.cymefen.app.beatboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.resource.SoundFactory;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.scene.HelpScene;
import com.cymefen.app.beatboss.scene.LevelScene;
import com.cymefen.app.beatboss.scene.MenuScene;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.jmgdx.game.JmSwitch;
import com.cymefen.app.jmgdx.game.NumberDisplay;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** The menu's help, sound switch (kept across a restart), deposit and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MenuControlsTest
{
    /**
     * Reads the menu scene's switch by field name. The checks below pair state 0 with
     * soundOpened() false and state 1 with true.
     */
    private static JmSwitch menuSound(GameHost host)
    {
        return (JmSwitch) GameHost.field(host.scene(), "mSoundSprite");
    }

    /**
     * Asks the MediaPlayer held in SoundFactory's static field; if that field holds null, the call
     * throws instead of returning false.
     */
    private static boolean musicPlaying()
    {
        return ((MediaPlayer) GameHost.field(SoundFactory.class, "mMediaPlayer")).isPlaying();
    }

    @Test
    public void helpSoundDepositAndExit()
    {
        GameHost host = new GameHost();
        // Every wait returns a boolean that assertTrue checks, so a wait that gives up fails the
        // test at that point rather than later.
        assertTrue(host.awaitMenu());
        // effects follow the media volume, not the ringer's
        AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        // Setting the ringer to 0 and media to 3 makes the two streams differ, so the click volume
        // shows which stream the effects follow.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The expected click volume is 3 over the media stream's maximum; for example, 3/15 = 0.2
        // if the maximum is 15.
        float media = 3f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // help: close button, then Back
        host.tap(80, 100);
        assertTrue(host.scene() instanceof HelpScene);
        // Robolectric's shadow records each play of R.raw.click; the last entry is the click from
        // the tap just made.
        List<ShadowSoundPool.Playback> clicks = shadowOf((SoundPool) GameHost.field(SoundFactory.class, "mSoundPool"))
                .getResourcePlaybacks(R.raw.click);
        assertEquals(media, clicks.get(clicks.size() - 1).leftVolume, 1e-6);
        host.tap(445, 745);
        // Leaving help is polled, because the scene change may take several frames, while entering
        // help is checked at once.
        assertTrue(host.runUntil(() -> host.scene() instanceof MenuScene, 1000));
        host.tap(80, 100);
        assertTrue(host.scene() instanceof HelpScene);
        host.pressBack();
        assertTrue(host.runUntil(() -> host.scene() instanceof MenuScene, 1000));

        // sound off on the menu; the choice survives a restart of the activity
        assertEquals(1, menuSound(host).getState());
        // The stored choice is read straight after the tap, so the switch must write it at once.
        host.tap(432, 752);
        assertFalse(SQLiteData.soundOpened());
        // The new activity can only know the switch state from what SQLiteData stored.
        GameHost second = host.restart();
        assertTrue(second.awaitMenu());
        assertEquals(0, menuSound(second).getState());

        // in a level the small switch shows off and no music plays; a tap turns sound on
        second.tap(240, 150);
        assertTrue(second.scene() instanceof LevelScene);
        second.tap(80, 700);
        assertTrue(second.runUntil(() -> second.scene() instanceof GameScene, 8000));
        // Running 200 lets the game scene set up its small switch and music before they are read.
        second.run(200);
        JmSwitch small = (JmSwitch) GameHost.field(second.scene(), "soundButton");
        assertEquals(0, small.getState());
        assertFalse(musicPlaying());
        // One tap on the small switch at (29, 544) must turn it on, store the choice and start the
        // music, all within 100 more.
        second.tap(29, 544);
        second.run(100);
        assertEquals(1, small.getState());
        assertTrue(SQLiteData.soundOpened());
        assertTrue(musicPlaying());
        // stopped music starts again when asked (the host's player, like a device's, starts only once prepared)
        shadowOf((MediaPlayer) GameHost.field(SoundFactory.class, "mMediaPlayer"))
                .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        SoundFactory.stopBackground();
        assertFalse(musicPlaying());
        SoundFactory.playBackground();
        assertTrue(musicPlaying());
        // A third activity reading the switch as on shows that the switch in the level stored its
        // state too.
        GameHost third = second.restart();
        assertTrue(third.awaitMenu());
        assertEquals(1, menuSound(third).getState());

        // deposit button: the dialog shows the current salary and the deposit
        SQLiteData.setLevelSalary(3, 1234);
        third.tap(53, 740);
        GameDialog deposit = GameDialog.getDepositDialog();
        assertTrue(third.runUntil(() -> third.shown(deposit), 1000));
        assertEquals(1234, GameHost.number((NumberDisplay) GameHost.field(deposit, "ndBase")));
        // The total is whatever deposit SQLiteData holds, not a fixed number.
        assertEquals(SQLiteData.getDeposit(), GameHost.number((NumberDisplay) GameHost.field(deposit, "ndTotal")));
        third.tap(408, 500);
        assertFalse(third.shown(deposit));

        // exit: cancel and Back close the dialog, confirm finishes the activity
        GameDialog exit = GameDialog.getExitDialog();
        // The exit dialog is opened three times: once for cancel at (323, 343), once for Back, and
        // once for confirm at (169, 343).
        third.tap(403, 100);
        assertTrue(third.shown(exit));
        third.tap(323, 343);
        assertFalse(third.shown(exit));
        third.tap(403, 100);
        assertTrue(third.shown(exit));
        third.pressBack();
        assertFalse(third.shown(exit));
        // Back with the dialog up closes only the dialog, and the menu scene stays.
        assertTrue(third.scene() instanceof MenuScene);
        third.tap(403, 100);
        third.tap(169, 343);
        // Confirm finishes the activity rather than changing scene, so isFinishing is polled.
        assertTrue(third.runUntil(() -> third.activity.isFinishing(), 1000));
    }
}
