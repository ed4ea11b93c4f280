package com.cymefen.app.beatboss;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.cymefen.app.jmgdx.game.JmButton;
import com.cymefen.app.jmgdx.game.JmGdxScene;

import java.lang.reflect.Field;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

/**
 * The game's start command (see README): starts the stand-in update server on this machine,
 * launches GameActivity on a 480x800 screen, pumps the looper in real time and prints each scene
 * it switches to and each dialog it shows. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameLauncher
{
    /** Names the scene's controls: its fields that hold buttons or switches. */
    private static void printButtons(Object scene) throws IllegalAccessException
    {
        StringBuilder names = new StringBuilder();
        for (Field field : scene.getClass().getDeclaredFields())
        {
            field.setAccessible(true);
            if (JmButton.class.isAssignableFrom(field.getType()) && field.get(scene) != null)
            {
                names.append(' ').append(field.getName());
            }
        }
        if (names.length() > 0)
        {
            System.out.println("[game]   controls:" + names);
        }
    }

    @Test
    public void launch() throws Exception
    {
        long seconds = Long.getLong("game.seconds", 10);
        UpdateServer server = new UpdateServer(Path.of("../stubs/updateserver/offers/versions.txt"),
                "http://updates.example:7500");
        server.start(7500);
        try
        {
            GameHost host = new GameHost();
            JmGdxScene shown = null;
            AlertDialog dialog = null;
            long end = System.currentTimeMillis() + seconds * 1000;
            while (System.currentTimeMillis() < end)
            {
                if (host.scene() != shown)
                {
                    shown = host.scene();
                    System.out.println("[game] scene: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
                    printButtons(shown);
                }
                if (ShadowAlertDialog.getLatestAlertDialog() != dialog)
                {
                    dialog = ShadowAlertDialog.getLatestAlertDialog();
                    System.out.println("[game] dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
                }
                host.run(50);
            }
        } finally
        {
            server.stop();
        }
    }
}
