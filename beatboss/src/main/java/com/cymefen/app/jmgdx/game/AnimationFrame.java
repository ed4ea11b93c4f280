/*
 * Plays a sequence of texture regions over time. getFrame picks the region to show from the
 * accumulated frame delta, frameTime, the loop settings and an optional time limit. A small state
 * machine (stop, running, pause, completed, dispose), driven by play, start, pause, resume, stop
 * and dispose, decides whether time advances. Reaching the loop count, the end of a non-looping
 * pass or the time limit enters completed, notifies the listener once, and then holds the last
 * shown frame. A separate millisecond timer lets flipLoop re-flip all frames at a fixed interval.
 */
package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.Gdx;
import com.cymefen.app.jmgdx.math.JmRect;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.JmGdxTextureRegion;

import java.util.List;

/**
 * 
 * 类描述: 动画序列
 */
public class AnimationFrame{
	
	/**
	 * 0.03 seconds per frame is about 33 frames per second.
	 */
	public static final float DEFAULT_SECONDS_PER_FRAME = 0.03f;

	private static final byte STATE_STOP = 0;
	private static final byte STATE_COMPLETED = 1;
	private static final byte STATE_RUNNING = 2;
	private static final byte STATE_PAUSE = 3;
	private static final byte STATE_DISPOSE = 4;
	
	private JmGdxTextureRegion 		  	frames[]			= null;
	private String								frameName		= null;
	/**
	 * 限制时间(秒)
	 */
	private float                   			limitTime			= 0.0f;//秒
	/**
	 * 总运行时间
	 */
	private float                   			runningTime 		= 0.0f;
	/**
	 * 帧停留时间
	 */
	private float                   			frameTime 			= DEFAULT_SECONDS_PER_FRAME;
	/**
	 * 是否轮动
	 */
	private boolean                 			looping  			= true;
	/**
	 * 循环次数
	 */
	private int                     			loopCount   		= 0;
	/**
	 * 动画序列状态
	 */
	private byte                    			state				= STATE_STOP;
	/**
	 * 上一次状态
	 */
	private byte								lastState			= STATE_STOP;
	/**
	 * 已循环多少次
	 */
	private int									looped				= 0;
	/**
	 * When true, getFrame, pause and resume print state traces to standard error.
	 */
	public boolean printLog = false;
	/**
	 * 上一次显示帧
	 */
	private int									lastFrame			= 0;
	
	/**
	 * 捆绑区域
	 */
	private JmRect								bundleRect			= null;
	
	/**
	 * Called once when the animation enters the completed state, not on later getFrame calls.
	 */
	private OnAnimationCompleted 				completedListener	= null;
	
	private long								flipTime    		= 0L;//毫秒
	/**
	 * Flip interval in milliseconds, shared with getLoopTime and setLoopTime; flip converts from
	 * seconds, so 0.5 becomes 500.
	 */
	private long								loopTime    		= 0L;//毫秒
	private boolean 							flipLoop   			= false;
	private boolean 							flipX   			= false;
	private boolean 							flipY   			= false;
	
	public AnimationFrame() {
		this.runningTime 		= 0;
		this.frameTime   		= DEFAULT_SECONDS_PER_FRAME;
		this.loopCount   	 	= 0;
		this.looped				= 0;
		this.looping 	 		= true;
		this.state       		= STATE_STOP;
	}
	
	public AnimationFrame(String frameName, JmGdxTextureRegion... frames) {
		this();
		this.frames = frames;
		this.frameName = frameName;
	}
	
	public AnimationFrame(String frameName ,JmGdxTextureAtlas atlas) {
		this(frameName, getRegions(frameName, atlas));
	}
	
	public void setCompletedListener(OnAnimationCompleted completedListener) {
		this.completedListener = completedListener;
	}
	
	/**
	 * 
	 * 功能：根据帧名称提取帧
	 * 描述：这里扔强烈重新产生一次内存对象
	 * @param frameName
	 * @param atlas
	 */
	public static JmGdxTextureRegion[] getRegions(String frameName ,JmGdxTextureAtlas atlas){
		// Null is returned for a null or empty name, a null atlas, or no result from findRegions.
		// The array is new, but its elements are the atlas's own region objects, so flipping these
		// frames flips those regions for every other user too.
		if(frameName!=null&&!"".equals(frameName)){
			if(atlas!=null){
				List<JmGdxTextureAtlas.AtlasRegion> ar = atlas.findRegions(frameName);
				if(ar!=null){
					JmGdxTextureRegion[] frames =new JmGdxTextureRegion[ar.size()];
					int n = ar.size();
					for(int i=0;i<n;i++){
						frames[i]=ar.get(i);
					}
					return frames;
				}
			}
		}
		return null;
	}
	
	/**
	 * 
	 * 功能：设置帧数据
	 * @param frameName
	 * @param atlas
	 */
	public void setFrames(String frameName, JmGdxTextureAtlas atlas){
		// If no regions are found, frames becomes null and getFrame then returns null.
		setFrames(getRegions(frameName, atlas));
		setFrameName(frameName);
	}
	
	/**
	 * 
	 * 功能：设置帧数据
	 * @param frames
	 */
	public void setFrames(List<?> frames) {
		// A null or empty list keeps the current frames; each element is cast, so a non-region
		// element throws ClassCastException.
		if(frames!=null&&frames.size()>0){
			JmGdxTextureRegion[] kFrames = new JmGdxTextureRegion[frames.size()];
			int n = frames.size();
			for(int i=0;i<n;i++){
				kFrames[i] = (JmGdxTextureRegion) frames.get(i);
			}
			setFrames(kFrames);
		}
	}
	
	/**
	 * 
	 * 功能：设置帧数据
	 * @param frames
	 */
	public void setFrames(JmGdxTextureRegion... frames) {
		this.frames = frames;
		// The held frame index belongs to the old frames and may lie past the end of the new ones.
		lastFrame = 0;
	}
	
	public JmGdxTextureRegion[] getFrames(){
		return frames;
	}
	
	/**
	 * 获取总运行时间
	 */
	public float getRunningTime() {
		return runningTime;
	}
	
	/**
	 * 设置总运行时间
	 */
	public void setRunningTime(float runningTime) {
		this.runningTime = runningTime;
	}
	
	/**
	 * 获取帧停留时间
	 */
	public float getFrameTime() {
		return frameTime;
	}
	
	/**
	 * 设置帧停留时间
	 */
	public void setFrameTime(float frameTime) {
		this.frameTime = frameTime;
	}

	public String getFrameName() {
		return frameName;
	}

	public void setFrameName(String frameName) {
		this.frameName = frameName;
	}

	/**
	 * 是否需要循环
	 */
	public boolean isLooping() {
		return looping;
	}

	/**
	 * 设置是否需要循环
	 */
	public void setLooping(boolean looping) {
		this.looping = looping;
	}
	
	/**
	 * 获取循环次数
	 */
	public int getLoopCount() {
		return loopCount;
	}

	/**
	 * 设置循环次数
	 */
	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}
	
	/**
	 * 
	 * 功能：获取捆绑区域
	 * 描述：在此区域构成的矩形，用于sprite碰撞检测等
	 */
	public JmRect getBundleRect() {
		return bundleRect;
	}
	
	/**
	 * 
	 * 功能：构造捆绑区域
	 * 描述：算法默认用第一个帧为bundleRect. width x height
	 */
	public void setBundleRect() {
		float width=0,height=0;
		// Only an atlas region carries an original size; any other first frame, or no frame, gives
		// a 0 by 0 rectangle.
		if(frames!=null&&frames.length>0&&frames[0] instanceof JmGdxTextureAtlas.AtlasRegion){
			width=((JmGdxTextureAtlas.AtlasRegion)frames[0]).originalWidth;
			height=((JmGdxTextureAtlas.AtlasRegion)frames[0]).originalHeight;
		}
		this.bundleRect = new JmRect(0,height,width,0);
	}
	
	/**
	 * 
	 * 功能：构造捆绑区域
	 * @param width
	 * @param height
	 */
	public void setBundleRect(float width, float height) {
		this.bundleRect = new JmRect(0,height,width,0);
	}
	
	/**
	 * 
	 * 功能：直接设置捆绑区域
	 * @param bundleRect
	 */
	public void setBundleRect(JmRect bundleRect) {
		this.bundleRect = bundleRect;
	}
	
	/**
	 * 
	 * 功能：翻转
	 * @param x 为TRUE则翻转
	 * @param y 为TRUE则翻转
	 */
	public void flip(boolean x, boolean y){
		JmGdxTextureRegion regions[] = getFrames();
		if(regions!=null){
			for (int i = 0; i < regions.length; ++i) {
				JmGdxTextureRegion textureRegion = regions[i];
				if (textureRegion == null) continue;
				textureRegion.flip(x, y);
			}
		}
	}
	
	/**
	 * 
	 * 功能：翻转
	 * @param x 为TRUE则翻转
	 * @param y 为TRUE则翻转
	 * @param nowFlip 是否马上翻转
	 * @param loop 翻转循环间隔(秒)
	 */
	public void flip(boolean x, boolean y,boolean nowFlip,float loop){
		
		if(nowFlip)
			flip(x, y);
		
		flipTime=System.currentTimeMillis();
		flipLoop=true;
		flipX = x;
		flipY = y;
		loopTime=(long)(1000*loop);
	}
	
	/**
	 * 
	 * 功能：翻转循环处理
	 * 描述：每一次循环重新翻转
	 */
	public void flipLoop(){
		if(flipLoop){
			// Must be called regularly, such as once per frame. Each time loopTime has elapsed it
			// applies flip(flipX, flipY) again and restarts the interval.
			if(System.currentTimeMillis()-flipTime>=loopTime){
				flipTime=System.currentTimeMillis();
				
				flip(flipX, flipY);
				
			}
		}
	}
	
	public void stopFlipLoop(){
		flipLoop=false;
		flipX = false;
		flipY = false;
		flipTime=0L;
		loopTime=0L;
	}
	
	/**
	 * 
	 * 功能：恢复翻转
	 */
	public void restoreFlip(){
		// The loop is stopped first so that flipLoop cannot flip the frames again after they are
		// restored.
		stopFlipLoop();
		JmGdxTextureRegion regions[] = getFrames();
		if(regions!=null){
			for (int i = 0; i < regions.length; ++i) {
				JmGdxTextureRegion textureRegion = regions[i];
				if (textureRegion == null) continue;
				textureRegion.restoreFlip();
			}
		}
	}
	
	/**
	 * 获取当前帧
	 */
	public JmGdxTextureRegion getFrame(){
		if(frames==null||frames.length==0)
			return null;
		
		// A single frame or a zero frameTime always yields frame 0 whatever the state, including
		// dispose. This also avoids the division by frameTime below.
		if(frames.length==1||frameTime==0)
		{
			lastFrame=0;
			if(printLog)System.err.println("--------------getFrame frameTime="+frameTime+", frames.length"+frames.length+"------------");
			return frames[0];
		}
		else if(state==STATE_DISPOSE)
			return null;
		
		if(state==STATE_RUNNING ) {
			// Time advances only while running, and each call adds the last frame's delta, so
			// calling getFrame more than once per rendered frame speeds the animation up.
			runningTime += Gdx.graphics.getDeltaTime();
		}else if(state==STATE_COMPLETED||state==STATE_STOP||state==STATE_PAUSE){
			// Stopped, paused and completed states hold the last shown frame; after completion
			// that is the frame chosen on the completing call.
			return frames[lastFrame];
		}
		
		int frameNumber = (int)(runningTime / frameTime);
		
		// looped counts passes that reached their last frame. With 4 frames and frameTime 0.03,
		// runningTime 0.10 gives frameNumber 3, which meets (0+1)*4-1 = 3, so looped becomes 1.
		// The next increment needs frameNumber 7.
		if(frames.length > 1 &&frameNumber >= (looped+1)*frames.length-1){
			looped++;
		}
		
		int frameIndex  = 0;
		
		// A non-looping animation still plays its first pass here; once looped is above 0 it takes
		// the else branch and stops on the last frame. With loopCount 1 in the example above,
		// frame 3 is shown and the animation completes.
		if(looping||looped<=0){
			if(loopCount>0&&looped>=loopCount){
				//如果已经达到循环次数
				frameIndex = frames.length-1;
				completed();
				
			}else{
				
				frameIndex = frameNumber % frames.length;//如果循环，则从第一帧重新计算
				if(printLog&&frameIndex==0){
					System.err.println("=================getFrame frameIndex="+frameIndex+", frames.length= "+frames.length+"------------");
				}
			}
				
		}else{
			
			frameIndex = frames.length-1;//如果没有循环，则播放到最后一帧结束
			completed();
			
		}
		
		// limitTime is in seconds and is checked after the frame is chosen, so the frame reached
		// at the limit is the one held afterwards.
		if(limitTime>0&&runningTime>=limitTime){
			completed();
		}
		
		lastFrame=frameIndex;
		if(printLog&&frameIndex==0)System.err.println("--------------getFrame frameIndex="+frameIndex+", frames.length= "+frames.length+"------------");
		return frames[frameIndex];
	}
	
	/**
	 * 
	 * 功能：获取限制时间
	 */
	public float getLimitTime() {
		return limitTime;
	}

	/**
	 * 
	 * 功能：设置限制时间
	 * 描述：为0时无限制
	 * @param limitTime
	 */
	public void setLimitTime(float limitTime) {
		this.limitTime = limitTime;
	}
	
	/**
	 * 
	 * 功能：获取循环时间
	 * 描述：毫秒
	 */
	public long getLoopTime() {
		return loopTime;
	}
	/**
	 * 
	 * 功能：设置循环时间
	 * 描述：毫秒
	 * @param loopTime
	 */
	public void setLoopTime(long loopTime) {
		this.loopTime = loopTime;
	}

	private void completed(){
		// The listener fires only on the transition into completed. Resetting runningTime and
		// looped lets a later start begin again from frame 0.
		if(state!=STATE_COMPLETED&&completedListener!=null){
			completedListener.completed();
		}
		state = STATE_COMPLETED;
		runningTime = 0;
		looped=0;
	}
	
	/**
	 * 
	 * 功能：按指定循环播放次数进行播放
	 * @param count
	 */
	public void play(int count){
		// Only loopCount is set here, so a limitTime left over from play(float) still applies;
		// play(float) likewise keeps an earlier loopCount.
		stop();
		setLooping(true);
		setLoopCount(count);
		start();
	}
	
	/**
	 * 
	 * 功能：指定限制时间进行播放
	 * @param time 单位：秒
	 */
	public void play(float time){
		stop();
		setLooping(true);
		setLimitTime(time);
		start();
	}
	
	/**
	 * 
	 * 功能:循环播放，不限次数与时间
	 */
	public void play(){
		stop();
		setLooping(true);
		setLimitTime(0);
		setLoopCount(0);
		start();
	}
	
	public void pause(){
		// The prior state is saved only when not already paused, so a second pause cannot
		// overwrite it and resume still restores running.
		if(state!=STATE_PAUSE){
			lastState=state;
		}
		state=STATE_PAUSE;
		if(printLog)System.err.println("-----------pause state="+state+", lastState"+lastState+", lastFrame"+lastFrame+"------------");
	}
	
	public void resume(){
		state=lastState;
		if(printLog)System.err.println("-----------resume state="+state+", lastState"+lastState+", lastFrame"+lastFrame+"------------");
	}
	
	public void start(){
		// stop resets runningTime and looped, so start always restarts from the first frame.
		stop();
		state=STATE_RUNNING;
		lastState=STATE_RUNNING;
	}
	
	/**
	 * 
	 * 功能：停止
	 */
	public void stop(){
		state=STATE_STOP;
		lastState=STATE_STOP;
		runningTime = 0;
		looped=0;
	}
	
	/**
	 * 
	 * 功能：释放
	 */
	public void dispose(){
		stop();
		state=STATE_DISPOSE;
		lastState=STATE_DISPOSE;
	}
}
