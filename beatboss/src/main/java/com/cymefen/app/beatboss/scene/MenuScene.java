/*
 * Builds the main menu. enterMenu loads three regions from prepared atlases, creates the sprites
 * and their handlers, then places them on one 480x800 layer. The start, exit and help buttons are
 * created at y=800 and slide down through move sequences. When the start button lands, the sprite
 * made from the "pan" region slides in from the left, the boss head is added, and that sprite then
 * rocks back and forth again and again. Clicks post mails through JmMailbox or open the exit
 * dialog, and releasing the back key opens the exit dialog too.
 */
package com.cymefen.app.beatboss.scene;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.sprite.JmGdxButton;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.jmgdx.game.ISwitchListener;
import com.cymefen.app.jmgdx.game.JmGdxLayer;
import com.cymefen.app.jmgdx.game.JmGdxScene;
import com.cymefen.app.jmgdx.game.JmGdxSprite;
import com.cymefen.app.jmgdx.game.JmSwitch;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;
import com.cymefen.app.jmgdx.texture.TextureFactory;
import com.cymefen.app.jmgdx.tools.JmMailbox;

public class MenuScene extends JmGdxScene{
	private JmGdxTextureRegion mBackgroundRegion = null;
	private JmGdxTextureRegion mLogoRegion = null;
	private JmGdxTextureRegion mBossRegion = null;
	private JmGdxSprite mBossSprite = null;
	private JmGdxButton mStartSprite = null;
	private JmGdxButton mEixtSprite = null;
	private JmGdxButton mHelpSprite = null;
	private JmGdxSprite mMovieSprite = null;
	private JmSwitch mSoundSprite = null;
	private JmGdxButton depositButton = null;
	private JmGdxLayer layer = null;
	
	/**
	 * initTextureRegion must run before initSprite, which reads region sizes. The layer is created
	 * only after initSprite, but the completion listener that uses the layer fires later, once the
	 * button animations have finished.
	 */
	public void enterMenu(){
		initTextureRegion();
		initSprite();
		layer = new JmGdxLayer(480, 800, true);
		// Centring the camera at half the layer's width and height makes world coordinates (0,0)
		// to (480,800) fill the view.
		layer.getCamera().position.set(240,400,0);
		setBackground(new JmGdxSprite(mBackgroundRegion, 0,0, 480,800), layer);
		addLayer(layer);
		layer.addSprite(mMovieSprite);
		layer.addSprite(mStartSprite);
		layer.addSprite(mEixtSprite);
		layer.addSprite(mHelpSprite);
		layer.addSprite(mSoundSprite);
		layer.addSprite(depositButton);
	}
	
	private void initTextureRegion(){
		mBackgroundRegion = new JmGdxTextureRegion(TextureFactory.get().getPrepareAtlas("backgroundPack").findRegion("background"));
		mLogoRegion = new JmGdxTextureRegion(TextureFactory.get().getPrepareAtlas("buttonPack").findRegion("pan"));
		mBossRegion = new JmGdxTextureRegion(TextureFactory.get().getPrepareAtlas("buttonPack").findRegion("head"));
	}
	
	private void initSprite(){
		// Built here but not added to the layer; the completion of mAction0 adds it after the
		// slide-in.
		mBossSprite = new JmGdxSprite(mBossRegion,87,319,mBossRegion.getRegionWidth(),mBossRegion.getRegionHeight());
		// refreshState maps the stored sound setting to state 1 (on) or 0 (off), and the listener
		// toggles that setting on each change.
		mSoundSprite = new JmSwitch(TextureFactory.get().getPrepareAtlas("buttonPack"),"soundLarge",400,720){

			@Override
			public int refreshState() {
				return SQLiteData.soundOpened() ? 1 : 0;
			}
		}; 
		mSoundSprite.setSwitchListener(new ISwitchListener() {
			@Override
			public void onChanged() {
				SQLiteData.switchSoundSet();
			}
		});
		
		// y=800 is the top edge of the layer, so the button starts there and mAction1 brings it
		// down.
		mStartSprite = new JmGdxButton(TextureFactory.get().getPrepareAtlas("buttonPack"),"start",180,800);
		mStartSprite.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				JmMailbox.get().send(JmMailbox.JmMail.ENTER_GAME);
			}
		});
		mEixtSprite = new JmGdxButton(TextureFactory.get().getPrepareAtlas("buttonPack"),"exit",343,800);
		mEixtSprite.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				GameDialog.showExitDialog();				
			}
		});
		mHelpSprite = new JmGdxButton(TextureFactory.get().getPrepareAtlas("buttonPack"),"help",20,800);
		mHelpSprite.setClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				JmMailbox.get().send(JmMailbox.JmMail.ENTER_HELP);
			}
		});
		// x=-426 starts it left of the visible area. Putting the origin at the region's centre
		// makes the RotateBy steps pivot around its middle.
		mMovieSprite = new JmGdxSprite(mLogoRegion,-426,256,mLogoRegion.getRegionWidth(),mLogoRegion.getRegionHeight());
		mMovieSprite.originX = mLogoRegion.getRegionWidth()/2;
		mMovieSprite.originY = mLogoRegion.getRegionHeight()/2;

		// Rotates +10, -10, -10, +10 degrees at 0.5 s each, so the net turn is 0 and one cycle
		// lasts 2 s. The listener hands the finished action back to the same sprite so the rock
		// starts again.
		final Action mAction = Sequence.$(RotateBy.$(10,0.5f), RotateBy.$(-10,0.5f), RotateBy.$(-10,0.5f), RotateBy.$(10,0.5f)).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				mMovieSprite.action(action);
			}
		});
		// Three 0.2 s steps to x=-200, 0 and 27 at y=256. On completion the boss sprite joins the
		// layer and rocking begins.
		final Action mAction0 = Sequence.$(Sequence.$(MoveTo.$(-200,256,0.2f),MoveTo.$(0,256,0.2f),MoveTo.$(27,256,0.2f))).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				layer.addActor(mBossSprite);
				mMovieSprite.action(mAction);
			}
		});
		
		// The button stops at y=120 after 0.6 s. Only then does the slide-in start, so rocking
		// begins at about 1.2 s.
		final Action mAction1 = Sequence.$(MoveTo.$(180,400,0.2f),MoveTo.$(180,200,0.2f),MoveTo.$(180,120,0.2f)).setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				mMovieSprite.action(mAction0);
			}
		});
		// These two end at y=70 and have no listener, so nothing waits on them.
		Action mAction2 = Sequence.$(MoveTo.$(343,400,0.2f),MoveTo.$(343,200,0.2f),MoveTo.$(343,70,0.2f));
		Action mAction3 = Sequence.$(MoveTo.$(20,400,0.2f),MoveTo.$(20,200,0.2f),MoveTo.$(20,70,0.2f));
		mStartSprite.action(mAction1);
		mEixtSprite.action(mAction2);
		mHelpSprite.action(mAction3);
		// The guard means a repeated initSprite keeps the existing button and its running Forever
		// action, while the other buttons are rebuilt.
		if (null == depositButton) {
			JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas("buttonPack");
			depositButton = new JmGdxButton(atlas, "depositLarge", 3, 700);
			// Moves down 3 and back up 3 every 0.2 s with no net drift.
			Action action = Forever.$(Sequence.$(MoveBy.$(0, -3, 0.1f), MoveBy.$(0, 3, 0.1f)));
			depositButton.setClickListener(new ClickListener() {

				@Override
				public void click(Actor actor, float x, float y) {
					JmMailbox.get().send(JmMailbox.JmMail.LOOK_DEPOSIT);
				}
			});
			depositButton.action(action);
		}
	}
	
	@Override
	public boolean onKeyDown(int keycode) {
		// Every key press is reported as handled.
		return true;
	}

	@Override
	public boolean onKeyUp(int keycode) {
		// Only BACK does anything on release; the method returns false for every key.
		if(keycode == Keys.BACK){
			GameDialog.showExitDialog();
		}
		return false;
	}

}
