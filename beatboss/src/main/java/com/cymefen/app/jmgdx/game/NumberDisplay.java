/*
 * Shows an integer as a row of digit sprites cut from an atlas, one JmGdxSprite per digit.
 * setNumber rebuilds the digit sprites from the regions found under one name and marks the layout
 * stale. setPosition lays the digits out left to right with a gap between them, then shifts the
 * row by alignment. draw paints only the digit sprites, never a region of its own.
 */
package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;

import java.util.List;

public class NumberDisplay extends JmGdxSprite {

    /*数字照片*/
    private List<JmGdxTextureAtlas.AtlasRegion> resouce = null; 
    /*数字显示*/
    private JmGdxSprite[] numbers = null;
    
    /*数字是否更换，为了调整图片位置*/
    private boolean numChanged = false;
    /*字符空隙*/
    private int space = 0;
    
    /**
     * @param atlas
     * @param numName
     */
    public NumberDisplay(JmGdxTextureAtlas atlas, String numName)
    {
        super();
        if (atlas != null && numName != null && !"".equals(numName))
        {
            // setNumber indexes this list by digit value, so it must hold the regions for 0 to 9
            // in that order.
            resouce = atlas.findRegions(numName);
        }
        
        // setPosition shifts only for align values 1 and 16; any other value, such as this 8,
        // leaves the row starting at x.
        setAlign(8);
        setSpace(0);
    }
    
    /**
     * use x and y to adjust the position of number
     * @param atlas
     * @param numName
     * @param x 
     * @param y
     */
    public NumberDisplay(JmGdxTextureAtlas atlas, String numName, float x,  float y)
    {
        this(atlas, numName);
        setPosition(x, y);
    }
    
    public void setScale(float scaleX, float scaleY)
    {
        // Only stored; the current digit sprites keep their old scale until the next setNumber
        // copies it.
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    
    public void setPosition(float x, float y)
    {
        // The layout is redone only when setNumber has marked a change or the position has moved.
        if (numChanged || this.x != x || this.y != y)
        {
            this.numChanged = false;
            this.x = x;
            this.y = y;
            if (numbers != null)
            {
                // cx is the left edge of each digit and lw grows to the row width. Three digits 10
                // wide with space 2 sit at x, x+12 and x+24, and lw ends at 34.
                float cx = x, lw = 0, tw = 0;
                for (int i = 0; i < numbers.length; i++)
                {
                    JmGdxSprite number = numbers[i];
                    
                    if (i > 0)
                    {
                        tw = numbers[i - 1].getRegion().getRegionWidth() 
                                * numbers[i - 1].scaleX;
                        
                        cx = cx + space + tw;
                        lw = lw + space + tw;
                    }
                    
                    if (i == numbers.length - 1)
                    {
                        tw = numbers[i].getRegion().getRegionWidth() 
                                * numbers[i].scaleX;
                        
                        lw = lw + tw;
                    }

                    number.x = cx;
                    number.y = y;
                }
                
                if (align == 1)
                {
                    for (int i = 0; i < numbers.length; i++)
                    {
                        JmGdxSprite number = numbers[i];
                        // Centres the row on x, so with lw 34 each digit moves 17 left.
                        number.x = number.x - lw / 2;
                    }
                }
                else if (align == 16)
                {
                    for (int i = 0; i < numbers.length; i++)
                    {
                        JmGdxSprite number = numbers[i];
                        // The row ends at x; with lw 36 every digit moves 36 left.
                        number.x = number.x - lw;
                    }
                }
            }
        }
    }
    
    public void setNumber(int num)
    {
        String npStr = num + "";

        int len = npStr.length();
        int[] nums = new int[len];
        numbers = new JmGdxSprite[len];
        for (int i = len - 1, n = num; i >= 0; i--)
        {
            // Digits come out from the most significant down. For 407, dividing by 100, 10 and 1
            // gives 4, 0 and 7, with n keeping the remainder each time.
            int index = (int) Math.pow(10, i);
            int c = n / index;
            nums[len - 1 - i] = c;
            
            // Fresh sprites are made on every call, each taking the display's current scale.
            numbers[len - 1 - i] = new JmGdxSprite(resouce.get(c));
            numbers[len - 1 - i].scaleX = this.scaleX;
            numbers[len - 1 - i].scaleY = this.scaleY;

            n = n - c * index;
        }
        
        // Set so that setPosition lays out the new digits even though x and y have not changed.
        this.numChanged = true;
        setPosition(x, y);
    }
    
    /**
     * 设置数字字符之间的空隙
     * @param space
     */
    public void setSpace(int space)
    {
        // Only stored; it takes effect at the next layout.
        this.space = space;
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        if (numbers != null)
        {
            for (int i = 0; i < numbers.length; i++) 
            {
                // Each digit is drawn inside its own try, so one failing digit does not stop the
                // others.
                try 
                {
                    JmGdxSprite number = numbers[i];
                    
                    if (number != null)
                    {
                        number.draw(batch, parentAlpha);
                    }
                } 
                catch (Exception ex) 
                {
                }
            }
        }
    }
}
