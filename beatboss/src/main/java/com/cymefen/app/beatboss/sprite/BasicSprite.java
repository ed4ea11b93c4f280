/*
 * Base sprite that keeps a screen position (x, y) alongside a 3D position in a Sprite3DBody and
 * converts between them through VectorConvert. setPosition goes from screen to coordinate to 3D,
 * while set3dPosition and move3dTo go from 3D to 2D to screen. The move methods start a scene2d
 * action for the screen side and tell the body to move over the same time, and draw refreshes the
 * body each frame. Collision handling goes to a replaceable ICollisionProccessor; the default one
 * ends this sprite when a WeaponSprite of equal or greater weight touches it. Properties can
 * arrive as strings through set(key, value), which calls setX(Object) setters that parse them.
 */
package com.cymefen.app.beatboss.sprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.cymefen.app.beatboss.utils.ICollisionProccessor;
import com.cymefen.app.beatboss.utils.ScreenUtils;
import com.cymefen.app.jmgdx.game.AnimationFrame;
import com.cymefen.app.jmgdx.game.JmGdxAnimationsSprite;
import com.cymefen.app.jmgdx.game.OnAnimationCompleted;
import com.cymefen.app.jmgdx.game.Sprite3DBody;
import com.cymefen.app.jmgdx.math.VectorConvert;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 基类：所有游戏显示元素都是由该对象派生
 *
 */
public class BasicSprite extends JmGdxAnimationsSprite{
	public static enum Type{BASIC,BOSS,WEAPON};
	/**
	 * Created by the setPosition call in each constructor. set3dPosition, the moveTo methods and
	 * draw use it without a null check.
	 */
	protected Sprite3DBody vector3 = null;//3D坐标体对象
	protected float thickness = 0;//对象厚度
	protected float hardness = 0;//硬度
	/**
	 * Compared against a weapon's weight in the default collision processor.
	 */
	protected float weight = 0;//致命程度
	protected int layerIndex = -1;//场景层位置
	protected String damageFrameName = null;//碰撞回馈动画名字
	/**
	 * Parsed with Byte.parseByte, so only -128 to 127 are accepted.
	 */
	protected byte collisionMark = 0;//碰检标识
	private ICollisionProccessor collisionProcessor = null;//碰检处理器
	protected boolean canCollisionCheck = true;//是否参与碰检
	protected String myName = ""; //精灵名字
	protected Type type = Type.BASIC; //精灵类型
	
	/**
	 * Each constructor starts the body at z=0, then installs the default collision processor.
	 */
	public BasicSprite(AnimationFrame animation, float xScreen, float yScreen) {
		super(animation, xScreen, yScreen);
		setPosition(xScreen, yScreen, 0);
		initCollisionProcessor();
	}

	public BasicSprite(JmGdxTextureAtlas atlas, String frameSetting, float sPerFrame, float xScreen, float yScreen) {
		super(atlas, frameSetting, sPerFrame, xScreen, yScreen);
		setPosition(xScreen, yScreen, 0);
		initCollisionProcessor();
	}

	public BasicSprite(JmGdxTextureRegion region, float xScreen, float yScreen) {
		// A single region is wrapped as a one-frame animation named "default".
		super(new JmGdxTextureRegion[]{region}, "default", AnimationFrame.DEFAULT_SECONDS_PER_FRAME, xScreen, yScreen);
		setPosition(xScreen, yScreen, 0);
		initCollisionProcessor();
	}

	public BasicSprite(List<?> regions, String name, float sPerFrame, float xScreen, float yScreen) {
		super(regions, name, sPerFrame, xScreen, yScreen);
		setPosition(xScreen, yScreen, 0);
		initCollisionProcessor();
	}

	public BasicSprite(JmGdxTextureRegion[] regions, String name, float sPerFrame, float xScreen, float yScreen) {
		super(regions, name, sPerFrame, xScreen, yScreen);
		setPosition(xScreen, yScreen, 0);
		initCollisionProcessor();
	}
	
	private void initCollisionProcessor(){
		canCollisionCheck = true;
		setCollisionProcessor(new ICollisionProccessor() {
			public void proccess(BasicSprite other) {
				// For example, a weapon of weight 5 ends a sprite of weight 5 but not one of
				// weight 6. Both weights default to 0, so an unset weapon ends an unset sprite.
				if(other instanceof WeaponSprite){
					if(other.getWeight()>=getWeight())
						endWorth();
				}
			}
			@Override
			public void proccess(int locate) {
			}
		});
	}
	
	/**
	 * 接触
	 */
	public void collision(){
		
	}
	
	/**
	 * 伤害回馈动画控制：有回馈动画时播放完再销毁，否则直接销毁
	 */
	public void endWorth(){
		// A null or empty name destroys the sprite at once. Otherwise the damage animation plays
		// once at SPRITE_DAMAGE_FRAME_TIME and destroy runs when it completes.
		if (damageFrameName != null && !"".equals(damageFrameName)) {
			final AnimationFrame animation = getAnimation(damageFrameName);
			animation.setFrameTime(ScreenUtils.SPRITE_DAMAGE_FRAME_TIME);
			animation.setLooping(false);
			animation.setBundleRect();
			animation.setCompletedListener(new OnAnimationCompleted() {
				@Override
				public void completed() {
					destroy();
				}
			});
			start(damageFrameName);
		}else{
			destroy();
		}
	}
	
	/**
	 * 当精灵被销毁时会被呼叫
	 */
	public void destroy(){
		
	}
	
	/**
	 * 设置3D的Z坐标
	 */
	public void set3dZ(float z){
		// Keeps the screen x and y and recomputes the whole 3D point at the new depth.
		setPosition(x , y, z);
	}
	
	/**
	 * 获取3D的X坐标(只是从内存里取值，是虚拟坐标)
	 */
	public float get3dX(){
		// Returns 0 while no body exists.
		return vector3!=null?vector3.getX():0;
	}
	
	/**
	 * 获取3D的Y坐标(只是从内存里取值，是虚拟坐标)
	 */
	public float get3dY(){
		return vector3!=null?vector3.getY():0;
	}
	
	/**
	 * 获取3D的Z坐标(只是从内存里取值，是虚拟坐标)
	 */
	public float get3dZ(){
		return vector3!=null?vector3.getZ():0;
	}
	
	/**
	 * 设置3D位置(立刻跳到指定位置)
	 */
	public void set3dPosition(float x3d, float y3d, float z3d){
		// Jumps both sides at once: the body takes the 3D point directly, and the screen position
		// comes from projecting it with getVector2 and then toScreen.
		this.vector3.set(x3d, y3d, z3d);
		Vector2 v2 = VectorConvert.getVector2(x3d, y3d, z3d);
		v2 = VectorConvert.toScreen(v2.x, v2.y);
		this.x = v2.x;
		this.y = v2.y;
	}
	
	/**
	 * 移动到3D位置(平滑的移动到指定位置，移动时间moveTime)
	 */
	public void move3dTo(float x3d, float y3d, float z3d, float moveTime){
		// The screen side animates through MoveTo while the body is given the same moveTime.
		Vector2 v2 = VectorConvert.getVector2(x3d, y3d, z3d);
		v2 = VectorConvert.toScreen(v2.x, v2.y);
		Action action = MoveTo.$(v2.x, v2.y, moveTime);
		action(action);
		this.vector3.moveTo(x3d, y3d, z3d, moveTime);
	}
	
	public void setPosition(float x, float y){
		// Keeps the current depth, or uses 0 before the body exists.
		float z = 0;
		if(vector3!=null){
			z= vector3.getZ();
		}
		setPosition(x, y, z);
	}
	
	/**
	 * 设置位置(把屏幕坐标通过转换变成3D下的世界坐标再存储到3D对象中)
	 */
	public void setPosition(float x, float y, float z){
		this.x = x;
		this.y = y;
		Vector2 v2 = VectorConvert.toCoordinate(x, y);
		Vector3 v3 = VectorConvert.getVector3(v2.x,v2.y, z);
		// The first call creates the body; later calls overwrite its values.
		if(this.vector3 == null){
			this.vector3 = new Sprite3DBody(v3.x,v3.y,v3.z);
		}else{
			this.vector3.set(v3.x,v3.y,v3.z);
		}
	}
	
	/**
	 * 动作：缩放
	 */
	public Action scale(float value, float time){
		// Scales both axes to the same value. The action is returned so callers can attach
		// listeners.
		Action action = ScaleTo.$(value,value, time);
		action(action);
		return action;
	}
	
	/**
	 * 动作：旋转
	 */
	public Action rotate(float value, float time){
		Action action = RotateBy.$(value, time);
		action(action);
		return action;
	}
	
	/**
	 * 动作：平滑移动到指定屏幕坐标
	 */
	public Action moveTo(float x, float y, float time){
		// Only the body's x and y move; its current z is reused for the conversion.
		Action action = MoveTo.$(x, y, time);
		action(action);
		Vector2 v2 = VectorConvert.toCoordinate(x, y);
		Vector3 v3 = VectorConvert.getVector3(v2.x,v2.y, vector3.getZ());
		vector3.moveXYTo(v3.x, v3.y, time);
		return action;
	}
	
	/**
	 * 平滑移动到指定屏幕坐标及Z坐标
	 */
	public void moveTo(float xClient, float yClient, float zClient, float time){
		// Same as the three-argument version, but the depth also moves. Nothing is returned.
		Action action = MoveTo.$(xClient, yClient, time);
		action(action);
		Vector2 v2 = VectorConvert.toCoordinate(xClient, yClient);
		Vector3 v3 = VectorConvert.getVector3(v2.x,v2.y, zClient);
		vector3.moveTo(v3.x, v3.y, v3.z, time);
	}
	
	/**
	 * draw里除了调用JmGdxAnimationsSprite的draw,同时刷新3D坐标体，使里面的虚拟坐标始终更新
	 */
	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		super.draw(spriteBatch, parentAlpha);
		// The body advances its coordinates only when draw is called, so a sprite that is not
		// drawn keeps a stale 3D position.
		vector3.refresh();
		
	}
	
	/**
	 * 获取精灵属性
	 */
	public String toString(){
		return "BasicSprite index=" + layerIndex + ", thickness=" + thickness + ", hardness=" + hardness + ", weight=" + weight;
	}
	
	/////////////////////////////////////////////////////////////////////碰检////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 碰检：精灵间碰检
	 */
	public void collisionProccess(BasicSprite other) {
		// Does nothing when the processor has been set to null.
		if(collisionProcessor!=null)collisionProcessor.proccess(other);
	}
	
	/**
	 * 碰检：精灵与世界边界碰检
	 */
	public void collisionProccess(int sceneLocate) {
		if(collisionProcessor!=null)collisionProcessor.proccess(sceneLocate);
	}
	
	/**
	 * 设置碰检处理器:接口可从外部实现并设置到精灵中
	 */
	public void setCollisionProcessor(ICollisionProccessor collisionProcessor){
		this.collisionProcessor = collisionProcessor;
	}
	
	/**
	 * 是否能碰检
	 */
	public boolean isCanCollisionCheck() {
		return canCollisionCheck;
	}
	
	/**
	 * 设置该精灵是否可以参与碰检：可在运行时暂时关闭或开启
	 */
	public void setCanCollisionCheck(boolean canCollisionCheck) {
		this.canCollisionCheck = canCollisionCheck;
	}
	
	/**
	 * 获取该精灵所在场景地图层
	 */
	public int getLayerIndex() {
		return layerIndex;
	}
	
	/**
	 * 获取体体积厚度
	 */
	public float getThickness() {
		return thickness;
	}
	
	/**
	 * 获取硬度
	 */
	public float getHardness() {
		return hardness;
	}
	
	/**
	 * 获取该精灵杀伤力
	 */
	public float getWeight() {
		return weight;
	}
	
	/**
	 * 获取该精灵碰撞标识
	 */
	public byte getCollisionMark() {
		return collisionMark;
	}
	
	/**
	 * 获取该精灵伤害回馈
	 */
	public String getDamageFrameName() {
		return damageFrameName;
	}
	
	/**
	 * 设置精灵名字
	 */
	public void setName(String str){
		this.myName = str;
	}
	
	/**
	 * 获取精灵名称
	 */
	public String getName(){
		return myName;
	}
	
	/**
	 * 设置精灵杀伤力
	 */
	public void setWeight(Object weight) {
		// The parameter is typed Object so that set() can find the method with getMethod(key,
		// Object.class). A non-String value or an unparseable string throws here.
		String w = (String)weight;
		this.weight = Float.parseFloat(w);
	}

	/**
	 * 设置精灵硬度
	 */
	public void setHardness(Object hardness) {
		String h = (String)hardness;
		this.hardness = Float.parseFloat(h);
	}

	/**
	 * 设置精灵厚度
	 */
	public void setThickness(Object thickness) {
		String t = (String)thickness;
		this.thickness = Float.parseFloat(t);
	}

	/**
	 * 设置精灵的3D Z坐标
	 */
	public void setZ(Object z) {
		String strZ = (String)z;
		float z3d = Float.parseFloat(strZ);
		set3dZ(z3d);
	}

	/**
	 * 设置精灵的层次
	 */
	public void setLayerIndex(Object layerIndex) {
		String strLayerIndex = (String)layerIndex;
		this.layerIndex = Integer.parseInt(strLayerIndex);
	}
	
	/**
	 * 设置精灵的伤害反馈动画名字
	 */
	public void setDamageFrameName(Object damageFrameName) {
		// null is allowed, and endWorth treats it like an empty name.
		this.damageFrameName = (String)damageFrameName;
	}

	/**
	 * 设置精灵碰撞标记
	 */
	public void setCollisionMark(Object collisionMark) {
		String strCollisionMark = (String)collisionMark;
		this.collisionMark = Byte.parseByte(strCollisionMark);
	}
	
	/**
	 * 可以通过 key设置对应的同名Set方法（如key：hello 对应：setHello方法）
	 */
	public void set(String key,Object value){
        // Example: "weight" becomes "setWeight". An empty key throws before the try.
        // getMethod finds public setters, inherited ones too. A missing setter is silently ignored.
        key = "set"+key.substring(0,1).toUpperCase()+key.substring(1);
        try {
            Method method = getClass().getMethod(key,Object.class);
            method.invoke(this,value);
        } catch (NoSuchMethodException e){
        } catch (Exception e) { 
        	// Exceptions thrown inside the setter, such as a failed parse, arrive wrapped by
        	// invoke and are only printed.
        	e.printStackTrace();
		}
	}

	/**
	 * 可以通过 key调用对应的同名Get方法（如key：hello 对应：getHello方法）
	 */
	public Object get(String key){
        // Returns null when the runtime class has no matching public no-argument getter, inherited
        // ones included, or when the call fails.
        key = "get"+key.substring(0,1).toUpperCase()+key.substring(1);
        Object o = null;
        try {
        	Method method = getClass().getMethod(key);
        	// Primitive results come back boxed: for example, get("weight") gives a Float and
        	// get("layerIndex") an Integer.
        	o = method.invoke(this);
        } catch (NoSuchMethodException e){
        } catch (Exception e) { 
        	e.printStackTrace();
        	o = null;
		}
        return o;
	}
	
	/**
	 * 开始播放动画(加入锁：用于多线程调用，避免冲突)
	 */
    public synchronized void start(String name){
    	// A null or empty name does nothing. An unknown name still stops the animation and then
    	// restarts the current one through start().
    	if(name != null && !"".equals(name)){
    		stop();
    		AnimationFrame newAnim = selector.get(name);
    		if(newAnim != null){
    			setAnimationFrame(newAnim);
    		}
    		start();
    	}
    }
    
    /**
     * 开始播放动画(加入锁：用于多线程调用，避免冲突)
     */
    public synchronized void start(){
    	// Recomputes the animation's bundle rect and copies it to the sprite before playing. A
    	// null animation is skipped.
    	if(animationFrame != null){
    		animationFrame.setBundleRect();
    		setBundleRect(animationFrame.getBundleRect());
    		animationFrame.start();
    	}
    }

    /**
     * 暂停播放
     */
	public void pause() {
		// Expects animationFrame to be set. The message goes to stderr only when that animation's
		// printLog flag is on.
		if(animationFrame.printLog)
		System.err.println("----------basic--pause-----------");
		super.pause();
	}

	/**
	 * 继续播放：不需要调用start，该方法能重启暂停的动画
	 */
	public void resume() {
		// Logs under the same printLog condition as pause before delegating.
		if(animationFrame.printLog)
		System.err.println("----------basic--resume-----------");
		super.resume();
	}
}
