/*
 * Runs the main play screen on three 480x800 layers: a background layer with the emitter, a game
 * layer holding the level's sprites, and a menu layer with the blood bar, timer, pause and sound
 * buttons and the salary, deposit, level and job displays. enterLevel must run first; it starts
 * the music, builds or clears the layers, fills gameSpriteList from the level, starts the level's
 * game service and the boss, then refreshes the score panel. preRefresh re-sorts and re-copies
 * sprites when needRefresh is set and updates the timer and blood bar, while postRefresh runs wall
 * and pair collision checks over the game layer's actors. destroySprite removes a sprite from both
 * the list and the layer and notifies the level. pause, resume, dispose and the back key forward
 * to the level's game service or the mailbox.
 */
package com.cymefen.app.beatboss.scene;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cymefen.app.beatboss.GameLevel;
import com.cymefen.app.beatboss.data.SQLiteData;
import com.cymefen.app.beatboss.resource.SoundFactory;
import com.cymefen.app.beatboss.sprite.BasicSprite;
import com.cymefen.app.beatboss.sprite.BossSprite;
import com.cymefen.app.beatboss.sprite.JmGdxButton;
import com.cymefen.app.beatboss.sprite.ProgressSprite;
import com.cymefen.app.beatboss.sprite.WeaponSprite;
import com.cymefen.app.beatboss.ui.GameActivity;
import com.cymefen.app.beatboss.ui.GameDialog;
import com.cymefen.app.beatboss.utils.SpriteComparator;
import com.cymefen.app.jmgdx.game.ISwitchListener;
import com.cymefen.app.jmgdx.game.JmGdxLayer;
import com.cymefen.app.jmgdx.game.JmGdxScene;
import com.cymefen.app.jmgdx.game.JmGdxSprite;
import com.cymefen.app.jmgdx.game.JmSwitch;
import com.cymefen.app.jmgdx.game.NumberDisplay;
import com.cymefen.app.jmgdx.math.CollisionDetection;
import com.cymefen.app.jmgdx.math.VectorConvert;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;
import com.cymefen.app.jmgdx.texture.TextureFactory;
import com.cymefen.app.jmgdx.tools.JmMailbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主游戏界面
 */
public class GameScene extends JmGdxScene {

	/*一下定义碰撞发生场景的位置*/
	/**
	 * 左侧碰撞
	 */
	protected final static int COLLISION_SCENE_L = 0;
	/**
	 * 右侧碰撞
	 */
	protected final static int COLLISION_SCENE_R = 1;
	/**
	 * 上侧碰撞
	 */
	protected final static int COLLISION_SCENE_T = 2;
	/**
	 * 下侧碰撞
	 */
	protected final static int COLLISION_SCENE_B = 3;
	/**
	 * Z轴上限碰撞
	 */
	protected final static int COLLISION_SCENE_I = 4;
	/**
	 * Z轴下限碰撞
	 */
	protected final static int COLLISION_SCENE_O = 5;
	/**
	 * 没有发生碰撞
	 */
	protected final static int COLLISION_SCENE_NONE = -1;
	
	/**
	 * 背景层
	 */
	private JmGdxLayer backLayer = null;
	/**
	 * 游戏层
	 */
	private JmGdxLayer gameLayer = null;
	/**
	 * 游戏菜单层
	 */
	private JmGdxLayer menuLayer = null;
	/**
	 * 源游戏列表 * 精灵拷贝到layer中 * 进行精灵的排序
	 */
	private List<BasicSprite> gameSpriteList = null;
	/**
	 * 是否需要刷新
	 */
	private boolean needRefresh = false;
	/**
	 * 'boss关'
	 */
	private GameLevel level = null;
	/**
	 * 'boss'
	 */
	private BossSprite boss = null;
	/**
	 * 背景血
	 */
	private JmGdxSprite mOriginalBloodSprite = null;
	/**
	 * 实际血
	 */
	private ProgressSprite mRealBloodSprite = null;
	/**
	 * 倒计时
	 */
	private NumberDisplay timer = null;
	/**
	 * 发射器
	 */
	private JmGdxSprite emitter = null;
	/**
	 * 暂停按钮
	 */
	private JmGdxButton pauseButton = null;
	/**
	 * 声音按钮
	 */
	private JmSwitch soundButton = null;
	/**
	 * 工资:实时
	 */
	private NumberDisplay salaryDisplay = null;
	/**
	 * 存款:实时
	 */
	private NumberDisplay depositDisplay = null;
	/**
	 * 关卡:实时
	 */
	private NumberDisplay levelDisplay = null;
	/**
	 * 职位:实时
	 */
	private JmGdxSprite jobsDiaplay = null;

	/**
	 * 构造函数
	 */
	public GameScene() {
		super();
		// The list is created once and reused; initGameLayer and destroySprite change its contents
		// rather than replacing it.
		gameSpriteList = new ArrayList<BasicSprite>();
	}

	/**
	 * 初始化关卡资源:背景资源和游戏资源
	 */
	public void enterLevel(GameLevel level, JmGdxSprite office) {
		
		// Music is started before the layers are built; playBackground does nothing when sound is
		// off or the music is already playing, so entering a new level does not restart it.
		SoundFactory.playBackground();
		//初始化背景层
		initBackLayer(office);
		//初始化游戏层
		initGameLayer(level);
		//初始化窗口层
		initMenuLayer();
		//刷新游戏面板
		refreshGameEffort(level.getIndex());
	}

	@Override
	public void preRefresh() {
		
		// The flag is not cleared here, so the list is sorted and the game layer rebuilt on every
		// pass until setNeedRefresh or destroySprite sets it to false. After sorting, the layer's
		// actor order follows the SpriteComparator order.
		if (needRefresh) {
			
			SpriteComparator comp = new SpriteComparator();
			Collections.sort(gameSpriteList, comp);
			copySprite();
		}
		//倒计时
		if(timer != null && level != null) {
			timer.setNumber(level.getTimeLeft());
		}
		
		if(mRealBloodSprite != null) {
		
			// The boss's blood is truncated to an int progress value; once the menu layer exists,
			// this needs setBoss to have been called.
			mRealBloodSprite.setmProgress((int)boss.getProgressBlood());
		}
	}

	@Override
	public void postRefresh() {
		//碰撞检测
		if(gameLayer != null) {
			
			List<Actor> actors = gameLayer.getActors();
			
			if(actors != null) {
			
				// The bound is read anew on every pass. Each actor is tested against the walls and
				// then only against later actors (j > i), so every pair is tried once. For
				// example, [boss, w1, w2] gives the pairs (boss,w1), (boss,w2) and (w1,w2).
				for(int i = 0; i < actors.size(); i++) {
					Actor actorA = actors.get(i);
					if(actorA != null && actorA.visible) {
						// Actors outside the 480x800 screen skip all collision work, and only
						// weapons among them are destroyed.
						if(actorA.x < 0 || actorA.x > 480
								|| actorA.y < 0 || actorA.y > 800) { 
							if(actorA instanceof WeaponSprite) {
								((WeaponSprite)actorA).destroy();setNeedRefresh(false);
							}
						} else {
							// The cast needs every actor in the game layer to be a BasicSprite;
							// copySprite adds only BasicSprite objects.
							BasicSprite spriteA = (BasicSprite)actorA;
							boolean s = checkCollisionWithScene(spriteA);
							// A sprite that has just hit a wall is not tested against other
							// sprites during this pass.
							if(!s) {
								for(int j = i + 1; j < actors.size(); j++) {
									Actor actorB = actors.get(j);
									if(actorB != null && actorB.visible) {
										BasicSprite spriteB = (BasicSprite)actorB;
										checkCollisionWithSprite(spriteA, spriteB);
									}
								}
							}
						}
						
					}
				}
			}
		}
		
	}

	/**
	 * 初始化背景层
	 */
	private void initBackLayer(JmGdxSprite office) {
		if(backLayer == null) {
			// The layer is created only once. Centring its camera at (240,400) shows exactly the
			// 480x800 area, and the emitter is made here once and reused by later calls.
			backLayer = new JmGdxLayer(480, 800, true);
			backLayer.getCamera().position.set(240, 400, 0);
			
			//所有游戏用的图片
			JmGdxTextureAtlas atlas = TextureFactory.get().loadPrepareAtlas("furniturePack");
			emitter = new JmGdxSprite(atlas.findRegion("emitter"), 30, 40);
			addLayer(backLayer);
		} else {
			// On a later level the same layer is cleared, and the background and emitter are added
			// to it again.
			backLayer.clear();
		}
		
		//设置背景背景
		setBackground(office, backLayer);
		
		// The emitter is added after the background is set.
		backLayer.addSprite(emitter);
	}
	
	/**
	 * 初始化游戏窗口
	 */
	private void initGameLayer(GameLevel level) {
		
		//清空之前的子弹信息
		gameSpriteList.clear();
		
		if(gameLayer == null) {
			// The game layer is the only layer here passed to addFocus.
			gameLayer = new JmGdxLayer(480, 800, true);
			gameLayer.getCamera().position.set(240, 400, 0);
			addLayer(gameLayer);
			addFocus(gameLayer);
		} else {
			//清空之前的子弹信息
			gameLayer.clear();
		}
		
		// With a null level, this.level keeps its earlier value and the layer stays empty.
		if(level != null) {
			
			this.level = level;
			
			// Null entries from the level are skipped. copySprite then places the rest in the
			// layer in list order.
			for(int i = 0; i < level.size(); i++) {
				BasicSprite sprite = level.get(i);
				if(sprite != null) {
					gameSpriteList.add(sprite);
				}
			}
			
			copySprite();
			
			//开启定时任务
			level.startGameService();
			
			// The boss is started only if setBoss was called before enterLevel.
			if(boss != null) {
				
				boss.startBoss();
			}
		}
	}

	/**
	 * 初始化菜单窗口
	 */
	private void initMenuLayer() {
		//菜单窗口
		if(menuLayer == null) {
			
			// The menu layer and its HUD are built only once and then kept for later levels.
			menuLayer = new JmGdxLayer(480, 800, true) {

				@Override
				public boolean onTouchDown(int x, int y, int pointer, int button) {
					System.err.println("--------menuLayer touchDown=" + x + ", " + y + "---------");
					
					//判断按钮事件
					int i = (int) (800.0F - y);
					if(pauseButton != null) {
						
						if(x >= pauseButton.x && x <= pauseButton.x + pauseButton.width * 3.0F
								&& i >= pauseButton.y - pauseButton.height && i <= pauseButton.y + pauseButton.height) {
							// The handler returns true only for touches inside the pause or sound
							// button boxes.
							return true;
						}
					}
					
					if(soundButton != null) {
						
						if(x >= soundButton.x && x <= soundButton.x + soundButton.width * 3.0F
								&& i >= soundButton.y - soundButton.height && i <= soundButton.y + soundButton.height) {
							return true;
						}					
					}
					
					return false;
				}

				@Override
				public boolean onTouchUp(int x, int y, int pointer, int button) {
					System.err.println("--------menuLayer touchUp=" + x + ", " + y + "---------");
					
					//判断按钮事件
					int i = (int) (800.0F - y);
					if(pauseButton != null) {
						
						if(x >= pauseButton.x && x <= pauseButton.x + pauseButton.width * 3.0F
								&& i >= pauseButton.y - pauseButton.height && i <= pauseButton.y + pauseButton.height) {
							
							// The pause mail is sent only while the level is working and not
							// waiting, but the touch is reported as handled in any case.
							if(level != null && level.isWorking() && !level.isWaiting()) {
								//中止当前流程
								JmMailbox.get().send(JmMailbox.JmMail.PAUSE_GAME);
							}
							return true;
						}
					}
					
					if(soundButton != null) {
						
						if(x >= soundButton.x && x <= soundButton.x + soundButton.width * 3.0F
								&& i >= soundButton.y - soundButton.height && i <= soundButton.y + soundButton.height) {
							//声音选项进行转换
							soundButton.change();
						}					
					}
					
					return false;
				}
				
			};
			
			menuLayer.getCamera().position.set(240, 400, 0);
			addLayer(menuLayer);
			
			//血条背景
			mOriginalBloodSprite = null;
			JmGdxTextureRegion mOriginalBloodRegion = TextureFactory.get().getPrepareAtlas("progressPack").findRegion("blood", 0);
			// The blood background sits at (7,40) and the progress bar at (10,43), three pixels in
			// on each axis, and is sized to its own region.
			mOriginalBloodSprite = new JmGdxSprite(mOriginalBloodRegion, 7, 40);
			menuLayer.addSprite(mOriginalBloodSprite);
			
			//创建血条
			mRealBloodSprite = null;
			JmGdxTextureRegion mRealBloodRegion = TextureFactory.get().getPrepareAtlas("progressPack").findRegion("blood", 1);
			mRealBloodSprite = new ProgressSprite(mRealBloodRegion, 10, 43, mRealBloodRegion.getRegionWidth(), mRealBloodRegion.getRegionHeight(), true, true);
			menuLayer.addSprite(mRealBloodSprite);
			
			//菜单面板
			JmGdxTextureAtlas atlas = TextureFactory.get().loadPrepareAtlas("buttonPack");
			pauseButton = new JmGdxButton(atlas, "pause", 5, 387);
			
			soundButton = new JmSwitch(atlas, "soundSmall", 5, 520) {
				
				@Override
				public int refreshState() {
					// The switch state is read from the stored setting: 1 when sound is on, 0 when
					// it is off.
					return SQLiteData.soundOpened() ? 1 : 0;
				}
				
			};
			soundButton.setSwitchListener(new ISwitchListener() {
				
				@Override
				public void onChanged() {
					// The stored setting is flipped first, so the check below sees the new value
					// and starts or pauses the music to match.
					SQLiteData.switchSoundSet();
					
					if (SQLiteData.soundOpened()) {
						SoundFactory.playBackground();
					} else {
						SoundFactory.pauseBackground();
					}
				}
			});
			
			// The switch's own click handling is turned off here; the menu layer's onTouchUp calls
			// change() directly.
			soundButton.setClickEnable(false);
			
			JmGdxSprite clock = new JmGdxSprite(atlas.findRegion("clock"), -3, 249);
			timer = new NumberDisplay(atlas, "numBlue", 21, 261);
			timer.setAlign(1);
			timer.setSpace(1);
			
			JmGdxSprite effortBar = new JmGdxSprite(atlas.findRegion("effortBar"), 0, 0);
			levelDisplay = new NumberDisplay(atlas, "numBlue", 452, 4);
			levelDisplay.setAlign(1);
			depositDisplay = new NumberDisplay(atlas, "numGreen", 341, 3);
			depositDisplay.setAlign(16);
			salaryDisplay = new NumberDisplay(atlas, "numGreen", 65, 3);
			jobsDiaplay = new JmGdxSprite(atlas.findRegion("shixisheng"), 163, 6);
			jobsDiaplay.setBundleRect(72, 21);
			jobsDiaplay.setBundleRegion(atlas.findRegion("shixisheng"));
			jobsDiaplay.setPointsToBundle(true);
			
			// Sprites are added to the menu layer in this order.
			menuLayer.addSprite(pauseButton);
			menuLayer.addSprite(soundButton);	
			menuLayer.addSprite(clock);
			menuLayer.addSprite(timer);
			menuLayer.addSprite(effortBar);
			menuLayer.addSprite(levelDisplay);
			menuLayer.addSprite(depositDisplay);
			menuLayer.addSprite(salaryDisplay);
			menuLayer.addSprite(jobsDiaplay);
		}
	}
	
	/**
	 * 通知游戏界面刷新当前的数据
	 */
	public void refreshGameEffort(int levelIndex) {
		//设置当前关卡
		setLevelIndex(levelIndex);
		
		// Salary and deposit are read from SQLiteData on every call. setSalary also changes the
		// job image.
		int salary = SQLiteData.getCurrentSalary();
		int deposit = SQLiteData.getDeposit();
		//设置当前存款
		setDeposit(deposit);
		
		setSalary(salary);
	}
	
	/**
	 * 将源游戏数据汇总到target中
	 */
	private void copySprite() {
		//将之前的游戏元素清空
		clearSprite(gameLayer);
		
		//将排序好的游戏元素全部放进游戏界面
		for(int i = 0; i < gameSpriteList.size(); i++) {
			// copySprite clears the layer before adding, so the layer holds exactly the non-null
			// sprites of the list, in the list's order.
			BasicSprite sprite = gameSpriteList.get(i);
			if(sprite != null) {
				gameLayer.addSprite(sprite);
			}
		}
	}
	
	/**
	 * 判断两个sprite是否检测碰撞:比如说自己不和自己进行碰撞、子弹不和子弹进行碰撞、boss不和boss进行碰撞、
	 * 两者体感高度有重叠需要检测碰撞。
	 * @param spriteA
	 * @param spriteB
	 * @return
	 */
	private boolean needCheck(BasicSprite spriteA, BasicSprite spriteB) {
		//检查碰撞标记：子弹不和子弹进行碰撞, boss不和boss进行碰撞, 自己不和自己进行碰撞
		if((spriteA.getCollisionMark() & spriteB.getCollisionMark()) != 0 && spriteA.getCollisionMark() != spriteB.getCollisionMark()) {
			// Collision marks are used as bit masks: a pair is checked only when the marks share a
			// bit and are not equal. For example, marks 3 and 1 pass, 1 and 1 fail, and 1 and 2
			// fail. If both sprites allow a collision check, the Z test is skipped.
			if(spriteA.isCanCollisionCheck() && spriteB.isCanCollisionCheck()) {
				return true;
			} else {
				//检测两者体感高度是否有重叠
				if((spriteA.get3dZ() + spriteA.getThickness() >= spriteB.get3dZ() && spriteA.get3dZ() <= spriteB.get3dZ() + spriteB.getThickness()) 
						|| (spriteB.get3dZ() + spriteB.getThickness() >= spriteA.get3dZ() && spriteB.get3dZ() <= spriteA.get3dZ() + spriteA.getThickness())) {
					// The Z ranges [z, z+thickness] must overlap. For example, A at z=0 with
					// thickness 10 and B at z=8 with thickness 5 give 10 >= 8 and 0 <= 13, so they
					// overlap. The second clause is the first one with A and B swapped.
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 检查子弹和场景六个面是否碰撞,子弹会有厚度(Z轴),检测的时候包括这个
	 * @return
	 */
	private boolean checkCollisionWithScene(BasicSprite spriteA) {
		//只检测子弹
		if(spriteA instanceof WeaponSprite) {
			// Walls are tested in a fixed order, and the first hit is the only one reported.
			// Right, ceiling and Z upper limits add the scaled size; the Z test scales thickness
			// by scaleX.
			if(spriteA.get3dX() <= 0) {
				//攻击左墙
				spriteA.collisionProccess(COLLISION_SCENE_L);
				return true;
			} else if(spriteA.get3dX() + spriteA.width * spriteA.scaleX >= VectorConvert.xm)	 {
				//攻击右墙
				spriteA.collisionProccess(COLLISION_SCENE_R);
				return true;
			} else if(spriteA.get3dY() <= 0) {
				//攻击地板
				spriteA.collisionProccess(COLLISION_SCENE_B);
				return true;
			} else if(spriteA.get3dY() + spriteA.height * spriteA.scaleY >= VectorConvert.ym) {
				//攻击天花板
				spriteA.collisionProccess(COLLISION_SCENE_T);
				return true;
			} else if(spriteA.get3dZ() < 0) {
				//Z轴下限
				spriteA.collisionProccess(COLLISION_SCENE_O);
				return true;
			} else if(spriteA.get3dZ() + spriteA.getThickness() * spriteA.scaleX >= VectorConvert.zm) {
				//Z轴上限
				spriteA.collisionProccess(COLLISION_SCENE_I);
				return true;
			}
		} 
		// Non-weapons always return false, so postRefresh goes on to test them against other
		// sprites.
		return false;
	}
	
	/**
	 * 检测两个精灵的碰撞, 也有可能没有碰撞
	 * @param spriteA
	 * @param spriteB
	 */
	private void checkCollisionWithSprite(BasicSprite spriteA, BasicSprite spriteB) {
		// needCheck filters the pair before the shape test, which uses each sprite's body shape
		// and vertices.
		if(needCheck(spriteA, spriteB)) {
			//检查碰撞
			boolean isCollision = CollisionDetection.get().isCollision(spriteA.getBodyShape(), spriteA.getVertexs(), 
					spriteB.getBodyShape(), spriteB.getVertexs());
			
			//对于碰撞之后的业务处理
			if(isCollision) {
				//注意子弹和boss的碰撞boss先被击中 
				if(spriteA instanceof WeaponSprite && spriteB instanceof BossSprite) {
					//处理伤害减血
					spriteB.collisionProccess(spriteA);
				
					//处理之后的子弹销毁规则
					spriteA.collisionProccess(spriteB);
				} else {
					// If the boss comes first in the list, this branch also processes the boss
					// before the weapon. In both orders the boss takes damage before the weapon's
					// destruction rule runs.
					spriteA.collisionProccess(spriteB);
					spriteB.collisionProccess(spriteA);
				}

			}  
		}
	}

	
	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		// Setting true makes preRefresh re-sort the list and rebuild the game layer.
		this.needRefresh = needRefresh;
	}

	public BossSprite getBoss() {
		return boss;
	}

	public void setBoss(BossSprite boss) {
		this.boss = boss;
	}

	/**
	 * @param index the index to set
	 */
	public void setLevelIndex(int index) {
		if(levelDisplay != null) {
			levelDisplay.setNumber(index);
		}
	}

	/**
	 * @param salary the salary to set
	 */
	public void setSalary(int salary) {
		if(salaryDisplay != null) {
			salaryDisplay.setNumber(salary);
		}
		
		if(jobsDiaplay != null) {
			// The buttonPack atlas is looked up on each call.
			JmGdxTextureAtlas atlas = TextureFactory.get().loadPrepareAtlas("buttonPack");
			JmGdxTextureRegion jobsRegion = null;
			// The salary picks the job image by thresholds. For example, 1999 gives shixisheng,
			// 2000 and 4999 give xinyuangong, and 80000 or more gives zongjingli.
			if(salary < 2000) {
				jobsRegion = atlas.findRegion("shixisheng");
			} else if(salary < 5000) {
				jobsRegion = atlas.findRegion("xinyuangong");
			} else if(salary < 12000) {
				jobsRegion = atlas.findRegion("fujingli");
			} else if(salary < 30000) {
				jobsRegion = atlas.findRegion("jingli");
			} else if(salary < 80000) {
				jobsRegion = atlas.findRegion("fuzong");
			} else {
				jobsRegion = atlas.findRegion("zongjingli");
			}
			
			if(jobsRegion != null) {
				jobsDiaplay.setRegion(jobsRegion);
			}
		}
	}

	/**
	 * @param deposit the deposit to set
	 */
	public void setDeposit(int deposit) {
		if(depositDisplay != null) {
			depositDisplay.setNumber(deposit);
		}
	}

	/**
	 * 销毁某个精灵
	 * <br>1.从游戏数据集合中移除
	 * <br>2.从游戏图层中移除
	 * <br>3.销毁对象
	 * @param sprite
	 */
	public void destroySprite(BasicSprite sprite) {
		
		//删除之后本次refresh刷新不再响应本次其他操作
		setNeedRefresh(false);
		//立刻隐藏
		sprite.visible = false;
		//停止动画
		sprite.stop();
		//从游戏列表中移除
		gameSpriteList.remove(sprite);
		
		// The layer removal is guarded, since gameLayer exists only after enterLevel.
		if(gameLayer != null) {
			gameLayer.removeSprite(sprite);
		}
		
		if(sprite instanceof WeaponSprite) {
			// The level's weapon count drops by one for each weapon destroyed here.
			level.reduceWeaponCount();
		}
		//通知关卡boss已被销毁
		if(sprite instanceof BossSprite && level != null) {
			// Destroying the boss sets the level's boss-destroyed flag.
			level.setBossDestroyed(true);
		}
		
	}
	
	/**
	 * boss攻击之后，通知游戏界面刷新当前的数据
	 */
	public void refreshFromBoss(float blood) {
		if(level != null) {
			// The blood value goes only to the level; the blood bar reads boss.getProgressBlood in
			// preRefresh.
			level.setBossBlood(blood);
		}
	}
	
	public boolean getLeveFailed() {
		// Reports false when no level has been entered.
		return level != null ? level.isLevelFailed() : false;
	}
	@Override
	public void pause() {

		//在游戏中可以pause
		if(level != null && level.isWorking() && !level.isWaiting()) {
			//中止当前流程
			GameDialog.showPauseDialog();
			// The dialog and the service pause happen only during active play. super.pause runs in
			// every case.
			level.pauseGameService();
		}
		
		super.pause();
	}
	
	@Override
	public void resume() {
		// When the activity is flagged as paused, resume only clears that flag; the level service
		// and super.resume wait for a later call. This needs GameActivity.context to be a
		// GameActivity.
		if(((GameActivity)GameActivity.context).isPaused()) {
			((GameActivity)GameActivity.context).setPaused(false);
		} else {
		
			if(level != null) {
				level.resumeGameService();
			}
			
			super.resume();
		}
	}
	
	@Override
	public void dispose() {
		// 游戏结束的时候，取消关卡进程
		if(level != null) {
			// The level's service is stopped before the scene's own dispose.
			level.stopGameService();
		}
		
		super.dispose();
	}

	@Override
	public boolean onKeyDown(int keycode) {
		// Every key-down is reported as handled.
		return true;
	}

	@Override
	public boolean onKeyUp(int keycode) {
		//返回键暂停游戏
		System.out.println("------------game scene onKeyUp" + keycode + ", KEYCODE_BACK=" +  KeyEvent.KEYCODE_BACK + "--------------");
		
		// The back key pauses under the same rule as the pause button. Every key-up returns true.
		if(keycode == KeyEvent.KEYCODE_BACK) {
			
			//在游戏中可以pause
			if(level != null && level.isWorking() && !level.isWaiting()) {
				//中止当前流程
				JmMailbox.get().send(JmMailbox.JmMail.PAUSE_GAME);
			}
		}

		return true;
	}

}
