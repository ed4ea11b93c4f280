/*
 * Stand-in for old libGDX scene2d (an engine and renderer no registry serves in the version
 * the game was written for). It draws nothing. A stage keeps actors in insertion order, acts
 * them and "draws" them (their draw methods run against a batch that draws nothing), and
 * routes touches: screen pixels (y down) become stage units (y up, the stage's width and height
 * spread over the screen), the topmost visible actor hit gets touchDown in its own coordinates,
 * and the actor that took it then gets touchUp and touchDragged for that pointer while it is on
 * the stage (clearing and re-adding actors, as a z-sort does, keeps the touch). Actors may be
 * added and removed from any thread.
 */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Stage implements InputProcessor, Disposable
{
    private final float width;
    private final float height;
    private final boolean stretch;
    private final SpriteBatch batch;
    private final Camera camera = new Camera();
    private final List<Actor> actors = new ArrayList<Actor>();
    /** The actor that took each pointer's touchDown. */
    private final Map<Integer, Actor> touchFocus = new HashMap<Integer, Actor>();

    /**
     * @param stretch true spreads width x height over the whole screen; false keeps the units
     *                square and shows more of the stage along the longer side
     */
    public Stage(float width, float height, boolean stretch)
    {
        this(width, height, stretch, new SpriteBatch());
    }

    public Stage(float width, float height, boolean stretch, SpriteBatch batch)
    {
        this.width = width;
        this.height = height;
        this.stretch = stretch;
        this.batch = batch;
        camera.position.set(width / 2, height / 2, 0);
    }

    /** Adds the actor on top. An actor already on this stage moves to the top. */
    public void addActor(Actor actor)
    {
        synchronized (actors)
        {
            actors.remove(actor);
            actors.add(actor);
        }
    }

    public void removeActor(Actor actor)
    {
        synchronized (actors)
        {
            actors.remove(actor);
        }
    }

    /** Removes every actor; a touch in progress stays with its actor if it comes back. */
    public void clear()
    {
        synchronized (actors)
        {
            actors.clear();
        }
    }

    /** A copy of the actors, bottom first; later adds and removes don't change it. */
    public List<Actor> getActors()
    {
        synchronized (actors)
        {
            return new ArrayList<Actor>(actors);
        }
    }

    public Camera getCamera()
    {
        return camera;
    }

    /** Runs every actor's actions. */
    public void act(float delta)
    {
        Actor[] list = snapshot();
        for (Actor actor : list)
        {
            actor.act(delta);
        }
    }

    /** Calls draw on every visible actor, bottom first. */
    public void draw()
    {
        Actor[] list = snapshot();
        for (Actor actor : list)
        {
            if (actor.visible)
            {
                actor.draw(batch, 1);
            }
        }
    }

    public void dispose()
    {
        clear();
    }

    public boolean keyDown(int keycode)
    {
        return false;
    }

    public boolean keyUp(int keycode)
    {
        return false;
    }

    public boolean keyTyped(char character)
    {
        return false;
    }

    public boolean scrolled(int amount)
    {
        return false;
    }

    public boolean touchDown(int x, int y, int pointer, int button)
    {
        float[] point = toStageCoordinates(x, y);
        Actor[] list = snapshot();
        for (int i = list.length - 1; i >= 0; i--)
        {
            Actor actor = list[i];
            if (!actor.visible)
            {
                continue;
            }
            float[] local = toLocal(actor, point[0], point[1]);
            if (actor.hit(local[0], local[1]) == null)
            {
                continue;
            }
            if (actor.touchDown(local[0], local[1], pointer))
            {
                synchronized (actors)
                {
                    touchFocus.put(pointer, actor);
                }
                return true;
            }
        }
        return false;
    }

    public boolean touchUp(int x, int y, int pointer, int button)
    {
        Actor actor;
        synchronized (actors)
        {
            actor = touchFocus.remove(pointer);
        }
        if (actor == null || !onStage(actor))
        {
            return false;
        }
        float[] point = toStageCoordinates(x, y);
        float[] local = toLocal(actor, point[0], point[1]);
        actor.touchUp(local[0], local[1], pointer);
        return true;
    }

    public boolean touchDragged(int x, int y, int pointer)
    {
        Actor actor;
        synchronized (actors)
        {
            actor = touchFocus.get(pointer);
        }
        if (actor == null || !onStage(actor))
        {
            return false;
        }
        float[] point = toStageCoordinates(x, y);
        float[] local = toLocal(actor, point[0], point[1]);
        actor.touchDragged(local[0], local[1], pointer);
        return true;
    }

    /** The topmost visible actor under the point is asked; true means handled. */
    public boolean touchMoved(int x, int y)
    {
        float[] point = toStageCoordinates(x, y);
        Actor[] list = snapshot();
        for (int i = list.length - 1; i >= 0; i--)
        {
            Actor actor = list[i];
            if (!actor.visible)
            {
                continue;
            }
            float[] local = toLocal(actor, point[0], point[1]);
            if (actor.hit(local[0], local[1]) != null && actor.touchMoved(local[0], local[1]))
            {
                return true;
            }
        }
        return false;
    }

    private boolean onStage(Actor actor)
    {
        synchronized (actors)
        {
            return actors.contains(actor);
        }
    }

    private Actor[] snapshot()
    {
        synchronized (actors)
        {
            return actors.toArray(new Actor[actors.size()]);
        }
    }

    /** Screen pixels, y down, to stage units, y up. */
    private float[] toStageCoordinates(int screenX, int screenY)
    {
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        float viewWidth = width;
        float viewHeight = height;
        if (!stretch)
        {
            if (screenWidth / screenHeight > width / height)
            {
                viewWidth = height * screenWidth / screenHeight;
            }
            else
            {
                viewHeight = width * screenHeight / screenWidth;
            }
        }
        float stageX = camera.position.x - viewWidth / 2 + screenX * viewWidth / screenWidth;
        float stageY = camera.position.y - viewHeight / 2 + (screenHeight - screenY) * viewHeight / screenHeight;
        return new float[] {stageX, stageY};
    }

    /**
     * Stage units to the actor's own: undoes its position, then its rotation and scale about
     * its origin.
     */
    private static float[] toLocal(Actor actor, float stageX, float stageY)
    {
        float x = stageX - actor.x;
        float y = stageY - actor.y;
        if (actor.rotation != 0 || actor.scaleX != 1 || actor.scaleY != 1)
        {
            x -= actor.originX;
            y -= actor.originY;
            if (actor.rotation != 0)
            {
                double rad = Math.toRadians(-actor.rotation);
                float cos = (float) Math.cos(rad);
                float sin = (float) Math.sin(rad);
                float rx = x * cos - y * sin;
                float ry = x * sin + y * cos;
                x = rx;
                y = ry;
            }
            if (actor.scaleX != 0)
            {
                x /= actor.scaleX;
            }
            if (actor.scaleY != 0)
            {
                y /= actor.scaleY;
            }
            x += actor.originX;
            y += actor.originY;
        }
        return new float[] {x, y};
    }
}
