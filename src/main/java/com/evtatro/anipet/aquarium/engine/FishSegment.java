/*
 * Holds one body segment's angle in degrees. FishAgent shifts these angles from head to tail each
 * frame and reads them when drawing.
 */
package com.evtatro.anipet.aquarium.engine;

/* Body segment of a fish */
final class FishSegment {
    final aniPetFish fish;

    public float angle;

    /* ------------------------------- */
    /*  Initialization                 */
    /* ------------------------------- */
    public FishSegment(aniPetFish _parent) {
        this.fish = _parent;
        this.angle = 0.0f;
    }
}
