/*
 * Button sprite that swaps its image by touch state. stateRegions[0] is the normal image, and
 * stateRegions[1], if present, is shown while a touch is down inside the button, with optional
 * pressed scales from stateScales. Touch coordinates are compared with the range from 0 to the
 * region size times the current scale. A release inside that range fires the click listener only
 * while the button is enabled.
 */
package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.utils.Scaling;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;

import java.util.List;

/**
 * 
 * 类描述: 按钮
 */
public class JmButton extends JmGdxSprite{

	protected JmGdxTextureRegion[] stateRegions = null;
	
	protected float[] stateScales = null;
	
	protected boolean enable = true;
	/**
	 * 
	 * 描述：可以在器中设置不同状态 图片
	 * @param frames
	 */
	public JmButton(List<?> frames) {
		super(frames!=null&&frames.size()>0?(JmGdxTextureRegion)frames.get(0):null);
		if(frames!=null&&frames.size()>0){
			stateRegions = new JmGdxTextureRegion[frames.size()];
			int n = frames.size();
			for(int i=0;i<n;i++){
				stateRegions[i]=(JmGdxTextureRegion) frames.get(i);
			}
		}
		
		setScaling(Scaling.none);
		// The origin is the centre of the first image, e.g. 40, 20 for an 80 by 40 region.
		originX = stateRegions[0].getRegionWidth() / 2;
		originY = stateRegions[0].getRegionHeight() / 2;
		
		float width=0,height=0;
		if(stateRegions!=null&&stateRegions.length>0&&stateRegions[0] instanceof JmGdxTextureAtlas.AtlasRegion){
			width=((JmGdxTextureAtlas.AtlasRegion)stateRegions[0]).originalWidth;
			height=((JmGdxTextureAtlas.AtlasRegion)stateRegions[0]).originalHeight;
		}
		
		setBundleRect(height,width);
	}
	
	/**
	 * 
	 * 功能：按名称loading图片
	 * @param atlas
	 * @param frameName
	 * @param x
	 * @param y
	 */
	public JmButton(JmGdxTextureAtlas atlas, String frameName, float x, float y){
		this(atlas!=null?atlas.findRegions(frameName):null);
		this.x = x;
		this.y = y;
	}
	
	/**
	 * 
	 * 功能：设置状态图片
	 * 描述：0：默认，1：按下
	 * @param regions
	 */
	public void setStateRegions(JmGdxTextureRegion... regions){
		stateRegions =  regions;
	}
	
	/**
	 * 
	 * 功能：设置状态放大倍数
	 * 描述：0：X方向，1：Y方向
	 * @param scales
	 */
	public void setStateScales(float... scales){
		stateScales =  scales;
	}
	
	@Override
	public boolean touchDown ( float x, float y, int pointer ){
		
		if(x>=0&&x<=region.getRegionWidth() * scaleX
			&&y>=0&&y<=region.getRegionHeight() * scaleY){
			
			if(isEnable()&&stateRegions.length>=2)
				setRegion(stateRegions[1]);
			
			if(isEnable()&&stateScales!=null&&stateScales.length>=2){
				scaleX=stateScales[0];
				scaleY=stateScales[1];
			}
		}
		
		// The result is the enabled flag, not whether the touch hit, so a disabled button does not
		// claim the event.
		return isEnable();
	}
	
	@Override
	public boolean touchMoved(float x, float y){
		if(x<0||x>region.getRegionWidth() * scaleX
				||y<0||y>region.getRegionHeight() * scaleY){
			
			//超出按钮区域
			setRegion(stateRegions[0]);
			
			if(stateScales!=null&&stateScales.length>=2){
				scaleX=1;
				scaleY=1;
			}
		}
		// Always reports the event as handled, whether or not the touch left the button.
		return true;
	}
	
	@Override
	public void touchUp ( float x, float y, int pointer ){
		
		// Image and scale are reset before the bounds test, so the click area uses scale 1 when
		// stateScales is set. For example, a 100-wide region pressed at scale 1.2 clicks for a
		// release at x 100 but not at x 110.
		setRegion(stateRegions[0]);
		
		if(stateScales!=null&&stateScales.length>=2){
			scaleX=1;
			scaleY=1;
		}
		
		if(x>=0&&x<=region.getRegionWidth() * scaleX
				&&y>=0&&y<=region.getRegionHeight() * scaleY){
			if(isEnable()){
				if(clickListener!=null)
					clickListener.click(this,x,y);//触发点击事件
			}
		}
	}

	/**
	 * 
	 * 功能：是否可用
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * 
	 * 功能：是否可用
	 * @param enable
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
