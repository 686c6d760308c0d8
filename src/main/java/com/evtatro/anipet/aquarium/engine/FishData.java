/*
 * Holds the saved state of one fish slot, filled from and written to storage by FishDatabase. The
 * constructor and reset set the same defaults: no id or type (-1), size 1, energy 0.97, zero
 * counters, the current time as update time and a 128 by 100 texture size.
 */
package com.evtatro.anipet.aquarium.engine;

public final class FishData
{
    public int fishBaby;
    public long fishBabyTime;
    public float fishEnergy;
    public int fishFood;
    public int fishHavingBaby;
    public int fishId;
    public float fishSize;
    public int fishTouchCount;
    public int fishType;
    public long fishUpdateTime;
    public int texHeight;
    public int texWidth;

    public FishData()
    {
        fishId = -1;
        fishType = -1;
        fishSize = 1.0F;
        fishEnergy = 0.97F;
        fishFood = 0;
        fishUpdateTime = System.currentTimeMillis();
        fishTouchCount = 0;
        fishHavingBaby = 0;
        fishBabyTime = 0L;
        fishBaby = 0;
        texWidth = 128;
        texHeight = 100;
    }

    /**
     * Called before every load, so any field that a load leaves unread keeps these defaults.
     */
    public final void reset()
    {
        fishId = -1;
        fishType = -1;
        fishSize = 1.0F;
        fishEnergy = 0.97F;
        fishFood = 0;
        fishUpdateTime = System.currentTimeMillis();
        fishTouchCount = 0;
        fishHavingBaby = 0;
        fishBabyTime = 0L;
        fishBaby = 0;
        texWidth = 128;
        texHeight = 100;
    }
}
