package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The koi layer: one FishAgent for each of the 15 slots, which swim, eat the food bubbles and grow.
 */
public final class aniPetFish
{
	/** frames a second of the wallpaper; TrialManager drops it to 2 in limited mode */
	public static int animationRate = 15;
	/** body segments of every koi */
	public static int segmentCount = 8;

	/* shared koi mesh: (segmentCount + 1) * 2 vertices of x, y, z, u, v */
	private static FloatBuffer vertexBuffer = null;
	/**
	 * The mesh buffer and currentGl are static, shared by every engine, and used only under the
	 * class lock in draw.
	 */
	private static GL10 currentGl = null;

	Context context;
	/** FishSaveTask runs here */
	Handler handler;
	Random random;
	Time time;
	boolean starvationEnabled = false;
	boolean dashEnabled = false;
	float[] vertices = null;
	AquariumScene tank;
	BubbleSystem food;
	FishAgent[] agents;

	public aniPetFish(AquariumScene scene, Context context, Random random, BubbleSystem food)
	{
		this.tank = scene;
		this.context = context;
		this.random = random;
		this.food = food;
		this.time = new Time();
		// Tasks posted here run on the main thread, not the GL thread.
		this.handler = new Handler(Looper.getMainLooper());
		starvationEnabled = WallpaperSettings.isFishDie(context);
		dashEnabled = WallpaperSettings.isFishSpeedVariation(context);
		// There are always 15 slots; empty slots stay inactive.
		agents = new FishAgent[15];
		for(int i = 0; i < 15; i++)
			agents[i] = new FishAgent(this, context, i);
	}

	/** copies one koi's mesh for drawElements */
	static void setVertexBuffer(float[] vertices)
	{
		// The buffer only grows, and it is replaced when a longer mesh would overflow put.
		if(vertexBuffer == null || vertexBuffer.capacity() < vertices.length)
		{
			ByteBuffer bytes = ByteBuffer.allocateDirect(vertices.length * 4);
			bytes.order(ByteOrder.nativeOrder());
			vertexBuffer = bytes.asFloatBuffer();
		}
		vertexBuffer.position(0);
		vertexBuffer.put(vertices);
	}

	/** draws the mesh of setVertexBuffer as one triangle strip with the current matrix */
	static void drawElements()
	{
		// 5 floats a vertex: a stride of 20 bytes, texture coordinates from the fourth float
		vertexBuffer.position(0);
		currentGl.glVertexPointer(3, GL10.GL_FLOAT, 20, vertexBuffer);
		vertexBuffer.position(3);
		currentGl.glTexCoordPointer(2, GL10.GL_FLOAT, 20, vertexBuffer);
		// The vertex count comes from segmentCount: 8 segments give 18 vertices.
		currentGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (segmentCount + 1) * 2);
	}

	/** hands a slot its cell in the koi texture */
	public final void place(int slot, int x, int y, int width, int height)
	{
		agents[slot].setTexture(x, y, width, height);
	}

	public final void loadSettings(Context context)
	{
		starvationEnabled = WallpaperSettings.isFishDie(context);
		dashEnabled = WallpaperSettings.isFishSpeedVariation(context);
		float speed = WallpaperSettings.getFishSpeed(context);
		for(FishAgent agent : agents)
		{
			if(agent.active)
			{
				agent.setTurnRate(speed);
				// Example: a speed setting of 2 gives a base speed of 0.006.
				agent.resetSpeed(0.003f * speed);
			}
		}
	}

	/** reloads every slot, as after the fish-keeping screen changed them */
	public final void reset()
	{
		for(FishAgent agent : agents)
			agent.loadFromSettings(context);
	}

	public final void update()
	{
		for(FishAgent agent : agents)
		{
			if(agent.active)
			{
				agent.move();
				agent.updateLifecycle();
			}
		}
	}

	/** the first koi under the point starts a dash and counts the touch */
	public final boolean isTouched(float x, float y)
	{
		for(FishAgent agent : agents)
		{
			if(agent.active && agent.containsPoint(x, y))
			{
				// Slots are checked in order, so with overlapping koi the lowest slot takes the
				// touch.
				agent.touch();
				return true;
			}
		}
		return false;
	}

	/** how many bubbles a touch may launch: one for each koi that would eat */
	public final int getFoodCount()
	{
		int count = 0;
		for(FishAgent agent : agents)
			if(agent.active && agent.isHungry() && !agent.isStarved())
				count++;
		return count;
	}

	/** shares the count bubbles just launched among the hungry koi */
	public final void feed(int count)
	{
		int next = 0;
		for(FishAgent agent : agents)
		{
			// Example: 3 bubbles among 5 hungry koi give targets 0, 1, 2, 0, 1. count must be
			// above 0 whenever a koi is hungry.
			if(agent.active && agent.isHungry() && !agent.isStarved())
				agent.targetIndex = next++ % count;
		}
	}

	/** one engine draws its koi at a time, since the mesh and currentGl are shared */
	public final void draw(GL10 gl)
	{
		// Locking the class, not the instance, serialises engines that run on different GL
		// threads.
		synchronized(aniPetFish.class)
		{
			currentGl = gl;
			for(FishAgent agent : agents)
				if(agent.active)
					agent.draw(gl);
		}
	}
}
