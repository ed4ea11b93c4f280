/*
 * Keeps several named animations for one sprite and switches between them by name. A synchronized
 * map holds each AnimationFrame under its name, and defaultSelect remembers the one the sprite was
 * built with. start(name) stops the current animation, swaps in the named one with its bundle
 * rectangle, and starts playback. reset returns to the default without restarting it.
 */
package com.cymefen.app.jmgdx.game;

import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JmGdxAnimationsSprite extends JmGdxAnimationSprite
{
	protected AnimationFrame defaultSelect = null;
	protected Map<String, AnimationFrame> selector = null;

    public JmGdxAnimationsSprite(AnimationFrame defaultSelect, float x, float y)
    {
    	super(defaultSelect);
    	this.x = x; this.y = y;
    	selector = Collections.synchronizedMap(new HashMap<String, AnimationFrame>());
    	// A null argument registers nothing and leaves defaultSelect null. A blank name is
    	// replaced by "default" so the entry gets a usable key.
    	if(defaultSelect!=null)
    	{
    		if(defaultSelect.getFrameName()==null || "".equals(defaultSelect.getFrameName()))
    		{
    			defaultSelect.setFrameName("default");
    		}
    		this.defaultSelect = defaultSelect;
    		selector.put(defaultSelect.getFrameName(), this.defaultSelect);
    	}
    }

    public JmGdxAnimationsSprite(JmGdxTextureAtlas atlas, String frameName, float sPerFrame, float x, float y)
    {
    	 super(atlas, frameName, sPerFrame, x, y);
    	 selector = Collections.synchronizedMap(new HashMap<String, AnimationFrame>());
    	 if(animationFrame!=null)
    	 {
    		 defaultSelect = animationFrame;
    		 selector.put(frameName, defaultSelect);
    	 }
    }

    public JmGdxAnimationsSprite(List<?> keyFrames, String frameName, float sPerFrame, float x, float y)
    {
    	super(sPerFrame, keyFrames);
    	this.x = x; this.y = y;
    	selector = Collections.synchronizedMap(new HashMap<String, AnimationFrame>());
    	if(animationFrame!=null)
    	{
    		defaultSelect = animationFrame;
    		// The map key is frameName, while the animation keeps the empty name given by the
    		// superclass constructor.
    		selector.put(frameName, defaultSelect);
    	}
    }
	
    public JmGdxAnimationsSprite(JmGdxTextureRegion[] keyFrames, String frameName, float sPerFrame, float x, float y)
    {
    	super(sPerFrame, keyFrames);
    	this.x = x; this.y = y;
    	selector = Collections.synchronizedMap(new HashMap<String, AnimationFrame>());
    	if(animationFrame!=null)
    	{
    		defaultSelect = animationFrame;
    		selector.put(frameName, defaultSelect);
    	}
    }

    /**
     * Null or empty names and null content are ignored, and an entry with the same name is
     * replaced.
     */
    public void addAnimation(String frameName, JmGdxTextureRegion[] frames)
    {
		if(frameName==null || "".equals(frameName) || frames==null)
		{
			return;
		}
		selector.put(frameName, new AnimationFrame(frameName, frames));
    }
    
    public void addAnimation(String frameName, JmGdxTextureAtlas atlas)
    {
		if(frameName==null || "".equals(frameName) || atlas==null)
		{
			return;
		}
		AnimationFrame frame = new AnimationFrame(frameName, atlas);
		selector.put(frameName, frame);
    }
    
    public void addAnimation(String frameName, AnimationFrame animation)
    {
    	if(frameName==null || "".equals(frameName) || animation==null)
		{
			return;
		}
		selector.put(frameName, animation);
    }
    
    public void removeAnimation(String frameName)
    {
    	selector.remove(frameName);
    }
    
    /**
     * The argument is unused: every entry, including the default one, is removed, while
     * defaultSelect itself is kept for reset.
     */
    public void clearAnimation(String frameName)
    {
    	selector.clear();
    }
    
    public AnimationFrame getAnimation(String frameName)
    {
    	return selector.get(frameName);
    }
    
    public JmGdxTextureRegion[] getTextureRegions(String frameName)
    {
    	AnimationFrame animation = selector.get(frameName);
    	return animation!=null ? animation.getFrames() : null;
    }
    
    public void start(String frameName)
    {
    	// A null or empty name returns before anything is stopped. For a name not in the map, the
    	// current animation is stopped and then started again.
    	if(frameName==null || "".equals(frameName))
		{
			return;
		}
    	stop();
    	AnimationFrame animation = selector.get(frameName);
    	if(animation != null)
    	{
    		setAnimationFrame(animation);
    		// A null rectangle from the chosen animation clears the sprite's bundle region.
    		setBundleRect(animation.getBundleRect());
    	}
    	start();
    }
    
    public void start(String frameName, JmGdxTextureRegion[] frames)
    {
       // If addAnimation rejects the arguments, any entry already stored under that name is
       // started instead.
       addAnimation(frameName, frames);
       start(frameName);
    }
    
    public void start(String frameName, JmGdxTextureAtlas atlas)
    {
        addAnimation(frameName, atlas);
        start(frameName);
    }
    
    public void start(String frameName, AnimationFrame animation)
    {
    	addAnimation(frameName, animation);
    	start(frameName);
    }
    
    public void reset()
    {
    	// The default's bundle rectangle is not reapplied, and playback stays stopped until start
    	// is called.
    	stop();
    	setAnimationFrame(defaultSelect);
    }
}
