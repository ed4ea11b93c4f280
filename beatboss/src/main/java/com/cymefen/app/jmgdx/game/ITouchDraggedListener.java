/*
 * Callback receiving drag positions as floats together with the pointer index.
 */
package com.cymefen.app.jmgdx.game;

/**
 * 
 * 类描述: 拖拽回调
 */
public interface ITouchDraggedListener {

	public abstract void dragged(float x, float y, int pointer);
}
