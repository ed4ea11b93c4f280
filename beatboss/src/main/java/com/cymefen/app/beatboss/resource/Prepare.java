/*
 * Declares the images that must be loaded at startup as shared constants of this FileTable
 * subclass, each pairing an index with a file name. The constructor passes both values unchanged
 * to FileTable.
 */
package com.cymefen.app.beatboss.resource;

import com.cymefen.app.jmgdx.file.FileTable;

/**
 * 实例对象：&lt;&lt;BOSS&gt;&gt;中准备资源
 * 包括,菜单界面资源, 必须一进游戏就加载进来的资源
 * 这个类里所有图片必须且只能继承FileTable，定义一次，即前面准备资源表
 * 相关资源索引在程序中请用资源尽量用枚举类型来索引
 */
public class Prepare extends FileTable {

	public static final String ENCODE_KEY = "jiemai";
	
	/**
	 * 加载boss和子弹
	 */
	public static final Prepare boss = new Prepare(0, "boss.png");
	/**
	 * 菜单界面资源
	 */
	public static final Prepare menu = new Prepare(1, "menu.png");
	public static final Prepare prepareBackground = new Prepare(2, "prepareBackground.jpg");

	public Prepare(int index, String name) {
		super(index, name);
	}
}
