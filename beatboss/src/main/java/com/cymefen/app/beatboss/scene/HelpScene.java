/*
 * Shows a help screen. enterHelp first loads the background and text regions, then builds the text
 * sprite and close button from them, so initTextureRegion must run before initSprite. It then
 * creates a 480x800 layer centred at (240,400), sets the background, adds the layer and puts the
 * text and button on it. A click on the close button or the back key sends TO_MAIN_MENU through
 * the mailbox.
 */
package com.cymefen.app.beatboss.scene;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.cymefen.app.beatboss.sprite.JmGdxButton;
import com.cymefen.app.jmgdx.game.JmGdxLayer;
import com.cymefen.app.jmgdx.game.JmGdxScene;
import com.cymefen.app.jmgdx.game.JmGdxSprite;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;
import com.cymefen.app.jmgdx.texture.TextureFactory;
import com.cymefen.app.jmgdx.tools.JmMailbox;

/**
 * 帮助说明界面
 */
public class HelpScene extends JmGdxScene {
	
	/**
	 * 背景图片纹理
	 */
	private JmGdxTextureRegion mBackgroundRegion = null;
	
	/**
	 * 文字提示纹理
	 */
	private JmGdxTextureRegion mTextTextureRegion = null;
	
	/**
	 * 关闭按钮
	 */
	private JmGdxButton closeButton = null;
	
	/**
	 * 文字提示
	 */
	private JmGdxSprite textSprite = null;
	
	/**
	 * 帮助界面图层
	 */
	private JmGdxLayer layer = null;


	/**
	 * 构造函数
	 */
	public HelpScene() {
		super();
	}

	/**
	 * 加载资源
	 */
	public void enterHelp() {
		//加载纹理
		initTextureRegion();
		//加入按钮
		initSprite();
		//加入提示信息
		layer = new JmGdxLayer(480, 800, true);
		layer.getCamera().position.set(240, 400, 0);
		// The background is stretched over the full 480x800 area.
		setBackground(new JmGdxSprite(mBackgroundRegion, 0, 0, 480, 800), layer);
		addLayer(layer);
		
		//加入界面
		layer.addSprite(textSprite);
		
		// The close button is added after the text.
		layer.addSprite(closeButton);
	}
	
	/**
	 * 加载资源
	 */
	private void initTextureRegion() {
		//背景图片纹理
		mBackgroundRegion = new JmGdxTextureRegion(TextureFactory.get().getPrepareAtlas("backgroundPack").findRegion("background"));
		// Both atlas regions are wrapped in new JmGdxTextureRegion objects.
		mTextTextureRegion = new JmGdxTextureRegion(TextureFactory.get().getPrepareAtlas("textPack").findRegion("text"));
	}
	
	
	/**
	 * 加载精灵
	 */
	private void initSprite() {
		
		// The text sprite sits at the origin at its region's natural size.
		textSprite = new JmGdxSprite(mTextTextureRegion, 0, 0, mTextTextureRegion.getRegionWidth(), mTextTextureRegion.getRegionHeight());
		
		// The close button is placed at (420,720) using the dailogPack atlas.
		closeButton = new JmGdxButton(TextureFactory.get().getPrepareAtlas("dailogPack"), "close", 420, 720);
		closeButton.setClickListener(new ClickListener() {
			
			@Override
			public void click(Actor actor, float x, float y) {
				JmMailbox.get().send(JmMailbox.JmMail.TO_MAIN_MENU);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keycode) {
		// Every key-down is reported as handled.
		return true;
	}

	@Override
	public boolean onKeyUp(int keycode) {
		//返回主菜单
		if(keycode == KeyEvent.KEYCODE_BACK) {
			JmMailbox.get().send(JmMailbox.JmMail.TO_MAIN_MENU);
		}
		// The handler returns false for every key, including after sending the back-key mail.
		return false;
	}

}
