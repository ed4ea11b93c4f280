/*
 * Drives a boss that patrols left and right, loses blood when other sprites collide with it, and
 * is removed when its blood runs out. A collision lowers mBlood, reports it to the scene and plays
 * the "beat" animation. When that animation finishes, isHit is set and mTempBlood catches up. A
 * BossThread, started by startBoss, checks these fields about every 5 ms. After each hit it walks
 * the boss back to its start point and restarts the patrol, then after a random few seconds stops
 * it for an idle animation. The thread and the render side share blood and flags through lock, and
 * pause parks the thread on that lock until resume notifies it.
 */
package com.cymefen.app.beatboss.sprite;

import android.util.Log;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.utils.Scaling;
import com.cymefen.app.beatboss.resource.SoundFactory;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.utils.ICollisionProccessor;
import com.cymefen.app.jmgdx.game.AnimationFrame;
import com.cymefen.app.jmgdx.game.OnAnimationCompleted;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class BossSprite extends BasicSprite{

    /**
     * Serves two roles: as a patrol type, 0 heads left first and 1 heads right first. In
     * addManualMoveAction, 0 builds a relative MoveBy instead of an absolute MoveTo.
     */
    private static final int MOVE_TYPE = 0;

	 /**
	  * Spawn position; beatBossEnd walks the boss back here after each hit.
	  */
	 private float initX = 0.0f,initY = 0.0f;
	 /**
	  * Patrol speed in units per second, set by createMoveAction; it stays 0 until a patrol has
	  * been built.
	  */
	 private float mVelocity = 0.0f;

     /**
      * Move actions cached by name. addManualMoveAction returns an existing entry instead of
      * building a new one, so patrol targets stay fixed at the position from the first
      * createMoveAction call.
      */
     private Map<String, Action> bossAction = null;
	 
	 /**
	  * mBlood drops at once on each collision, but mTempBlood copies it only when the beat
	  * animation ends. The logic thread stops on mTempBlood, so a lethal hit still plays its beat.
	  * nInitBlood is the full value behind the progress percentage.
	  */
	 private int mBlood = 100;
	 private int mTempBlood = 100;
	 private int nInitBlood = 100;

    /**
     * Current patrol Sequence; its completion listener runs it again while this is non-null.
     */
    private Action move = null;
	private  BossThread mLogicThread = null;
    /**
     * isHit marks a finished beat the thread has not yet handled, isBeat that a beat animation is
     * playing, and isPause that the thread must wait.
     */
    private Boolean mAlive = false,isHit = false,isPause = false,isBeat = false;
    private GameScene scene = null;
    /**
     * Guards blood and the flags shared with the logic thread, and is the monitor that thread
     * waits on while paused and between ticks.
     */
    private Object lock = new Object();

     public BossSprite(JmGdxTextureAtlas mBossAtlas, String frameName, float sPerFrame, float initializeX, float initializeY) {
      super(mBossAtlas, frameName, sPerFrame, initializeX, initializeY);
      this.scaling = Scaling.none;
      this.originX = this.width/2;
      this.originY = this.height/2;
      bossAction = new HashMap<String, Action>();

      this.initX = initializeX;
      this.initY = initializeY;
       
       
      this.mAlive = false;
      
      mLogicThread = new BossThread("bossLogic");
      
      getAnimationFrame().setBundleRect();
      
      this.setPointsToBundle(true);
      
      
      this.setCollisionProcessor(new ICollisionProccessor(){

		@Override
		public void proccess(int sceneLocation) {
			Log.e("sceneLocation:", ""+sceneLocation);
		}

		@Override
		public void proccess(BasicSprite sprite) {
			SoundFactory.playSound(SoundFactory.Sound.HIT);
			// mBlood is also written by the logic thread and the beat listener, so it changes
			// under lock; e.g. 100 hit by a weight 30 sprite leaves 70.
			synchronized(lock){
				mBlood -= sprite.getWeight();
                Log.e("mBlood",""+mBlood);
            }

            getScene().refreshFromBoss(mBlood);

            restoreFlip();

            // Stopping the patrol and setting isBeat before the beat plays keeps the logic thread
            // idle until the beat's listener clears isBeat and sets isHit.
            clearActions();
            setIsBeat(true);
          playAnima("beat",4);
		}
    	  
      });
      

   }
     
     

   /**
    * Linear search of the selector map's keys; false when selector is null or holds no entry with
    * this name.
    */
   private Boolean findAnima(String animalName){
	
		    if(selector != null)
		    	for (Map.Entry<String, AnimationFrame> select : selector.entrySet())
				    if(select.getKey().equals(animalName))
				    	return true;
		
		    	return false;
   }
   
    /**
     * Missing names are ignored rather than started.
     */
    public void playAnima(String animalName) {
           if (findAnima(animalName))
               start(animalName);
    }
 
  /**
   * Only "beat" is handled; any other name does nothing. The listener is attached before start,
   * and the loop count (4 from the collision handler) is applied after it.
   */
  public void playAnima(String animalName,int manualLoopCount) {
	   if (!findAnima(animalName))
		   return;
	   
	    if(animalName.equals("beat")){
           	AnimationFrame beatFrame = getAnimation(animalName);
            beatFrame.setCompletedListener(new OnAnimationCompleted(){

                @Override
                public void completed() {
                    // Under lock, marks the hit for the logic thread, lets mTempBlood catch up so
                    // a lethal hit now ends the thread's loop, and clears isBeat. The thread skips
                    // destroy while a beat plays, so a failed level is handled here.
                    synchronized(lock) {
                        isHit = true;
                        mTempBlood = mBlood;
                        setIsBeat(false);

                        if (scene.getLeveFailed()) {
                            destroy();
                        }
                    }

                }
            });

            start(animalName);
            setLoopCount(manualLoopCount);
	    }

   }



/**
 * Type 1 is not MOVE_TYPE, so these are absolute MoveTo targets: current x minus x, current x, and
 * current x plus x. The speed is x/time, e.g. x 100 over 2.5 s gives 40, which beatBossEnd
 * uses to time the walk back.
 */
private void createMoveAction(float x,float offsetY,float time){
    this.mVelocity = x/time ;

    // Both outer moves flip the sprite and play the walk animation on arrival; setActionListener
    // later sets flip-only listeners on these same two actions.
    addManualMoveAction(1, "leftmove1", this.x - x, this.y, time).setCompletionListener(
            new OnActionCompleted() {
                @Override
                public void completed(Action action) {
                    flip(true, false);
                    playAnima("leftMoveAnim");
                }
            }
    );

    // leftmove and rightmove both return to the current x; since entries are cached, later calls
    // keep these first targets.
    addManualMoveAction(1, "leftmove", this.x , this.y, time);
    addManualMoveAction(1, "rightmove", this.x, this.y, time);

    addManualMoveAction(1, "rightmove1", this.x + x, this.y, time).setCompletionListener(
            new OnActionCompleted() {
                @Override
                public void completed(Action action) {
                    flip(true, false);
                    playAnima("leftMoveAnim");
                }
            }
    );
}

    /**
     * Runs before each repeat of a patrol lap, so from the second lap on, reaching an end only
     * flips the sprite. Both actions must already be cached by createMoveAction.
     */
    private void setActionListener(){
        bossAction.get("rightmove1").setCompletionListener(
                new OnActionCompleted() {
                    @Override
                    public void completed(Action action) {
                        flip(true, false);
                    }
                }
        );

        bossAction.get("leftmove1").setCompletionListener(
                new OnActionCompleted() {
                    @Override
                    public void completed(Action action) {
                        flip(true, false);
                    }
                }
        );
    }


      /**
       * Builds one lap from the cached moves. Type 0 goes left, back to start, right, then back to
       * start; type 1 mirrors this and starts flipped. When a lap ends and move is still set, the
       * same Sequence is passed to action again. Any other type returns null.
       */
      private Action moveAction(int actionType){
          Action moveAction = null;
          // Clears any flip left by an earlier patrol, so type 1's flip below starts from the
          // unflipped state.
          restoreFlip();

          if (actionType == MOVE_TYPE){
              moveAction = Sequence.$(
                      bossAction.get("leftmove1"),
                      bossAction.get("rightmove"),
                      bossAction.get("rightmove1"),

                      bossAction.get("leftmove")
              ).setCompletionListener(
                      new OnActionCompleted() {
                          @Override
                          public void completed(Action action) {
                              if(move != null){
                                  setActionListener();
                                    action(move);
                              }
                          }
                      }
              );
              start("leftMoveAnim");
          } else if (actionType == 1){
              moveAction = Sequence.$(
                                    bossAction.get("rightmove1"),

                                    bossAction.get("leftmove"),
                                    bossAction.get("leftmove1"),
                                    bossAction.get("rightmove")
              ).setCompletionListener(
                              new OnActionCompleted() {
                                  @Override
                                  public void completed(Action action) {
                                      if(move != null) {
                                          setActionListener();
                                          action(move);
                                      }
                                  }
                              }
              );
              start("leftMoveAnim");
              flip(true, false);
          }
          return moveAction;
    }


    /**
     * Builds moves of 100 units over 2.5 s (speed 40) and starts a patrol; a type other than 0 or
     * 1 picks one of them through nextInt(2). It is reached both from the logic thread through
     * beatBossEnd and from a completion listener, and synchronized serializes those calls.
     */
    public synchronized void autoMoveAction(int actionType){
        createMoveAction(100, 0, 2.5f);

        if (actionType == MOVE_TYPE || actionType == 1){
            move = moveAction(actionType);
        } else {

            move = moveAction(new Random().nextInt(2));
        }

       this.action(move);
    }

    /**
     * A cached name wins and all other arguments are ignored. Otherwise type 0 builds a relative
     * MoveBy and any other type an absolute MoveTo, which is cached and returned.
     */
    public Action addManualMoveAction(int type, String mActionName, float x, float y, float time){
        Action mMoveAction;

        if (bossAction.get(mActionName) != null){
            mMoveAction =  bossAction.get(mActionName);
        } else {
            if (type == MOVE_TYPE){
                mMoveAction = MoveBy.$(x, y, time);
            } else {
                mMoveAction = MoveTo.$(x, y, time);
            }

            if (mMoveAction != null){
                bossAction.put(mActionName, mMoveAction);
            }
        }
        return mMoveAction;
    }

    /**
     * Returns the action under this name, or null when the map is null or has no such key.
     */
    public Action getBossAction(String actionName){
        if (bossAction != null){
                Iterator<String> mIterator = bossAction.keySet().iterator();
                while(mIterator.hasNext()){
                    String mapKey;
                    mapKey = mIterator.next();
                    if (mapKey.equals(actionName)){
                        return bossAction.get(actionName);
                    }
                }
        }
        return null;
    }

    public void removeAction(String actionName){
            if (bossAction != null){
                    // Deleting through the iterator avoids ConcurrentModificationException while
                    // walking the key set.
                    Iterator<String> mIterator = bossAction.keySet().iterator();
                    while(mIterator.hasNext()){
                        String mapKey = mIterator.next();
                        if (mapKey.equals(actionName)){
                            mIterator.remove();
                        }
                    }
            }
    }

    /**
     * Empties only the cache, so the next createMoveAction builds moves from the current position.
     */
    public void clearAction(){
        if (bossAction != null){
            bossAction.clear();
        }
    }
   
	public Boolean startBoss(){
			 this.mAlive = true;
			 // Always returns false. A second call throws IllegalThreadStateException, because a
			 // Thread can be started only once.
			 this.mLogicThread.start();
			 
	return false;
	}
	
	
	
	public Boolean isAlive(){
		return mAlive;
	}
	
	/**
	 * Setting false makes the logic thread idle in 500 ms sleeps without ending it.
	 */
	public void setAlive(boolean aliveState){
			this.mAlive = aliveState;
	}


   
   
   
    /**
     * Walks back to the start point at the patrol speed, then restarts the patrol heading away
     * from the side it returned from. E.g. 50 right of start at speed 40 takes 1.25 s. Returns
     * false when "leftMoveAnim" is missing or the name is unknown; the caller then falls back to
     * "curse".
     */
    public Boolean beatBossEnd(String animaFram){
    	Boolean mRet = false;

        if(animaFram.equals("leftMoveAnim")){
    		
    		  if(findAnima(animaFram)){
	        	
	    		  // Boss is right of start: walk back, then run patrol type 0, which heads left
	    		  // first.
	    		  if(this.x - initX > 0){
				  
		    		  float time = Math.abs(x - this.initX) / mVelocity;
		    		  
		    		  Action resetAction = MoveTo.$(this.initX,this.initY, time).setCompletionListener(new OnActionCompleted(){

						@Override
						public void completed(Action action) {
							autoMoveAction(0);
							
						}
		    		  });
		    		  
		    		  action(resetAction);
		    		  
		    	        playAnima(animaFram);
		    	        mRet = true;
		    	  }
		    	  else if(this.x - initX < 0){
		    		  
		    		  // Left of start: same walk back, but the sprite is flipped and the next
		    		  // patrol is type 1, heading right first.
		    		  float time = Math.abs(x - this.initX) / mVelocity;
		    		  
		    		  Action resetAction = MoveTo.$(this.initX,this.initY, time).setCompletionListener(new OnActionCompleted(){

						@Override
						public void completed(Action action) {
							autoMoveAction(1);
							
						}
		    		  });
		    		  
		    		  action(resetAction);
		    		  
		    	        playAnima(animaFram);

		    	        flip(true, false);
		    	        
		    	        mRet = true;
		    	  }
		    	  else{
		    		  // Already at the start point, so no return walk is needed and patrol type 1
		    		  // starts at once.
		    		  if(findAnima(animaFram))
		    			  autoMoveAction(1);
		    		  
		    		  mRet = true;
		    	  }
			}	    
        }else if(animaFram.equals("curse")){
        	// Plays curse only if it exists, but the result is true either way.
        	if(findAnima(animaFram))
        	playAnima(animaFram);
        	
        	mRet = true;
        }
        
    	return mRet;
    	
    }
    
    /**
     * Logic loop running beside rendering. It idles while the boss is not alive, reacts to each
     * finished beat, and limits each patrol to a random number of whole seconds.
     */
    private class BossThread extends Thread{
    	
    	/**
    	 * moveTimeFlag is when the current patrol began (ms), moveTime its allowed length (s), and
    	 * actionRunTime how long it has run (ms).
    	 */
    	private long moveTimeFlag = 0,moveTime = 0,actionRunTime = 0;
    	/**
    	 * min + (long)(random * 5) gives moveTime from 5 to 9 seconds.
    	 */
    	private int min = 5, max = 10;
    	
    	public BossThread(String mThreadName){
    	  super(mThreadName);
    	}
    	
    	public void run(){
    		
        		if(findAnima("curse"))
        			playAnima("curse");
        		
        		 // Ends when the level fails or mTempBlood, which is updated only after a beat,
        		 // drops to 0.
        		 while(!scene.getLeveFailed() && getmTempBlood() > 0){
        			 if(!mAlive){
        				 try {
 							Thread.sleep(500);
        				 } catch (InterruptedException e) {
 							e.printStackTrace();
        				 } 
        			 }else{
             			if(getIsHit() && !getIsBeat()){ // a later hit's beat still plays: it ends first
        			    	   
        			    	   // Consumed so each finished beat is handled once.
        			    	   isHit = false;
        			    	   
        			    	   if(!beatBossEnd("leftMoveAnim"))
        			    			   beatBossEnd("curse");
        			    	   
        			    	   // Starts the patrol clock; e.g. random 0.73 gives moveTime 5 + 3 =
        			    	   // 8.
        			    	   if(BossSprite.this.findAnima("leftMoveAnim")){
        			    		   moveTime = min+(long)(Math.random()*(max-min));
							       moveTimeFlag = System.currentTimeMillis();
        			    	   }
        			  }else{
        				  
        					
        				if(BossSprite.this.getFrameName()
        					.equals("leftMoveAnim")){

                            // With integer division, moveTime 8 ends the patrol only at 9000 ms:
                            // 9000/1000 = 9 > 8, while 8999/1000 = 8 is not.
                            actionRunTime = System.currentTimeMillis() - moveTimeFlag;

                            if (actionRunTime / 1000 > moveTime) {
								moveTime = 0;
								actionRunTime = 0;
								moveTimeFlag = System.currentTimeMillis();
							
								// Stops the patrol and resets the clock, then shows respiration,
								// or curse when respiration is missing.
								clearActions();
								restoreFlip();
							
							    if(BossSprite.this.findAnima("respiration"))
								    	BossSprite.this.playAnima("respiration");
							     else
									BossSprite.this.playAnima("curse");
							
							}
        				}
        			 }
        	      }
        			
        			// Blocks on lock until resume clears isPause and notifies; the while loop
        			// rechecks the flag after each wakeup.
        			if(getIsPause()){
       					try {
          					synchronized(lock){
          						while(isPause) lock.wait();
          					}
    				    }catch (InterruptedException e) {
                                e.printStackTrace();
                        }

        				// Pushes the start time forward by the pause, so the patrol keeps its
        				// remaining time; e.g. 3000 ms run before the pause still counts as 3000
        				// ms after it.
        				if (BossSprite.this.getFrameName().equals("leftMoveAnim"))
                            moveTimeFlag = System.currentTimeMillis() - actionRunTime;

        			}else{
        				 try {
        					 synchronized(lock){
        						 // One 5 ms tick; waiting on lock instead of sleeping lets
        						 // resume's notify end it early.
        						 lock.wait(5);
        					 }
        				} catch (InterruptedException e) {
                            e.printStackTrace();
      						
        					mBlood = 0;
                        }		
        			  }
        	}

        // Skipped while a beat is playing; that beat's listener destroys the sprite if the level
        // has failed.
        if (!getIsBeat())
        	destroy();

		}
   }

	@Override
	public void destroy(){
        // Removal goes through the scene, so setScene must have been called first.
        getScene().destroySprite(BossSprite.this);
    }
 
    
    public float getmBlood(){ synchronized(lock){return mBlood;}}

    public float getmTempBlood(){ synchronized(lock){return mTempBlood;}}

    /**
     * getmBlood returns float, so this is float division: 30 of 120 gives 25, not 0.
     */
    public float getProgressBlood(){
        return getmBlood() / nInitBlood * 100;
    }
    
    
    /**
     * Writes only mBlood; the thread's loop test uses mTempBlood, which changes when the next beat
     * ends.
     */
    public void setmBlood(int bloodValue){
       synchronized(lock){ mBlood = bloodValue;}
    }
    
    public Boolean getIsHit(){ synchronized(lock){return isHit;}}

    public Boolean getIsBeat(){ synchronized(lock){return isBeat;}}

    public void setIsBeat(Boolean beat){synchronized(lock){isBeat = beat;}}
    
    public void setIsHit(Boolean hit){ synchronized(lock){isHit = hit;}}
    
    public GameScene getScene() {
		return scene;
	}


	public void setScene(GameScene scene) {
		this.scene = scene;
	}
	

	@Override
	public void setWeight(Object weight){
		// Weight arrives as a String and becomes both the starting and the current blood,
		// truncated to int; e.g. "150.7" gives 150.
		this.weight = Float.parseFloat((String)weight);
        nInitBlood = (int)this.weight;
        mBlood = (int)this.weight;
	}
	
	/**
	 * These setters each cast to String and parse it, so a non-String throws ClassCastException
	 * and a non-numeric text throws NumberFormatException.
	 */
	@Override
	public void setHardness(Object hardness){
		this.hardness = Float.parseFloat((String)hardness);
	}
	
	@Override
	public void setThickness(Object thickness){
		this.thickness = Float.parseFloat((String)thickness);
	}
	

	@Override
	public void setZ(Object z3d){
		float z = Float.parseFloat((String)z3d);
		this.set3dZ(z);
	}
	@Override
	public void setLayerIndex(Object layerIndex){
		this.layerIndex = Integer.parseInt((String)layerIndex);
	}
	
	@Override
	public void setDamageFrameName(Object damageFrameName){
		this.damageFrameName =  (String)damageFrameName;
	}
	
	@Override
	public void setCollisionMark(Object collisionMark){
		// Byte.parseByte accepts only -128 to 127.
		this.collisionMark =  Byte.parseByte((String)collisionMark);
	}


    @Override
    public void resume(){
        // The flag is cleared and notify sent under the same lock the paused thread waits on, so
        // the wakeup cannot be missed.
        synchronized(lock){
            isPause = false;
            lock.notify();
        }
        super.resume();
    }

    public Boolean getIsPause(){ synchronized(lock){return isPause;}}

    // Patrol moves are actions: they wait while the boss is paused.
    @Override
    public void act(float delta){
        if(!getIsPause()) super.act(delta);
    }

    @Override
    public void pause(){
       super.pause();

        // From here act stops advancing actions, and the logic thread parks at its next check.
        synchronized(lock){isPause = true;}
    }
}
