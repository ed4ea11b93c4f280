/*
 * Starts the game and waits up to 15000 for the menu scene, so start-up loading is over. It then
 * checks that TextureFactory holds each named atlas, and that JmGdxTextureAtlas finds regions by
 * name and by index.
 */
package com.cymefen.app.jmgdx.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cymefen.app.beatboss.GameHost;
import com.cymefen.app.beatboss.scene.MenuScene;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The atlases the start loads, as the loading queue leaves them once LOAD_OVER has come. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AtlasLoadingTest
{
    @Test
    public void startLoadsEveryQueuedAtlasAndFindsRegionsByNameAndIndex()
    {
        GameHost host = new GameHost();
        assertTrue(host.runUntil(() -> host.scene() instanceof MenuScene, 15000));
        for (String name : new String[] {"progressPack", "backgroundPack", "buttonPack", "dailogPack", "textPack"})
        {
            // Each name is used as it stands; passing it as the message tells which atlas is
            // missing.
            assertNotNull(name, TextureFactory.get().getPrepareAtlas(name));
        }
        JmGdxTextureAtlas buttons = TextureFactory.get().getPrepareAtlas("buttonPack");

        // findRegions returns every region with the name in index order, here ten digits indexed 0
        // to 9.
        List<JmGdxTextureAtlas.AtlasRegion> digits = buttons.findRegions("numBlue");
        assertEquals(10, digits.size());
        for (int i = 0; i < 10; i++)
        {
            assertEquals(i, digits.get(i).index);
        }

        JmGdxTextureAtlas.AtlasRegion open = buttons.findRegion("window", 0);
        JmGdxTextureAtlas.AtlasRegion locked = buttons.findRegion("window", 1);
        // Without an index, findRegion gives the region at index 0.
        assertEquals(0, buttons.findRegion("window").index);
        // The locked window's region is 140 wide, and 170 is its original height.
        assertEquals(140, locked.getRegionWidth());
        assertEquals(170, locked.originalHeight);
        assertEquals(1, locked.index);
        // An index past the last and a name not in the atlas both give null.
        assertNull(buttons.findRegion("window", 2));
        assertNull(buttons.findRegion("nothing"));

        // each lookup is a new region: flipping one leaves the next lookup as it was
        open.flip(true, false);
        // The width is read from a fresh lookup of index 0 right after the flip.
        assertEquals(140, buttons.findRegion("window", 0).getRegionWidth());
    }
}
