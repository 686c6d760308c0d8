package com.evtatro.anipet.aquarium.engine;

import android.content.Context;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class manages a set of fishes.
 * Fishes will be drawn every frame.
 * In draw(), the fishes' positions are updated and
 * objects are tested to see if they are overlapping.
 * When two objects collide, they switch their velocities.
 *
 */
public final class FishField {
	/** Most recently touched fish */
	public static Fish selected = null;
	
    /** Stores the reference to the fishes. */
    private Fish[] fishes = null;
    /** Index of the first fish of the active set (0 or 4). */
    private int offset = 0;
    /**
     * These flags record whether each half of the fish array has already been placed, so
     * placeFishes scatters each set only once.
     */
    private boolean leftReady = false;
    private boolean rightReady = false;
    
    /**
     * Multiplies every random velocity, so 0 leaves fish still; read by Fish.randomizeVelocity.
     */
    int speedFactor = 0;
    /** Indicates whether to display fishes. */
    private boolean enabled = true;
    /** Stores a reference to the AquariumScene. */
    private AquariumScene viewport = null;
    /** The Random entity for this object. */
    Random random = null;

    /**
     * Construct the fish field
     *
     * @param viewport The target viewport
     * @param random The Random object to use
     */
    public FishField(final AquariumScene viewport, Random random) {
        this.viewport = viewport;
        this.random = random;
        fishes = new Fish[8];
        // Eight fish form two sets of four (indices 0-3 and 4-7), each holding types 0 to 3.
        for (int i = 0; i < 8; ++i) {
            fishes[i] = new Fish(this, i % 4);
        }
        offset = 0;
        leftReady = false;
        rightReady = false;
    }

    /**
     * Load the applicable settings.
     *
     * @param context The android context
     */
    public final void loadSettings(final Context context) {
        this.enabled = WallpaperSettings.isLotusVisible(context);
    	speedFactor = WallpaperSettings.getLotusSpeed(context);
    	
    	// Velocities are redrawn so a new speed setting applies at once.
    	for (int i = 0; i < 8; ++i)
    		fishes[i].randomizeVelocity();
    }

    /**
     * Draw the fishes on the view
     *
     * @param gl The OpenGL graphics context
     */
    public final void draw(final GL10 gl) {
        if (this.fishes == null || !this.enabled) {
            return;
        }

        // All positions and bounds are updated before any collision test, so the tests compare
        // positions from the same frame.
        for (int i = 0; i < 4; ++i) {
            Fish f = this.fishes[this.offset + i];
            f.x += f.velocityX;
            f.y += f.velocityY;
            f.updateBounds();
            f.collided = false;
        }

        // The horizontal limit is read from the scene's spread field.
        final float halfWidth = this.viewport.spread;
        final float halfHeight = this.viewport.halfHeight; 
        for (int i = 0; i < 4; ++i) {
            Fish f = this.fishes[this.offset + i];
            // Reversing on contact with an edge keeps fish inside ±limit; velocity flips but
            // position is not clamped.
            if (f.left + f.halfWidth > halfWidth
                    || f.right - f.halfWidth < -halfWidth) {
                f.velocityX = -f.velocityX;
            }
            if (f.bottom + f.halfHeight > halfHeight
                    || f.top - f.halfHeight < -halfHeight) {
                f.velocityY = -f.velocityY;
            }

            // Check for collisions
            if (!f.collided) {
                for (int j = 0; j < 4; ++j) {
                    if (j == i) {
                        continue;
                    }
                    Fish g = fishes[offset + j];
                    if (!g.collided && f.overlaps(g)) {
                        final float vX = f.velocityX;
                        f.velocityX = g.velocityX;
                        g.velocityX = vX;
                        final float vY = f.velocityY;
                        f.velocityY = g.velocityY;
                        g.velocityY = vY;
                        f.collided = true;
                        g.collided = true;
                    }
                }
            }
        }
        
        // Fish are drawn grey, and the selected fish green at 0.9 alpha, with the colour reset
        // afterwards.
        gl.glColor4f(0.7f, 0.7f, 0.7f, 1.0f);
        for (int i = 0; i < 4; ++i) {
            Fish f = this.fishes[this.offset + i];
            if (f != null) {
            	if (selected == f) {
            		gl.glColor4f(0.0f, 1.0f, 0.0f, 0.9f);
            		f.draw(gl);
            		gl.glColor4f(0.7f, 0.7f, 0.7f, 1.0f);
            	} else {
            		f.draw(gl);
            	}
            }
        }
    }

    /**
     * Randomly place the fishes.
     */
    public final void placeFishes(boolean right) {
    	selected = null;
    	// The active set is chosen before the ready check, so switching sides always changes which
    	// fish draw even if they were placed earlier.
    	offset = (right) ? 4 : 0;
    	if (right) {
            if (rightReady) return;
    		rightReady = true;
    	} else {
            if (leftReady) return;
    		leftReady = true;
    	}
    	
        for (int i = 0; i < 4; ++i) {
            // Up to 20 tries to find a spot free of fish already placed; after the last try the
            // fish stays where it landed, even if it overlaps.
            for (int j = 0; j < 20; ++j) {
                // The 0.9 factor keeps fish away from the scene's edges.
                final float x = 0.9f * this.viewport.randomOffset(false);
                final float y = 0.9f * this.viewport.randomPosition();
                final Fish f = this.fishes[offset + i];
                f.x = x;
                f.y = y;
                f.updateBounds();
                boolean intersect = false;
                for (int k = 0; k < i; ++k) {
                    if (f.overlaps(this.fishes[offset + k])) {
                        intersect = true;
                        break;
                    }
                }
                if (!intersect) {
                    break;
                }
            }
        }
    }
    
    /**
     * Test if a fish is intersected
     * 
     * @return true or false
     */
    public final boolean selectAt(float x, float y) {
    	if (!enabled) return false;
    	
    	boolean selected = false;
    	// Only the four active fish can be hit; the first containing one wins and becomes
    	// FishField.selected.
    	for (int i = 0; i < 4;i++) {
    		Fish g = fishes[offset + i];
    		if (g == null) continue;

    		// Hit testing uses the bounds from the last update, with bottom below top.
    		selected = (x >= g.left && x <= g.right && y >= g.bottom && y <= g.top);
    		if (selected) {
    			FishField.selected = g;
    			break;
    		}
    	}

    	return selected;
    }
}
