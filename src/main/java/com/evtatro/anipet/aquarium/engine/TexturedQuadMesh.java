/*
 * Builds one textured quad in direct native-order buffers. The constructor fills a fixed index
 * list once; setRegion writes texture coordinates and positions for a sprite rectangle; draw binds
 * the buffers and draws indexed triangles between a matrix push and pop, with onDraw as a hook for
 * subclass transforms. setRegion must run before draw, since the vertex and texture buffers start
 * zeroed.
 */
package com.evtatro.anipet.aquarium.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TexturedQuadMesh 
{
	/* vertex buffer */
	protected FloatBuffer vertexBuffer = null;
	public FloatBuffer texCoordBuffer = null;
	
	protected ShortBuffer indexBuffer = null;
	

	/* buffer attributes */
	protected int segments = 1;
	/* for triangulation */
	protected int indexCount = 6;
	protected int offset = 0;
	
	public TexturedQuadMesh()
	{
		/* set vertex buffer parameter */
		this.segments = 1;
		// With one segment this gives 6 indices, two triangles, and 4 vertices, a top and bottom
		// vertex at each of two column edges.
		this.indexCount = this.segments * 6;
		int vertexCount = 2 * this.segments + 2;
		
		/* create vertex buffer for strip drawing */
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * (Float.SIZE / Byte.SIZE));
		byteBuffer.order(ByteOrder.nativeOrder());
		this.vertexBuffer = byteBuffer.asFloatBuffer();
		
		/* create texture coordinate buffer */
		byteBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * (Float.SIZE / Byte.SIZE));
		byteBuffer.order(ByteOrder.nativeOrder());
		this.texCoordBuffer = byteBuffer.asFloatBuffer();
		
		/* create index buffer */
		byteBuffer = ByteBuffer.allocateDirect(this.indexCount * (Short.SIZE / Byte.SIZE));
		byteBuffer.order(ByteOrder.nativeOrder());
		this.indexBuffer = byteBuffer.asShortBuffer();
		
		/* create patterns */
		short v0 = 0; short v1 = 1; short v2 = 2; short v3 = 3;

		/* fill triangulation index */
		short[] triangles = new short[6]; 
		// Vertices alternate top and bottom per column, so 0,1,2 and 2,1,3 cover the quad between
		// columns 0 and 1; each further segment shifts them by 2.
		triangles[0] = v0; triangles[1] = v1; triangles[2] = v2; 
		triangles[3] = v2; triangles[4] = v1; triangles[5] = v3;
		
		/* upload indices for repeatable local usage */
		for(int seg = 0; seg < this.segments; seg++)
		{
			this.indexBuffer.put(triangles);
			for(int i = 0; i < 6; i++) triangles[i] += 2;
		}
		
		/* reset for upcoming upload */
		this.offset = 0;
	}
	
	/** set texture coordinates */
	final public void setRegion(int x, int y, int width, int height, int displayWidth, int displayHeight, int textureWidth, int textureHeight, float spriteSize)
	{
		/* calculate texture origin and extent */
		float div = 1.0f / textureWidth;
		// Maps the pixel rectangle into 0..1 texture space. Example: x=64 in a 256-wide texture
		// gives sx 0.25, and width 128 gives ex 0.5.
		float sx = x * div;
		float div2 = 1.0f / textureHeight;
		float sy = y * div2;
		float ex = div * width;
		float ey = div2 * height;
		
		/* calculate delta for looping */
		float delta = ex / this.segments;
		
		/* fill texture cordinates */
		this.texCoordBuffer.position(0);
		for(int i = 0; i <= this.segments; i++)
		{
			this.texCoordBuffer.put(sx);
			this.texCoordBuffer.put(sy);
			this.texCoordBuffer.put(sx);
			this.texCoordBuffer.put(sy + ey);

			sx += delta;
		}
		
		/* normalize to world size */
		float sprite = spriteSize / 256.0f;
		float spriteHalfHeight = height * sprite;
		delta = width * sprite / this.segments;
		sy = displayHeight * sprite;
		sx = -displayWidth * sprite;
		
		/* fill vertex buffer */
		this.vertexBuffer.position(0);
		for(int i = 0; i <= this.segments; i++)
		{
		  
			this.vertexBuffer.put(sx);
			this.vertexBuffer.put(sy);
			this.vertexBuffer.put(0);
			this.vertexBuffer.put(sx);
			this.vertexBuffer.put(sy - spriteHalfHeight);
			this.vertexBuffer.put(0);
			
			sx += delta;
		}
	}
	
	/**
	 * Render the mesh using glDrawElements
	 */
	public void draw(GL10 gl)
	{
		
		/* apply buffers */
		this.vertexBuffer.position(0);
		this.texCoordBuffer.position(0);
		// Positions are reset because the puts in setRegion moved them, and GL reads each buffer
		// from its current position.
		this.indexBuffer.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glPushMatrix();
		this.onDraw(gl);
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
		gl.glPopMatrix();
	}
	
	/**
	 * Runs after the push and before drawing, so a subclass's transforms affect only this quad and
	 * are undone by the pop.
	 */
	public void onDraw(GL10 gl)
	{
	}
}
