package com.evtatro.anipet.aquarium.engine;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class BubbleSystem
{
    private Bubble bubbles[];
    AquariumScene bounds;

    public BubbleSystem(AquariumScene aquariumscene, Random random1)
    {
        bubbles = null;
        emitted = false;
        bounds = null;
        random = null;
        bounds = aquariumscene;
        random = random1;
        bubbles = new Bubble[5];
        for(int i = 0; i < 5; i++)
            bubbles[i] = new Bubble(this);

        emitted = false;
    }

    private boolean emitted;
    Random random;

    /**
     * Launches between 1 and min(i, 5) bubbles around (f, f1). i must be at least 1, or nextInt
     * throws. Returns the number launched.
     */
    public final int emit(float f, float f1, float f2, int i)
    {
        int j = 5;
        if(i > j)
            i = j;
        int k = 1 + random.nextInt(i);
        float f3 = bounds.spread;
        float f4 = bounds.halfHeight;
        for(int l = 0; l < k; l++)
        {
            // Each bubble is offset by up to ±1 on each axis, then clamped to the scene bounds.
            float f5 = f + 2F * (random.nextFloat() - 0.5F);
            float f6 = f1 + 2F * (random.nextFloat() - 0.5F);
            if(f5 < -f3)
                f5 = -f3;
            else
            if(f5 > f3)
                f5 = f3;
            if(f6 < -f4)
                f6 = -f4;
            else
            if(f6 > f4)
                f6 = f4;
            // The first k bubbles are always relaunched, even if they are still alive.
            bubbles[l].launch(f5, f6, f2);
        }

        emitted = true;
        return k;
    }

    public final boolean isEmitted()
    {
        return emitted;
    }

    /**
     * After a pop, emitted stays true only while at least one bubble is still alive.
     */
    public final boolean tryPop(int i, float f, float f1, float f2)
    {
        boolean flag = bubbles[i].hit(f, f1, f2);
        boolean flag1 = false;
        if(flag)
        {
            flag1 = true;
            boolean flag2 = false;
            for(int j = 0; j < 5; j++)
            {
                if(!bubbles[j].isAlive())
                    continue;
                flag2 = true;
                break;
            }

            emitted = flag2;
        }
        return flag1;
    }

    public final float getBubbleX(int i)
    {
        return bubbles[i].getX();
    }

    public final float getBubbleY(int i)
    {
        return bubbles[i].getY();
    }

    public final boolean isBubbleAlive(int i)
    {
        return bubbles[i].isAlive();
    }

    public final void update()
    {
        for(int i = 0; i < 5; i++)
            bubbles[i].update();

    }

    public final void draw(GL10 gl10)
    {
        for(int i = 0; i < 5; i++)
            bubbles[i].draw(gl10);

    }
}
