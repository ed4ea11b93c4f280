/*
 * Keeps textures and atlases in two separate synchronized maps keyed by name, and owns them:
 * removing or clearing disposes each stored object before dropping it. The two maps are
 * independent, so one name can hold both a texture and an atlas. contains(String), isEmpty, size,
 * remove and clear look at both maps, while the variants with Texture or Atlas in their names
 * touch only one.
 */
package com.cymefen.app.jmgdx.texture;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TexturePool {
	private Map<String, Texture> textures = null;
	private Map<String, JmGdxTextureAtlas> textureAtlas = null;

	public TexturePool() {
		textures = Collections.synchronizedMap(new HashMap<String, Texture>());
		textureAtlas = Collections.synchronizedMap(new HashMap<String, JmGdxTextureAtlas>());
	}

	// 添加,存在则进行替换
	public Texture add(String name, Texture texture) {
		// A null texture is not stored and null is returned. Otherwise put returns the value it
		// replaced, which this method does not dispose.
		return texture != null ? textures.put(name, texture) : null;
	}

	public JmGdxTextureAtlas add(String name, JmGdxTextureAtlas atlas) {
		return atlas != null ? textureAtlas.put(name, atlas) : null;
	}

	public void clear() {
		for (Map.Entry<String, Texture> entry : textures.entrySet()) {
			if (entry != null && entry.getValue() != null) {
				entry.getValue().dispose();
			}
		}
		textures.clear();
		for (Map.Entry<String, JmGdxTextureAtlas> entry : textureAtlas.entrySet()) {
			if (entry != null && entry.getValue() != null) {
				entry.getValue().dispose();
			}
		}
		textureAtlas.clear();
	}

	public void clearTexture() {
		for (Map.Entry<String, Texture> entry : textures.entrySet()) {
			if (entry != null && entry.getValue() != null) {
				entry.getValue().dispose();
			}
		}
		textures.clear();
	}

	public void clearAtlas() {
		for (Map.Entry<String, JmGdxTextureAtlas> entry : textureAtlas.entrySet()) {
			if (entry != null && entry.getValue() != null) {
				entry.getValue().dispose();
			}
		}
		textureAtlas.clear();
	}

	public boolean contains(String name) {
		// Is true if either map has the name, so a texture lookup can still return null when only
		// an atlas exists.
		return textures.containsKey(name) || textureAtlas.containsKey(name);
	}

	public boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	public boolean containsAtlas(String name) {
		return textureAtlas.containsKey(name);
	}

	/**
	 * containsValue scans every stored value, so the cost grows with the pool size.
	 */
	public boolean contains(Texture texture) {
		return texture != null ? textures.containsValue(texture) : false;
	}

	public boolean contains(TextureAtlas atlas) {
		// Accepts any TextureAtlas and compares it by equals against the stored values.
		return atlas != null ? textureAtlas.containsValue(atlas) : false;
	}

	public Texture get(String name) {
		return textures.get(name);
	}

	public JmGdxTextureAtlas getAtlas(String name) {
		return textureAtlas.get(name);
	}

	public boolean isEmpty() {
		return textures.isEmpty() && textureAtlas.isEmpty();
	}

	public boolean isEmptyTexture() {
		return textures.isEmpty();
	}

	public boolean isEmptyAtlas() {
		return textureAtlas.isEmpty();
	}

	/**
	 * A name found in both maps has both objects disposed and removed. An unknown name leaves the
	 * pool unchanged.
	 */
	public void remove(String name) {
		if (textures.containsKey(name)) {
			Texture texture = get(name);
			if (texture != null) {
				texture.dispose();
			}
			textures.remove(name);
		}
		if (textureAtlas.containsKey(name)) {
			JmGdxTextureAtlas atlas = getAtlas(name);
			if (atlas != null) {
				atlas.dispose();
			}
			textureAtlas.remove(name);
		}
	}

	/**
	 * The returned texture has already been disposed. The result is null when the name was absent.
	 */
	public Texture removeTexture(String name) {
		if (textures.containsKey(name)) {
			Texture texture = get(name);
			if (texture != null) {
				texture.dispose();
			}
		}
		return textures.remove(name);
	}

	public JmGdxTextureAtlas removeAtlas(String name) {
		if (textureAtlas.containsKey(name)) {
			JmGdxTextureAtlas atlas = getAtlas(name);
			if (atlas != null) {
				atlas.dispose();
			}
		}
		return textureAtlas.remove(name);
	}

	public int size() {
		// Counts entries in both maps, so a texture and an atlas under the same name count as 2.
		return textures.size() + textureAtlas.size();
	}

	public int sizeTexture() {
		return textures.size();
	}

	public int sizeAtlas() {
		return textureAtlas.size();
	}
}
