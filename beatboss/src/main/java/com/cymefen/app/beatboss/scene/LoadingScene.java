/*
 * Loads queued texture resources one per interval across refreshes while a progress bar fills,
 * then mails LOAD_OVER. Callers queue plain and atlas resources, as Prepare objects or as names,
 * into static lists before the scene is built. The constructor builds the bar background and calls
 * startLoading, which spaces the loads evenly in time. Each preRefresh updates the bar and, once
 * the interval has passed, loads the head of the first non-empty queue, in the order Prepare
 * items, names, atlas Prepare items, atlas names. When every queue is empty, stopLoading clears
 * all state.
 */
package com.cymefen.app.beatboss.scene;

import com.cymefen.app.beatboss.resource.Prepare;
import com.cymefen.app.beatboss.sprite.ProgressSprite;
import com.cymefen.app.jmgdx.game.JmGdxLayer;
import com.cymefen.app.jmgdx.game.JmGdxScene;
import com.cymefen.app.jmgdx.game.JmGdxSprite;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;
import com.cymefen.app.jmgdx.texture.TextureFactory;
import com.cymefen.app.jmgdx.tools.JmMailbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingScene extends JmGdxScene{
	private final static long DEFAULT_LOAD_AVERAGE = 50;
	private final static long DEFAULT_LOAD_TIME = 1200;
	
	public static TextureFactory textureFactory = TextureFactory.get();
	
	/**
	 * These queues are shared by all instances; stopLoading empties all four.
	 */
	private static List<Prepare> prepareSrc = Collections.synchronizedList(new ArrayList<Prepare>());
	private static List<String> prepareStr = Collections.synchronizedList(new ArrayList<String>());
	private static List<Prepare> prepareAtlasSrc = Collections.synchronizedList(new ArrayList<Prepare>());
	private static List<String> prepareAtlasStr = Collections.synchronizedList(new ArrayList<String>());
	
	private ProgressSprite topSprite = null; 
	private JmGdxSprite bottomSprite = null;
	private JmGdxSprite bgSprite = null;
	
	private float resCount = 0;
	private double timeCount = 0;
	private double timeAverage = 0;
	private long timeCurrent = 0;
	private int tempCount = 0;
	
	private boolean startWorking = false;
	
	public static void addPrepare(Prepare srcResource){
		prepareSrc.add(srcResource);
	}
	
	public static void addPrepare(String strResource){
		prepareStr.add(strResource);
	}
	
	public static void addPrepareAtlas(Prepare atlasResource){
		prepareAtlasSrc.add(atlasResource);
	}
	
	public static void addPrepareAtlas(String atlasResource){
		prepareAtlasStr.add(atlasResource);
	}
	
	public LoadingScene() {
		super();
		
		JmGdxLayer layer = new JmGdxLayer(480.0f, 800.0f, true);
		layer.getCamera().position.set(480.0f/2, 800.0f/2, 0.0f);
		addLayer(layer);
		
		this.initSprite(layer);
		this.startLoading();
	}
	
	private void initSprite(JmGdxLayer layer){
		// This call loads the "progressPack" atlas, and the later getPrepareAtlas calls for it,
		// including the one in preRefresh, rely on it running first.
		JmGdxTextureRegion bgRegion = TextureFactory.get().loadPrepareAtlas("progressPack").findRegion("background");
		bgSprite = new JmGdxSprite(bgRegion,
				0, 0, 480.0f ,800.0f);
		
		JmGdxTextureRegion bottomRegion = TextureFactory.get().getPrepareAtlas("progressPack").findRegion("progress", 0);
		bottomSprite = new JmGdxSprite(bottomRegion,
				22, 260, bottomRegion.getRegionWidth(), bottomRegion.getRegionHeight());
		
		layer.addSprite(bgSprite);
		layer.addSprite(bottomSprite);
	}
	
	/**
	 * Up to 24 resources share a fixed 1200 ms: 8 items give one load every 150 ms. Above 24, each
	 * item gets 50 ms, so 30 items take 1500 ms. With nothing queued, the timings keep their old
	 * values, which are zero after stopLoading, so the loads are not paced.
	 */
	private void initResCount() {
		resCount = prepareSrc.size() + prepareStr.size()
				+ prepareAtlasSrc.size() + prepareAtlasStr.size();
		if (resCount != 0) {
			if (resCount > 24) {
				timeCount = resCount * DEFAULT_LOAD_AVERAGE;
				timeAverage = DEFAULT_LOAD_AVERAGE;
			} else {
				timeCount = DEFAULT_LOAD_TIME;
				timeAverage = timeCount / resCount;
			}
		}
	}
	
	public void startLoading() {
		this.initResCount();
		timeCurrent = 0;
		startWorking = true;
	}
	
	/**
	 * Blocks the calling thread for 500 ms before sending LOAD_OVER; startLoading must be called
	 * again to restart loading.
	 */
	public void stopLoading() {
		startWorking = false;
		
		resCount = 0;
		timeCount = 0;
		timeAverage = 0;
		timeCurrent = 0;
		tempCount = 0;
		
		prepareSrc.clear();
		prepareStr.clear();
		prepareAtlasSrc.clear();
		prepareAtlasStr.clear();
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		JmMailbox.get().send(JmMailbox.JmMail.LOAD_OVER);
	}
	
	public void reset() {
		// The next preRefresh recreates the bar fill at 0.
		removeSprite(topSprite);
		topSprite = null;
	}
	
	public void preRefresh() {
		if (startWorking) {
			if (topSprite != null) {
				if (resCount != 0) {
					// The float resCount makes this a float division, so 3 of 8 gives 0.375 and
					// shows 37. The value is the count from before this call's load.
					final int tempProgress = (int) (tempCount	/ resCount * 100);
					topSprite.setmProgress(tempProgress);
				} else {
					topSprite.setmProgress(0);
				}
			} else {
				JmGdxTextureRegion topRegion = TextureFactory.get().getPrepareAtlas("progressPack").findRegion("progress", 1);
				
				topSprite = new ProgressSprite(topRegion,
						25, 263, topRegion.getRegionWidth(), topRegion.getRegionHeight(),
						false, true);
				topSprite.setmProgress(0);
				addSprite(topSprite);				
			}
			
			// A timeCurrent of 0 lets the first load happen at once. After that, one resource
			// loads per timeAverage milliseconds, and the first due call that finds all queues
			// empty ends loading.
			if (timeCurrent == 0 || System.currentTimeMillis() - timeCurrent >= timeAverage) {
				timeCurrent = System.currentTimeMillis();
				if (prepareSrc.size() > 0) {
					textureFactory.loadPrepare(prepareSrc.get(0));
					prepareSrc.remove(0);
					tempCount++;
				} else if (prepareStr.size() > 0) {
					textureFactory.loadPrepare(prepareStr.get(0));
					prepareStr.remove(0);
					tempCount++;
				} else if (prepareAtlasSrc.size() > 0) {
					textureFactory.loadPrepareAtlas(prepareAtlasSrc.get(0));
					prepareAtlasSrc.remove(0);
					tempCount++;
				} else if (prepareAtlasStr.size() > 0) {
					textureFactory.loadPrepareAtlas(prepareAtlasStr.get(0));
					prepareAtlasStr.remove(0);
					tempCount++;
				} else {
					this.stopLoading();
				}
			}
		}
	}
	
	public void workOnExtra() {
		JmMailbox.get().send(JmMailbox.JmMail.VERSION_CHECK);
	}
}
