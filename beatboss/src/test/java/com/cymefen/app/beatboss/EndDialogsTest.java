package com.cymefen.app.beatboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.scene.LevelScene;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.jmgdx.game.NumberDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The success dialog's deposit (and back), continue (not after level 9), menu and restart;
 * the failed dialog's restart (its menu: LevelFailureTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EndDialogsTest
{
    private GameHost host;

    private GameLevel level()
    {
        return (GameLevel) GameHost.field(host.scene(), "level");
    }

    /** Swipes up from each weapon centre, dx to the side. */
    private void throwAll(int dx, int... centres)
    {
        for (int x : centres)
        {
            host.swipe(x, 84, x + dx, 200);
        }
    }

    @Test
    public void successAndFailedDialogButtons()
    {
        host = new GameHost();
        assertTrue(host.awaitMenu());
        SQLiteData.unlockLevel(9);
        GameDialog success = GameDialog.getSuccessDialog();
        GameDialog failed = GameDialog.getFialedDialog();
        GameDialog deposit = GameDialog.getDepositDialog();

        // level 1 won (stapler 30 + phone 40 on 60); deposit opens over it and closes back to it
        host.tap(240, 150);
        host.tap(80, 700);
        assertTrue(host.runUntil(() -> host.scene() instanceof GameScene, 8000));
        throwAll(0, 190, 290);
        assertTrue(host.runUntil(() -> host.shown(success), 4000));
        host.tap(404, 370);
        assertTrue(host.runUntil(() -> host.shown(deposit), 500));
        assertFalse(host.shown(success));
        assertEquals(SQLiteData.getLevelSalary(1), GameHost.number((NumberDisplay) GameHost.field(deposit, "ndBase")));
        assertEquals(SQLiteData.getDeposit(), GameHost.number((NumberDisplay) GameHost.field(deposit, "ndTotal")));
        host.tap(408, 500);
        assertFalse(host.shown(deposit));
        assertTrue(host.shown(success));

        // continue loads level 2
        GameLevel first = level();
        host.tap(365, 293);
        assertTrue(host.runUntil(() -> host.scene() instanceof GameScene && level() != first, 8000));
        assertEquals(2, level().getIndex());

        // level 2 lost (every weapon thrown outwards); restart replays it
        throwAll(-60, 90, 190);
        throwAll(60, 290, 390);
        assertTrue(host.runUntil(() -> host.shown(failed), 4000));
        GameLevel lost = level();
        host.tap(138, 293);
        assertFalse(host.shown(failed));
        assertNotSame(lost, level());
        assertEquals(2, level().getIndex());
        assertEquals(4, level().getWeaponCount());

        // level 2 won (phone 40 + stapler 30 on 70); menu goes to the level select
        throwAll(0, 190, 90);
        assertTrue(host.runUntil(() -> host.shown(success), 4000));
        host.tap(248, 293);
        assertTrue(host.scene() instanceof LevelScene);

        // level 9 won (50 + 40 + 50 + 50 on 160): continue does nothing; restart replays it
        host.tap(400, 300);
        assertTrue(host.runUntil(() -> host.scene() instanceof GameScene, 8000));
        assertEquals(9, level().getIndex());
        throwAll(0, 126, 202, 278, 354);
        assertTrue(host.runUntil(() -> host.shown(success), 4000));
        GameLevel won = level();
        host.tap(365, 293);
        host.run(500);
        assertTrue(host.shown(success));
        assertEquals(won, level());
        host.tap(134, 293);
        assertFalse(host.shown(success));
        assertNotSame(won, level());
        assertEquals(9, level().getIndex());
        host.run(300);
        assertTrue(level().isWorking());
    }
}
