/*
 * An image actor that draws an atlas region or a nine-patch with two optional placement shifts and
 * keeps a collision body lined up with where it was drawn. draw works out a real position from x
 * and y, can move it so the region's centre matches a bundle region's centre, can centre the image
 * on x, y, then draws and passes that position to refreshBody. The body, flip and vertex helpers
 * delegate to the region and do nothing, or return null, when there is none. pause and resume are
 * empty hooks that JmGdxLayer calls on each of its sprites.
 */
package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.cymefen.app.jmgdx.math.JmBodyShape;
import com.cymefen.app.jmgdx.math.JmRect;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;

public class JmGdxSprite extends JmGdxImage
{
	/**拖动监听函数*/
	private ITouchDraggedListener draggedListener = null;
	
	/**
	 * 以x, y作为图片中心绘制
	 */
	private boolean pointsToOrigin = false;
	
	/**
	 * 投影区域，假如要把地图上的图片绑定到某个map tile上，
	 * 则需要指定tile投影矩形区域，否则图片会超出tile所占的范围。
	 */
	protected JmRect bundleRect = null;
	
	/**
	 * Turns on the bundle shift in draw, which takes effect only when bundleRect is set and both
	 * region and bundleRegion are atlas regions.
	 */
	protected boolean pointsToBundle = false;
	
	/**
	 * Leaves region unset, for subclasses such as NumberDisplay that draw other sprites instead.
	 */
	protected JmGdxSprite()
	{
	}
	
	public JmGdxSprite(JmGdxTextureRegion textureRegion)
	{
		super(textureRegion);
		
		pointsToOrigin = false;
		pointsToBundle = false;
	}
	
	public JmGdxSprite(JmGdxTextureRegion textureRegion, float x, float y)
	{
		this(textureRegion);
		this.x = x;
		this.y = y;
	}

	public JmGdxSprite(JmGdxTextureRegion textureRegion,
                        float x, float y, 
                        float width, float height) 
	{
		this(textureRegion);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if (visible) 
		{
            validate();
            // Alpha is multiplied by the parent's, so a group at half alpha halves this sprite's
            // alpha too.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            
            float realX = x;
            float realY = y;
			
            /*转换成bundle矩形区域的宽和高,因为整图片宽和高是不确定的,所以需要确定非透明的区域的真实高宽*/
            if (pointsToBundle 
            	&& bundleRect != null 
            	&& bundleRegion != null
            	&& region instanceof JmGdxTextureAtlas.AtlasRegion
            	&& bundleRegion instanceof JmGdxTextureAtlas.AtlasRegion)
            {
            	JmGdxTextureAtlas.AtlasRegion curTr = (JmGdxTextureAtlas.AtlasRegion) region; 
            	JmGdxTextureAtlas.AtlasRegion bundleTr = (JmGdxTextureAtlas.AtlasRegion) bundleRegion; 
            	
            	// owl is the horizontal gap between the centres of the two regions' packed areas
            	// inside their original images. With current offsetX 4 and width 20 (centre 14)
            	// and bundle offsetX 2 and width 10 (centre 7), owl is 7 and the image moves 7
            	// right. Math.abs makes a negative width still count as a size.
            	float owl = curTr.offsetX + Math.abs((float) curTr.getRegionWidth()) / 2.0F - bundleTr.offsetX 
            			- Math.abs((float) bundleTr.getRegionWidth()) / 2.0F;
            	// ohl is the bundle centre minus the current centre and is then subtracted, so
            	// both axes move by current centre minus bundle centre. A bundle centre of 0 +
            	// 10/2 = 5 and a current centre of 2 + 20/2 = 12 give ohl -7, which moves the
            	// image 7 up.
            	float ohl = bundleTr.offsetY + Math.abs((float) bundleTr.getRegionHeight()) / 2.0F - curTr.offsetY
            			- Math.abs((float) curTr.getRegionHeight()) / 2.0F;
            	
            	realX = realX + owl;
            	realY = realY - ohl;
            }
            
            /*以x, y为中心*/
            if (isPointsToOrigin())
            {
            	// This is applied after the bundle shift, so both offsets add up. A patch without a
            	// region is centred by its own size.
            	realX = realX - (region != null ? region.getRegionWidth() : (int) patch.getTotalWidth()) / 2;
            	// These halves are integer divisions, so a region 21 high moves down 10, not 10.5.
            	realY = realY - (region != null ? region.getRegionHeight() : (int) patch.getTotalHeight()) / 2;
            }
            
            if (patch != null) 
            {
                // Nine-patches stretch to the scaled image size and ignore rotation.
                patch.draw(batch, 
                        realX + imageX, 
                        realY + imageY, 
                        imageWidth * scaleX, 
                        imageHeight * scaleY);
            } 
            else if (region != null)
            {
                // The short draw form is used when there is nothing to scale or rotate; otherwise
                // the origin is passed relative to the drawn image's corner.
                if (scaleX == 1 && scaleY == 1 && rotation == 0)
                {
                    batch.draw(region, 
                            realX + drawImageX, 
                            realY + drawImageY, 
                            drawImageWidth, 
                            drawImageHeight);
                }
                else
                {
                    batch.draw(region, 
                            realX + drawImageX, 
                            realY + drawImageY, 
                            originX - drawImageX, 
                            originY - drawImageY, 
                            drawImageWidth, 
                            drawImageHeight,
                            scaleX,  
                            scaleY, 
                            rotation);
                }
            }
            
            // The body follows the shifted position on every frame, after drawing.
            refreshBody(realX, realY);
        }
	}
	
	public void setDraggedListener(ITouchDraggedListener draggedListener) 
	{
		this.draggedListener = draggedListener;
	}
	
	public void setBundleRect(float width, float height)
	{
		setBundleRect(new JmRect(0, height, width, 0));
	}
	
	public void setBundleRect(JmRect bundleRect)
	{
		if (bundleRect != null)
		{
			// With a bundle rect the image keeps its own size (Scaling.none); clearing the rect
			// goes back to stretching.
			setScaling(Scaling.none);
		}
		else
		{
			setScaling(Scaling.stretch);
		}
		
		this.bundleRect = bundleRect;
	}
	
	public JmBodyShape.JmShape getBodyShape()
	{
		return region != null ? region.getBodyShape() : null;
	}
	
	public void flip(boolean x, boolean y) 
	{
		if (region != null)
		{
			region.flip(x, y);
		}
	}
	
	public void restoreFlip()
	{
		if (region != null)
		{
			region.restoreFlip();
		}
	}
	
	public float[] getVertexs()
	{
		return region != null ? region.getVertexs() : null;
	}
	
	@Override
	public void touchDragged(float x, float y, int pointer)
	{
		super.touchDragged(x, y, pointer);
		
		if (draggedListener != null)
		{
			// The listener gets the same local coordinates, after the parent's own handling.
			draggedListener.dragged(x, y, pointer);
		}
	}
	
	public boolean isPointsToOrigin() 
	{
		return pointsToOrigin;
	}

	public void setPointsToOrigin(boolean pointsToOrigin) 
	{
		this.pointsToOrigin = pointsToOrigin;
	}
	
	public boolean isPointsToBundle()
	{
		return pointsToBundle;	
	}
	
	public void setPointsToBundle(boolean pointsToBundle)
	{
		this.pointsToBundle = pointsToBundle;
	}

	protected void rotateBody(float angle) 
	{
		if (region != null) 
		{
			region.rotateBody(angle);
		}
	}	
	
	protected void scaleBody(float scale) 
	{
		if (region != null) 
		{
			region.scaleBody(scale);
		}
	}
	
	protected void moveBodyTo(float x, float y) 
	{
		if (region != null) 
		{
			region.moveBodyTo(x, y);
		}
	}
	
	protected void moveBodyOriginTo(float x, float y)
	{
		if (region != null) 
		{
			region.moveBodyOriginTo(x, y);
		}
	}
	
	protected void resetBody()
	{
		if (region != null)
		{
			region.resetBody();
		}
	}
	
	/**
	 * 刷新所有的参数后执行;同时修正body在x, y上的偏差
	 */
	private void refreshBody(float realX, float realY)
	{
		// The body is reset on each frame so that moves, scales and rotations do not pile up
		// across frames.
		resetBody();
		
		if (isPointsToOrigin()) 
        {
			// When centred, the position passed in already holds the half-size shift, and it goes
			// to moveBodyOriginTo instead of moveBodyTo.
			moveBodyOriginTo(realX, realY);
        }
		else
		{
			float bodyX = realX;
			float bodyY = realY;
			
			/*修正body在x, y上的初始值偏差*/
			if (this.region != this.bundleRegion && this.bundleRegion != null)
			{
				// A region larger than its bundle region moves the body by half the size
				// difference; for example, 40 wide against 20 moves it 10 right.
				bodyX = realX + (this.region.getRegionWidth() - this.bundleRegion.getRegionWidth()) / 2.0F;
				bodyY = realY + (this.region.getRegionHeight() - this.bundleRegion.getRegionHeight()) / 2.0F;
			}
			
			moveBodyTo(bodyX, bodyY);
		}
		
        if (scaleX != 1) 
        {
        	// Only scaleX is passed, so the body scales uniformly even when scaleY differs.
        	scaleBody(scaleX);
        }
		
        if (rotation != 0) 
        {
        	// Rotation is applied last, after the move and the scale.
        	rotateBody(rotation);
        }
	}
	
	/**
	 * Called by JmGdxLayer.pause for each tracked sprite and empty here, so a subclass overrides
	 * it to stop its own work.
	 */
	public void pause()
	{
		
	}
	
	public void resume()
	{
		
	}
}
