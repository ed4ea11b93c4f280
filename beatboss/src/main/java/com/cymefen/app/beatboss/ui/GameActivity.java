/*
 * Android activity that hosts the libgdx game. onCreate prepares sound, the file reader and the
 * database, records the starting deposit and start time, then starts GameListener through
 * initialize. onDestroy adds to the deposit and tears down the database, sound, listener and
 * textures in that order. Pause and resume also report to StatService.
 */
package com.cymefen.app.beatboss.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.baidu.mobstat.StatService;
import com.cymefen.app.beatboss.GameListener;
import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.resource.SoundFactory;
import com.cymefen.app.jmgdx.file.FileReader;
import com.cymefen.app.jmgdx.game.JmGdxApplication;
import com.cymefen.app.jmgdx.texture.TextureFactory;

public class GameActivity extends JmGdxApplication
{
    
    /**
     * Holds the latest created activity in a static field so that code without a Context can reach
     * it.
     */
    public static Context context;

    private ApplicationListener listener;
    
    /**
     * Set by onPause; onResume does not clear it, only setPaused does.
     */
    private boolean paused = false;
    
    private long startTime = 0;
    /**
     * The deposit read at launch, kept so it can be compared later through getStartDeposity.
     */
    private int startDeposity = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        SoundFactory.initRaw(this);
        
        FileReader res = FileReader.getInstance();
        res.setNative(this);
        context = this;
        
        SQLiteData.initDatabase(this);
        startDeposity = SQLiteData.getDeposit();
        startTime = System.currentTimeMillis();
        System.err.println("-----------activity on creat startDeposity="+startDeposity+"--------------");
        // Create the libgdx View
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
	    // With GL20 turned off, the libgdx backend uses OpenGL ES 1.x.
	    cfg.useGL20 = false;
	    cfg.useWakelock = true;

        listener = new GameListener(this);
        
        initialize(listener, cfg);
    }

	@Override
	protected void onPause()
	{
	    System.err.println("--------activity onPause---------");
	    paused = true;
		super.onPause();
        StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// The deposit is updated while the database is still open, before closDatabase.
		SQLiteData.plusDeposit();
		SQLiteData.closDatabase();
		SoundFactory.stopBackground();
		
		listener.dispose();
		
		TextureFactory.get().clear();
		
		super.onDestroy();
		this.finish();
	}

    public ApplicationListener getListener()
    {
        return listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	System.out.println("------------game activity onKeyDown" + keyCode + ", KEYCODE_BACK=" + KeyEvent.KEYCODE_BACK + "--------------");
    	
    	// Returns false so this override does not consume the key; the event is left to the
    	// default handling.
    	return false;
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	System.out.println("------------game activity onKeyUp" + keyCode + ", KEYCODE_BACK=" + KeyEvent.KEYCODE_BACK + "--------------");
    	return false;
    	
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public int getStartDeposity()
    {
        return startDeposity;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }

}
