/*
 * Contract for a disposable Runnable that is begun through startExtra.
 */
package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.utils.Disposable;

/**
 * 
 * 类描述:  线程处理
 */
public interface IJmExtra extends Disposable, Runnable{
	
	public abstract void startExtra();
}
