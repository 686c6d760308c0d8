/*
 * Holds one ripple's state, all written and read by MotionController; a new one starts inactive at
 * age 1 so its derived reciprocals stay finite.
 */
package com.evtatro.anipet.aquarium.engine;

public final class Ripple
{

    final MotionController owner;
    public float amplitude;
    public float strength;
    public float age;
    public float radiusSquared;
    public float invAge;
    public float invAgeSquared;
    public float centerX;
    public float centerY;
    public boolean active;

    public Ripple(final MotionController mc)
    {
        owner = mc;
        amplitude = 0.0F;
        strength = 0.0F;
        age = 1.0F;
        radiusSquared = age * age;
        invAge = 1.0F / age;
        invAgeSquared = invAge * invAge;
        centerX = 0.0F;
        centerY = 0.0F;
        active = false;
    }
}
