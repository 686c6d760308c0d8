/*
 * Simulates one bubble that falls from depth 4 towards the scene plane, landing at its launch
 * target, and can then be nudged or popped by nearby touches. launch arms it, update advances the
 * fall and then any drift after landing, and hit decides whether a touch pops it or pushes it.
 * Bounds and the random source are read from the owning BubbleSystem, which drives update and draw
 * for every pooled bubble.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.opengles.GL10;

public final class Bubble extends TexturedQuadMesh
{
    /**
     * Owning pool; supplies the random source for hit and the scene bounds for update.
     */
    final BubbleSystem system;
	private float x;
	private float y;
	/**
	 * Z offset used when drawing; launch sets 4 and update lowers it to 0.
	 */
	private float depth;
    private float driftX;
    private float driftY;
    private float gravity;
    /**
     * Horizontal offset from launch, added to x during the fall but not to y.
     */
    private float baseX;
    private float velocityX;
    private float velocityY;
    private boolean alive;
    /**
     * Set once depth reaches 0; only then does drift move the bubble.
     */
    public boolean landed;
    /**
     * Touches that landed within reach since the last launch; the third always pops.
     */
    public int hitCount;

    public Bubble(BubbleSystem owner)
    {
    	super();
        system = owner;
        x = 0.0f;
        y = 0.0f;
        depth = 0.0f;
        driftX = 0.0F;
        driftY = 0.0F;
        gravity = -0.125F;
        alive = false;
        setRegion(0, 0, 32, 32, 16, 16, 32, 32, 1.0F);
        offset = 0;
        x = 0.0f;
        y = 0.0f;
        depth = 0.0f;
        driftX = 0.0F;
        driftY = 0.0F;
        gravity = -0.125F;
        alive = false;
        landed = false;
        hitCount = 0;
    }

    private void release()
    {
        alive = false;
        landed = false;
    }

    public final float getX()
    {
        return x;
    }

    public final float getY()
    {
        return y;
    }

    /**
     * Each call fully resets the bubble, so relaunching a live bubble restarts its fall.
     */
    public final void launch(float targetX, float targetY, float tiltOffset)
    {
        baseX = tiltOffset;
        x = tiltOffset + targetX;
        y = targetY;
        depth = 4F;
        driftX = 0.0F;
        driftY = 0.0F;
        gravity = -0.125F;
        // Velocities are a fifth of the target so that five units of fall place the bubble exactly
        // on it.
        velocityX = 0.2F * targetX;
        velocityY = 0.2F * targetY;
        alive = true;
        landed = false;
        hitCount = 0;
    }

    // Returns true only when the touch removed the bubble; otherwise it is pushed along the given angle
    public final boolean hit(float fishX, float fishY, float heading)
    {
        boolean popped = false;
        // Squared distance avoids a square root; 0.0225 is 0.15 squared, so touches within 0.15
        // units count.
        float distSquared = (fishX - x) * (fishX - x) + (fishY - y) * (fishY - y);
        if(distSquared < 0.0225F)
        {
            hitCount = 1 + hitCount;
            if(hitCount >= 3)
            {
                release();
                popped = true;
            } else
            if(system.random.nextInt(2) == 1)
            {
                release();
                popped = true;
            } else
            {
                // Pushes the bubble 0.15 units along the heading on the next update, fading after
                // that.
                driftX = 0.15F * (float)Math.cos(heading);
                driftY = 0.15F * (float)Math.sin(heading);
            }
        }
        return popped;
    }

    public final boolean isAlive()
    {
        return alive;
    }

    public final void update()
    {
        if(alive)
        {
            if(depth > 0.0F)
            {
                // From depth 4 in steps of 0.125 the bubble lands after 32 updates.
                depth = gravity + depth;
                if(depth <= 0.0F)
                {
                    depth = 0.0F;
                    landed = true;
                }
                // Position grows with the distance fallen: at depth 0 the bubble sits at baseX +
                // 5·velocityX, i.e. baseX + targetX for velocityX = 0.2·targetX.
                x = baseX + velocityX * (5F - depth);
                // With velocityY = 0.2·targetY, y reaches targetY at depth 0.
                y = velocityY * (5F - depth);
            }
            if(landed)
            {
                x = driftX + x;
                y = driftY + y;
                float halfWidth = system.bounds.spread;
                float halfHeight = system.bounds.halfHeight;
                boolean outside;
                if(x < -halfWidth || x > halfWidth)
                    outside = true;
                else
                    outside = false;
                // Either axis past its half extent counts as outside.
                if(y < -halfHeight || y > halfHeight)
                    outside = true;
                // Bounds are checked after moving, so the bubble may end one step outside and then
                // stops there.
                if(outside)
                {
                    driftX = 0.0F;
                    driftY = 0.0F;
                } else
                {
                    // Drift decays by a fifth per update; a 0.15 push moves at most 0.15/(1−0.8) =
                    // 0.75 units in total.
                    driftX = 0.8F * driftX;
                    driftY = 0.8F * driftY;
                }
            }
        }
    }

    @Override
    public final void draw(GL10 gl)
    {
        // Released bubbles stay in the pool but draw nothing.
        if(alive)
        {
            vertexBuffer.position(0);
            texCoordBuffer.position(0);
            indexBuffer.position(0);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glPushMatrix();
            gl.glTranslatef(x, y, depth);
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glPopMatrix();
        }
    }
}
