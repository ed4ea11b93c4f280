/*
 * Hosts a stack of layers as one libGDX screen. While the screen is visible, render clears the
 * frame, then acts and draws each layer from index 0 upward between the subclass hooks preRefresh
 * and postRefresh. The final input handlers pass each event to baseFocus (the newest or topmost
 * visible layer), then to the extra layers in focuses, and to the subclass's on* methods. Layers
 * must be added with addLayer before addFocus or the layer-taking sprite helpers accept them.
 * Changing visibility or removing a layer recomputes baseFocus.
 */
package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 类描述:  主屏
 */
public abstract class AJmGdxScreen implements Screen , IJmGdxInputProccessor{

	/**
	 * Draw order and depth: index 0 is drawn first, so higher indices appear on top. The list is
	 * synchronized per call, but the loops here read size and elements by index without holding
	 * its lock.
	 */
	protected List<JmGdxLayer> layers  = null;
	/**
	 * Layer that receives every input event first. addLayer sets it to the newest layer and
	 * getFocus to the topmost visible one. While it is null no input is dispatched at all.
	 */
	private JmGdxLayer baseFocus = null;
	/**
	 * Extra event receivers, created lazily by the first addFocus call.
	 */
	private Focus focuses = null;
	
	/**
	 * While false, render draws nothing and every input handler returns false without calling
	 * anyone.
	 */
	private boolean visible = false;
	public AJmGdxScreen() {
		layers  = Collections.synchronizedList(new ArrayList<JmGdxLayer>());
	}
	
	@Override
	public final void render(float delta) {
		if(visible){
			Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Gdx.gl.glEnable(2832);//GL_POINT_SMOOTH
			
			preRefresh();
			
			// Size is reread on each pass, so layers added or removed during a layer's act or draw
			// change which indices are visited in this frame.
			for(int i=0;i<layers.size();i++){
				try{
					JmGdxLayer layer = layers.get(i);
					if(layer!=null){
						layer.act(delta);
						layer.draw();
					}
				}catch(Exception ex){}
			}
			
			postRefresh();
		}
	}

	@Override
	public void dispose() {
		for(int i=0;i<layers.size();i++){
			try{
				JmGdxLayer layer = layers.get(i);
				if(layer!=null){
					layer.clear();
					layer.dispose();
				}
			}catch(Exception e){}
			
		}
		layers.clear();
	}

	/**
	 * Key events go to baseFocus first, then to focuses only if baseFocus declined. They reach
	 * onKeyDown only if no layer took them. The result is true if any receiver handled the event.
	 */
	public final boolean keyDown(int keycode) {
		boolean onkd = false;
		boolean fkd = false;
		if(visible&&baseFocus!=null){
			fkd = baseFocus.keyDown(keycode);
			if(!fkd&&focuses!=null)
				fkd = focuses.keyDown(keycode);
			
			if(!fkd){
				onkd = onKeyDown(keycode);
			}
			
			return fkd||onkd;
		}
		return onkd||fkd;
	}

	public final boolean keyTyped(char character) {
		boolean onkt = false;
		boolean fkt = false;
		if(visible&&baseFocus!=null){
			fkt = baseFocus.keyTyped(character);
			if(!fkt&&focuses!=null)
				fkt = focuses.keyTyped(character);
			
			if(!fkt){
				onkt = onKeyTyped(character);
			}
			
			return fkt||onkt;
		}
		return onkt||fkt;
	}

	public final boolean keyUp(int keycode) {
		boolean onku = false;
		boolean fku = false;
		if(visible&&baseFocus!=null){
			fku = baseFocus.keyUp(keycode);
			if(!fku&&focuses!=null)
				fku=focuses.keyUp(keycode);
			
			if(!fku){
				onku = onKeyUp(keycode);
			}
			
			return fku||onku;
		}
		return onku||fku;
	}

	/**
	 * Unlike the key handlers, onScrolled always runs first, before any layer, and its result is
	 * combined with the layers' result.
	 */
	public final boolean scrolled(int amount) {
		boolean ret=false;
		if(visible&&baseFocus!=null){
			boolean onscl = onScrolled(amount);
			boolean fscl = baseFocus.scrolled(amount);
			if(!fscl&&focuses!=null)
				fscl = focuses.scrolled(amount);
			
			ret=fscl||onscl;
		}
		return ret;
	}

	/**
	 * The subclass's onTouchDown runs before the layers whatever they return; focuses is asked
	 * only when baseFocus returns false.
	 */
	public final boolean touchDown(int x, int y, int pointer, int button) {
		boolean ret=false;
		if(visible&&baseFocus!=null){
			boolean ontd = onTouchDown(x, y, pointer, button);
			boolean ftd = baseFocus.touchDown( x, y, pointer, button);
			if(!ftd&&focuses!=null)
				ftd = focuses.touchDown( x, y, pointer, button);
			
			ret=ftd||ontd;
		}
		return ret;
	}

	public final boolean touchDragged(int x, int y, int pointer) {
		boolean ret=false;
		if(visible&&baseFocus!=null){
			boolean ontd = onTouchDragged(x, y, pointer);
			boolean ftd = baseFocus.touchDragged ( x, y, pointer);
			if(!ftd&&focuses!=null)
				ftd = focuses.touchDragged ( x, y, pointer);
			
			ret=ftd||ontd;
		}
		return ret;
	}

	public final boolean touchMoved(int x, int y) {
		boolean ret=false;
		if(visible&&baseFocus!=null){
			boolean ontm = onTouchMoved(x, y);
			boolean ftm = baseFocus.touchMoved( x, y );
			if(!ftm&&focuses!=null)
				ftm = focuses.touchMoved( x, y );
			
			ret=ftm||ontm;
		}
		return ret;
	}

	public final boolean touchUp(int x, int y, int pointer, int button) {
		boolean ret=false;
		if(visible&&baseFocus!=null){
			boolean ontu = onTouchUp(x, y, pointer, button);
			boolean ftu = baseFocus.touchUp ( x, y, pointer, button);
			// focuses receives every touch up even when baseFocus already handled it, and
			// Focus.touchUp passes it on to each of its layers.
			if(focuses!=null){
				boolean u = focuses.touchUp( x, y, pointer, button);
				ftu = ftu||u;
			}
			
			ret=ftu||ontu;
		}
		return ret;
	}

	/**
	 * 
	 * 功能：添加一个图层
	 * 返回：返回层深小于0，则失败
	 * @param layer
	 */
	public int addLayer(JmGdxLayer layer){
		// Null and duplicates give -1. On success the new layer becomes baseFocus even if hidden,
		// and the result is its index, e.g. 0 for the first layer and 2 for the third.
		if(layer!=null&&!layers.contains(layer)){
			if(layers.add(layer)){
				baseFocus= layer;
				return layers.size()-1;
			}
		}
		return -1;
	}
	
	/**
	 * 
	 * 功能:添加一个可接受cpu事件响应的图层
	 * @param focus
	 */
	public void addFocus(JmGdxLayer focus){
		// Only layers already on the screen are accepted. The same layer may be added more than
		// once, since Focus does no duplicate check.
		if(focus!=null&&layers.contains(focus)){
			if(focuses==null)
				focuses = new Focus();
			
			focuses.add(focus);
		}
	}
	
	/**
	 * 
	 * 功能：添加精灵，第一层
	 * @param sprite
	 */
	public void addSprite(JmGdxSprite sprite){
		// Goes to layer 0, the bottom one; with no layers the sprite is dropped.
		if(layers.size()>0){
			layers.get(0).addSprite(sprite);
		}
	}
	
	/**
	 * 
	 * 功能：添加精灵到指定层
	 * @param sprite
	 * @param layer
	 */
	public void addSprite(JmGdxSprite sprite, int layer){
		if(layers.size()>layer&&layer>=0){
			layers.get(layer).addSprite(sprite);
		}
	}
	
	/**
	 * 
	 * 功能：添加到指定层
	 * @param sprite
	 * @param layer
	 */
	public void addSprite(JmGdxSprite sprite, JmGdxLayer layer){
		if(layers.contains(layer)){
			layer.addSprite(sprite);
		}
	}
	
	/**
	 * 
	 * 功能：删除一个图层
	 * @param layer
	 */
	public  void removeLayer(JmGdxLayer layer){
		// Removing a layer takes it out of the focus list and recomputes the base focus.
		if(layers.remove(layer)){
			if(focuses!=null)
				focuses.removeAll(Collections.singleton(layer));
			getFocus();
		}
	}
	
	/**
	 * 
	 * 功能：删除指定层
	 * @param layer
	 */
	public void removeLayer(int layer){
		if(layers.size()>layer&&layer>=0){
			// Every higher layer shifts down one index, so indices returned earlier by addLayer no
			// longer match.
			JmGdxLayer removed = layers.remove(layer);
			if(focuses!=null)
				focuses.removeAll(Collections.singleton(removed));
			getFocus();
		}
	}
	
	/**
	 * 
	 * 功能：删除精灵
	 * @param sprite
	 */
	public  void removeSprite(JmGdxSprite sprite){
		if(layers.size()>0){
			layers.get(0).removeSprite(sprite);
		}
	}
	
	/**
	 * 
	 * 功能：删除指定层中的精灵
	 * @param sprite
	 * @param layer
	 */
	public  void removeSprite(JmGdxSprite sprite,int layer){
		if(layers.size()>layer&&layer>=0){
			layers.get(layer).removeSprite(sprite);
		}
	}
	
	/**
	 * 
	 * 功能：清空精灵
	 */
	public  void clearSprite(){
		if(layers.size()>0){
			layers.get(0).clear();
		}
	}
	
	/**
	 * 
	 * 功能：清空指定层精灵
	 */
	public  void clearSprite(int layer){
		if(layers.size()>layer&&layer>=0){
			layers.get(layer).clear();
		}
	}
	
	/**
	 * 
	 * 功能：清空指定层精灵
	 */
	public  void clearSprite(JmGdxLayer layer){
		if(layer!=null){
			layer.clear();
		}
	}
	
	/**
	 * 
	 * 功能：清空所有层
	 */
	public  void clearLayer(){
		// Unlike dispose, this neither clears nor disposes the layers, and baseFocus and focuses
		// keep their references.
		layers.clear();
	}
	
	/**
	 * 
	 * 功能：是否含有某层
	 * @param layer
	 */
	public boolean containsLayer(JmGdxLayer layer){
		return layers.contains(layer);
	}
	
	/**
	 * 
	 * 功能：设置是否可见
	 * @param visible
	 */
	public void setVisible(boolean visible){
		this.visible = visible;
	}
	
	/**
	 * 
	 * 功能：是否可见
	 */
	public boolean isVisible(){
		return visible;
	}
	
	/**
	 * 
	 * 功能：设置第一图层是否可见
	 * @param visible
	 */
	public void setLayerVisible(boolean visible){
		if(layers.size()>0){
			// The layer's visible field is written directly, then baseFocus is recomputed, so
			// hiding the top layer hands input to the next visible layer below.
			layers.get(0).visible = visible;
			baseFocus = getFocus();
		}
	}
	
	/**
	 * 
	 * 功能：设置指定层是否可见
	 * @param visible
	 */
	public void setLayerVisible(JmGdxLayer layer, boolean visible){
		if(layers.contains(layer)){
			layer.visible = visible;
			baseFocus = getFocus();
		}
	}
	
	/**
	 * 
	 * 功能：设置指定层是否可见
	 * @param layer
	 * @param visible
	 */
	public void setLayerVisible(int layer, boolean visible){
		if(layers.size()>layer&&layer>=0){
			layers.get(layer).visible = visible;
			baseFocus = getFocus();
		}
	}
	
	/**
	 * 
	 * 功能：得到焦点层
	 * 描述：返回最上层可见层
	 */
	public JmGdxLayer getFocus(){
		// Scans from the highest index down and stops at the first visible layer. For example,
		// with layers 0 and 2 visible and layer 1 hidden, layer 2 wins. With no visible layer,
		// both the result and baseFocus become null.
		int lsize = layers.size();
		JmGdxLayer focusLayer = null;
		for(int i=lsize-1;i>=0;i--){
			JmGdxLayer layer = layers.get(i);
			if(layer.visible){
				focusLayer = layer;
				break;
			}
		}
		baseFocus = focusLayer;
		return baseFocus;
	}
	
	/**
	 * 
	 * 功能：绘制前
	 * 描述：layer支持在此调用
	 */
	public abstract void preRefresh();
	
	/**
	 * 
	 * 功能：绘制后
	 * 描述：layer支持在此调用<br/>
	 * 建议或重新布局操作，需在此
	 */
	public abstract void postRefresh();
	
	/**
	 * 
	 * 类描述:图层焦点
	 */
	class Focus extends ArrayList<JmGdxLayer>{
		
		private static final long serialVersionUID = 1L;

		/**
		 * Layers are asked in the order they were added, stopping at the first that returns true;
		 * an empty list gives false.
		 */
		public boolean keyDown(int keycode){
			boolean ret = false;
			for(int i=0;i<size();i++){
				ret = get(i).keyDown(keycode);
				if(ret)
					break;
			}
			return ret;
		}
		
		public boolean keyTyped(char character){
			boolean ret = false;
			for(int i=0;i<size();i++){
				ret = get(i).keyTyped(character);
				if(ret)
					break;
			}
			return ret;
		}
		
		public boolean keyUp(int keycode){
			boolean ret=false;
			for(int i=0;i<size();i++){
				ret = get(i).keyUp(keycode);
				if(ret)
					break;
			}
			return ret;
		}
		
		public boolean scrolled(int amount){
			boolean ret=false;
			for(int i=0;i<size();i++){
				ret = get(i).scrolled(amount);
				if(ret)
					break;
			}
			return ret;
		}
		
		public boolean touchDown ( int x, int y, int pointer, int button ){
			boolean ret = false;
			for(int i=0;i<size();i++){
				ret = get(i).touchDown ( x, y, pointer, button);
				if(ret)
					break;
			}
			return ret;
		}
		
		public boolean touchDragged ( int x, int y, int pointer ){
			boolean ret = false;
			for(int i=0;i<size();i++){
				ret = get(i).touchDragged ( x, y, pointer );
				if(ret)
					break;
			}
			return ret;
		}
		
		public boolean touchMoved (int x, int y){
			boolean ret = false;
			for(int i=0;i<size();i++){
				ret = get(i).touchMoved( x, y );
				if(ret)
					break;
			}
			return ret;
		}
		
		public boolean touchUp ( int x, int y, int pointer, int button ){
			boolean ret = false;
			for(int i=0;i<size();i++){
				// The call comes before ||ret so it runs for every layer even after one returned
				// true; the result is true if any layer returned true.
				ret = get(i).touchUp ( x, y, pointer, button)||ret;
			}
			return ret;
		}
	}
}
