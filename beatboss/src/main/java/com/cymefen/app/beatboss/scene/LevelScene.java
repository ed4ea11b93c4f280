/*
 * Shows the level-select screen: a 3-by-3 grid of level windows over a background, plus a back
 * button. Tapping an open window mails ENTER_LEVEL with its 1-based level number, and the back
 * button or back key mails TO_MAIN_MENU. The first enterScene builds the selectors and then the
 * layer that holds them; later entries only re-read each level's open state and salary from
 * SQLiteData. Touch handlers drive a ScrollPanel that drags and snaps all selectors together, but
 * only when levelCount exceeds scrollCount; with both at 9 those paths do nothing.
 */
package com.cymefen.app.beatboss.scene;

import android.view.KeyEvent;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.resource.SoundFactory;
import com.cymefen.app.beatboss.sprite.JmGdxButton;
import com.cymefen.app.jmgdx.game.JmGdxLayer;
import com.cymefen.app.jmgdx.game.JmGdxScene;
import com.cymefen.app.jmgdx.game.JmGdxSprite;
import com.cymefen.app.jmgdx.game.NumberDisplay;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;
import com.cymefen.app.jmgdx.texture.TextureFactory;
import com.cymefen.app.jmgdx.tools.JmMailbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LevelScene extends JmGdxScene{
	/**
	 * Layout in the 480x800 layer's coordinates: each window is 140 by 170, columns are 20 apart,
	 * rows are 30 apart, and level 1 sits at (10, 615).
	 */
	private static float windowImageWidth = 140.0f;
	private static float windowImageHeight = 170.0f;
	private static float windowImageHPad = 20.0f;
	private static float windowImageVPad = 30.0f;
	private static float level1InitX = 10.0f;
	private static float level1InitY = 615.0f;
	/**
	 * Scrolling is enabled only when levelCount is greater than scrollCount, and every scroll
	 * branch below checks this.
	 */
	private static int levelCount = 9;
	private static int scrollCount = 9;
	
	private ScrollPanel scrollPanel = null;
	private JmGdxSprite background = null;
	private JmGdxLayer baseLayer = null;
	/**
	 * Entry i is level i + 1, and ScrollPanel holds the same objects in the same order.
	 */
	private List<Selector> levelWindow = null;
	
	private boolean isCreated = false;
	/**
	 * Set by a touch-up that follows a drag; a selector's touch-up reads it so a scroll does not
	 * open a level.
	 */
	private boolean isScrolled = false;
	private int scrollStartY = 0;
	
	public LevelScene() {
		super();
		levelWindow = new ArrayList<Selector>(levelCount);
		scrollPanel = new ScrollPanel();
	}
	
	public void enterScene(){
		// initLevelWindow must run before initScreen, because initScreen adds the filled
		// levelWindow to the layer.
		if(!isCreated){
			this.initLevelWindow();
			this.initScreen();
			isCreated = true;
		} else {
			this.refreshLevel();
		}
		SoundFactory.pauseBackground();
	}
	
	public void initLevelWindow(){
		float x = level1InitX;
		float y = level1InitY;
		
		JmGdxTextureAtlas res = TextureFactory.get().getPrepareAtlas("buttonPack");
		
		// Places three windows per row and steps down one row every third level, so x is 10, 170
		// or 330 and rows sit at y 615, 415 and 215. For example, level 5 (i = 4) lands at (170,
		// 415).
		for (int i = 0; i < levelCount; i++) {
			if (i % 3 == 0){
				x = level1InitX;
				if(i >=3){
					y -= windowImageVPad + windowImageHeight;
				}
			} else {
				x += windowImageHPad + windowImageWidth;
			}
			
			Selector selector = new Selector(i + 1,
					res, res, "content", "window", "numBlue", "numRed"){
				// Latches the first touch-down, so any further touch-down returns false until
				// touch-up clears the latch.
				boolean isProcessed = false;
				
				public boolean touchDown(float x, float y, int pointer) {
					boolean result=true;
					if (!isProcessed){
						isProcessed=true;
						result=super.touchDown(x, y, pointer);
					} else {
						result = false;
					}
					return result;
				}
				
				public void touchUp(float x, float y, int pointer){
					super.touchUp(x,y,pointer);
					
					// The hit box is the region size times the current scale; a release outside it
					// only clears the latch and sends nothing.
					if (x < 0 || x > getRegion().getRegionWidth() * scaleX
							|| y < 0 || y > getRegion().getRegionHeight() * scaleY) {
						isProcessed = false;
					} else {
						if(isLevelOpen(this.index) && this.isProcessed){
							// When scrolling is enabled, a release that ended a scroll does not
							// open the level.
							if (levelCount <= scrollCount ||
									(levelCount > scrollCount && !isScrolled)){
								JmMailbox.get().send(JmMailbox.JmMail.ENTER_LEVEL, this.index);
							}
						}
						isProcessed = false;
					}
				}
			};
			
			selector.setPosition(x, y);
			
			levelWindow.add(selector);
			scrollPanel.addItem(selector);
		}
		
	}
	
	public void initScreen(){
		// The camera sits at the layer's centre, so world coordinates run from (0,0) to (480,800).
		baseLayer = new JmGdxLayer(480.0f, 800.0f, true);
		baseLayer.getCamera().position.set(240.0f, 400.0f, 0.0f);
		
		JmGdxTextureRegion backRegion = new JmGdxTextureRegion(
				TextureFactory.get().getPrepareAtlas("backgroundPack").findRegion("background"));
		background = new JmGdxSprite(backRegion, 0, 0);
		setBackground(background, baseLayer);
		
		JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas("buttonPack");
		JmGdxSprite notice = new JmGdxSprite(atlas.findRegion("wait"));
		
		JmGdxButton back = new JmGdxButton(atlas, "back", 351.0f, 6.0f);
		back.setStateScales(1.06f, 1.06f);
		back.setClickListener(new ClickListener(){
			public void click(Actor actor, float x, float y) {
				JmMailbox.get().send(JmMailbox.JmMail.TO_MAIN_MENU);
			}
		});
		
		baseLayer.addSprite(notice);
		baseLayer.addSprite(back);
		
		for (int i = 0; i < levelWindow.size(); i++){
			JmGdxSprite levelSelector = levelWindow.get(i);
			baseLayer.addSprite(levelSelector);
		}
		
		addLayer(baseLayer);
	}
	
	public void refreshLevel(){
		for (int i = 0; i < levelWindow.size(); i++){
			Selector levelSelector = levelWindow.get(i);
			if(levelSelector != null){
				levelSelector.refreshState();
			}
		}
	}
	
	public boolean isLevelOpen(int level){
		return SQLiteData.levelOpened(level);
	}
	
	public boolean onTouchDown(int x, int y, int pointer, int button){
		if (levelCount > scrollCount){
			scrollStartY = y;
			isScrolled = false;
		}
		return true;
	}
	
	public boolean onTouchDragged(int x, int y, int pointer){
		if (levelCount > scrollCount){
			// Each drag passes only the movement since the previous event as a positive amount,
			// then moves scrollStartY to y. A larger y calls downScroll, which shifts the items by
			// minus that amount; a smaller y calls upScroll.
			if (y - scrollStartY > 0){
				scrollPanel.downScroll(y - scrollStartY);
				scrollStartY = y;
			} else if (y - scrollStartY < 0){
				scrollPanel.upScroll(-(y - scrollStartY));
				scrollStartY = y;
			}
		}
		return true;
	}
	
	public boolean onTouchUp(int x, int y, int pointer, int button){
		if (levelCount > scrollCount){
			// scrollStartY follows every drag event, so the 5-pixel test measures movement since
			// the last drag position, not since touch-down.
			scrollPanel.scroll();
			if (Math.abs(y - scrollStartY) >= 5.0f){
				isScrolled = true;
			}
		}
		return true;
	}
	
	public boolean onKeyUp(int keycode){
		if(keycode == KeyEvent.KEYCODE_BACK){
			JmMailbox.get().send(JmMailbox.JmMail.TO_MAIN_MENU);
		}
		return true;
	}
	
	/**
	 * A level window button that shows a content image, the level number and, for open levels
	 * only, the salary.
	 */
	class Selector extends JmGdxButton{
		int index = 0;
		List<JmGdxTextureAtlas.AtlasRegion> windowRegions = null;
		boolean opened = false;
		JmGdxSprite content;
		NumberDisplay level;
		NumberDisplay salary;
		
		public Selector(int index, JmGdxTextureAtlas atlas, JmGdxTextureAtlas numAtlas, String content, 
				String window, String level, String salary){
			// Region 0 of the "window" regions is the open frame and region 1 the locked one;
			// isLevelOpen picks between them.
			super(atlas.findRegions(window));
			this.index = index;
			this.windowRegions = atlas.findRegions(window);
			this.opened = isLevelOpen(index);
			setStateRegions(windowRegions.get(opened?0:1));
			setRegion(stateRegions[0]);
			setStateScales(1.15f, 1.15f);
			
			this.content = new JmGdxSprite(atlas.findRegion(content));
			
			this.level = new NumberDisplay(numAtlas, level);
			this.level.setAlign(1);
			this.level.setNumber(index);
			this.salary = new NumberDisplay(numAtlas, salary);
			this.salary.setAlign(1);
			this.salary.setNumber(SQLiteData.getLevelSalary(index));
		}
		
		/**
		 * Stores the frame position and re-lays the content, level number and salary relative to
		 * it.
		 */
		public void setPosition(float x, float y){
			this.x = x;
			this.y = y;
			placeParts();
		}
		
		/**
		 * Re-reads the open state and salary so that a level unlocked while away shows as open on
		 * re-entry.
		 */
		public void refreshState(){
			opened = isLevelOpen(index);
			setStateRegions(windowRegions.get(opened?0:1));
			setRegion(stateRegions[0]);
			salary.setNumber(SQLiteData.getLevelSalary(index));
		}
		
		public void placeParts(){
			// Offsets inside the 140x170 frame: content at (16, 46), level number at (115, 141),
			// salary at (73, 21).
			content.x = x + 16.0f;
			content.y = y + 46.0f;
			level.setPosition(x + 115.0f, y + 141.0f);
			salary.setPosition(x + 73.0f, y + 21.0f);
		}
		
		public synchronized void draw(SpriteBatch spriteBatch, float parentAlpha) {
			// The content is drawn under the frame and the numbers over it.
			if (content != null){
				content.draw(spriteBatch, parentAlpha);
			}
			
			super.draw(spriteBatch, parentAlpha);
			
			if (level != null){
				level.draw(spriteBatch, parentAlpha);
			}
			
			if (opened && salary != null){
				salary.draw(spriteBatch, parentAlpha);
			}
		}
	}
	
	/**
	 * Moves all registered selectors together with short MoveBy actions and snaps them to a row on
	 * release. Its y is item 1's y after the last drag step; item 1 is level 2, in the top row.
	 */
	class ScrollPanel{
		private static final float SCROLL_TIME = 0.02f;
		private List<JmGdxSprite> items = null;
		
		private float y = 0;
		
		public ScrollPanel(){
			items = Collections.synchronizedList(new ArrayList<JmGdxSprite>());
		}
		
		public void addItem(JmGdxSprite item){
			items.add(item);
		}
		
		public void scroll(){
			if (levelCount > scrollCount){
				// pad is one row step, 170 + 30 = 200. With levelCount 9, minY = 615 / 200 = 3 and
				// maxY = (600 - 200) / 200 = 2, which is raised to 3. So n ends at 3 and the
				// target is 3 * 200 + 15 = 615, the top row's starting y.
				int pad = (int)(windowImageHeight + windowImageVPad);
				int m = (int)y % pad;
				int n = (int)y / pad;
				int minY = (int)(level1InitY / pad);
				int maxY = (int)((level1InitY - 15 + (levelCount / 3 - 4) * pad) / pad);
				if (maxY <= minY){
					maxY = minY;
				}
				// Rounds up to the next row only when the remainder reaches 115, that is half a
				// row plus 15.
				if (m >= pad / 2 + 15){
					n++;
				}
				
				if (n >= maxY){
					n = maxY;
				} else if (n <= minY){
					n = minY;
				}
			
				// All items get the same shift, measured from item 1, so they keep their grid
				// spacing.
				float deltaY = n * pad + 15 - items.get(1).y;
				for (final JmGdxSprite item : items){
					item.action(MoveBy.$(0, deltaY, SCROLL_TIME));
				}
			}
		}
		
		public void upScroll(final int delta){
			if (levelCount > scrollCount){
				for(int i = 0; i < items.size(); i++){
					final JmGdxSprite item = items.get(i);
					if (i == 1){
						// Only item 1 reports completion, and its final y is kept for the next
						// scroll() snap.
						item.action(MoveBy.$(0, delta, SCROLL_TIME).setCompletionListener(new OnActionCompleted(){
							public void completed(Action action) {
								y = item.y;
							}
						}));
					} else {
						item.action(MoveBy.$(0, delta, SCROLL_TIME));
					}
				}
			}
		}
		
		/**
		 * Works like upScroll, but moves every item down by delta.
		 */
		public void downScroll(final int delta){
			if (levelCount > scrollCount){
				for(int i = 0; i < items.size(); i++){
					final JmGdxSprite item = items.get(i);
					if (i == 1){
						item.action(MoveBy.$(0, -delta, SCROLL_TIME).setCompletionListener(new OnActionCompleted(){
							public void completed(Action action) {
								y = item.y;
							}
						}));
					} else {
						item.action(MoveBy.$(0, -delta, SCROLL_TIME));
					}
				}
			}
		}
	}
}
