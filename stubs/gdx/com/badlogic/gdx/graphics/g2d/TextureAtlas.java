/*
 * Stand-in for old libGDX (an engine and renderer no registry serves in the version the game
 * was written for). It draws nothing. Only the type is used; the project's JmGdxTextureAtlas
 * does the loading and lookups.
 */
package com.badlogic.gdx.graphics.g2d;

public class TextureAtlas
{
}
