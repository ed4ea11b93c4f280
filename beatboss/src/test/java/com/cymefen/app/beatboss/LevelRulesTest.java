/*
 * Checks the level rules two ways. The first test builds GameLevel objects directly and compares
 * each level's base salary, awards and time limit with tables. The second drives level 1 through
 * the activity and changes the running level's boss blood, boss state and weapon count from the
 * test, so the level thread's end conditions can be met at exact points and their effects on
 * dialogs and stored salary and unlocks observed.
 */
package com.cymefen.app.beatboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.data.SQLiteHelper;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.jmgdx.game.NumberDisplay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The level thread's ends, the award arithmetic and time limits, and the unlock of the next level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelRulesTest
{
    @Test
    public void awardAndTimeLimitByLevel()
    {
        // Each array is indexed by level minus one.
        int[] base = {100, 100, 200, 200, 200, 300, 300, 300, 400};
        int[] perWeapon = {55, 60, 130, 140, 150, 240, 255, 270, 380};
        int[] limit = {30, 28, 26, 24, 22, 20, 18, 15, 12};
        for (int n = 1; n <= 9; n++)
        {
            GameLevel level = new GameLevel(n, 0, null);
            assertEquals("base " + n, base[n - 1], level.getBaseSalary());
            // The per-second award is the base divided by ten with integer division, for example
            // 100 / 10 = 10 for level 1.
            assertEquals("per second " + n, base[n - 1] / 10, level.getAwardPerSecond());
            assertEquals("per weapon " + n, perWeapon[n - 1], level.getAwardPerWeapon());
            assertEquals("limit " + n, limit[n - 1], level.getLimitTime(), 0);
        }
    }

    @Test
    public void levelThreadEndsOnNoBloodOrNoWeapons()
    {
        GameHost host = new GameHost();
        assertTrue(host.awaitMenu());
        SQLiteData.setLevelSalary(1, 1000);
        host.tap(240, 150);
        host.tap(80, 700);
        assertTrue(host.runUntil(() -> host.scene() instanceof GameScene, 8000));
        GameLevel level = (GameLevel) GameHost.field(host.scene(), "level");
        GameDialog success = GameDialog.getSuccessDialog();

        // blood 1 goes on; below 1 pays and unlocks level 2, then waits for the boss to go
        level.setBossBlood(1f);
        host.run(300);
        assertTrue(level.isWorking());
        assertFalse(SQLiteData.levelOpened(2));
        // A blood of exactly 1 keeps the level running; only a value below 1 ends it.
        level.setBossBlood(0.9f);
        assertTrue(host.runUntil(() -> SQLiteData.levelOpened(2), 1000));
        host.run(100);
        // Payment and unlock happen first; the success dialog waits until the boss is marked
        // destroyed.
        assertFalse(host.shown(success));
        level.setBossDestroyed(true);
        assertTrue(host.runUntil(() -> host.shown(success), 1000));
        // the dialog can show before the level thread has ended
        assertTrue(host.runUntil(() -> !level.isWorking(), 1000));
        int timeLeft = GameHost.number((NumberDisplay) GameHost.field(success, "ndLeftTime"));
        // Base 100, plus 55 for each of the four unthrown weapons, plus 10 per second left; with
        // 20 s left that is 100 + 220 + 200 = 520.
        int award = 100 + 55 * 4 + 10 * timeLeft;
        assertEquals(award, GameHost.number((NumberDisplay) GameHost.field(success, "ndTotal")));
        // The award is added to the 1000 stored before the run, and the same sum is the current
        // salary.
        assertEquals(1000 + award, SQLiteData.getLevelSalary(1));
        assertEquals(1000 + award, SQLiteData.getCurrentSalary());
        assertFalse(SQLiteData.levelOpened(3));
        // the unlock is stored, not only cached
        List<Integer> open = new ArrayList<Integer>();
        // Reads the effort table straight from the game's database, listing the level column of
        // every row with lswitch 1 in level order.
        Cursor rows = new SQLiteHelper(host.activity, "beat_boss", null, 1).getReadableDatabase()
                .rawQuery("select level from effort where lswitch=1 order by level", null);
        while (rows.moveToNext())
        {
            open.add(rows.getInt(0));
        }
        rows.close();
        // Exactly these four values must be stored, so the row for level 2 has been written.
        assertEquals(List.of(-1, 0, 1, 2), open);

        // restart: one weapon left goes on, none left fails (the boss then goes by itself)
        host.tap(134, 293);
        GameLevel again = (GameLevel) GameHost.field(host.scene(), "level");
        // Three reductions leave one of the four weapons, which keeps the level going.
        for (int i = 0; i < 3; i++)
        {
            again.reduceWeaponCount();
        }
        host.run(300);
        assertTrue(again.isWorking());
        assertFalse(again.isLevelFailed());
        again.reduceWeaponCount();
        GameDialog failed = GameDialog.getFialedDialog();
        assertTrue(host.runUntil(() -> host.shown(failed), 2000));
        assertTrue(again.isLevelFailed());
        // A failed level pays nothing, so the stored salary stays at the earlier sum and level 3
        // stays locked.
        assertEquals(1000 + award, SQLiteData.getLevelSalary(1));
        assertFalse(SQLiteData.levelOpened(3));
    }
}
