/*
 * Lifecycle callbacks for create, render, resize, pause, resume and dispose, plus the inherited
 * input handlers.
 */
package com.cymefen.app.jmgdx.game;

/**
 * 
 * 类描述:  游戏生命周期
 */
public interface IJmGdxGame extends IJmGdxInputProccessor{

	void gameCreate();
	
	void gameDispose();
	
	void gamePause();
	
	void gameRender();
	
	void gameResize(int width, int height);
	
	void gameResume();
}
