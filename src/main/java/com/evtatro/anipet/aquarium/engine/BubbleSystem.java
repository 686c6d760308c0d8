/*
 * Keeps a fixed pool of five bubbles that share one random source and the scene bounds. emit
 * relaunches the first bubbles of the pool near a point, tryPop forwards a touch to one bubble and
 * clears the emitted flag once none remain alive, and update and draw pass through to every
 * bubble. isEmitted lets callers tell whether a burst is still in play.
 */
package com.evtatro.anipet.aquarium.engine;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class BubbleSystem
{
    /**
     * Always five entries, created once in the constructor and reused for every emit.
     */
    private Bubble bubbles[];
    /**
     * Scene whose spread and halfHeight bound emitted positions and bubble drift.
     */
    AquariumScene bounds;

    public BubbleSystem(AquariumScene scene, Random random)
    {
        bubbles = null;
        emitted = false;
        bounds = null;
        this.random = null;
        bounds = scene;
        this.random = random;
        bubbles = new Bubble[5];
        for(int i = 0; i < 5; i++)
            bubbles[i] = new Bubble(this);

        emitted = false;
    }

    /**
     * True from an emit until a pop leaves no bubble alive; update never clears it.
     */
    private boolean emitted;
    Random random;

    /**
     * Launches between 1 and min(count, 5) bubbles around (x, y). count must be at least 1, or
     * nextInt throws. Returns the number launched.
     */
    public final int emit(float x, float y, float tiltOffset, int count)
    {
        if(count > 5)
            count = 5;
        // For count 3 this yields 1, 2 or 3 bubbles, chosen uniformly.
        int launched = 1 + random.nextInt(count);
        float halfWidth = bounds.spread;
        float halfHeight = bounds.halfHeight;
        for(int i = 0; i < launched; i++)
        {
            // Scatters each bubble up to one unit either way on each axis before clamping to the
            // scene.
            float bubbleX = x + 2F * (random.nextFloat() - 0.5F);
            float bubbleY = y + 2F * (random.nextFloat() - 0.5F);
            if(bubbleX < -halfWidth)
                bubbleX = -halfWidth;
            else
            if(bubbleX > halfWidth)
                bubbleX = halfWidth;
            if(bubbleY < -halfHeight)
                bubbleY = -halfHeight;
            else
            if(bubbleY > halfHeight)
                bubbleY = halfHeight;
            // The first bubbles are always relaunched, even if they are still alive.
            bubbles[i].launch(bubbleX, bubbleY, tiltOffset);
        }

        emitted = true;
        return launched;
    }

    public final boolean isEmitted()
    {
        return emitted;
    }

    /**
     * index must be 0 to 4; a bubble that did not pop leaves the emitted flag unchanged.
     */
    public final boolean tryPop(int index, float fishX, float fishY, float heading)
    {
        boolean popped = bubbles[index].hit(fishX, fishY, heading);
        if(popped)
        {
            // Stops at the first live bubble; emitted stays true while any remains.
            boolean anyAlive = false;
            for(int i = 0; i < 5; i++)
            {
                if(!bubbles[i].isAlive())
                    continue;
                anyAlive = true;
                break;
            }

            emitted = anyAlive;
        }
        return popped;
    }

    public final float getBubbleX(int index)
    {
        return bubbles[index].getX();
    }

    public final float getBubbleY(int index)
    {
        return bubbles[index].getY();
    }

    public final boolean isBubbleAlive(int index)
    {
        return bubbles[index].isAlive();
    }

    public final void update()
    {
        for(int i = 0; i < 5; i++)
            bubbles[i].update();

    }

    public final void draw(GL10 gl)
    {
        for(int i = 0; i < 5; i++)
            bubbles[i].draw(gl);

    }
}
