package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bubble that falls in depth from 4 to 0, then drifts at the surface when touched until it is
 * popped.
 */
public final class Bubble extends TexturedQuadMesh
{
    final BubbleSystem system;
	private float x;
	private float y;
	private float depth;
    private float driftX;
    private float driftY;
    private float gravity;
    private float baseX;
    private float velocityX;
    private float velocityY;
    private boolean alive;
    public boolean landed;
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

    public final void launch(float f, float f1, float f2)
    {
        // Launches at depth 4; gravity -0.125 makes it land after 32 updates.
        baseX = f2;
        x = f2 + f;
        y = f1;
        depth = 4F;
        driftX = 0.0F;
        driftY = 0.0F;
        gravity = -0.125F;
        velocityX = 0.2F * f;
        velocityY = 0.2F * f1;
        alive = true;
        landed = false;
        hitCount = 0;
    }

    // Returns true only when the touch removed the bubble; otherwise it is pushed along the given angle
    public final boolean hit(float f, float f1, float f2)
    {
        boolean flag = false;
        float f3 = (f - x) * (f - x) + (f1 - y) * (f1 - y);
        // The touch radius is 0.15, because 0.15² = 0.0225.
        if(f3 < 0.0225F)
        {
            hitCount = 1 + hitCount;
            // The third hit always pops the bubble; earlier hits pop it with a 50% chance.
            if(hitCount >= 3)
            {
                release();
                flag = true;
            } else
            if(system.random.nextInt(2) == 1)
            {
                release();
                flag = true;
            } else
            {
                driftX = 0.15F * (float)Math.cos(f2);
                driftY = 0.15F * (float)Math.sin(f2);
            }
        }
        return flag;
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
                depth = gravity + depth;
                if(depth <= 0.0F)
                {
                    depth = 0.0F;
                    landed = true;
                }
                // Position grows with the distance fallen: at depth 0 the bubble sits at baseX +
                // 5·velocityX, i.e. baseX + f for velocityX = 0.2·f.
                x = baseX + velocityX * (5F - depth);
                y = velocityY * (5F - depth);
            }
            if(landed)
            {
                x = driftX + x;
                y = driftY + y;
                float f = system.bounds.spread;
                float f1 = system.bounds.halfHeight;
                boolean flag;
                // Leaving the bounds stops the drift; the bubble is not clamped back in bounds.
                if(x < -f || x > f)
                    flag = true;
                else
                    flag = false;
                if(y < -f1 || y > f1)
                    flag = true;
                if(flag)
                {
                    driftX = 0.0F;
                    driftY = 0.0F;
                } else
                {
                    // Each update keeps 80% of the drift, so it fades out after a push.
                    driftX = 0.8F * driftX;
                    driftY = 0.8F * driftY;
                }
            }
        }
    }

    @Override
    public final void draw(GL10 gl)
    {
        if(alive)
        {
            vertexBuffer.position(0);
            texCoordBuffer.position(0);
            indexBuffer.position(0);
            gl.glVertexPointer(3, 5126, 0, vertexBuffer);
            gl.glTexCoordPointer(2, 5126, 0, texCoordBuffer);
            gl.glPushMatrix();
            gl.glTranslatef(x, y, depth);
            gl.glDrawElements(4, indexCount, 5123, indexBuffer);
            gl.glPopMatrix();
        }
    }
}
