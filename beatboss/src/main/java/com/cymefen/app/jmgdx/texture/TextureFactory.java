/*
 * Loads textures and atlases from internal files and can cache them by name in one TexturePool.
 * The loadPrepare methods load only on a cache miss and return the pooled object, and the
 * getPrepare methods only look up. The temp methods load a new object on every call that the pool
 * never holds, so the caller must dispose it. A FileTable supplies both the file name, built from
 * its runtime class name and index, and the cache key, its getName value.
 */
package com.cymefen.app.jmgdx.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.cymefen.app.jmgdx.file.FileTable;

public class TextureFactory {
	private static final String REGEX_ITEM = "_";
	private static final String FILE_TYPE = ".jmc";
	/**
	 * Created lazily by get. The constructor is public, so other instances with their own pools
	 * can also exist.
	 */
	private static TextureFactory instance = null;

	// 预加载池子 Texture
	private TexturePool preparePool = null;

	public TextureFactory() {
		preparePool = new TexturePool();
	}

	public static TextureFactory get() {
		if (instance == null) {
			instance = new TextureFactory();
		}
		return instance;
	}

	/**
	 * contains checks textures and atlases together. If the name is already held by an atlas,
	 * nothing is loaded and the lookup in the texture map returns null.
	 */
	public Texture loadPrepare(FileTable ft) {
		Texture texture = null;
		if (!preparePool.contains(ft.getName())) {
			preparePool.add(ft.getName(), loadTexture(ft));
			texture = preparePool.get(ft.getName());
		} else {
			texture = preparePool.get(ft.getName());
		}
		return texture;
	}

	public Texture getPrepare(FileTable ft) {
		return preparePool.get(ft.getName());
	}

	public Texture getTemp(FileTable ft) {
		return loadTexture(ft);
	}

	public JmGdxTextureAtlas getPrepareAtlas(FileTable ft) {
		return preparePool.getAtlas(ft.getName());
	}

	public JmGdxTextureAtlas getTempAtlas(FileTable ft) {
		return loadTextureAtlas(ft);
	}

	public void removePrepare(FileTable ft) {
		preparePool.remove(ft.getName());
	}

	public void clearPrepare() {
		preparePool.clear();
	}

	/**
	 * Same effect as clearPrepare: every pooled texture and atlas is disposed.
	 */
	public void clear() {
		preparePool.clear();
	}

	private Texture loadTexture(FileTable ft) {
		// For example, a FileTable whose runtime class is Bg with index 2 resolves to the internal
		// file Bg.jmc_2.
		String filename = new StringBuilder(ft.getClass().getSimpleName()).append(FILE_TYPE).append(REGEX_ITEM).append(ft.getIndex()).toString();
		Texture texture = new Texture(Gdx.files.internal(filename));
		if (texture != null) {
			// Linear filtering for both minification and magnification gives smooth scaling.
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		return texture;
	}

	private JmGdxTextureAtlas loadTextureAtlas(FileTable ft) {
		String filename = new StringBuilder(ft.getClass().getSimpleName()).append(FILE_TYPE).append(REGEX_ITEM).append(ft.getIndex()).toString();
		return new JmGdxTextureAtlas(Gdx.files.internal(filename));
	}

	public Texture loadPrepare(String ft) {
		Texture texture = null;
		if (!preparePool.contains(ft)) {
			// In the String overloads the key is also the internal file path.
			preparePool.add(ft, loadTexture(ft));
			texture = preparePool.get(ft);
		} else {
			texture = preparePool.get(ft);
		}
		return texture;
	}

	public JmGdxTextureAtlas loadPrepareAtlas(FileTable ft) {
		JmGdxTextureAtlas texture = null;
		if (!preparePool.contains(ft.getName())) {
			preparePool.add(ft.getName(), loadTextureAtlas(ft));
			texture = preparePool.getAtlas(ft.getName());
		} else {
			texture = preparePool.getAtlas(ft.getName());
		}
		return texture;
	}

	public JmGdxTextureAtlas loadPrepareAtlas(String ft) {
		JmGdxTextureAtlas texture = null;
		if (!preparePool.contains(ft)) {
			preparePool.add(ft, loadTextureAtlas(ft));
			texture = preparePool.getAtlas(ft);
		} else {
			texture = preparePool.getAtlas(ft);
		}
		return texture;
	}

	public Texture getPrepare(String ft) {
		return preparePool.get(ft);
	}

	public Texture getTemp(String ft) {
		return loadTexture(ft);
	}

	public JmGdxTextureAtlas getPrepareAtlas(String ft) {
		return preparePool.getAtlas(ft);
	}

	public JmGdxTextureAtlas getTempAtlas(String ft) {
		return loadTextureAtlas(ft);
	}

	private Texture loadTexture(String ft) {
		Texture texture = new Texture(Gdx.files.internal(ft));
		if (texture != null) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		return texture;
	}

	private JmGdxTextureAtlas loadTextureAtlas(String ft) {
		return new JmGdxTextureAtlas(Gdx.files.internal(ft));
	}

	/**
	 * Disposes whatever the pool holds under this name, whether texture, atlas or both.
	 */
	public void removePrepare(String ft) {
		preparePool.remove(ft);
	}
}
