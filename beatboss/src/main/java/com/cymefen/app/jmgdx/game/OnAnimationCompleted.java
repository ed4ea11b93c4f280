/*
 * Callback base class; subclasses implement completed() to react when notified.
 */
package com.cymefen.app.jmgdx.game;

public abstract class OnAnimationCompleted {
	
	public abstract void completed();
}
