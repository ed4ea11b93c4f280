/*
 * Wraps an optional AnimationFrame in a sprite so that a sequence of texture regions can be drawn
 * through the ordinary sprite drawing path. The constructors build or accept the AnimationFrame
 * and pass the first frame to the superclass as its starting region. Every playback, flip, timing
 * and looping call is then forwarded to the single animationFrame field. When no frames were
 * supplied that field stays null, so the forwarding methods do nothing and the getters return
 * fixed defaults. On each draw the current frame is copied into the sprite's region before the
 * superclass draws it.
 */
package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.cymefen.app.jmgdx.math.JmRect;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;

import java.util.List;

public class JmGdxAnimationSprite extends JmGdxSprite
{
	/**
	 * All forwarding methods read this field, and subclasses replace it through setAnimationFrame;
	 * it is null whenever a constructor received no frames.
	 */
	protected AnimationFrame animationFrame = null;

	public JmGdxAnimationSprite(float sPerFrame, List<?> frames)
	{
		// Each list element is cast to JmGdxTextureRegion, so a list holding anything else fails
		// with a ClassCastException. A null or empty list leaves the sprite with no region and no
		// animation.
		super(frames!=null && frames.size()>0 ? (JmGdxTextureRegion)frames.get(0) : null);
		if(frames != null && frames.size()>0)
		{
			JmGdxTextureRegion[] kFrames = new JmGdxTextureRegion[frames.size()];
			int n=frames.size();
			for(int i=0;i<n;i++)
			{
				kFrames[i] = (JmGdxTextureRegion)frames.get(i);
			}
			// The animation gets an empty name here; the atlas constructors set a name afterwards.
			AnimationFrame frame = new AnimationFrame("", kFrames);
			frame.setFrameTime(sPerFrame);
			setAnimationFrame(frame);
		}
	}
	
	public JmGdxAnimationSprite(float sPerFrame, JmGdxTextureRegion... frames)
	{
		super(frames!=null && frames.length>0 ? frames[0] : null);
		if(frames!=null && frames.length>0)
		{
			AnimationFrame frame = new AnimationFrame("", frames);
			frame.setFrameTime(sPerFrame);
			setAnimationFrame(frame);
		}
	}
	
	public JmGdxAnimationSprite(AnimationFrame animation)
	{
		// Unlike the other constructors, this one stores the argument even when it is null or has
		// no frames.
		super((animation!=null && animation.getFrames()!=null && animation.getFrames().length>0) ? animation.getFrames()[0] : null);
		setAnimationFrame(animation);
	}
	
	public JmGdxAnimationSprite(JmGdxTextureRegion region) 
	{
		super(region);
		setAnimationFrame(new AnimationFrame("", region));
	}
	public JmGdxAnimationSprite(JmGdxTextureAtlas atlas, String frameName)
	{
		// With a null atlas the list is null, so no animation is built and the naming step below
		// is skipped.
		this(AnimationFrame.DEFAULT_SECONDS_PER_FRAME, atlas!=null ? atlas.findRegions(frameName) : null);
		if(animationFrame!=null)
		{
			animationFrame.setFrameName(frameName);
		}
	}
	public JmGdxAnimationSprite(JmGdxTextureAtlas atlas, String frameName, float x, float y)
	{
		this(atlas, frameName);
		// Position, and in the longer overloads size, is assigned only after the chained
		// constructors have built the animation.
		this.x = x; this.y = y;
	}
	
	public JmGdxAnimationSprite(JmGdxTextureAtlas atlas, String frameName, float x, float y, float width, float height) 
	{
		this(atlas, frameName, x, y);
		this.width = width; this.height = height;
	}

	public JmGdxAnimationSprite(JmGdxTextureAtlas atlas, String frameName, float sPerFrame) 
	{
		this(atlas, frameName);
		if(animationFrame!=null)
		{
			animationFrame.setFrameTime(sPerFrame);
		}
	}
	
	public JmGdxAnimationSprite(JmGdxTextureAtlas atlas, String frameName, float sPerFrame, float x, float y) 
	{
		this(atlas, frameName, sPerFrame);
		this.x = x; this.y = y;
	}
	
	public JmGdxAnimationSprite(JmGdxTextureAtlas atlas, String frameName, float sPerFrame, float x, float y, float width, float height) 
	{
		this(atlas, frameName, sPerFrame, x, y);
		this.width = width; this.height = height;
	}
	
	public JmGdxTextureRegion getFrame()
	{
		return animationFrame!=null ? animationFrame.getFrame() : null;
	}

	public void play(int count)
	{
		if(animationFrame!=null)
		{
			animationFrame.play(count);
		}
	}
	
	public void play(float time)
	{
		if(animationFrame!=null)
		{
			animationFrame.play(time);
		}
	}
	public void play()
	{
		if(animationFrame!=null)
		{
			animationFrame.play();
		}
	}
	
	/**
	 * Forwards to the animation only and does not call the superclass version; flip and
	 * restoreFlip below do the same.
	 */
	@Override
	public void pause() 
	{
		if(animationFrame!=null)
		{
			animationFrame.pause();
		}
	}
	
	@Override
	public void resume() 
	{
		if(animationFrame!=null)
		{
			animationFrame.resume();
		}
	}
	
	public void start()
	{
		if(animationFrame!=null)
		{
			animationFrame.start();
		}
	}

	public void stop()
	{
		if(animationFrame!=null)
		{
			animationFrame.stop();
		}
	}
	
	/**
	 * Only the animation is disposed, and the field keeps its reference afterwards.
	 */
	public void dispose()
	{
		if(animationFrame!=null)
		{
			animationFrame.dispose();
		}
	}

	public float getFrameTime()
	{
		return animationFrame!=null ? animationFrame.getFrameTime() : 0;
	}

	public void setFrameTime(float frameTime) 
	{
		if(animationFrame!=null)
		{
			animationFrame.setFrameTime(frameTime);
		}
	}
	
	public String getFrameName()
	{
		return animationFrame!=null ? animationFrame.getFrameName() : "";
	}

	public void setFrameName(String frameName) 
	{
		if(animationFrame!=null)
		{
			animationFrame.setFrameName(frameName);
		}
	}

	public float getRunningTime() 
	{
		return animationFrame!=null ? animationFrame.getRunningTime() : 0;
	}

	public boolean isLooping() 
	{
		return animationFrame!=null ? animationFrame.isLooping() : false;
	}

	public void setLooping(boolean looping) 
	{
		if(animationFrame!=null)
		{
			animationFrame.setLooping(looping);
		}
	}
	
	public int getLoopCount()
	{
		// Without an animation the getters fall back to 0, an empty name, false, or -1 as here.
		return animationFrame!=null ? animationFrame.getLoopCount() : -1;
	}
	
	public void setLoopCount(int loopCount)
	{
		if(animationFrame!=null)
		{
			animationFrame.setLoopCount(loopCount);
		}
	}

	public AnimationFrame getAnimationFrame() 
	{
		return animationFrame;
	}
	
	/**
	 * The previous animation is neither stopped nor disposed; JmGdxAnimationsSprite stops it
	 * itself before swapping.
	 */
	public void setAnimationFrame(AnimationFrame animationFrame) 
	{
		this.animationFrame = animationFrame;
	}
	
	public void setFrames(List<?> frames)
	{
		if(animationFrame!=null)
		{
			animationFrame.setFrames(frames);
		}
	}
	
	public void setFrames(JmGdxTextureRegion... frames)
	{
		if(animationFrame!=null)
		{
			animationFrame.setFrames(frames);
		}
	}
	
	public JmGdxTextureRegion[] getFrames()
	{
		return animationFrame!=null ? animationFrame.getFrames() : null;
	}
	
	public void setCompletedListener(OnAnimationCompleted completedListener) 
	{
		if(animationFrame!=null)
		{
			animationFrame.setCompletedListener(completedListener);
		}
	}
	
	private void flipLoop()
	{
		if(animationFrame!=null)
		{
			animationFrame.flipLoop();
		}
	}
	
	/**
	 * A null rectangle clears the bundle region and flag but leaves the animation's own rectangle
	 * unchanged. A non-null rectangle marks the sprite as pointing into the bundle only when the
	 * first frame is an atlas region; otherwise the earlier bundle region and flag stay. The
	 * rectangle is still passed on to the animation.
	 */
	@Override
	public void setBundleRect(JmRect bundleRect)
	{
		super.setBundleRect(bundleRect);
		if(bundleRect==null)
		{
			setBundleRegion(null);
			setPointsToBundle(false);
		}
		else
		{
			JmGdxTextureRegion[] regions = getFrames();
			if(regions!=null && regions.length>0 && regions[0] instanceof JmGdxTextureAtlas.AtlasRegion)
			{
				setBundleRegion((JmGdxTextureAtlas.AtlasRegion)regions[0]);
				setPointsToBundle(true);
			}
			if(animationFrame!=null)
			{
				animationFrame.setBundleRect(bundleRect);
			}
		}
	}
	
	public void flip(boolean x, boolean y, boolean nowFlip, float loop)
	{
		if(animationFrame!=null)
		{
			animationFrame.flip(x, y, nowFlip, loop);
		}
	}
	
	public void stopFlipLoop()
	{
		if(animationFrame!=null)
		{
			animationFrame.stopFlipLoop();
		}
	}
	
	@Override
	public void flip(boolean x, boolean y)
	{
		if(animationFrame!=null)
		{
			animationFrame.flip(x, y);
		}
	}
	
	@Override
	public void restoreFlip()
	{
		if(animationFrame!=null)
		{
			animationFrame.restoreFlip();
		}
	}
	
	/**
	 * flipLoop runs on every draw before the current frame is read. That frame is then copied into
	 * the sprite region so the superclass draws it. When getFrame returns null, the previously set
	 * region is drawn again.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		flipLoop();
		JmGdxTextureRegion frame = getFrame();
		if(frame!=null)
		{
			setRegion(frame);
		}
		super.draw(batch, parentAlpha);
	}
}
