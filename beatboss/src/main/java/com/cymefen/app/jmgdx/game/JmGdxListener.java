/*
 * An abstract libGDX application listener that owns a list of JmGdxScene objects and one current
 * scene, and forwards the frame loop and all input to that scene. Each lifecycle callback is
 * final: it first calls the matching game* hook from IJmGdxGame, then passes the call on to the
 * current scene if there is one. create installs this object as the input processor, so key,
 * scroll and touch events arrive here and reach the current scene before the on* hooks. addScene,
 * removeScene, setScene, clearScene and findScene keep the list and the current scene in step, and
 * dispose disposes each listed scene. An optional Android Handler routes messages to
 * handleMessage.
 */
package com.cymefen.app.jmgdx.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.cymefen.app.jmgdx.tools.JmMailbox;

import java.util.ArrayList;
import java.util.List;

public abstract class JmGdxListener implements ApplicationListener, InputProcessor, IJmGdxGame
{
    /**用于显示场景列表，这对于管理该场景的生命周期是有帮助的*/
    private List<JmGdxScene> scenes = null;
    /**安卓上下文*/
    protected Context context = null;
    /**当前游戏场景，为null时输入事件返回false*/
    protected JmGdxScene scene = null;
    /**消息处理，只有当子类指定使用handler才启用*/
    private Handler handler = null;
    
    /**
     * 
     * @param context 安卓活动上下文
     * @param useHandler 是否使用消息处理，默认false
     */
    public JmGdxListener(Context context, boolean useHandler)
    {
        this.context = context;
        scenes = new ArrayList<JmGdxScene>();

        if (useHandler)
        {
            // new Handler() binds to the Looper of the thread that runs this constructor, so with
            // useHandler true the listener must be built on a thread that has one, such as the
            // main thread; otherwise Android throws.
            handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg) 
                {
                    JmGdxListener.this.handleMessage(msg);
                }
            };
            
            // The handler is handed to JmMailbox.get(); messages delivered to it reach
            // handleMessage on the handler's thread.
            JmMailbox.get().setHandler(handler);
        }
    }

    /**
     * 
     * @param context 安卓活动上下文
     */
    public JmGdxListener(Context context) 
    {
        this(context, false);
    }
    
    /**
     * handler消息回调，仅在启用handler时调用
     * @param msg
     */
    public void handleMessage(Message msg)
    {
        
    }

    @Override
    public final void create() 
    {
        // Set first, so every key, scroll and touch event from now on is routed through this class
        // and on to the current scene.
        Gdx.input.setInputProcessor(this);
        gameCreate();
    }

    @Override
    public final void dispose() 
    {
        // The subclass hook runs before the scenes are disposed, so it can still use them.
        gameDispose();
        if (scenes != null)
        {
            // Each listed scene is disposed inside its own try, so one that throws does not stop
            // the rest.
            for (int i = 0; i < scenes.size(); i++) 
            {
                try
                {
                    JmGdxScene scene = scenes.get(i);

                    if (scene != null)
                    {
                        scene.dispose();
                    }
                }
                catch (Exception ex) 
                {
                }
            }

            // Only the list is emptied; the scene field still points at the scene that was
            // current.
            scenes.clear();
        }
    }

    @Override
    public final void pause()
    {
    	System.err.println("----------listener--pause-----------");
    	gamePause();
    	if (scene != null)
    	{
    		scene.pause();
    	}
    }

    @Override
    public final void render() 
    {
        gameRender();

        if (scene != null)
        {
            // getDeltaTime gives the seconds since the previous frame, so the scene can advance by
            // real time; gameRender has already run for this frame.
            scene.render(Gdx.graphics.getDeltaTime());
        }
    }

    @Override
    public final void resize(int width, int height) 
    {
        gameResize(width, height);

        if (scene != null)
        {
            // Scenes that are not current get no resize, so a scene made current later has not
            // seen the latest size.
            scene.resize(width, height);
        }
    }

    @Override
    public final void resume()
    {
        System.err.println("----------listener--resume-----------");
    	gameResume();
        if (scene != null)
        {
            // As with pause, only the current scene resumes; the other listed scenes are not
            // touched.
            scene.resume();
        }
    }

    @Override
    public final boolean keyDown(int keycode)
    {
        // With no current scene every input event reports unhandled, and the on* hooks are not
        // called either.
        if (scene == null)
        {
            return false;
        }

        // The scene goes first, then the hook; both run because each result is stored before the
        // ||.
        boolean fkd = scene.keyDown(keycode);
        boolean okd = onKeyDown(keycode);
        return fkd || okd;
    }

    @Override
    public final boolean keyTyped(char character)
    {
        if (scene == null)
        {
            return false;
        }

        boolean fkt = scene.keyTyped(character);
        boolean okt = onKeyTyped(character);
        return fkt || okt;
    }

    @Override
    public final boolean keyUp(int keycode)
    {
        if (scene == null)
        {
            return false;
        }

        boolean fku = scene.keyUp(keycode);
        boolean oku = onKeyUp(keycode);
        return fku || oku;
    }

    @Override
    public final boolean scrolled(int amount)
    {
        if (scene == null)
        {
            return false;
        }

        boolean fsc = scene.scrolled(amount);
        boolean osc = onScrolled(amount);
        return fsc || osc;
    }

    @Override
    public final boolean touchDown(int x, int y, int pointer, int button)
    {
        if (scene == null)
        {
            return false;
        }

        boolean ftd = scene.touchDown(x, y, pointer, button);
        boolean otd = onTouchDown(x, y, pointer, button);
        return ftd || otd;
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer)
    {
        if (scene == null)
        {
            return false;
        }

        boolean ftd = scene.touchDragged(x, y, pointer);
        boolean otd = onTouchDragged(x, y, pointer);
        return ftd || otd;
    }

    @Override
    public final boolean touchMoved(int x, int y)
    {
        if (scene == null)
        {
            return false;
        }

        boolean ftm = scene.touchMoved(x, y);
        boolean otm = onTouchMoved(x, y);
        return ftm || otm;
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button)
    {
        if (scene == null)
        {
            return false;
        }

        boolean ftu = scene.touchUp(x, y, pointer, button);
        boolean otu = onTouchUp(x, y, pointer, button);
        return ftu || otu;
    }
    
    /**
     * 添加游戏场景
     * @param scene
     * @return
     */
    public boolean addScene(JmGdxScene scene)
    {
        // Rejects null; the scene is appended without becoming current or being shown, and
        // duplicates are not checked, so one scene can be listed twice.
        return (scenes != null && scene != null) ? scenes.add(scene) : false;
    }

    /**
     * 移除游戏场景
     * @param scene
     * @return
     */
    public boolean removeScene(JmGdxScene scene)
    {
        boolean success = false;
        
        if (scene != null && scenes != null)
        {
            success = scenes.remove(scene);

            if (success)
            {
                // The removed scene is hidden, then findScene picks a replacement only if the
                // removed one was current; that replacement is not shown here.
                scene.hide();
                findScene();
            }
        }
        
        return success;
    }

    /**
     * 设置游戏场景
     * @param scene
     */
    public void setScene(JmGdxScene scene)
    {
        if (scene != null && scenes != null)
        {
            // A listed scene just becomes current, while an unlisted one is appended first; the
            // previous current scene is neither hidden nor paused.
            if (scenes.contains(scene))
            {
                this.scene = scene;
            }
            else
            {
                if (scenes.add(scene))
                {
                    this.scene = scene;
                }
            }

            if (this.scene != null)
            {
                // show runs even when the scene was already current.
                this.scene.show();
                
                System.out.println("scene show " + this.scene);
            }
        }
    }

    /*移除所有游戏场景*/
    public void clearScene()
    {
        if (scenes != null)
        {
            for (JmGdxScene scene : scenes) 
            {
                // Scenes are hidden but not disposed. findScene then clears the current scene.
                scene.hide();
            }
            scenes.clear();
            findScene();
        }
    }

    /**
     * 获取当前显示的游戏场景
     * @return
     */
    public JmGdxScene getScene()
    {
        return scene;
    }

    /**
     * 处理当前场景失去时寻找新的场景
     */
    public JmGdxScene findScene()
    {
        // A new scene is chosen only when the current one is null or no longer listed, and it is
        // the last listed scene or null. Example: with [A, B, C] and B current, removing B leaves
        // [A, C], so C becomes current.
        if (scenes != null && !scenes.contains(scene))
        {
            if (scenes.size() > 0)
            {
                scene = scenes.get(scenes.size() - 1);
            }
            else 
            {
                scene = null;
            }
        }

        return scene;
    }

    /**
     * Empty game* and on* hooks, so a subclass overrides only the ones it needs; the on* hooks see
     * an event only when a current scene exists, and only after the scene has handled it.
     */
    @Override
    public void gamePause() {

    }

    @Override
    public void gameRender() {

    }

    @Override
    public void gameResize(int width, int height) {

    }

    @Override
    public void gameResume() {

    }

    @Override
    public boolean onKeyDown(int keycode) {

        return false;
    }

    @Override
    public boolean onKeyTyped(char character) {

        return false;
    }

    @Override
    public boolean onKeyUp(int keycode) {

        return false;
    }

    @Override
    public boolean onScrolled(int amount) {

        return false;
    }

    @Override
    public boolean onTouchDown(int x, int y, int pointer, int button) {

        return false;
    }

    @Override
    public boolean onTouchDragged(int x, int y, int pointer) {

        return false;
    }

    @Override
    public boolean onTouchMoved(int x, int y) {

        return false;
    }

    @Override
    public boolean onTouchUp(int x, int y, int pointer, int button) {
        
        return false;
    }

}
