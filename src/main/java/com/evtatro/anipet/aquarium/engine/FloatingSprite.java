package com.evtatro.anipet.aquarium.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite of 6 vertices in two rows of three, drawn as one strip of 6 indices; subclasses fill
 * the vertices and texture coordinates and move it.
 */
public abstract class FloatingSprite
{
	protected FloatBuffer vertices;
	protected FloatBuffer texCoords;
	protected ShortBuffer indices;
	public float x, y, angle, swing, drift;
	public int frame;

	public FloatingSprite(PetalSpawner owner)
	{
		// 6 vertices of x, y, z floats, 4 bytes each.
		ByteBuffer bytes = ByteBuffer.allocateDirect(6 * 3 * 4);
		bytes.order(ByteOrder.nativeOrder());
		vertices = bytes.asFloatBuffer();
		bytes = ByteBuffer.allocateDirect(6 * 2 * 4);
		bytes.order(ByteOrder.nativeOrder());
		texCoords = bytes.asFloatBuffer();
		// 6 short indices of 2 bytes each.
		bytes = ByteBuffer.allocateDirect(6 * 2);
		bytes.order(ByteOrder.nativeOrder());
		// The strip's triangles are (0,3,1), (3,1,4), (1,4,2) and (4,2,5).
		indices = bytes.asShortBuffer();
		// top row 0, 1, 2 and bottom row 3, 4, 5 zipped into a strip
		indices.put(new short[] { 0, 3, 1, 4, 2, 5 });
	}

	public abstract void draw(GL10 gl);

	/** moves the sprite on one frame; true once it has left the scene */
	public abstract boolean isOffScreen();
}
