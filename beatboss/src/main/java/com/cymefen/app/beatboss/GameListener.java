/*
 * Acts as the game's message hub: gameCreate builds the scenes with the loading scene shown first,
 * and handleMessage turns each mailbox code into a scene switch, a GameManager call or a dialog.
 * gameState decides what a finished load leads to: the main menu on the first load, and the
 * prepared level once ENTER_LEVEL has been received. The VERSION_CHECK message also starts an
 * update check. Its dialogs can download a new package, with progress shown in kilobytes, or end
 * the process when the update is forced.
 */
package com.cymefen.app.beatboss;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.scene.HelpScene;
import com.cymefen.app.beatboss.scene.LevelScene;
import com.cymefen.app.beatboss.scene.LoadingScene;
import com.cymefen.app.beatboss.scene.MenuScene;
import com.cymefen.app.beatboss.ui.GameActivity;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.config.LuckyStar;
import com.cymefen.app.config.Starter;
import com.cymefen.app.jmgdx.game.JmGdxListener;
import com.cymefen.app.jmgdx.tools.JmMailbox;
import com.cymefen.app.update.ApkDownLoad;
import com.cymefen.app.update.Listener;
import com.cymefen.app.update.Update;

public class GameListener extends JmGdxListener
{
    // 游戏状态
    public static final int GAME_INIT = 0;
    public static final int GAME_READY = 1;
    public static final int GAME_IN = 2;
    public static final int GAME_PAUSE = 3;

    // queued for each listener: GameActivity.onDestroy clears the loaded atlases
    {
        // Runs as part of every construction, after the superclass constructor and before the
        // constructor body, so these atlas names are queued before gameCreate builds any scene.
        LoadingScene.addPrepareAtlas("backgroundPack");
        LoadingScene.addPrepareAtlas("buttonPack");
        LoadingScene.addPrepareAtlas("dailogPack");
        LoadingScene.addPrepareAtlas("textPack");
    }

    // 这些都是场面对象!
    private LoadingScene loadingScene = null;
    private HelpScene helpScene = null;
    private MenuScene menuScene = null;
    private GameScene gameScene = null;
    private LevelScene levelScene = null;
    /**
     * Starts at GAME_INIT and is set to GAME_READY by ENTER_LEVEL; nothing in this class sets it
     * back, so every LOAD_OVER after the first level request enters a level instead of the menu.
     */
    private byte gameState = GAME_INIT;

    /**
     * Shared between onDownLoadDialog and the download callbacks, which update and dismiss it.
     */
    private ProgressDialog mProgressDialog = null;
    private LuckyStar mAd = null;

    public GameListener(Context context)
    {
        super(context, true);
    }

    public void gameCreate()
    {
        // The loading scene is created, started and made current before the other scenes are
        // constructed.
        loadingScene = new LoadingScene();
        loadingScene.startExtra();
        setScene(loadingScene);

        menuScene = new MenuScene();
        levelScene = new LevelScene();
        gameScene = new GameScene();
        helpScene = new HelpScene();
    }

    public void handleMessage(Message msg)
    {
        // A null message is ignored; otherwise msg.what is mapped to a JmMail constant that picks
        // the action.
        if (msg == null) return;
        switch (JmMailbox.JmMail.get(msg.what))
        {
            case VERSION_CHECK:
                new Starter((Activity) context);
                versonCheck();
                break;
            case LOAD_OVER:
                // The first LOAD_OVER initialises the dialogs and opens the menu; after
                // ENTER_LEVEL it enters the readied level in gameScene instead.
                if (gameState == GAME_INIT)
                {
                    GameDialog.init();
                    menuScene.enterMenu();
                    setScene(menuScene);
                } else if (gameState == GAME_READY)
                {
                    GameManager.get().enterLevel();
                    setScene(gameScene);
                }
                break;
            case TO_MAIN_MENU:
                setScene(menuScene);
                break;
            case ENTER_LEVEL:
                // arg1 is passed to readyLevel as the chosen level, and the state change makes the
                // following LOAD_OVER enter it.
                gameState = GAME_READY;
                GameManager.get().readyLevel(msg.arg1, gameScene);
                break;
            case NEED_NEXT_SRC:
                // The loading scene is made current before loading starts, so it is the scene
                // shown while it loads.
                setScene(loadingScene);
                loadingScene.startLoading();
                break;
            // Both codes fall through to the same branch, and the loading scene is reset once it
            // is no longer shown.
            case ENTER_GAME:
            case TO_LEVEL_SELECT:
                levelScene.enterScene();
                setScene(levelScene);
                loadingScene.reset();
                break;
            case RESTART_LEVEL:
                // Unlike ENTER_LEVEL, a restart goes straight into the level without a loading
                // pass.
                GameManager.get().enterLevel();
                setScene(gameScene);
                break;
            case ENTER_NEXT_LEVEL:
                GameManager.get().readyLevel(gameScene);
                break;
            case PAUSE_GAME:
                pause();
                break;
            case RESUME_GAME:
                resume();
                break;
            case LOOK_DEPOSIT:
                // The deposit is raised before both values are read, so the dialog shows the
                // updated amounts.
                SQLiteData.plusDeposit();
                int salary = SQLiteData.getCurrentSalary();
                int deposit = SQLiteData.getDeposit();
                GameDialog.showDepositDialog(salary, deposit);
                break;
            case EXIT_APP:
                ((GameActivity) context).finish();
                break;
            case ENTER_HELP:
                setScene(helpScene);
                helpScene.enterHelp();
                break;
            default:
                break;
        }

    }

    public void gameDispose()
    {

    }

    public void versonCheck()
    {
        // The update dialog appears only for flags 1 and 2, which the negative button treats as an
        // optional and a forced update; network errors are ignored.
        new Update(context, 15,
                new Listener.UpdateListener()
                {
                    public void onUpdateMessage()
                    {
                        if (Update.mUpdateFlag == 1
                                || Update.mUpdateFlag == 2)
                        {
                            onUpdateDialog();
                        }
                    }

                    public void onNetError()
                    {

                    }
                });
    }

    public void onDownLoadDialog()
    {
        mProgressDialog =
                new ProgressDialog(context, R.style.logo)
                {
                    // The back key closes the dialog, and in the forced case it also ends the
                    // process; returning true consumes every key, so no key reaches the default
                    // handling.
                    public boolean onKeyDown(int keyCode, KeyEvent event)
                    {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            mProgressDialog.dismiss();
                            cancel();
                            if (Update.mUpdateFlag == 2)
                            {
                                System.exit(0);
                            }
                        }
                        return true;
                    }
                };
        mProgressDialog.setTitle("下载");
        mProgressDialog.setMessage("正在下载..请稍候...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setIndeterminate(false);
        // The cast applies to mSize before the division, so the maximum is in kilobytes, e.g.
        // 3145728 bytes gives 3072; the progress callbacks use the same unit.
        mProgressDialog.setMax((int) Update.mSize / 1024);
        mProgressDialog.setProgress(0);
        mProgressDialog.show();
    }

    public void onUpdateDialog()
    {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle("更新提示");
        mBuilder.setMessage("新版本发布.\n" + Update.mDesc);
        mBuilder.setPositiveButton("马上更新",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The progress dialog must exist before the download starts, because every
                        // callback dereferences mProgressDialog.
                        onDownLoadDialog();
                        ApkDownLoad mApkDownLoad =
                                new ApkDownLoad(
                                        context,
                                        Update.mSize,
                                        Update.mDownload,
                                        new Listener.ApkDownLoadListener()
                                        {
                                            public void onDownLoadError()
                                            {
                                                mProgressDialog.dismiss();
                                            }

                                            public void onDownLoadProgress(
                                                    int downNum)
                                            {
                                                mProgressDialog
                                                        .setProgress(downNum / 1024);
                                            }

                                            public void onDownLoadSuccess()
                                            {
                                                mProgressDialog.dismiss();
                                            }

                                            public void onDownLoadTotalSize(
                                                    Integer totalSize)
                                            {
                                                // Replaces the maximum taken from Update.mSize with
                                                // the total that the download reports.
                                                mProgressDialog
                                                        .setMax(totalSize / 1024);
                                            }
                                        });
                        // The download runs on its own thread, so the click handler returns at
                        // once.
                        new Thread(mApkDownLoad).start();
                    }
                });
        mBuilder.setNegativeButton("下次更新",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // 这里说明是选择更新
                        if (Update.mUpdateFlag == 1)
                        {
                            dialog.dismiss();
                        }
                        // 这里说明是强制更新
                        else if (Update.mUpdateFlag == 2)
                        {
                            dialog.dismiss();
                            // Declining a forced update ends the whole process rather than
                            // continuing with the current version.
                            System.exit(0);
                        }
                    }
                });
        AlertDialog mDialog = mBuilder.create();
        // The dialog is not cancelable, so the back key cannot close it and one of the two buttons
        // must be chosen.
        mDialog.setCancelable(false);
        mDialog.show();
    }
}
