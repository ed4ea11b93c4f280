/*
 * Builds a level's sprites from property-file settings and hands them to a `GameLevel`, and is
 * reached through the shared instance from `get()`. `readyLevel` must run first. It records the
 * level number and scene, loads that level's config into `JmConfigReader`, queues the listed
 * atlases with `LoadingScene` and mails `NEED_NEXT_SRC`. `enterLevel` then reads the sprite count
 * and each sprite's `Properties`. It picks the basic, weapon or boss factory by the "sprite" key.
 * Every factory follows the same order: look up the atlas, resolve the frame time, construct, set
 * frame shapes, add extra animations, then pass every key to `sprite.set`.
 */
package com.cymefen.app.beatboss;

import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.scene.LoadingScene;
import com.cymefen.app.beatboss.sprite.BasicSprite;
import com.cymefen.app.beatboss.sprite.BossSprite;
import com.cymefen.app.beatboss.sprite.WeaponSprite;
import com.cymefen.app.jmgdx.game.AnimationFrame;
import com.cymefen.app.jmgdx.game.JmGdxSprite;
import com.cymefen.app.jmgdx.math.JmBodyShape;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;
import com.cymefen.app.jmgdx.texture.TextureFactory;
import com.cymefen.app.jmgdx.tools.JmConfigReader;
import com.cymefen.app.jmgdx.tools.JmMailbox;

import java.util.Enumeration;
import java.util.Properties;

/**
 * 加载关卡，游戏管理器，做为资源加载及资源的调度器
 * 
 */
public class GameManager {
	/**
	 * Created on the first call to `get()` and reused afterwards.
	 */
	private static GameManager instance = null;

	/**
	 * Starts at 0, so the first `readyLevel(scene)` call readies level 1.
	 */
	private int readyLevel = 0;

	/**
	 * Weapon and boss sprites are attached to this scene, and `enterLevel` builds the `GameLevel`
	 * with it.
	 */
	private GameScene readyScene = null;

	public static GameManager get() {
		if (instance == null)
			instance = new GameManager();

		return instance;
	}

	/**
	 * 创建一个基本精灵
	 * 
	 * @param configer
	 * @return
	 */
	public BasicSprite getBasicSprite(Properties configer) {
		// 寻找需要的纹理版
		JmGdxTextureAtlas pack = TextureFactory.get().getPrepareAtlas(
				JmConfigReader.get(configer, "atlas"));
		// "frameTime" is optional; when it is absent the `AnimationFrame` default seconds per
		// frame is used.
		String fTimeStr = JmConfigReader.get(configer, "frameTime");
		float fTime = AnimationFrame.DEFAULT_SECONDS_PER_FRAME;
		if (null != fTimeStr)
			fTime = Float.parseFloat(fTimeStr);
		// "x" and "y" must be present, since `Float.parseFloat` throws on null or non-numeric
		// text.
		BasicSprite sprite = new BasicSprite(pack,
				JmConfigReader.get(configer, "region"), fTime,
				Float.parseFloat(JmConfigReader.get(configer, "x")),
				Float.parseFloat(JmConfigReader.get(configer, "y")));

		// 测试代码
		if ("flower".equals(JmConfigReader.get(configer, "region")))
			sprite.getAnimationFrame().printLog = true;

		// set test sprite name
		sprite.setName(JmConfigReader.get(configer, "region"));

		// 设置动画帧的边界
		setShape(sprite.getAnimationFrame(), configer, "region_shape_");

		// Extra animations come from the same atlas as the main region.
		addAnimal(sprite, configer, pack);

		// Runs last, so `sprite.set` sees every key, including ones already consumed above.
		setInit(sprite, configer);

		return sprite;
	}

	/**
	 * 创建一个武器精灵
	 * 
	 * @param configer
	 * @return
	 */
	public WeaponSprite getWeaponSprite(Properties configer) {
		// 寻找需要的纹理版
		JmGdxTextureAtlas pack = TextureFactory.get().getPrepareAtlas(
				JmConfigReader.get(configer, "atlas"));
		String fTimeStr = JmConfigReader.get(configer, "frameTime");
		float fTime = AnimationFrame.DEFAULT_SECONDS_PER_FRAME;
		if (null != fTimeStr)
			fTime = Float.parseFloat(fTimeStr);
		String wRS = JmConfigReader.get(configer, "region");
		float wX = Float.parseFloat(JmConfigReader.get(configer, "x"));
		// Frame 0 of the region gives the width used to centre the weapon on the configured x.
		JmGdxTextureRegion wR = pack.findRegion(wRS, 0);
		// Example: x 200 with a 64-pixel-wide region gives 200 - 32 = 168.
		wX -= wR.getRegionWidth() / 2f;
		WeaponSprite sprite = new WeaponSprite(pack,
				JmConfigReader.get(configer, "region"), fTime, wX,
				Float.parseFloat(JmConfigReader.get(configer, "y")));

		// set test sprite name
		sprite.setName(JmConfigReader.get(configer, "region") + "_"
				+ JmConfigReader.get(configer, "x") + "_"
				+ JmConfigReader.get(configer, "y"));

		// 设置所属场景
		sprite.setScene(readyScene);

		// 设置动画帧的边界
		setShape(sprite.getAnimationFrame(), configer, "region_shape_");

		addAnimal(sprite, configer, pack);

		setInit(sprite, configer);

		return sprite;
	}

	/**
	 * 创建一个boss精灵
	 * 
	 * @param configer
	 * @return
	 */
	public BossSprite getBossSprite(Properties configer) {
		// 寻找需要的纹理版
		JmGdxTextureAtlas pack = TextureFactory.get().getPrepareAtlas(
				JmConfigReader.get(configer, "atlas"));
		String fTimeStr = JmConfigReader.get(configer, "frameTime");
		float fTime = AnimationFrame.DEFAULT_SECONDS_PER_FRAME;
		if (null != fTimeStr)
			fTime = Float.parseFloat(fTimeStr);
		BossSprite sprite = new BossSprite(pack,
				JmConfigReader.get(configer, "region"), fTime,
				Float.parseFloat(JmConfigReader.get(configer, "x")),
				Float.parseFloat(JmConfigReader.get(configer, "y")));

		// set test sprite name
		sprite.setName("boss");

		// 设置所属场景
		sprite.setScene(readyScene);

		// 设置动画帧的边界
		setShape(sprite.getAnimationFrame(), configer, "region_shape_");

		addAnimal(sprite, configer, pack);

		setInit(sprite, configer);

		return sprite;
	}

	/**
	 * 准备就绪关卡
	 */
	public void readyLevel(GameScene scene) {
		// Readies the level after the current one, e.g. 3 becomes 4.
		readyLevel(readyLevel + 1, scene);
	}
	
	/**
	 * The level and scene are stored before loading, because `enterLevel` and the factories read
	 * them later.
	 */
	public void readyLevel(int level, GameScene scene) {
		readyLevel = level;
		readyScene = scene;
		// 读取资源
		JmConfigReader.setResourceAsList(GameManager.class, "level"
				+ level + "Pack");

		// Null or empty atlas names in the "res" list are skipped.
		String[] res = JmConfigReader.gets("res");
		if (null != res)
			for (String name : res)
				if (null != name && !"".equals(name))
					LoadingScene.addPrepareAtlas(name);

		// 读取完成该关卡后。直接进入资源加载场景
		JmMailbox.get().send(JmMailbox.JmMail.NEED_NEXT_SRC);
	}

	/**
	 * Depends on `readyLevel` having loaded this level's config and on the queued atlases being
	 * prepared.
	 */
	public void enterLevel() {

		JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas(JmConfigReader.get("office"));
		// Three levels share one office region: level 5 gives (5 - 1) / 3 + 1 = 2, i.e. "office2".
		JmGdxSprite office = new JmGdxSprite(atlas.findRegion("office" + ((readyLevel - 1) / 3 + 1)), 0, 0);

		// 创建关卡
		int spriteCount = Integer.parseInt(JmConfigReader.get("count"));
		GameLevel level = new GameLevel(readyLevel, spriteCount, readyScene);

		Properties configer = null;
		String spriteType = null;
		// Sprite configs are indexed 0 to count - 1; a "sprite" value other than basic, weapon or
		// boss adds nothing.
		for (int i = 0; i < spriteCount; ++i) {
			configer = JmConfigReader.getConfiger(i);
			spriteType = JmConfigReader.get(configer, "sprite");
			if ("basic".equals(spriteType)) {
				BasicSprite sprite = getBasicSprite(configer);
				if (null != sprite)
					level.add(sprite);
			} else if ("weapon".equals(spriteType)) {
				WeaponSprite sprite = getWeaponSprite(configer);
				if (null != sprite)
					level.add(sprite);
			} else if ("boss".equals(spriteType)) {
				BossSprite sprite = getBossSprite(configer);
				if (null != sprite)
					level.add(sprite);
			}
		}

		// 进入该关卡
		level.enter(office);
	}

	/**
	 * 设置精灵动画帧的边界体
	 * 
	 * @param animation
	 * @param configer
	 * @param shapeRegionName
	 */
	private void setShape(AnimationFrame animation, Properties configer,
			String shapeRegionName) {
		// With a null animation or null frames, no shape is set.
		if (null != animation) {

			// 设置边界
			JmGdxTextureRegion[] frames = animation.getFrames();
			if (null != frames) {
				for (int j = 0; j < frames.length; ++j) {
					// Keys are the prefix plus the frame index, e.g. "region_shape_0". A frame
					// without such a key keeps its body as it is.
					String[] rshapes = JmConfigReader.gets(configer,
							shapeRegionName + j);
					if (null != rshapes) {
						frames[j].setBody(JmBodyShape.JmShape.POLYGON,
								parseFloats(rshapes));
					}
				}
			}

		}
	}

	/**
	 * `propertyNames` also yields keys from any defaults of the `Properties`, and each name is
	 * cast to `String`.
	 */
	private void setInit(BasicSprite sprite, Properties configer) {
		Enumeration<?> en = configer.propertyNames();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String value = JmConfigReader.get(configer, key);
			sprite.set(key, value);
		}
	}

	private void addAnimal(BasicSprite sprite, Properties configer,
			JmGdxTextureAtlas eAtlas) {
		// A missing "animalCount" means the sprite has only its main animation.
		String aCountStr = JmConfigReader.get(configer, "animalCount");
		if (null == aCountStr)
			return;

		int aCount = Integer.parseInt(aCountStr);
		for (int j = 0; j < aCount; ++j) {
			String eName = JmConfigReader.get(configer, "animal" + j
					+ "_region");
			// Each extra animation j reads "animal" + j + "_region" and is registered under that
			// region name.
			AnimationFrame eFrame = new AnimationFrame(eName, eAtlas);
			String eTimeStr = JmConfigReader.get(configer, "animal" + j
					+ "_frameTime");
			// A missing per-animation frame time keeps whatever the `AnimationFrame` constructor
			// set.
			if (null != eTimeStr) {
				float eTime = Float.parseFloat(eTimeStr);
				eFrame.setFrameTime(eTime);
			}
			sprite.addAnimation(eName, eFrame);
			// Shapes for extra animation j use keys such as "animal0_shape_0".
			setShape(eFrame, configer, "animal" + j + "_shape_");
		}
	}

	/**
	 * The output has the same length as the input. Each entry is trimmed first, and a non-numeric
	 * entry throws `NumberFormatException`.
	 */
	private float[] parseFloats(String[] strs) {
		float[] dst = new float[strs.length];
		for (int i = 0; i < strs.length; ++i)
			dst[i] = Float.parseFloat(strs[i].trim());

		return dst;
	}
}
