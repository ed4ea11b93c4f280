/*
 * Checks the native Base64 decoder in JmBase64 against java.util.Base64. It then checks the
 * section reader JmConfigReader, first over a prepared readerPack and then over the nine level
 * packs. JmConfigReader keeps the pack most recently loaded by setResourceAsList, and every get,
 * gets and getConfiger call reads from that pack. Sections are fetched by index through
 * getConfiger and give null past the last one.
 */
package com.cymefen.app.jmgdx.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cymefen.app.beatboss.GameManager;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/** The level-pack reader over the native Base64 decoder (libtools). */
public class LevelPackReaderTest
{
    @Test
    public void nativeDecoderUndoesBase64()
    {
        // lengths 0..40 give all three padding cases; the bytes run through 0..255
        for (int length = 0; length <= 40; length++)
        {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++)
            {
                // The fill mixes length and position so each length holds different bytes; the
                // byte cast keeps the low 8 bits.
                data[i] = (byte) (length * 37 + i * 101);
            }
            // Encoding with the JDK and decoding natively means any byte the native side drops or
            // changes fails the test, with the length in the message.
            assertArrayEquals("length " + length, data, JmBase64.decodeToBytes(Base64.getEncoder().encode(data)));
        }
        assertEquals("layerIndex=0", JmBase64.decodeToString("bGF5ZXJJbmRleD0w"));
    }

    @Test
    public void sectionsEndAtDashAndLayerIndexNamesThem()
    {
        // readerPack: CRLF lines; level section, sprite 1 before sprite 0, a last section with no "-"
        JmConfigReader.setResourceAsList(GameManager.class, "readerPack");
        // Top-level keys are read without a section, and gets splits a value into its parts.
        assertEquals("officePack", JmConfigReader.get("office"));
        assertEquals(List.of("furniturePack", "officePack"), Arrays.asList(JmConfigReader.gets("res")));
        // getConfiger(0) is the section whose layerIndex is 0, even though it comes second in the
        // file.
        assertEquals("boss", JmConfigReader.get(JmConfigReader.getConfiger(0), "sprite"));
        assertEquals("60", JmConfigReader.get(JmConfigReader.getConfiger(0), "weight"));
        assertEquals("weapon", JmConfigReader.get(JmConfigReader.getConfiger(1), "sprite"));
        // The part with a leading space shows that gets does not trim its parts.
        assertEquals(List.of("1", "2", " 3", "4"),
                Arrays.asList(JmConfigReader.gets(JmConfigReader.getConfiger(1), "region_shape_0")));
        // Only two sections are indexed, so index 2 gives null, and a top-level key is not found
        // through a section.
        assertNull(JmConfigReader.getConfiger(2));
        assertNull(JmConfigReader.get(JmConfigReader.getConfiger(1), "office"));
    }

    @Test
    public void everyLevelPackHasOneBossAndWeaponsEnoughToBeatIt()
    {
        for (int n = 1; n <= 9; n++)
        {
            // Each call replaces the pack loaded before it, from level1Pack to level9Pack.
            JmConfigReader.setResourceAsList(GameManager.class, "level" + n + "Pack");
            List<String> res = Arrays.asList(JmConfigReader.gets("res"));
            // Each pack must list furniturePack and the pack named by its own office key.
            assertTrue(res.contains("furniturePack") && res.contains(JmConfigReader.get("office")));
            int count = Integer.parseInt(JmConfigReader.get("count"));
            int bosses = 0;
            int weapons = 0;
            float blood = 0;
            float damage = 0;
            for (int i = 0; i < count; i++)
            {
                Properties sprite = JmConfigReader.getConfiger(i);
                assertNotNull("level " + n + " sprite " + i, sprite);
                // A section whose weight does not parse as a number fails the test with an
                // exception.
                float weight = Float.parseFloat(JmConfigReader.get(sprite, "weight"));
                if ("boss".equals(JmConfigReader.get(sprite, "sprite")))
                {
                    bosses++;
                    // The boss's weight is its blood, and the weapons' weights add up to the total
                    // damage.
                    blood = weight;
                } else if ("weapon".equals(JmConfigReader.get(sprite, "sprite")))
                {
                    weapons++;
                    damage += weight;
                }
            }
            // The count key must match exactly: the section one past it must not exist.
            assertNull(JmConfigReader.getConfiger(count));
            assertEquals("level " + n, 1, bosses);
            assertTrue("level " + n, weapons >= 4 && weapons <= 6);
            // All weapons together must be able to empty the boss's blood; in level one, the
            // stapler's 30 and the phone's 40 already cover 60.
            assertTrue("level " + n, damage >= blood);
        }
    }
}
