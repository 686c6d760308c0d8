/*
 * Sprite that starts at a screen edge and sways back and forth along a sine-driven angle as it
 * travels across the scene. Most start at the bottom and rise, while about one in five is mirrored
 * to start at the top and fall. isOffScreen moves the sprite by one frame and reports whether it
 * has passed the far edge, and draw renders it rotated to its current angle, flipped for mirrored
 * sprites.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.opengles.GL10;

public final class SwayingSprite extends FloatingSprite
{
    private float initialAngle;
    private boolean mirrored;
    final PetalSpawner spawner;

    public SwayingSprite(PetalSpawner owner)
    {
        super(owner);
        spawner = owner;
        initialAngle = 0.0f;
        mirrored = false;
        float halfWidth = spawner.size;
        // Keeps the quad's aspect at 86 wide by 64 tall.
        float halfHeight = (halfWidth * 64F) / 86F;
        // Six vertices in two rows of three (left, centre, right), top row at +halfHeight and
        // bottom at -halfHeight, all at z = 0.
        float corners[] = new float[18];
        corners[0] = -halfWidth;
        corners[1] = halfHeight;
        corners[2] = 0.0F;
        corners[3] = 0.0F;
        corners[4] = halfHeight;
        corners[5] = 0.0F;
        corners[6] = halfWidth;
        corners[7] = halfHeight;
        corners[8] = 0.0F;
        corners[9] = -halfWidth;
        corners[10] = -halfHeight;
        corners[11] = 0.0F;
        corners[12] = 0.0F;
        corners[13] = -halfHeight;
        corners[14] = 0.0F;
        corners[15] = halfWidth;
        corners[16] = -halfHeight;
        corners[17] = 0.0F;
        vertices.put(corners);
        texCoords.put(new float[] {
            1.0F, 0.0F, 0.5F, 0.0F, 1.0F, 0.0F, 1.0F, 0.3359375F, 0.5F, 0.3359375F, 
            1.0F, 0.3359375F
        });
        // Starts on the bottom edge at a random horizontal offset from the scene.
        x = spawner.scene.randomOffset(true);
        y = -spawner.scene.halfHeight;
        angle = 0.0F;
        // Random sway phase in [0, π); sprites right of centre are shifted by π so they start
        // swinging the other way.
        initialAngle = (float)(spawner.random.nextFloat() * Math.PI);
        if(x > 0.0F)
            initialAngle = (float)(initialAngle + Math.PI);
        swing = 0.0F;
        drift = 0.07F;
        // A random start frame of 0 to 5 keeps sprites created together out of step.
        frame = spawner.random.nextInt(6);
        // One in five sprites moves downwards instead of upwards
        mirrored = spawner.random.nextInt(5) == 4;
        if(mirrored)
        {
            // Mirrored sprites start at the top, travel downwards and sway with the phase
            // reversed.
            y = -y;
            drift = -drift;
            initialAngle = -initialAngle;
        }
    }

    @Override
    public final void draw(GL10 gl)
    {
        vertices.position(0);
        texCoords.position(0);
        indices.position(0);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0.0F);
        if(mirrored)
        {
            // angle is in radians and glRotatef takes degrees; the extra 180 turns mirrored
            // sprites upside down.
            gl.glRotatef((float)(180D - angle * 180F / Math.PI), 0.0F, 0.0F, 1.0F);
        } else
        {
            gl.glRotatef((float)(0.0D - angle * 180F / Math.PI), 0.0F, 0.0F, 1.0F);
        }
        // Six indices as a strip give four triangles across the two rows of vertices.
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indices);
        gl.glPopMatrix();
    }

    @Override
    public final boolean isOffScreen()
    {
        // Each call advances the sprite one frame as well as testing its position.
        frame = 1 + frame;
        // Speed is re-picked every frame between 0.035 and 0.07 units, giving a jittery pace.
        drift = (1.0F + spawner.random.nextFloat()) * 0.035F;
        if(mirrored)
        {
            drift = -drift;
        }
        // Sway stays within ±π/4 and repeats every 400 frames.
        angle = (float)(Math.PI / 4 * Math.sin((Math.PI * frame) / 200D + initialAngle));
        float sin = (float)Math.sin(angle);
        float cos = (float)Math.cos(angle);
        // Moves along the tilted direction; at angle 0 the sprite goes straight up or down.
        y = y + cos * drift;
        x = x + sin * drift;
        boolean offScreen = false;
        // Compares against the edge opposite the start, so a sprite is off screen only after
        // crossing the whole scene.
        if(mirrored)
            offScreen = y < -spawner.scene.halfHeight;
        else
            offScreen = y > spawner.scene.halfHeight;
        return offScreen;
    }
}
