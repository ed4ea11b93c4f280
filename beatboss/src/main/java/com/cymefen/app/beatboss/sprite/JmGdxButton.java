/*
 * Plays the click sound on each touch-down, then hands the event to JmButton's usual handling.
 */
package com.cymefen.app.beatboss.sprite;

import com.cymefen.app.beatboss.resource.SoundFactory;
import com.cymefen.app.jmgdx.game.JmButton;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;

import java.util.List;

public class JmGdxButton extends JmButton{
	
	public JmGdxButton(List<?> objects) {
		super(objects);
		
	}

	public JmGdxButton(JmGdxTextureAtlas textureAtlas, String frameName, float x, float y) {
		super(textureAtlas, frameName, x, y);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// The sound plays even when super rejects the touch.
		SoundFactory.playSound(SoundFactory.Sound.CLICK);
		return super.touchDown(x, y, pointer);
	}
	
	

}
