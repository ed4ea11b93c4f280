/*
 * Draws a single texture region or a nine-patch inside a scene2d widget, scaled by a Scaling rule
 * and placed by alignment bits. Setting a region clears the patch and vice versa, so at most one
 * of them is shown. Either setter invalidates the hierarchy when the preferred size changes.
 * layout turns the source size, widget size, scaling and align into image offsets and sizes, and
 * draw calls validate first so those values are current. The first region set also becomes the
 * bundle region, and touches are reported to an optional click listener.
 */
package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Scaling;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;

public class JmGdxImage extends Widget 
{
	protected NinePatch patch;
	protected JmGdxTextureRegion region;
	protected JmGdxTextureRegion bundleRegion = null;
	protected ClickListener clickListener;
	/**
	 * The value 1 sets none of the left, right, top or bottom bits, so the default centres the
	 * image on both axes.
	 */
	protected int align = 1;
	protected Scaling scaling;
	protected float imageWidth;
	protected float imageHeight;
	protected float imageX;
	protected float imageY;
	/**
	 * These hold the absolute values of the image sizes and offsets computed from them; they
	 * differ from the image values only when the scaled size is negative.
	 */
	protected float drawImageWidth;
	protected float drawImageHeight;
	protected float drawImageX;
	protected float drawImageY;

	public JmGdxImage()
	{
		this((JmGdxTextureRegion)null);
	}

	public JmGdxImage(Texture texture)
	{
		this(new JmGdxTextureRegion(texture));
	}

	public JmGdxImage(Texture texture, Scaling scaling)
	{
		this(new JmGdxTextureRegion(texture), scaling);
	}

	public JmGdxImage(Texture texture, Scaling scaling, int align)
	{
		this(new JmGdxTextureRegion(texture), scaling, align);
	}
	
	public JmGdxImage(Texture texture, Scaling scaling, int align, String name)
	{
		this(new JmGdxTextureRegion(texture), scaling, align, name);
	}

	public JmGdxImage(JmGdxTextureRegion region)
	{
		this(region, Scaling.stretch, 1, null);
	}

	public JmGdxImage(JmGdxTextureRegion region, Scaling scaling)
	{
		this(region, scaling, 1, null);
	}
	
	public JmGdxImage(JmGdxTextureRegion region, Scaling scaling, int align)
	{
		this(region, scaling, align, null);
	}
	
	public JmGdxImage(JmGdxTextureRegion region, Scaling scaling, int align, String name)
	{
		super(name);
		setRegion(region);
		this.scaling = scaling;
		this.align = align;
		// Starts at the preferred size, which is the region size, or 0 when the region is null.
		this.width = getPrefWidth();
		this.height = getPrefHeight();
	}

	public JmGdxImage(NinePatch patch)
	{
		this(patch, Scaling.stretch, 1, null);
	}

	public JmGdxImage(NinePatch patch, Scaling scaling)
	{
		this(patch, scaling, 1, null);
	}

	public JmGdxImage(NinePatch patch, Scaling scaling, int align)
	{
		this(patch, scaling, align, null);
	}
	
	public JmGdxImage(NinePatch patch, Scaling scaling, int align, String name)
	{
		super(name);
		setPatch(patch);
		this.scaling = scaling;
		this.align = align;
		this.width = getPrefWidth();
		this.height = getPrefHeight();
	}


	public void layout()
	{
		float regionWidth, regionHeight;
		// With neither a patch nor a region the method returns early, and the previous offsets and
		// sizes stay.
		if (patch != null)
		{
			regionWidth = patch.getTotalWidth();
			regionHeight = patch.getTotalHeight();
		}
		else if (region != null)
		{
			regionWidth = region.getRegionWidth();
			regionHeight = region.getRegionHeight();
		}
		else
			return;

		// Example: with Scaling.none, a 40x20 region in a 100x50 widget keeps the size 40x20.
		Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
		imageWidth = size.x;
		imageHeight = size.y;
		drawImageWidth = Math.abs(size.x);
		drawImageHeight = Math.abs(size.y);

		// align bits: 8 = left, 16 = right, 2 = top, 4 = bottom, otherwise centered
		if ((align & 8) != 0)
		{
			imageX = 0;
			drawImageX = 0;
		}
		else if ((align & 0x10) != 0)
		{
			imageX = (int)(width - imageWidth);
			drawImageX = (int)(width - drawImageWidth);
		}
		else
		{
			// Continuing that example, centring gives (int)(100/2 - 40/2) = 30, and right
			// alignment would give 100 - 40 = 60. The int cast drops fractions.
			imageX = (int)(width / 2 - imageWidth / 2);
			drawImageX = (int)(width / 2 - drawImageWidth / 2);
		}

		// The y axis points up, so top alignment places the image at height - imageHeight, for
		// example 50 - 20 = 30.
		if ((align & 2) != 0)
		{
			imageY = (int)(height - imageHeight);
			drawImageY = (int)(height - drawImageHeight);
		} else if ((align & 4) != 0)
		{
			imageY = 0;
			drawImageY = 0;
		} else
		{
			imageY = (int)(height / 2 - imageHeight / 2);
			drawImageY = (int)(height / 2 - drawImageHeight / 2);
		}
	}

	public void draw(SpriteBatch batch, float parentAlpha)
	{
		validate();
		// The widget's alpha is multiplied by the parent's alpha, so fading a parent also fades
		// the image.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// A patch is stretched to the scaled size but is drawn without rotation.
		if (patch != null)
			patch.draw(batch, x + imageX, y + imageY, scaleX * imageWidth, scaleY * imageHeight);
		else if (region != null)
		{
			// The short batch call is used when there is no scale or rotation. Otherwise the
			// origin is made relative to the image's offset inside the widget.
			if (scaleX == 1 && scaleY == 1 && rotation == 0)
			{
				batch.draw(region, x + imageX, y + imageY, imageWidth, imageHeight);
			}
			else
			{
				batch.draw(region, x + imageX, y + imageY, originX - imageX, originY - imageY, imageWidth, imageHeight,
						scaleX, scaleY, rotation);
			}
		}
	}
	
	public void setRegion(JmGdxTextureRegion region)
	{
		// Only a region set while none is held, at construction or after setPatch, becomes the
		// bundle region.
		if(this.region==null)
		{
			setBundleRegion(region);
		}

		if (region != null)
		{
			// The same instance returns early. The preferred size is still the old one here, so
			// the hierarchy is invalidated only when the new size differs.
			if (this.region == region) return;
			if (getPrefWidth() != region.getRegionWidth() || getPrefHeight() != region.getRegionHeight())
				invalidateHierarchy();
		}
		else
		{
			if (getPrefWidth() != 0 || getPrefHeight() != 0) invalidateHierarchy();
		}
		this.region = region;
		patch = null;
	}

	public TextureRegion getRegion()
	{
		return region;
	}

	public void setPatch(NinePatch patch) {
		if (patch != null) {
			if (this.patch == patch) return;
			if (getPrefWidth() != patch.getTotalWidth() || getPrefHeight() != patch.getTotalHeight())
				invalidateHierarchy();
		} else {
			if (getPrefWidth() != 0 || getPrefHeight() != 0) invalidateHierarchy();
		}
		this.patch = patch;
		region = null;
	}

	public NinePatch getPatch()
	{
		return patch;
	}

	public void setScaling(Scaling scaling) 
	{
		if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
		this.scaling = scaling;
	}

	public void setAlign(int align)
	{
		this.align = align;
	}
	
	public float getMinWidth()
	{
		return 0;
	}
	
	public float getMinHeight()
	{
		return 0;
	}
	
	public float getPrefWidth()
	{
		return region != null ? region.getRegionWidth() : patch != null ? patch.getTotalWidth() : 0;
	}

	public float getPrefHeight() 
	{
		return region != null ? region.getRegionHeight() : patch != null ? patch.getTotalHeight() : 0;
	}

	/**
	 * Returns true only when a click listener is set.
	 */
	public boolean touchDown (float x, float y, int pointer)
	{
		return clickListener != null;
	}
	
	public void touchUp(float x, float y, int pointer) 
	{
		// A click is reported on release only if the point still hits this widget.
		if (hit(x, y) != null && clickListener!=null) 
		{
			clickListener.click(this, x, y);
		}
	}
	
	public void touchDragged(float x, float y, int pointer)
	{
	}
	
	public void setClickListener(ClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	public float getImageX()
	{
		return imageX;
	}

	public float getImageY()
	{
		return imageY;
	}

	public float getImageWidth()
	{
		return imageWidth;
	}

	public float getImageHeight()
	{
		return imageHeight;
	}

	public float getDrawImageX() 
	{
		return drawImageX;
	}

	public float getDrawImageY() 
	{
		return drawImageY;
	}

	public float getDrawImageWidth() 
	{
		return drawImageWidth;
	}

	public float getDrawImageHeight() 
	{
		return drawImageHeight;
	}

	public JmGdxTextureRegion getBundleRegion()
	{
		return bundleRegion;
	}
	
	public void setBundleRegion(JmGdxTextureRegion bundleRegion)
	{
		this.bundleRegion = bundleRegion;
	}

	public String toString()
	{
		return super.toString()+", imageX="+imageX+", imageY="+imageY+", imageWidth="+imageWidth+", imageHeight="+imageHeight;
	}
}
