package com.cymefen.app.jmgdx.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 纹理集: 读取 libGDX 文本打包格式的 pack 文件。
 * <p>
 * A page starts after a blank line with its image file name (relative to the pack file's folder),
 * then page lines such as "format:", "filter:" and "repeat:". Each region is a name line followed
 * by its attribute lines ("rotate:", "xy:", "size:", "orig:", "offset:", "index:"; index -1 means
 * none). Pages are separated by blank lines. Every lookup builds new region objects, so flipping a
 * region found once does not change what the next lookup returns.
 */
public class JmGdxTextureAtlas extends TextureAtlas {
	private final List<Texture> textures = new ArrayList<Texture>();
	private final List<Entry> entries = new ArrayList<Entry>();

	public JmGdxTextureAtlas(FileHandle packFile) {
		String folder = "";
		int slash = packFile.path().lastIndexOf('/');
		if (slash >= 0) {
			folder = packFile.path().substring(0, slash + 1);
		}

		String[] lines = packFile.readString().split("\n");
		Texture page = null;
		Entry entry = null;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].replace("\r", "");
			String trimmed = line.trim();
			if (trimmed.length() == 0) {
				// A blank line ends the page; the next non-blank line names a new image.
				page = null;
				entry = null;
				continue;
			}
			if (page == null) {
				page = new Texture(Gdx.files.internal(folder + trimmed));
				page.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				textures.add(page);
				continue;
			}
			int colon = trimmed.indexOf(':');
			if (colon < 0) {
				entry = new Entry(trimmed, page);
				entries.add(entry);
				continue;
			}
			if (entry == null) {
				// format, filter, repeat and other page lines: nothing to keep.
				continue;
			}
			String key = trimmed.substring(0, colon).trim();
			String[] values = trimmed.substring(colon + 1).split(",");
			if ("xy".equals(key)) {
				entry.x = toInt(values[0]);
				entry.y = toInt(values[1]);
			} else if ("size".equals(key)) {
				entry.width = toInt(values[0]);
				entry.height = toInt(values[1]);
			} else if ("orig".equals(key)) {
				entry.originalWidth = toInt(values[0]);
				entry.originalHeight = toInt(values[1]);
			} else if ("offset".equals(key)) {
				entry.offsetX = Float.parseFloat(values[0].trim());
				entry.offsetY = Float.parseFloat(values[1].trim());
			} else if ("index".equals(key)) {
				entry.index = toInt(values[0]);
			}
		}
	}

	private static int toInt(String value) {
		return Integer.parseInt(value.trim());
	}

	/**
	 * 第一个同名区域, 没有则为 null
	 */
	public AtlasRegion findRegion(String name) {
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = entries.get(i);
			if (entry.name.equals(name)) {
				return entry.newRegion();
			}
		}
		return null;
	}

	/**
	 * 同名且序号相同的区域, 没有则为 null
	 */
	public AtlasRegion findRegion(String name, int index) {
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = entries.get(i);
			if (entry.name.equals(name) && entry.index == index) {
				return entry.newRegion();
			}
		}
		return null;
	}

	/**
	 * 所有同名区域, 按序号排列; 没有则为空列表
	 */
	public List<AtlasRegion> findRegions(String name) {
		List<AtlasRegion> regions = new ArrayList<AtlasRegion>();
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = entries.get(i);
			if (entry.name.equals(name)) {
				regions.add(entry.newRegion());
			}
		}
		Collections.sort(regions, new Comparator<AtlasRegion>() {
			public int compare(AtlasRegion a, AtlasRegion b) {
				return a.index < b.index ? -1 : (a.index == b.index ? 0 : 1);
			}
		});
		return regions;
	}

	/**
	 * 释放所有页的纹理
	 */
	public void dispose() {
		for (int i = 0; i < textures.size(); i++) {
			textures.get(i).dispose();
		}
		textures.clear();
	}

	/**
	 * 纹理集中的一个区域。offset 是裁掉透明边后区域在原图中的位置, original 是原图大小。
	 */
	public static class AtlasRegion extends JmGdxTextureRegion {
		public String name;
		public int index = -1;
		public float offsetX;
		public float offsetY;
		public int originalWidth;
		public int originalHeight;

		public AtlasRegion(Texture texture, int x, int y, int width, int height) {
			super(texture, x, y, width, height);
			originalWidth = width;
			originalHeight = height;
		}
	}

	/** One region line block as read from the pack file. */
	private static class Entry {
		final String name;
		final Texture page;
		int x, y, width, height;
		int originalWidth = -1, originalHeight = -1;
		float offsetX, offsetY;
		int index = -1;

		Entry(String name, Texture page) {
			this.name = name;
			this.page = page;
		}

		AtlasRegion newRegion() {
			AtlasRegion region = new AtlasRegion(page, x, y, width, height);
			region.name = name;
			region.index = index;
			region.offsetX = offsetX;
			region.offsetY = offsetY;
			region.originalWidth = originalWidth >= 0 ? originalWidth : width;
			region.originalHeight = originalHeight >= 0 ? originalHeight : height;
			return region;
		}
	}
}
