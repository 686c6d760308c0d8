package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.opengles.GL10;

public final class SwayingSprite extends FloatingSprite
{
    private float initialAngle;
    private boolean mirrored;
    final PetalSpawner aquarium;

    public SwayingSprite(PetalSpawner owner)
    {
        super(owner);
        aquarium = owner;
        initialAngle = 0.0f;
        mirrored = false;
        float f = aquarium.size;
        // The quad's half-height keeps a 64:86 aspect to the half-width; e.g. size 0.86 gives
        // 0.64.
        float f1 = (f * 64F) / 86F;
        // Six vertices in two rows of three (left, centre, right), top row at +f1 and bottom at
        // -f1, all at z = 0.
        float af[] = new float[18];
        af[0] = -f;
        af[1] = f1;
        af[2] = 0.0F;
        af[3] = 0.0F;
        af[4] = f1;
        af[5] = 0.0F;
        af[6] = f;
        af[7] = f1;
        af[8] = 0.0F;
        af[9] = -f;
        af[10] = -f1;
        af[11] = 0.0F;
        af[12] = 0.0F;
        af[13] = -f1;
        af[14] = 0.0F;
        af[15] = f;
        af[16] = -f1;
        af[17] = 0.0F;
        vertices.put(af);
        // Texture coordinates are paired with the six vertices in the same order.
        texCoords.put(new float[] {
            1.0F, 0.0F, 0.5F, 0.0F, 1.0F, 0.0F, 1.0F, 0.3359375F, 0.5F, 0.3359375F, 
            1.0F, 0.3359375F
        });
        x = aquarium.scene.randomOffset(true);
        y = -aquarium.scene.halfHeight;
        angle = 0.0F;
        // The sway phase is a random value in [0, π); sprites starting at positive x get π added.
        initialAngle = (float)((double)aquarium.random.nextFloat() * 3.1415926535897931D);
        if(x > 0.0F)
            initialAngle = (float)((double)initialAngle + 3.1415926535897931D);
        swing = 0.0F;
        drift = 0.07F;
        frame = aquarium.random.nextInt(6);
        // One in five sprites moves downwards instead of upwards
        mirrored = aquarium.random.nextInt(5) == 4;
        if(mirrored)
        {
            // Mirrored sprites start at the top edge, drift downwards and use the negated phase.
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
        gl.glVertexPointer(3, 5126, 0, vertices);
        gl.glTexCoordPointer(2, 5126, 0, texCoords);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0.0F);
        if(mirrored)
        {
            // Mirrored sprites are turned by an extra 180 degrees so they face their direction of
            // travel; angle is converted from radians to degrees.
            gl.glRotatef((float)(180D - (double)(angle * 180F) / 3.1415926535897931D), 0.0F, 0.0F, 1.0F);
        } else
        {
            double d1 = angle * 180F;
            gl.glRotatef((float)((double)0.0F - d1 / 3.1415926535897931D), 0.0F, 0.0F, 1.0F);
        }
        gl.glDrawElements(5, 6, 5123, indices);
        gl.glPopMatrix();
    }

    @Override
    public final boolean isOffScreen()
    {
        // This also advances the animation: each call moves frame on by one and sets a new drift
        // speed.
        frame = 1 + frame;
        // The speed is drawn from [0.035, 0.07); its sign follows the mirrored direction.
        drift = (1.0F + aquarium.random.nextFloat()) * 0.035F;
        if(mirrored)
        {
            drift = -drift;
        }
        // Sway angle is ±π/4 with a period of 400 frames.
        angle = (float)(0.7853981633974483D * Math.sin((3.1415926535897931D * (double)frame) / 200D + (double)initialAngle));
        float f = (float)Math.sin(angle);
        float f1 = (float)Math.cos(angle);
        // Movement follows the sway angle: cosine drives vertical travel and sine drives
        // horizontal travel.
        y = y + f1 * drift;
        x = x + f * drift;
        boolean flag = false;
        // Off-screen means the sprite has passed the edge opposite the one it started from.
        if(mirrored)
            flag = y < -aquarium.scene.halfHeight;
        else
            flag = y > aquarium.scene.halfHeight;
        return flag;
    }
}
