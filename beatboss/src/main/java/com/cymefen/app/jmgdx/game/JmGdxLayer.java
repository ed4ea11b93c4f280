/*
 * A libGDX Stage used as one drawing layer. It keeps a side list of the JmGdxSprite actors it
 * holds so that pause and resume can reach them, and it can be hidden from drawing. Every input
 * event goes first to the stage and then to an on* hook that a subclass can override. addActor,
 * removeActor and clear keep the side list in step with the stage's own actors, and addSprite and
 * removeSprite simply go through them. The input methods are final, so a subclass changes input
 * only through the on* hooks, which return false by default.
 */
package com.cymefen.app.jmgdx.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JmGdxLayer extends Stage implements IJmGdxInputProccessor
{
    /**图层中的精灵，用于暂停和恢复*/
    protected List<JmGdxSprite> sprites = null;

    /**图层是否可见*/
    protected boolean visible = true;

    /**
     * create a Stage with constant width and height.
     */
    public JmGdxLayer (float width, float height, boolean stretch)
    {
        super(width, height, stretch);

        // Synchronized so that pause and resume can walk the list while sprites are being added.
        // addActor fills it; removeActor and clear take sprites out of it along with the stage.
        sprites = Collections.synchronizedList(new ArrayList<JmGdxSprite>());
    }

    public JmGdxLayer (float width, float height, boolean stretch, SpriteBatch batch)
    {
        // Same as the other constructor but draws with the given batch; the side list must still
        // be made here because addActor adds to it.
        super(width, height, stretch, batch);

        sprites = Collections.synchronizedList(new ArrayList<JmGdxSprite>());
    }

    public void addSprite(JmGdxSprite sprite)
    {
        addActor(sprite);
    }

    public void removeSprite(JmGdxSprite sprite)
    {
        removeActor(sprite);
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public void addActor(Actor actor)
    {
        // Only sprites go into the side list, so other actors are staged but never paused or
        // resumed.
        if (actor instanceof JmGdxSprite)
        {
            sprites.add((JmGdxSprite) actor);
        }
        super.addActor(actor);
    }

    @Override
    public void removeActor(Actor actor)
    {
        // Runs for any actor; for a non-sprite, or a sprite not held, the list is left unchanged.
        sprites.remove(actor);
        super.removeActor(actor);
    }

    @Override
    public void clear()
    {
        // Emptied together with the stage so that no removed sprite keeps getting pause or resume
        // calls.
        sprites.clear();
        super.clear();
    }

    @Override
    public void draw()
    {
        // Skipping super.draw leaves the actors in place, so setting visible back to true draws
        // them again on the next frame.
        if (this.visible)
        {
            super.draw();
        }
    }

    @Override
    public final boolean keyDown(int keycode)
    {
        // Both results are stored before they are combined, so the hook runs even when the stage
        // already handled the key; writing super.keyDown(keycode) || onKeyDown(keycode) would skip
        // it.
        boolean skd = super.keyDown(keycode);
        boolean okd = onKeyDown(keycode);
        return skd || okd;
    }

    @Override
    public final boolean keyTyped(char character)
    {
        boolean skt = super.keyTyped(character);
        boolean okt = onKeyTyped(character);
        return skt || okt;
    }

    @Override
    public final boolean keyUp(int keycode)
    {
        boolean sku = super.keyUp(keycode);
        boolean oku = onKeyUp(keycode);
        return sku || oku;
    }

    @Override
    public final boolean scrolled(int amount)
    {
        boolean ssc = super.scrolled(amount);
        boolean osc = onScrolled(amount);
        return ssc || osc;
    }

    @Override
    public final boolean touchDown(int x, int y, int pointer, int button)
    {
        // As in keyDown, the stage sees the touch first and the hook second, both always run, and
        // the event counts as handled if either returns true.
        boolean std = super.touchDown(x, y, pointer, button);
        boolean otd = onTouchDown(x, y, pointer, button);
        return std || otd;
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer)
    {
        boolean std = super.touchDragged(x, y, pointer);
        boolean otd = onTouchDragged(x, y, pointer);
        return std || otd;
    }

    @Override
    public final boolean touchMoved(int x, int y)
    {
        boolean stm = super.touchMoved(x, y);
        boolean otm = onTouchMoved(x, y);
        return stm || otm;
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button)
    {
        boolean stu = super.touchUp(x, y, pointer, button);
        boolean otu = onTouchUp(x, y, pointer, button);
        return stu || otu;
    }

    /**
     * Default hooks handle nothing; a subclass overrides one to react to the event after the stage
     * has seen it.
     */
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
    
    public void pause() 
    {
        // The size is read again on every pass, and each sprite is handled inside its own try, so
        // one pause that throws does not stop the rest.
        for (int i = 0; i < sprites.size(); i++) 
        {
            try
            {
                JmGdxSprite sprite = sprites.get(i);

                if (sprite != null)
                {
                    sprite.pause();
                }
            }
            catch (Exception ex) 
            {
            }
        }
    }

    public void resume() 
    {
        // Mirrors pause, calling resume on each tracked sprite in the order they were added.
        for (int i = 0; i < sprites.size(); i++) 
        {
            try
            {
                JmGdxSprite sprite = sprites.get(i);

                if (sprite != null)
                {
                    sprite.resume();
                }
            }
            catch (Exception ex) 
            {
            }
        }
    }
}
