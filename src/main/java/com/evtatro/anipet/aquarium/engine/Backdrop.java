package com.evtatro.anipet.aquarium.engine;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The water: the background on the ripple grid, and the tint laid over the pond.
 */
public final class Backdrop
{
	private final MotionController grid = new MotionController();
	private final FloatBuffer tint;
	private float red, green, blue, alpha;
	private float brightness = 1.0f;

	public Backdrop()
	{
		// 4 vertices of x, y, z floats of 4 bytes each.
		ByteBuffer bytes = ByteBuffer.allocateDirect(4 * 3 * 4);
		bytes.order(ByteOrder.nativeOrder());
		tint = bytes.asFloatBuffer();
	}

	/** lays the grid and the tint over the scene, wide enough for the scene's scrolling */
	public final void setSize(float width, float height)
	{
		// AquariumScene.computeTiltOffset moves a portrait scene by up to half its width and a
		// landscape one by 0.062 of it
		float halfWidth = (width < height) ? width : width * 0.562f;
		float halfHeight = height * 0.5f;
		grid.buildGrid(halfWidth, halfHeight);
		tint.position(0);
		// Example: a portrait 6 x 10 scene gives a grid 12 wide, which covers a shift of ±3. A
		// landscape 10 x 6 scene gives a half-width of 5.62.
		tint.put(new float[] { -halfWidth, halfHeight, 0, -halfWidth, -halfHeight, 0,
				halfWidth, halfHeight, 0, halfWidth, -halfHeight, 0 });
	}

	/** starts a ripple at the point */
	public final void addRipple(float x, float y)
	{
		grid.addRipple(x, y);
	}

	public final void applyColors(Context context)
	{
		int color = WallpaperSettings.getWaterColor(context);
		// The top byte of the colour is ignored; alpha comes from the transparency setting.
		red = ((color >> 16) & 0xFF) / 255.0f;
		green = ((color >> 8) & 0xFF) / 255.0f;
		blue = (color & 0xFF) / 255.0f;
		// Example: transparency 30 gives alpha 0.7, and darkness 0 gives full brightness.
		alpha = (100 - WallpaperSettings.getWaterTransparency(context)) / 100.0f;
		brightness = (100 - WallpaperSettings.getBackgroundDarkness(context)) / 100.0f;
	}

	/** the background texture on the ripple grid, darkened by the darkness setting */
	public final void drawBackground(GL10 gl)
	{
		gl.glColor4f(brightness, brightness, brightness, 1.0f);
		grid.draw(gl);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/** the water tint over the pond */
	public final void draw(GL10 gl)
	{
		// The tint is a flat colour, so texturing is switched off for it. It is switched back on
		// because later layers expect it.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(red, green, blue, alpha);
		tint.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, tint);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
