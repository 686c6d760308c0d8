/*
 * Animates a 33-by-33 vertex grid as a water surface disturbed by up to five expanding ripples,
 * and draws it with OpenGL ES as one indexed triangle strip. The constructor builds the strip
 * indices once, buildGrid lays out x, y and texture coordinates, and addRipple claims a free
 * Ripple and marks the mesh dirty. Each draw then rebuilds every height from the live ripples,
 * copies the mesh into the direct buffer, ages the ripples and draws.
 */
package com.evtatro.anipet.aquarium.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class MotionController
{

    /**
     * CPU copy of 1089 vertices as x, y, z triples (33 * 33 * 3 = 3267 floats); draw reads x and y
     * from here and overwrites only z.
     */
    private float vertices[];
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private Ripple ripples[];
    /**
     * Set by addRipple and cleared by draw once every ripple is inactive and the grid is flat;
     * while false, draw reuses the buffer contents unchanged.
     */
    private boolean dirty;

    public MotionController()
    {
        vertices = null;
        ripples = null;
        dirty = false;
        vertices = new float[3267];
        dirty = false;
        ripples = new Ripple[5];
        for(int i = 0; i < 5; i++)
            ripples[i] = new Ripple(this);

        // Sizes follow the grid: 3267 floats * 4 = 13068 bytes, 1089 * 2 floats * 4 = 8712 bytes,
        // and 2143 shorts * 2 = 4286 bytes.
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(13068);
        bytebuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = bytebuffer.asFloatBuffer();
        bytebuffer = ByteBuffer.allocateDirect(8712);
        bytebuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = bytebuffer.asFloatBuffer();
        bytebuffer = ByteBuffer.allocateDirect(4286);
        bytebuffer.order(ByteOrder.nativeOrder());
        indexBuffer = bytebuffer.asShortBuffer();
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        indexBuffer.position(0);
        // triangle strip indices for the 33x33 grid, running forward on one row
        // and backward on the next, joined by repeated indices
        int row = 0;
        // Each pass covers two strips: 66 forward indices, a repeat of index 65 (last vertex of
        // the next row), 66 backward indices ending at index 32, then +34 reaches 66 and repeats
        // it. Sixteen passes give 16 * 133 + 15 = 2143 indices, the count glDrawElements uses.
        int index = 0;
        while(true)
        {
            for(int col = 0; col < 33; col++)
            {
                indexBuffer.put((short)index);
                indexBuffer.put((short)(index + 33));
                index++;
            }
            int nextRow = row + 1;
            if(nextRow >= 32)
                return;
            index += 32;
            indexBuffer.put((short)index);
            for(int col = 0; col < 33; col++)
            {
                indexBuffer.put((short)index);
                indexBuffer.put((short)(index + 33));
                index--;
            }
            row = nextRow + 1;
            if(row >= 32)
                break;
            index += 34;
            indexBuffer.put((short)index);
            if(row >= 32)
                return;
        }
    }

    /**
     * Must run before ripples are drawn, since draw takes x and y from vertices. Columns go from
     * -halfWidth to +halfWidth and rows from +halfHeight down in 32 steps; halfWidth 1 gives stepX
     * 0.0625 and the last column at x = 1. Texture u and v rise by 1/32, covering 0 to 1.
     */
    public final void buildGrid(float halfWidth, float halfHeight)
    {
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        if(vertices == null)
            vertices = new float[3267];
        float stepX = (halfWidth * 2.0F) / 32F;
        float stepY = (halfHeight * 2.0F) / 32F;
        float y = halfHeight;
        int vertexIndex = 0;
        int texIndex = 0;
        float texV = 0.0F;
        int row = 0;
        for(; row < 33; row++)
        {
            float x = -halfWidth;
            float texU = 0.0F;
            int col = 0;
            while(col < 33) 
            {
                vertexBuffer.position(vertexIndex);
                vertexBuffer.put(x);
                vertexBuffer.position(vertexIndex + 1);
                vertexBuffer.put(y);
                vertexBuffer.position(vertexIndex + 2);
                vertexBuffer.put(0.0F);
                vertices[vertexIndex++] = x;
                vertices[vertexIndex++] = y;
                vertices[vertexIndex++] = 0.0F;
                texCoordBuffer.position(texIndex++);
                texCoordBuffer.put(texU);
                texCoordBuffer.position(texIndex++);
                texCoordBuffer.put(texV);
                col++;
                x += stepX;
                texU += 0.03125F;
            }
            texV += 0.03125F;
            y -= stepY;
        }

    }

    /**
     * Ripples age only after the mesh is built, so a ripple still shows on the frame it fades out;
     * the next call finds none active, zeroes z and clears dirty.
     */
    public final void draw(GL10 gl)
    {
        if(vertices != null && dirty)
        {
            boolean anyActive = false;
            for(int i = 0; i < 5; i++)
                if(ripples[i] != null && ripples[i].active)
                {
                    anyActive = true;
                    break;
                }

            int j = 0;
            if(!anyActive)
            {
                dirty = false;
                for(int row = 0; row < 33; row++)
                {
                    for(int col = 0; col < 33; col++)
                    {
                        // Skipping x and y resets only each vertex's z.
                        j += 2;
                        vertices[j] = 0.0F;
                        j++;
                    }

                }

            } else
            {
                for(int row = 0; row < 33; row++)
                {
                    for(int col = 0; col < 33; col++)
                    {
                        float x = vertices[j++];
                        float y = vertices[j++];
                        float height = 0.0F;
                        for(int i = 0; i < 5; i++)
                        {
                            Ripple ripple = ripples[i];
                            if(ripple != null && ripple.active && ripple.strength > 0.01F)
                            {
                                float dx = ripple.centerX - x;
                                float dy = ripple.centerY - y;
                                float distSquared = dx * dx + dy * dy;
                                // Only vertices inside the radius, which equals age, move.
                                if(distSquared < ripple.radiusSquared)
                                {
                                    float dist = (float)Math.sqrt(distSquared);
                                    // Height adds sin((age - dist) * 10) * strength * dist / age
                                    // over all ripples.
                                    float falloff = ripple.strength * (ripple.invAge * dist);
                                    height += (float)Math.sin((ripple.age - dist) * 10F) * falloff;
                                }
                            }
                        }

                        vertices[j++] = height;
                    }

                }

            }
            vertexBuffer.position(0);
            vertexBuffer.put(vertices);
        }
        for(int i = 0; i < 5; i++)
        {
            Ripple ripple = ripples[i];
            if(ripple.active)
            {
                // With amplitude 0.25, strength = 0.25 / age drops below 0.025 once age passes 10,
                // about 90 calls after addRipple sets age 1, which frees the slot.
                ripple.age += 0.1F;
                ripple.radiusSquared = ripple.age * ripple.age;
                ripple.invAge = 1.0F / ripple.age;
                ripple.invAgeSquared = ripple.invAge * ripple.invAge;
                ripple.strength = ripple.amplitude * ripple.invAge;
                if(ripple.strength < 0.025F)
                    ripple.active = false;
            }
        }

        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        indexBuffer.position(0);
        // GL reads from each buffer's current position and put() left them at the end, so all
        // three are rewound first.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 2143, GL10.GL_UNSIGNED_SHORT, indexBuffer);
    }

    public final boolean isDirty()
    {
        return dirty;
    }

    /**
     * Takes the first inactive of the five slots; if all are active the call does nothing. x and y
     * use the grid's coordinate space.
     */
    public final void addRipple(float x, float y)
    {
        if(ripples != null)
        {
            for(int i = 0; i < 5; i++)
            {
                Ripple ripple = ripples[i];
                if(ripple != null && !ripple.active)
                {
                    ripple.centerX = x;
                    ripple.centerY = y;
                    ripple.age = 1.0F;
                    ripple.radiusSquared = ripple.age * ripple.age;
                    ripple.invAge = 1.0F / ripple.age;
                    ripple.invAgeSquared = ripple.invAge * ripple.invAge;
                    ripple.amplitude = 0.25F;
                    ripple.strength = ripple.amplitude;
                    ripple.active = true;
                    dirty = true;
                    return;
                }
            }
        }
    }
}
