/*
 * Draws a bar whose width, or its height when the direction flag is true, follows mProgress out of
 * 100. Each draw recomputes the visible size, so setmProgress shows on the next frame.
 */
package com.cymefen.app.beatboss.sprite;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.cymefen.app.jmgdx.game.JmGdxSprite;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;

public class ProgressSprite extends JmGdxSprite {
	private Boolean mDirection = false;
	private int mProgress=100;
	private float mRealWidth = 0.0f,mRealHeight = 0.0f;
	private final float mInitProgress = 100.0f;
	/**
	 * true makes the bar grow with progress; false shows the rest, 1 - progress/100.
	 */
	private Boolean mInOrDecrease = false;

	public ProgressSprite(JmGdxTextureRegion textureRegion, float x, float y, float width, float height,Boolean mProgressDirect,Boolean mInOrDecrease) {
		super(textureRegion, x, y, width, height);
		this.mRealWidth = width;
		this.mRealHeight = height;
		this.mDirection = mProgressDirect;
		this.mInOrDecrease = mInOrDecrease;
	}
	
	/**
	 * Example: progress 40 with mInOrDecrease false gives 0.6, so a horizontal bar draws at 60% of
	 * imageWidth. Only values below 0 are clamped, to 0.
	 */
	public void calProgress(){	
		if(!mDirection){
			float temp;
			if(mInOrDecrease){
				temp = mProgress/mInitProgress;
			}
			else
				temp = 1.0f - mProgress/mInitProgress;
			
			if(temp < 0.0f)temp = 0.0f;
			this.mRealWidth = this.imageWidth*temp;
			this.mRealHeight = this.imageHeight;
		}else{
			float temp;
			if(mInOrDecrease)
				temp = mProgress/mInitProgress;
			else
				temp = 1.0f - mProgress/mInitProgress;
			
			if(temp < 0.0f)temp = 0.0f;
			
			this.mRealWidth = this.imageWidth;
			this.mRealHeight = this.imageHeight*temp;
		}
		
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(!visible) return;

		validate();
		calProgress();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		// A nine-patch is drawn at full image size; only the region path uses the progress size.
		if (patch != null) {
			patch.draw(batch, x + imageX, y + imageY, scaleX * imageWidth, scaleY * imageHeight);
		} else if (region != null) {	
			// Unscaled, unrotated regions use the short draw call; otherwise origin, scale and
			// rotation are applied to the progress size.
			if ((scaleX == 1) && (scaleY == 1) && (rotation == 0))
				batch.draw(region, x + imageX, y + imageY, mRealWidth, mRealHeight);
			else
				batch.draw(region, x + imageX, y + imageY, originX - imageX, originY - imageY, 
						mRealWidth, mRealHeight, scaleX, scaleY, rotation);
		}
	}

	public int getmProgress() {
		return mProgress;
	}

	public void setmProgress(int mProgress) {
		this.mProgress = mProgress;
	}

}
