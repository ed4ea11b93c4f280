/*
 * Drives a thrown weapon sprite: a swipe that goes from touchDown to touchUp is turned into a
 * launch angle, and each draw call then moves the sprite along a 3D arc and projects it back to
 * the screen. processThrow checks the swipe length, snaps its angle with correctRadian and sets
 * the X speed through computeXSpeed. update integrates the arc, while the collision processor and
 * endWorth decide when the weapon breaks. destroy removes it from the scene. The touch, fly and
 * life flags shared across these methods gate each stage, so a weapon can be thrown only once.
 */
package com.cymefen.app.beatboss.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Scaling;
import com.cymefen.app.beatboss.scene.GameScene;
import com.cymefen.app.beatboss.utils.ICollisionProccessor;
import com.cymefen.app.beatboss.utils.ScreenUtils;
import com.cymefen.app.jmgdx.game.AnimationFrame;
import com.cymefen.app.jmgdx.game.OnAnimationCompleted;
import com.cymefen.app.jmgdx.math.VectorConvert;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;

/**
 * 武器对象
 */
public class WeaponSprite extends BasicSprite {
    /**
     * 手指滑动大于此距离才算投出
     */
    private static final float MIN_THROW_OUT_DISTANCE = 50;
    
    /**手指滑动起始点*/
    private float moveStartX = 0;
    /**
     * Stored in stage coordinates (this.x + the local touch x), so the start and end points of the
     * swipe can be compared directly.
     */
    private float moveStartY = 0;
    /**
     * Becomes true only when a swipe is long enough; after that, further touches are ignored and
     * update starts moving the sprite.
     */
    private boolean isProcessedTouch = false;
    /**
     * Once set, flyTime stops growing, so X and Z freeze while Y keeps falling under gravity.
     */
    private boolean isCollised = false;
    
    /**
     * Set by destroy; it stops all further motion in update.
     */
    private boolean isWorthEnd = false;
    /**
     * Sorted table of allowed launch radians, negative half first; correctRadian reads its ends
     * and its two middle entries.
     */
    private float[] validRadian = null;

    /**
     * Launch point in 3D, taken from the sprite's centre at construction with z = 0.
     */
    float throwX = 0; 
    float throwY = 0; 
    float throwZ = 0;
    /**重力加速度的值，Y轴上的*/
    private final float G = -2000;
    /**
     * Launch speed in the Y-Z plane: cos 60° gives velocityZ = 900 and sin 60° gives velocityY ≈
     * 1558.8, so the arc peaks after about 1558.8 / 2000 ≈ 0.78 s.
     */
    private final float VELOCITY_YZ = 1800;
    /**投射武器向屏幕内的初速度和Z轴的夹角，角度*/
    private final float VELOCITY_ANGLE_YZ = 60;
    /**初速度和Z轴的夹角，弧度*/
    private float mRadianYZ = (float)Math.toRadians(VELOCITY_ANGLE_YZ);
    /**Z轴速度*/
    private float velocityZ = ((float)Math.cos(mRadianYZ) * VELOCITY_YZ);
    /**Y轴速度*/
    private float velocityY = ((float)Math.sin(mRadianYZ) * VELOCITY_YZ);
    /**Z轴速度和X轴速度之间的夹角的余切值*/
    private double mVelocityCot = 0;
    /**X方向速度*/
    private float velocityX = 0;
    /**飞行时间*/
    private float flyTime = 0;
    /**存在时间，触屏后开始计算*/
    private float worthTime = 0;
    
    /**最后移动路径对应于屏幕的y坐标*/
    private float lastPathY = 0;
    
    /**当前场景*/
    private GameScene scene = null;
    /**
     * Blocks update so that worthTime and flyTime don't grow while the game is paused.
     */
    private boolean isPause = false;
    
    public WeaponSprite(JmGdxTextureAtlas textureAtlas, String textureRegionName, float secondsPerFrame,
            float xScreen, float yScreen) {
        super(textureAtlas, textureRegionName, secondsPerFrame, xScreen, yScreen);
        validRadian = new float[]{
                -1.5707964f, -1.4835298f, -1.3962634f, -1.3089969f,
                1.3089969f, 1.3962634f, 1.4835298f, 1.5707964f};
        
        this.scaling = Scaling.none;
        this.originX = this.width/2;
        this.originY = this.height/2;
        
        // The screen point of the sprite centre is converted to world coordinates and then to 3D,
        // which gives the start of the arc.
        Vector2 vector2 = VectorConvert.toCoordinate(width/2 + xScreen, height/2+yScreen);
        Vector3 vector3 = VectorConvert.getVector3(vector2.x, vector2.y, 0);
        throwX = vector3.x; 
        throwY = vector3.y; 
        throwZ = vector3.z;
        System.out.println();
        
        isProcessedTouch = false;
        isCollised = false;
        isWorthEnd = false;
        isPause = false;
        lastPathY = 0;
        
        setCollisionProcessor(new ICollisionProccessor()
        {

            @Override
            public void proccess(int sceneLocation)
            {
                endWorth();
            }

            @Override
            public void proccess(BasicSprite sprite)
            {
                collision();
                if(sprite.getWeight() > getWeight() || sprite.getHardness() > getHardness())
                {
                    //武器会破坏
                    endWorth();
                }
            }

        });
        
        // Collisions stay off until update sees the weapon start to descend, so it can't hit
        // anything on the way up.
        canCollisionCheck = false;
    }

    public void update(float dt)
    {
        // Motion is time-based: x and z use flyTime, which stops at a collision, while y uses
        // worthTime, so a weapon that has hit something drops straight down.
        if(isProcessedTouch && !isWorthEnd && !isPause)
        {//已经触屏移动且生命未结束
            worthTime += dt;
            if(!isCollised)
            {//未碰撞就是在飞行中
                flyTime += dt;
            }
            
            float x = throwX + flyTime*velocityX;
            float y = throwY + worthTime*velocityY + 0.5f*G*worthTime*worthTime;
            float z = throwZ + flyTime*velocityZ;
            
            // Past the world bounds or below the ground, the position is left unchanged, so the
            // sprite stays at its last valid point.
            if(x > VectorConvert.xm || y > VectorConvert.ym 
                    || z > VectorConvert.zm || y < 0)
            {//超出了规定区域
                return;
            }
            
            this.set3dPathPoint(x, y, z);
            // The screen scale follows depth, so the weapon shrinks as z grows.
            scaleX = VectorConvert.toScreenScale(z);
            scaleY = scaleX;
            // lastPathY only follows the rising part of the arc; the first frame with a lower y
            // switches on collision checking.
            if(y < lastPathY)
            {
                canCollisionCheck = true;
            }else
            {
                lastPathY = y;
            }
        }
    }
    
    /**
     * Uses the cotangent of the snapped swipe angle times VELOCITY_YZ. For 75° (1.3089969), cot ≈
     * 0.268 gives velocityX ≈ 482; for -75°, velocityX ≈ -482, so the weapon drifts sideways the
     * other way.
     */
    private void computeXSpeed(float velocityAngleXY)
    {
        //X方向速度由滑动角度的余切值决定
        mVelocityCot = (velocityAngleXY == Math.PI/2) ? 0 : (1 / Math.tan(velocityAngleXY));
        velocityX = (float) mVelocityCot * VELOCITY_YZ;
        
    }
    
    /**处理飞行角度,强制只能上下飞行*/
    private boolean processThrow(float x, float y)
    {
        // Turns the local touchUp point into stage coordinates, matching moveStartX and
        // moveStartY.
        float moveEndX = this.x + x;
        float moveEndY = this.y + y;
        
        float dx = moveEndX-moveStartX;
        float dy = moveEndY-moveStartY;
        boolean isThrown = false;
        if((float)Math.sqrt(dx*dx+dy*dy) >= MIN_THROW_OUT_DISTANCE)
        {//超过最小投出距离
            // Since the swipe is at least 50 long, dx and dy can't both be zero; with dx = 0, atan
            // returns ±π/2, which correctRadian then clamps to a table end.
            float angle = (float)Math.atan(dy/dx);
            // Example: -0.5 becomes -1.3089969 (-75°), 0 (a level swipe) becomes 1.3089969 (75°),
            // while 1.45 stays as it is because it already lies between 75° and 90°.
            angle = correctRadian(angle);
            computeXSpeed(angle);
            System.out.println("------------" + getName() +", angle="+angle +"--------------");
            isThrown = true;
        }

        return isThrown;
    }
    
    public void set3dPathPoint(float x, float y, float z)
    {
        //把3D坐标转为屏幕坐标，并以精灵中心对齐
        Vector2 vector2 = VectorConvert.getVector2(x, y, z);
        vector2 = VectorConvert.toScreen(vector2.x, vector2.y);
        float transX = vector2.x-width/2;
        float transY = vector2.y-height/2;
        // z is passed along with the screen position so the sprite keeps its depth.
        setPosition(transX, transY, z);
    }
    
    
    @Override
    public boolean touchDown(float x, float y, int pointer)
    {
        System.out.println("------------" + getName() +" touchDown----------");
        
        boolean isTouched = false;
        // Returns false once thrown, so a weapon takes only one swipe.
        if(!isProcessedTouch)
        {
            moveStartX = this.x + x;
            moveStartY = this.y + y;
            isTouched = true;
        }
        return isTouched;
    }
    
    @Override
    public void touchUp(float x, float y, int pointer)
    {
        System.out.println("------------" + getName() +" touchUp----------");
        if(!isProcessedTouch)
        {
            isProcessedTouch = processThrow(x, y);
            if(isProcessedTouch)
            {
                start();
                // setScene must have been called before the first successful throw, because scene
                // is used here without a null check.
                scene.setNeedRefresh(true);
            }
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha)
    {
    	float dt = Gdx.graphics.getDeltaTime();
        // Physics advances from draw, once per rendered frame, using the frame's delta time.
        update(dt);
        super.draw(spriteBatch, parentAlpha);
    }

    @Override
    public void collision()
    {
        System.out.println("------------" + getName() +" collision----------");
        isCollised = true;
    }

    @Override
    public void endWorth()
    {
        // If a damage animation is named, it plays once and destroy runs when it completes;
        // otherwise the weapon is removed at once.
        if(damageFrameName != null && !"".equals(damageFrameName))
        {
            AnimationFrame damageFrame = getAnimation(damageFrameName);
            damageFrame.setFrameTime(ScreenUtils.SPRITE_DAMAGE_FRAME_TIME);
            damageFrame.setLooping(false);
            damageFrame.setCompletedListener(new OnAnimationCompleted()
            {
                @Override
                public void completed()
                {
                    destroy();
                }
            });
            start(damageFrameName);
        }else
        {
            destroy();
        }
    }

    @Override
    public void destroy()
    {
        System.out.println("------------" + getName() +" destroy----------");
        isWorthEnd = true;
        if(scene != null)
            scene.destroySprite(this);
    }
    
    /**
     * Snaps any angle to a range near vertical: values beyond either end of the table are clamped
     * to that end, and values between the two middle entries are pushed out to the nearer one;
     * anything else is left as it is.
     */
    private float correctRadian(float radian)
    {
        float correctRadian = radian;
        
        int validLen = validRadian.length;
        if(radian >= validRadian[validLen-1])
        {
            correctRadian = validRadian[validLen-1];
        }else if(radian <= validRadian[0])
        {
            correctRadian = validRadian[0];
        }else if(radian < 0 && radian >= validRadian[(validLen/2)-1])
        {
            correctRadian = validRadian[(validLen/2)-1];
        }else if(radian >= 0 && radian <= validRadian[(validLen/2)])
        {
            correctRadian = validRadian[(validLen/2)];
        }
        
        System.err.println("-------------radian=" +radian +", correctRadian=" + correctRadian+"------------");

        return correctRadian;
    }

    public GameScene getScene()
    {
        return scene;
    }

    public void setScene(GameScene scene)
    {
        this.scene = scene;
    }
    
    @Override
    public void setWeight(Object weight)
    {
        // Config values arrive as strings; a non-String value throws ClassCastException, and text
        // that is not a number throws NumberFormatException.
        String weightStr = (String)weight;
        this.weight = Float.parseFloat(weightStr);
    }

    @Override
    public void setHardness(Object hardness)
    {
        String hardnessStr = (String)hardness;
        this.hardness = Float.parseFloat(hardnessStr);
    }

    @Override
    public void setThickness(Object thickness)
    {
        String thicknessStr = (String)thickness;
        this.thickness = Float.parseFloat(thicknessStr);
    }

    @Override
    public void setZ(Object z3d)
    {
        String z3dStr = (String)z3d;
        float z3 = Float.parseFloat(z3dStr);
        // Depth goes through set3dZ and is not stored directly.
        set3dZ(z3);
    }

    @Override
    public void setLayerIndex(Object layerIndex)
    {
        String indexStr = (String)layerIndex;
        this.layerIndex = Integer.parseInt(indexStr);
    }

    @Override
    public void setDamageFrameName(Object damageFrameName)
    {
        this.damageFrameName = (String)damageFrameName;
    }

    @Override
    public void setCollisionMark(Object collisionMark)
    {
        String collisionMarkStr = (String)collisionMark;
        this.collisionMark = Byte.parseByte(collisionMarkStr);
    }
    
    @Override
    public void pause()
    {
        // The flag is set before the superclass pauses, and in resume it is cleared only after the
        // superclass resumes, so update stays blocked during both transitions.
        isPause = true;
        super.pause();
    }
    
    @Override
    public void resume()
    {
        super.resume();
        isPause = false;
    }
}
