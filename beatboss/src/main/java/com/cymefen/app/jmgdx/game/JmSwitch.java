package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;

/**
 * A button that toggles between state regions when tapped.
 */
public abstract class JmSwitch extends JmButton {
    /*选择监听函数*/
    private ISwitchListener switchListener = null;
    /*当前状态索引*/
    private int stateIndex = 0;
    /*设置点击是否有效*/
    private boolean clickEnable = true;
    
    /**
     * the state is refreshed from refreshState on every draw, so subclasses
     * override refreshState to return the current state index.
     * if the state count is less than 2, the displayed region does not change.
     **/
    
    public JmSwitch(JmGdxTextureAtlas atlas, String frameName, float x, float y) {
        super(atlas, frameName, x, y);
    }
    
    public void setSwitchListener(ISwitchListener listener)
    {
        this.switchListener = listener;
    }
    
    @Override
    public boolean touchDown(float x, float y, int pointer) 
    {
        // It claims every touch down so that it receives the matching touchUp.
        return true;
    }
    
    @Override
    public void touchUp(float x, float y, int pointer) 
    {
        if (isClickEnable())
        {
            // The release must land inside the scaled region, so dragging off the switch before
            // releasing does nothing.
            if (x >= 0 && x <= region.getRegionWidth() * scaleX
                    && y >= 0 && y <= region.getRegionHeight() * scaleY) 
            {
                change();
            }
        }
    }

    public void change()
    {
        // Without a listener a tap changes nothing, not even the state.
        if (switchListener != null)
        {
            switchState();
            switchListener.onChanged();
        }
    }
    
    private void switchState()
    {
        // XOR with 1 swaps 0 and 1; 2 would become 3.
        setState(stateIndex ^ 0x1);
    }
    
    /**
     * get the current state of switch
     * @return
     */
    public int getState()
    {
       return stateIndex;
    }
    
    /**
     * set the current state of switch
     * @param state index of states
     */
    public void setState(int state)
    {
        this.stateIndex = state;
        // With fewer than two regions only the index changes, not the image.
        if (stateRegions.length >= 2)
        {
            setRegion(stateRegions[this.stateIndex]);
        }
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) 
    {
        // The state is re-read on every draw, so a tap's toggle stays only if refreshState then
        // returns it.
        setState(refreshState());
        
        super.draw(batch, parentAlpha);
    }
    
    public abstract int refreshState();

    /**
     * 是否点击有效
     * @return
     */
    public boolean isClickEnable() 
    {
        return clickEnable;
    }
    
    /**
     * 设置点击是否有效
     * @param clickEnable
     */
    public void setClickEnable(boolean clickEnable) 
    {
        this.clickEnable = clickEnable;
    }
}
