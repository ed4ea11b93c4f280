/*
 * A screen that passes pause and resume down to each of its layers, maps hide and show onto its
 * visibility, and can run one background task on its own thread. startExtra starts a thread that
 * runs this scene, whose run calls workOnExtra, the hook a subclass overrides. The refresh, resize
 * and input methods are empty defaults for subclasses.
 */
package com.cymefen.app.jmgdx.game;

public class JmGdxScene extends AJmGdxScreen implements IJmExtra, IJmGdxInputProccessor
{
    private Thread extraRun = null;

    @Override
    public final void startExtra()
    {
        // The thread is created only once. A second startExtra calls start on the same thread,
        // which throws IllegalThreadStateException that is only printed, so workOnExtra runs at
        // most once per scene.
        if (extraRun == null)
        {
            extraRun = new Thread(this);
        }
        
        try
        {
            extraRun.start();
        }
        catch (IllegalThreadStateException e) 
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void run() 
    {
        // Runs on the extra thread, not on the render thread.
        workOnExtra();
    }
    
    public void workOnExtra() 
    {
        
    }

    @Override
    public void postRefresh() 
    {
    }

    @Override
    public void preRefresh()
    {

    }

    @Override
    public void hide() 
    {
        setVisible(false);
    }

    @Override
    public void show()
    {
        setVisible(true);
    }
    
    @Override
    public void pause() 
    {
    	// Each layer is handled inside its own try, so a failure in one layer does not stop the
    	// rest.
    	for (int i = 0; i < layers.size(); i++) 
        {
            try
            {
                JmGdxLayer layer = layers.get(i);

                if (layers != null)
                {
                	layer.pause();
                }
            }
            catch (Exception ex) 
            {
            }
        }
    }

    @Override
    public void resume() 
    {
    	for (int i = 0; i < layers.size(); i++) 
        {
            try
            {
            	JmGdxLayer layer = layers.get(i);

                if (layers != null)
                {
                	layer.resume();
                }
            }
            catch (Exception ex) 
            {
            }
        }
    }

    @Override
    public void resize(int width, int height) 
    {

    }

    /**
     * 给场景layer设置背景
     * @param background 背景图片精灵
     * @param layer 指定的图层
     */
    public void setBackground(JmGdxSprite background, JmGdxLayer layer)
    {
        // The sprite is added like any other, so it draws beneath only the sprites added after it.
        layer.addSprite(background);
    }

    @Override
	public boolean onKeyDown(int keycode)
	{
		return false;
	}

	@Override
	public boolean onKeyTyped(char character) 
	{
		return false;
	}

	@Override
	public boolean onKeyUp(int keycode)
	{
		return false;
	}

	@Override
	public boolean onScrolled(int amount)
	{
		return false;
	}

	@Override
	public boolean onTouchDown(int x, int y, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean onTouchDragged(int x, int y, int pointer)
	{
		return false;
	}

	@Override
	public boolean onTouchMoved(int x, int y)
	{
		return false;
	}

	@Override
	public boolean onTouchUp(int x, int y, int pointer, int button) 
	{
		return false;
	}
}
