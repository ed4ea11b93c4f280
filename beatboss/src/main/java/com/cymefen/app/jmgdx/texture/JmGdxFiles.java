/*
 * Supplies libGDX file handles on Android so that each handle is built as a JmGdxFileHandle. Only
 * Internal handles are given the asset manager; classpath, external and absolute handles get null
 * for it.
 */
package com.cymefen.app.jmgdx.texture;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.files.FileHandle;

public class JmGdxFiles extends AndroidFiles{
	public JmGdxFiles(AssetManager assets) {
		super(assets);
	}
	//重写5个方法,让更改前的Internal方法使用改动后的方法,其他不变
	public FileHandle getFileHandle (String fileName, Files.FileType type) {
		// The type test keeps this generic lookup in line with the per-type methods below: an
		// Internal request gets assets, and any other type gets null.
		return new JmGdxFileHandle(type==Files.FileType.Internal?assets:null, fileName, type);
	}
	
	public FileHandle classpath (String path) {
		return new JmGdxFileHandle(null, path, Files.FileType.Classpath);
	}

	public FileHandle internal (String path) {
		return new JmGdxFileHandle(assets, path, Files.FileType.Internal);
	}

	public FileHandle external (String path) {
		return new JmGdxFileHandle(null, path, Files.FileType.External);
	}

	public FileHandle absolute (String path) {
		return new JmGdxFileHandle(null, path, Files.FileType.Absolute);
	}
}
