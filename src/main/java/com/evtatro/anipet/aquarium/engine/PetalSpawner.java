package com.evtatro.anipet.aquarium.engine;

import android.content.Context;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The butterfly layer: keeps a few SwayingSprites crossing the pond, each replaced by a new one
 * once it has left the scene.
 */
public final class PetalSpawner
{
	final AquariumScene scene;
	final Random random;
	/** half width of a sprite */
	float size = 0.86f;
	private boolean enabled = true;
	/**
	 * Two butterflies are on screen at most.
	 */
	private final SwayingSprite[] sprites = new SwayingSprite[2];

	public PetalSpawner(AquariumScene scene, Random random)
	{
		this.scene = scene;
		this.random = random;
		for(int i = 0; i < sprites.length; i++)
			sprites[i] = new SwayingSprite(this);
	}

	public final void loadSettings(Context context)
	{
		enabled = WallpaperSettings.isShowButterfly(context);
	}

	public final void drawAll(GL10 gl)
	{
		// While disabled, the sprites neither move nor get replaced.
		if(!enabled)
			return;
		for(int i = 0; i < sprites.length; i++)
		{
			// isOffScreen also moves the sprite, so each sprite moves once a frame. A replacement
			// is drawn at its starting place in the same frame.
			if(sprites[i].isOffScreen())
				sprites[i] = new SwayingSprite(this);
			sprites[i].draw(gl);
		}
	}
}
