/*
 * Holds the sprites of one level and runs a background timer thread that decides when the level is
 * won or lost. Sprites added through add() are counted as weapons or handed to the scene as the
 * boss, and can be placed at a fixed position by their layer index. The thread is built in
 * initGameService and launched by startGameService. It ticks about every LISTEN_TIME milliseconds
 * and updates timeLeft until the boss blood drops below 1, or the time limit passes, or the
 * weapons run out. It then waits for bossDestroyed to be set from outside before showing the
 * result dialog. All mutable game state is read and written under the shared lock object, which
 * also carries pause and resume.
 */
package com.cymefen.app.beatboss;

import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.resource.SoundFactory;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.sprite.BasicSprite;
import com.cymefen.app.beatboss.sprite.BossSprite;
import com.cymefen.app.beatboss.sprite.WeaponSprite;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.jmgdx.game.JmGdxSprite;

import java.util.ArrayList;

public class GameLevel extends ArrayList<BasicSprite>
{
    private static final long serialVersionUID = 1L;
    // 小关卡的数量
    public static final int LEVEL_COUNT = 9;
    public static final int LEVEL_MAX_COUNT = 48;
    // 关卡信息默认的容量
    private static final int DEFAULT_SIZE = 50;
    /**
     * Poll interval in milliseconds passed to Object.wait, so the timer thread re-checks state
     * roughly 200 times per second.
     */
    private static final long LISTEN_TIME = 5;
    // 基本工资
    private static final int BASE_SALARY = 100;
    // 基本的时间限制
    private static final int BASE_TIME = 30;

    private int index = 0; // 关卡的id号
    private int weaponCount = 0; // 当前关卡武器的数量
    private GameScene scene = null;

    private Thread gameService = null;
    /**
     * Monitor guarding all state shared between the timer thread and other callers; it is null
     * until initGameService runs, so every synchronized accessor depends on that call.
     */
    private Object lock = null;
    private boolean working = true;
    private boolean waiting = false;
    // Boss的血量
    private float bossBlood = 100000.0f;
    // Boss是否被击败
    private boolean bossDestroyed = false;
    // 游戏是否失败
    private boolean levelFailed = false;
    // 剩余时间
    private int timeLeft = 0;

    public GameLevel(int index, int initialCapacity, GameScene scene)
    {
        super(initialCapacity);
        this.index = index;
        this.scene = scene;
        weaponCount = 0;
        bossDestroyed = false;
        levelFailed = false;
        working = true;
        waiting = false;
        // Must stay in the constructor because it creates the lock that every accessor
        // synchronizes on, and calling a getter before it would fail on a null monitor.
        initGameService();
    }

    public void enter(JmGdxSprite touchedSprite)
    {
        scene.enterLevel(this, touchedSprite);
    }

    @Override
    public boolean add(BasicSprite rec) throws IndexOutOfBoundsException
    {
        if (rec == null)
        {
            return false;
        }
        // Weapons raise weaponCount, which the timer thread treats as the player's remaining
        // resources; when it reaches zero the level ends as failed.
        if (rec instanceof WeaponSprite)
        {
            weaponCount++;
        } else if (rec instanceof BossSprite)
        {
            scene.setBoss((BossSprite) rec);
        }
        // A non-negative layer index puts the sprite at that list position and shifts later ones
        // right. ArrayList still throws IndexOutOfBoundsException if the index exceeds the current
        // size, so sprites with layer indices must be added in an order that keeps each index
        // within range. Negative indices simply append.
        if (rec.getLayerIndex() >= 0)
        {
            if (rec.getLayerIndex() >= DEFAULT_SIZE)
                throw new IndexOutOfBoundsException("capacity is " + size()
                        + ", but sprite's index is " + rec.getLayerIndex());
            add(rec.getLayerIndex(), rec);
            return true;
        } else
        {
            return super.add(rec);
        }
    }

    /**
     * Counterpart to the count raised in add; once it reaches 0 the timer thread takes the failure
     * path on its next tick.
     */
    public void reduceWeaponCount()
    {
        synchronized (lock)
        {
            weaponCount--;
        }
    }

    public void initGameService()
    {
        lock = new Object();
        gameService = new Thread("level" + index)
        {
            // Accumulated unpaused seconds since the thread started; it lives in the thread
            // object, so each new thread starts from zero.
            float runningTime = 0;

            @Override
            public void run()
            {
                while (isWorking())
                {
                    // 当前系统时间
                    long rTime = System.currentTimeMillis();
                    // The cast truncates, e.g. a limit of 30 and a runningTime of 12.7 give 17;
                    // setTimeLeft clamps negatives to 0.
                    int timeLeft = (int) (getLimitTime() - runningTime);
                    setTimeLeft(timeLeft);
                    // bosss碎尸万段！！！
                    if (getBossBlood() < 1)
                    {
                        // The win is recorded at once, with the next level unlocked and the salary
                        // saved, before the wait for bossDestroyed.
                        SoundFactory.playSound(SoundFactory.Sound.SUCESS);
                        SQLiteData.unlockLevel(index + 1);

                        timeLeft = (int) (getLimitTime() - runningTime);
                        //成功的基本工资
                        int base = getBaseSalary();
                        int weaponLeft = getWeaponCount();
                        // Example: a base of 160 at index 4, with 3 weapons and 10 seconds left,
                        // gives 160 + 112*3 + 16*10 = 656.
                        int award = base + getAwardPerWeapon() * weaponLeft
                                + getAwardPerSecond() * timeLeft;
                        setTimeLeft(timeLeft);
                        //加上以前的工资
                        int had = SQLiteData.getLevelSalary(index);
                        // Awards accumulate per level across plays rather than replacing the
                        // stored value.
                        int total = award + had;
                        SQLiteData.setLevelSalary(index, total);
                        // Polls until other code calls setBossDestroyed(true); an interrupt ends
                        // the wait early, and the dialog is still shown.
                        while (!isBossDestroyed())
                        {
                            try
                            {
                                synchronized (lock)
                                {
                                    lock.wait(LISTEN_TIME);
                                }
                            } catch (InterruptedException e)
                            {
                                setWorking(false);
                                break;
                            }
                        }
                        GameDialog.showSuccessDialog(index, base, award, timeLeft,
                                weaponLeft);
                        scene.refreshGameEffort(index);
                        setWorking(false);
                        break;
                    }
                    // 被打败了
                    if (runningTime >= getLimitTime() || getWeaponCount() <= 0)
                    {
                        // 给出失败的对话框
                        SoundFactory.playSound(SoundFactory.Sound.FAIL);
                        System.out.println("---------runningTime=" + runningTime
                                + ", limitTime=" + getLimitTime()
                                + ", weaponCount=" + getWeaponCount()
                                + "------------");
                        setLevelFailed(true);
                        // Same handshake as the win path: the dialog waits until bossDestroyed is
                        // set from outside.
                        while (!isBossDestroyed())
                        {
                            try
                            {
                                synchronized (lock)
                                {
                                    lock.wait(LISTEN_TIME);
                                }
                            } catch (InterruptedException e)
                            {
                                setWorking(false);
                                break;
                            }
                        }
                        GameDialog.showFailedDialog();
                        scene.refreshGameEffort(index);
                        setWorking(false);
                        break;
                    }
                    // 睡眠线程
                    try
                    {
                        // While paused, the thread blocks without a timeout until
                        // resumeGameService clears waiting and notifies.
                        if (isWaiting())
                        {
                            synchronized (lock)
                            {
                                // Checked again under the lock, so a resume between the check above
                                // and this wait is not lost.
                                while (waiting)
                                {
                                    lock.wait();
                                }
                            }
                            // Restarting the tick clock here keeps the paused span out of
                            // runningTime.
                            rTime = System.currentTimeMillis();
                        } else
                        {
                            synchronized (lock)
                            {
                                lock.wait(LISTEN_TIME);
                            }
                        }
                    } catch (InterruptedException e)
                    {
                        setWorking(false);
                        break;
                    }
                    // 下一个时间周期
                    runningTime += (System.currentTimeMillis() - rTime) / 1000.0f;
                }
                // Also reached when stopGameService clears working, so the flag ends false on
                // every exit.
                setWorking(false);
            }
        };
    }

    /**
     * A Thread can be started only once, so a second start needs a fresh initGameService call
     * first; the blood is reset to 100000 here, before the thread first reads it.
     */
    public void startGameService()
    {
        setWaiting(false);
        setWorking(true);
        setBossBlood(100000.0f);
        gameService.start();

    }

    public void resumeGameService()
    {
        setWaiting(false);
        // The notify comes after waiting is cleared, and the thread re-checks waiting under the
        // same lock, so the wake-up is not missed.
        synchronized (lock)
        {
            lock.notify();
        }
    }

    public void pauseGameService()
    {
        setWaiting(true);

    }

    /**
     * Clearing working ends the loop at its next check, and the interrupt breaks any wait in
     * progress through the InterruptedException handlers.
     */
    public void stopGameService()
    {
        setWorking(false);
        gameService.interrupt();
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * 关卡的时间限制（秒），关卡越靠后时间越短
     */
    public float getLimitTime()
    {
        int limitTime;
        // Example: index 1 gives 30 s and index 7 gives 18 s; from index 8 the drop steepens to 3
        // s a level, so index 8 gives 15 and index 9 gives 12.
        if (index < LEVEL_COUNT - 1)
        {
            limitTime = BASE_TIME - (index - 1) * 2;
        } else
        {
            limitTime = 18 - (index - 7) * 3;
        }
        return limitTime;
    }

    public int getWeaponCount()
    {
        synchronized (lock)
        {
            return weaponCount;
        }
    }

    public GameScene getScene()
    {
        return scene;
    }

    public void setScene(GameScene scene)
    {
        this.scene = scene;
    }

    /**
     * 基本工资
     */
    public int getBaseSalary()
    {
        int passCount = SQLiteData.getPassCount(index);
        int baseSalary;
        if (passCount <= 9)
        {
            // Equals (100 - 10 * passCount) times the multiplier index/3 + 1, e.g. index 4 passed
            // twice gives 80 * 2 = 160. At passCount 9 this is already 10 times the multiplier,
            // which the else branch keeps as the floor for further passes.
            baseSalary = BASE_SALARY * (index / 3 + 1) - passCount * 10
                    * (index / 3 + 1);
        } else
        {
            baseSalary = 10 * (index / 3 + 1);
        }
        return baseSalary;

    }

    /**
     * 每秒的奖励
     */
    public int getAwardPerSecond()
    {
        // Integer division, so a base of 160 gives 16 and any base under 10 gives 0.
        return getBaseSalary() / 10;
    }

    /**
     * 每个武器的奖励
     */
    public int getAwardPerWeapon()
    {
        // Half the base, scaled up by a tenth per level index and truncated, e.g. a base of 160 at
        // index 4 gives 80 * 1.4 = 112.
        return (int) (getBaseSalary() / 2.0f * (1 + index / 10f));
    }

    public boolean isWorking()
    {
        synchronized (lock)
        {
            return working;
        }
    }

    public void setWorking(boolean working)
    {
        synchronized (lock)
        {
            this.working = working;
        }
    }

    public boolean isWaiting()
    {
        synchronized (lock)
        {
            return waiting;
        }
    }

    public void setWaiting(boolean waiting)
    {
        synchronized (lock)
        {
            this.waiting = waiting;
        }
    }

    public float getBossBlood()
    {
        synchronized (lock)
        {
            return bossBlood;
        }
    }

    public void setBossBlood(float blood)
    {
        synchronized (lock)
        {
            this.bossBlood = blood;
        }
    }

    public boolean isBossDestroyed()
    {
        synchronized (lock)
        {
            return bossDestroyed;
        }
    }

    public boolean isLevelFailed()
    {
        synchronized (lock)
        {
            return levelFailed;
        }
    }

    public void setLevelFailed(boolean levelFailed)
    {
        synchronized (lock)
        {
            this.levelFailed = levelFailed;
        }
    }

    public void setBossDestroyed(boolean bossDestroyed)
    {
        synchronized (lock)
        {
            this.bossDestroyed = bossDestroyed;
        }
    }

    public int getTimeLeft()
    {
        synchronized (lock)
        {
            return timeLeft;
        }
    }

    public void setTimeLeft(int time)
    {
        synchronized (lock)
        {
            // Clamped at 0 so the remaining time never shows as negative after the limit passes.
            this.timeLeft = time < 0 ? 0 : time;
        }
    }
}
