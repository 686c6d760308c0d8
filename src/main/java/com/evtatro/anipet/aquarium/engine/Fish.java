package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class represents a single fish.
 * The position and velocity of this fish are updated in FishField.draw().
 *
 */
final class Fish extends TexturedQuadMesh {

    /** The field which this object belongs to. */
    final FishField owner;
    /** X coordinate of this fish */
    public float x = 0;
    /** Y coordinate of this fish */
    public float y = 0;
    /** Velocity in X direction */
    public float velocityX;
    /** Velocity in Y direction */
    public float velocityY;
    /** Half width of this fish */
    public float halfWidth = 0;
    /** Half height of this fish */
    public float halfHeight = 0;
    /** X coordinate of the left edge of the object */
    public float left = 0;
    /** X coordinate of the right edge of the object */
    public float right = 0;
    /** Y coordinate of the top edge of the object */
    public float top = 0;
    /** Y coordinate of the bottom edge of the object */
    public float bottom = 0;
    /** Indicates whether this fish has collided */
    public boolean collided;

    /**
     * Construct an instance.
     *
     * @param owner The parent object
     * @param type The fish type (0 to 3)
     */
    public Fish(final FishField owner, final int type) {
        super();
        this.owner = owner;
        velocityX = 0;
        velocityY = 0;
        randomizeVelocity();
        collided = false;
        int width = 64;
        int height = 50;
        int px = 0;
        switch (type) {
        case 0:
            px = 0;
            height = 46;
            width = 64;
            // Arguments are texture x, y, size, half size and a 128×256 texture; types 0 and 1
            // share row 94 and differ only in column.
            setRegion(px, 94, width, height, 32, 23, 128, 256, 6);
            break;
        case 1:
            px = 64;
            height = 46;
            width = 64;
            setRegion(px, 94, width, height, 32, 23, 128, 256, 6);
            break;
        case 2:
            height = 54;
            width = 100;
            px = 0;
            setRegion(px, 140, width, height, 50, 27, 128, 256, 6);
            break;
        case 3:
            height = 54;
            width = 100;
            px = 0;
            setRegion(px, 194, width, height, 50, 27, 128, 256, 6);
            break;
        default:
            // Unknown types keep the 64×50 defaults and no region is set.
            break;
        }        
        // Pixels are scaled by 15/1280 into scene units; for example, width 64 gives a half width
        // of 0.75.
        this.halfWidth = width * (15.0f / 1280.0f);
        this.halfHeight = height * (15.0f / 1280.0f);
    }

    /**   
     * This method generates two random values for the object's x and y velocity
     */   
    public final void randomizeVelocity() {
        // The factor 0.5 - r + 1 lies in (0.5, 1.5], so each speed is 0.00025 to 0.00075 before
        // speedFactor scales it.
        this.velocityX = (0.5f - this.owner.random.nextFloat() + 1.0f) * 0.0005f;
        this.velocityY = (0.5f - this.owner.random.nextFloat() + 1.0f) * 0.0005f;
        this.velocityX *= owner.speedFactor;
        this.velocityY *= owner.speedFactor;
        // Random direction on each axis
        if (this.owner.random.nextInt(2) == 0) {
            this.velocityX = -this.velocityX;
        }
        if (this.owner.random.nextInt(2) == 0) {
            this.velocityY = -this.velocityY;
        }
    }

    /**
     * This method tests whether this object overlaps with the <code>other</code> object.
     *
     * @return true if the two objects overlaps, false otherwise
     */
    public final boolean overlaps(final Fish other) {
        // An axis-aligned box test; touching edges count as overlap.
        return !(other.left > right || other.right < left || other.top < bottom || other.bottom > top);
    }
    
    /**
     * Translate to the fish's position.
     */
    @Override
    public final void onDraw(final GL10 gl) {
        // Only the translation is applied here; the mesh draws around the fish's centre.
        gl.glTranslatef(x, y, 0);
    }

    /**
     * Update the edges of this fish from its position and half size.
     */
    public final void updateBounds() {
        // Must be called after every change to x or y, since overlap and hit tests read these
        // edges, not the position.
        this.left = this.x - this.halfWidth;
        this.right = this.x + this.halfWidth;
        this.top = this.y + this.halfHeight;
        this.bottom = this.y - this.halfHeight;
    }
}
