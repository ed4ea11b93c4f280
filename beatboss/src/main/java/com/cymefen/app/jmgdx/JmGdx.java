package com.cymefen.app.jmgdx;

public class JmGdx {
	/**
	 * 最小翻帧间隔
	 */
	public static final float MIN_FLIP_DELAY = 1/50f;
}
