/*
 * Simulates one fish in the tank. It holds the fish's saved life state (size, energy, food,
 * breeding), steers it toward food or wander targets, and draws it as a bending textured strip.
 * loadFromSettings reads the record for this slot. It marks the fish active only for a valid type,
 * then sets health, speed and size from it. Each frame, move() changes the heading and position
 * and shifts the segment angles toward the tail, and draw() turns those angles into vertices in
 * the shared fish.vertices buffer. updateLifecycle applies growth, health loss and breeding once
 * per calendar day. Each state change is saved later by posting a FishSaveTask to fish.handler.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.text.format.DateUtils;

import javax.microedition.khronos.opengles.GL10;

/* Instance of fish */
final class FishAgent {
    final aniPetFish fish;
    
    /**
     * Replaced in the constructor and filled by loadFromSettings; FishSaveTask saves whatever it
     * holds when the task runs.
     */
    FishData state = null;
    /**
     * Slot number used to load this fish's record from the preferences.
     */
    private int index;
    /**
     * Stays false until a record with a valid fish type is loaded; while false, updateLifecycle
     * and adjustHealth do nothing.
     */
    public boolean active;
    /**
     * Food bubble being chased, or -1 for none; move only accepts 0 to 4 and clears the value once
     * that bubble is gone.
     */
    public int targetIndex;
        
    /**
     * Per-segment angles in degrees. move sets segment 0 to the heading plus 180, and each later
     * segment takes its neighbour's angle from the frame before, so bends travel toward the tail.
     */
    private FishSegment[] segments;
    private float posX, posY;
    /**
     * Degrees; move keeps it in [0, 360).
     */
    private float heading;
    private float speed;
    
    /**
     * Random speed burst used only when dashing is enabled; boostTimer counts its frames.
     */
    private float boostAmount;
    private float boostTimer;
    /**
     * Extra speed started by touch() that decays over about 20 frames.
     */
    private float dashEnergy;
    private float targetX, targetY;
    private float turnRate;
    private boolean dirty;
    private int phase;
    private int frameCount;
    

    // ---------------- texture
    private int textureX;
    /**
     * Pixel rectangle in the texture atlas, kept so geometry can be rebuilt when scale changes and
     * copied to a newborn.
     */
    private int textureY;
    private int textureWidth;
    private int textureHeight;
    // ---------------- texture
    private float originX = 0.0f;
    private float originY = 0.0f;
    private float extentX = 1.0f;
    private float extentY = 1.0f;
    /**
     * Half the strip's height in model units; segmentSpacing is the length of one segment.
     */
    private float halfThickness;
    private float segmentSpacing;

    private float scale = 1.0f;

    /**
     * Set by adjustHealth from energy; alpha 0 freezes move and snaps the draw angle.
     */
    private float alpha=1.0f;
    private boolean fadeOut=false;

    /**
     * Converts the pixel rectangle to texture coordinates and geometry at scale/256 units per
     * pixel. Example: 128x100 pixels at scale 1 gives extentX 0.5, extentY about 0.098,
     * halfThickness about 0.195 and segmentSpacing 0.5/segmentCount.
     */
    private void setTexture(int _texX, int _texY, int _texW, int _texH,
            float _scale) {
        originX = _texX / 256.f;
        originY = _texY / 1024.f;
        extentX = _texW / 256.f;
        extentY = _texH / 1024.f;

        float unit = _scale / 256.f;
        halfThickness = _texH * unit / 2.f;
        segmentSpacing = unit * _texW / aniPetFish.segmentCount;
    }

    /**
     * Stores the rectangle and rebuilds geometry at the current scale; loadFromSettings rebuilds
     * it again with the type's size.
     */
    public void setTexture(int _texX, int _texY, int _texW, int _texH) {
        textureX = _texX;
        textureY = _texY;
        textureWidth = _texW;
        textureHeight = _texH;
        setTexture(textureX, textureY, textureWidth, textureHeight, scale);
    }

    /* ------------------------------- */
    /*  Initialization                 */
    /* ------------------------------- */
    public FishAgent(aniPetFish _parent, Context context, int _index) {
        this.fish = _parent;

        textureX = 0;
        textureY = 0;
        textureWidth = 128;
        textureHeight = 100;
        scale = 1.0f;

        frameCount = 0;
        phase = 1;
        fadeOut=false;
        alpha=1;

        dirty = false;

        state = null;
        index = _index;

        active = false;
        targetIndex = -1;
        speed = 0.003f;
        boostAmount = 0.0f;
        boostTimer = 0.0f;
        dashEnergy = 0.0f;
        turnRate = 2.0f;

        posX = _parent.tank.randomOffset(false);
        posY = _parent.tank.randomPosition();
        targetX = _parent.tank.randomOffset(false);
        targetY = _parent.tank.randomPosition();
        heading = _parent.random.nextFloat() * 360.0f;

        // The body trails opposite the heading, e.g. heading 30 gives -150 + 360 = 210.
        float half = heading - 180.0f;
        if (half < 0.0f) {
            half += 360.0f;
        }

        this.segments = new FishSegment[aniPetFish.segmentCount];
        for (int i = 0; i < aniPetFish.segmentCount; i++) {
            this.segments[i] = new FishSegment(_parent);
            this.segments[i].angle = half;
        }

        // Must exist before loadFromSettings, which fills it and then saves it through
        // adjustHealth.
        this.state = new FishData();
        this.loadFromSettings(context);
    }

    /* ------------------------------- */
    /*  Helpers                        */
    /* ------------------------------- */
    private static boolean isValidFishIndex(int _idx) {
        return (_idx >= 0 && _idx < FishKeeping.varietyImages.length);
    }

    /**
     * The task reads state only when the handler runs it, not at the moment of posting.
     */
    private void saveStateAsync() {
        fish.handler.post(new FishSaveTask(this));
    }

    /**
     * Returns true only when it starts a pregnancy; each eligible call has a 1-in-5 chance. The
     * caller decides whether to save.
     */
    private boolean tryStartEvent() {
        // Start carrying a baby when the fish is grown, touched enough and healthy
        if (state.fishSize >= 4.0f &&
            state.fishHavingBaby == 0 &&
            state.fishTouchCount >= 10 &&
            state.fishEnergy > 0.71f &&
            fish.random.nextInt(5) == 0) {

            state.fishHavingBaby = 1;
            state.fishTouchCount = 0;
            // Start of the one-week timer that updateLifecycle checks.
            state.fishBabyTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /* ------------------------------- */
    /*  Lifecycle management           */
    /* ------------------------------- */
    public void updateLifecycle() {
        if (!active) {
            return;
        }

        long now = System.currentTimeMillis();

        // Clamp a last-update time that lies in the future
        if (state.fishUpdateTime > now) {
            // Otherwise later days would be counted from a future date, and growth would stall
            // until the clock caught up.
            state.fishUpdateTime = now;
        }

        int nowDay = 0, nowYear = 0, dayUpdated = 0, yearUpdated = 0;

        // Day of year now and at the last update
        fish.time.set(now);
        nowYear = fish.time.year;
        nowDay = fish.time.yearDay;

        fish.time.set(state.fishUpdateTime);
        yearUpdated = fish.time.year;
        dayUpdated = fish.time.yearDay;

        int diffDay = 0;
        // Across a year change: last update on day 360, now day 3, gives 3 + 365 - 360 = 8.
        if (nowYear > yearUpdated) {
            diffDay = nowDay + 365 - dayUpdated;
        } else {
            diffDay = nowDay - dayUpdated;
        }

        // A day or more has passed
        if (diffDay > 0) {
            // Set first so that further calls on the same day take the else branch.
            state.fishUpdateTime = now;

            // Grow fish
            float growAmount = 0.01f * state.fishFood;
            state.fishFood = 0;

            float growSize = state.fishSize + growAmount;
            // Size 4 is adult. Growth past it is cut to 5%: size 3.9 + 0.2 gives 4 + 0.1 * 0.05 =
            // 4.005, and size 4.2 + 0.2 gives 4.21. Breeding is checked only in this branch.
            if (growSize > 4.0f) {
                if (state.fishSize < 4.0f) {
                    state.fishSize = (growSize - 4.0f) * 0.05f + 4.0f;
                } else {
                    state.fishSize += growAmount * 0.05f;
                }

                // Check for events
                if (state.fishHavingBaby > 0) {
                    // Progress event timer
                    long elapsed = System.currentTimeMillis() - state.fishBabyTime;
                    if (elapsed >= DateUtils.WEEK_IN_MILLIS) {
                        // Spawn baby
                        state.fishBaby++;
                        state.fishHavingBaby = 0;

                        // Add the baby fish
                        if (isValidFishIndex(state.fishType)) {
                            // addFish returns the new slot, negative when none was added. The
                            // newborn copies this fish's texture rectangle and reloads its own
                            // record.
                            int newIndex = FishKeeping.addFish(fish.context, state.fishType);
                            if (newIndex >= 0) {
                                if (fish.tank != null && fish.tank.fish != null) {
                                    FishAgent baby = fish.tank.fish.agents[newIndex];
                                    if (baby != null) {
                                        baby.setTexture(textureX, textureY, textureWidth, textureHeight);
                                        baby.loadFromSettings(fish.context);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Check for events
                    tryStartEvent();
                }
            }
            else {
                // Speed grows in proportion to size, e.g. 0.003 at size 2 becomes 0.0033 at 2.2.
                speed = speed * growSize / state.fishSize;
                state.fishSize = growSize;
            }

            // Reduce stamina (health) by 30% per day
            adjustHealth(diffDay * -0.3f);

        } else {
            // Check for events
            if (tryStartEvent()) {
                // On a day with no growth, state is saved only when a pregnancy has just started.
                saveStateAsync();
            }
        }
    }

    /**
     * Adds the change, clamps energy to [0, 1] and sets alpha from it when starvation is on. The
     * tiers overwrite each other, so the lowest match wins: energy 0.5 gives 0.8, and 0.3 gives
     * 0.3 with fadeOut. A diff of 0 only recomputes alpha, and every call saves.
     */
    public void adjustHealth(float _diff) {
        if (!active) {
            return;
        }

        state.fishEnergy += _diff;

        if (state.fishEnergy > 1.0f) {
            state.fishEnergy=1.0f;
        }

        if (state.fishEnergy < 0.0f) {
            state.fishEnergy = 0.0f;
        }

        // Reset first so a fish with starvation off, or one that recovered, is fully opaque.
        alpha = 1.0f;
        fadeOut = false;
        if(fish.starvationEnabled)
        {
            if (state.fishEnergy < 0.71f) {
                alpha = 0.8f;
            }

            if (state.fishEnergy < 0.41f) {
                alpha = 0.3f;
                fadeOut=true;
            }

            if (state.fishEnergy < 0.11f) {
                alpha = 0.05f;
                fadeOut = true;
            }

            if (state.fishEnergy <= 0.0f) {
                alpha = 0.0f;
                fadeOut = true;
            }
        }

        // Save in background
        saveStateAsync();
    }

    /* ------------------------------- */
    /*  Update fish settings           */
    /* ------------------------------- */
    public void loadFromSettings(Context context) {
        // Fills state from the preferences for this slot. An invalid type leaves the fish inactive
        // and returns before the defaultSizes lookup.
        FishDatabase.loadFishFromPrefs(this.fish.context, this.state, index);
        if (!isValidFishIndex(state.fishType)) {
            active = false;
            return;
        }

        // Must come before adjustHealth, which returns early while the fish is inactive.
        active = true;
        adjustHealth(0.0f);

        // Apply settings
        float fishSpeedSetting = WallpaperSettings.getFishSpeed(context);
        // A setting of 1.5 gives a turn rate of 3 and a base speed of 0.0045. resetSpeed reads the
        // loaded fishSize, so it must follow the load.
        turnRate = fishSpeedSetting * 2.0f;
        resetSpeed(0.003f * fishSpeedSetting);

        // Get fish size
        scale = FishKeeping.defaultSizes[state.fishType];

        // Apply
        setTexture(textureX, textureY, textureWidth, textureHeight, scale);
    }

    /* ------------------------------- */
    /*  Rendering & hit testing        */
    /* ------------------------------- */
    public void draw(GL10 gl) {
        if (fish.vertices == null) {
            fish.vertices = new float[(aniPetFish.segmentCount + 1) * 10];
            if (fish.vertices == null) {
                return;
            }
        }

        float vertexX = 0.0f;
        float vertexY = 0.0f;
        float thickness = this.halfThickness;

        // Joint 0 is at the origin, with its top and bottom vertices at plus and minus thickness.
        fish.vertices[0] = 0.0f;
        fish.vertices[1] = 0.0f + thickness;
        fish.vertices[2] = 0.0f;

        fish.vertices[5+0] = 0.0f;
        fish.vertices[5+1] = 0.0f - thickness;
        fish.vertices[5+2] = 0.0f;

        // Float 10 is the first vertex of joint 1.
        int vertIndex = 10;
        FishSegment baseSegment = this.segments[0];
        int frame = this.frameCount;
        float segLen = this.segmentSpacing;

        for (int i = 0; i < aniPetFish.segmentCount; i++) {
            FishSegment segment = this.segments[i];
            // Relative to segment 0, because glRotatef applies the base angle later; a straight
            // fish has all zeros here.
            float angleDiff = (segment.angle - baseSegment.angle) * (float) Math.PI / 180.0f;
            float mySin = (float) Math.sin(angleDiff);
            float myCos = (float) Math.cos(angleDiff);

            // Each joint moves one segment length along its segment's direction, and its two
            // vertices sit a perpendicular thickness either side.
            vertexX += segLen * myCos;
            vertexY += segLen * mySin;

            float xOffset = thickness * mySin;
            float yOffset = thickness * myCos;

            fish.vertices[vertIndex++] = vertexX - xOffset;
            fish.vertices[vertIndex++] = vertexY + yOffset;
            fish.vertices[vertIndex++] = 0.0f;

            // Skip texture coordinates
            vertIndex += 2;
            fish.vertices[vertIndex++] = vertexX + xOffset;
            fish.vertices[vertIndex++] = vertexY - yOffset;
            fish.vertices[vertIndex++] = 0.0f;
            vertIndex += 2;
        }

        // Starts at float 3, the first vertex's u. The top row uses v = originY and the bottom row
        // originY + extentY, and u steps so the last joint reaches originX + extentX.
        int texIndex = 3;
        float currTexX = this.originX;
        float currTexY = this.originY;
        float texStep = this.extentX / aniPetFish.segmentCount;

        for (int j = 0; j <= aniPetFish.segmentCount; j++) {
            fish.vertices[texIndex++] = currTexX;
            fish.vertices[texIndex++] = currTexY;
            // Skip the next vertex position
            texIndex += 3;

            fish.vertices[texIndex++] = currTexX;
            fish.vertices[texIndex++] = currTexY + this.extentY;
            texIndex += 3;

            currTexX += texStep;
        }
        
        // Segment 0 points opposite the heading, so the strip's +x runs from the head at posX,
        // posY back toward the tail.
        float fishAngle = baseSegment.angle;
        // A fully faded fish no longer moves and is drawn level: angles within 90 degrees of 0
        // snap to 0, all others to 180.
        if (this.alpha == 0.0f) {
            if ((fishAngle < 90.0f) || (fishAngle > 270.0f)) {
                fishAngle = 0; 
            } else {
                fishAngle = 180;  
            }
        }
        
        // A starving koi fades with its energy.
        gl.glColor4f(1.0f, 1.0f, 1.0f, this.alpha);
        aniPetFish.setVertexBuffer(fish.vertices);

        // A pregnant fish also draws an unscaled copy, shifted in x by a quarter of the body
        // length times fishSize. It uses the same vertex buffer and is drawn before the parent.
        if (state.fishHavingBaby > 0) {
            gl.glPushMatrix();
            gl.glTranslatef(this.posX + segmentSpacing * aniPetFish.segmentCount * state.fishSize * 0.25f, this.posY, 0.0f);
            gl.glScalef(1.0f, 1.0f, 1.0f);
            gl.glRotatef(fishAngle, 0.0f, 0.0f, 1.0f);
            aniPetFish.drawElements();
            gl.glPopMatrix();
        }

        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, 0.0f);
        gl.glScalef(state.fishSize, state.fishSize, 1.0f);
        gl.glRotatef(fishAngle, 0.0f, 0.0f, 1.0f);
        aniPetFish.drawElements();
        gl.glPopMatrix();
    }

    /**
     * Turns the point into the fish's body frame using segment 0's angle, then tests a straight
     * box: x from 0 to the body length times size, y within plus or minus halfThickness times
     * size. Bends are ignored, and sizes under 2 are tested as 2 so small fish stay easy to hit.
     */
    public boolean containsPoint(float _x, float _y) {
        if (this.segments == null || this.segments[0] == null) {
            return false;
        }

        float dx = _x - this.posX;
        float dy = _y - this.posY;
        double radRot = this.segments[0].angle * Math.PI / 180.0;
        double cosR = Math.cos(radRot);
        double sinR = Math.sin(radRot);

        float finalX = (float) (dy * sinR + dx * cosR);
        float finalY = (float) (dy * cosR - dx * sinR);

        float size = (state.fishSize < 2.0f) ? 2.0f : state.fishSize;
        float yBound = this.halfThickness * size;

        float xBound = size * (this.segmentSpacing * aniPetFish.segmentCount);
        return (finalX > 0.0f && finalX < xBound && finalY > -yBound && finalY < yBound);
    }

    /* ------------------------------- */
    /*  Movement logic                 */
    /* ------------------------------- */
    public void resetSpeed(float _base) {
        // nextFloat is in [0, 1), so the factor lies in (0.75, 1.25]. Example: base 0.003, size 2
        // and factor 1 give 0.006; sizes over 4 count as 4.
        float randomFactor = 1.0f + (0.5f - fish.random.nextFloat()) * 0.5f;
        float growthFactor = (state.fishSize > 4.0f) ? 4.0f : state.fishSize;
        this.speed = growthFactor * (randomFactor * _base);
        this.boostAmount = 0.0f;
        this.boostTimer = 0.0f;
    }

    public boolean isHungry() {
        // True whenever energy is below full.
        return (state.fishEnergy < 1.0f);
    }

    public void touch() {
        // Start a dash
        this.dashEnergy = 0.003f * state.fishSize * 20.0f;

        // Only adults that have never had a baby and are not carrying one count touches;
        // tryStartEvent needs 10.
        if (state.fishBaby == 0 && state.fishHavingBaby == 0) {
            if (state.fishSize >= 4.0f) {
                state.fishTouchCount++;
                saveStateAsync();
            }
        }
    }

    public void setTurnRate(float _f) {
        // Same doubling that loadFromSettings applies to the speed setting.
        this.turnRate = _f * 2.0f;
    }

    public boolean isStarved() {
        return (fish.starvationEnabled && state.fishEnergy <= 0.0f);
    }

    /**
     * Runs one frame of steering and motion. Returns true only when the fish popped its target
     * bubble this frame.
     */
    public boolean move() {
        if (this.alpha == 0.0f) {
            return false;
        }

        this.frameCount++;
        boolean result = false;

        float sx = this.posX;
        float sy = this.posY;
        float tx = this.targetX;
        float ty = this.targetY;

        boolean hasTarget = false;

        if (this.targetIndex >= 0 && this.targetIndex < 5) {
            if (this.fish.food.isBubbleAlive(this.targetIndex)) {
                hasTarget = true;
            } else {
                this.targetIndex = -1;
            }
        }

        // Slower while carrying a baby
        float infantFactor = (state.fishHavingBaby > 0) ? 0.8f : 1.0f;

        // Reduce speed based on opacity
        float opacityFactor = this.alpha;

        // Speed multiplier for big fish
        float sz = this.scale;
        // Uses the type's scale, capped at 1.5. Example: alpha 0.8, carrying 0.8, scale 2 gives
        // 0.8 * 0.8 * 1.5 = 0.96.
        float limitMax = (sz > 1.5f) ? 1.5f : sz;

        float speedFactor = opacityFactor * infantFactor * limitMax;

        // Calculate final move speed
        float moveSpeed = this.speed * speedFactor;

        // Enable dash ability
        if (fish.dashEnabled) {
            moveSpeed = (this.speed + this.boostAmount) * speedFactor;

            if (this.boostAmount == 0.0f) {
                // Chance to boost
                if (fish.random.nextInt(1000) == 0) {
                    // A 1-in-1000 chance per frame gives a boost in [0.015, 0.03). It holds for
                    // 150 frames, then drops 0.0003 per frame, so 0.015 lasts 200 frames.
                    this.boostAmount = 0.015000001f * (fish.random.nextFloat() + 1.0f);
                    this.boostTimer = 0.0f;
                }
            } else {
                // Reduce boost energy
                this.boostTimer += 1.0f;
                if (this.boostTimer >= 150.0f)
                {
                    this.boostAmount -= 0.0003f;
                    if (this.boostAmount <= 0.0f) {
                        this.boostAmount = 0.0f;
                        this.boostTimer = 0.0f;
                    }
                }
            }
        }

        // Double speed while chasing food
        if (hasTarget) {
            moveSpeed = moveSpeed * 2.0f;
        }

        if (hasTarget) {
            // On a pop, the target is cleared. A hungry fish then gains food equal to the growth
            // setting and +1 energy, which adjustHealth clamps to full.
            result = this.fish.food.tryPop(this.targetIndex, sx, sy, heading * (float) Math.PI / 180.0f);
            if (result) {
                this.targetIndex = -1;

                // If the fish is hungry, the growth value increases
                if (isHungry()) {
                    int growth = WallpaperSettings.getFishGrowthSpeed(this.fish.context);
                    state.fishFood = growth + state.fishFood;
                    adjustHealth(1.0f);
                }
            } else {
                // Swim towards the food
                tx = this.fish.food.getBubbleX(this.targetIndex);
                ty = this.fish.food.getBubbleY(this.targetIndex);
            }
        } else {
            // Pick a new random target once the current one is reached
            float distX = sx - this.targetX;
            float distY = sy - this.targetY;
            // The target counts as reached within a distance of 0.05 (0.0025 squared).
            if (distX * distX + distY * distY < 0.0025f) {
                this.targetX = fish.tank.randomOffset(false);
                this.targetY = fish.tank.randomPosition();
            }

            tx = this.targetX;
            ty = this.targetY;
            result = false;
        }

        float deltaAngle = 0.0f;
        float targetAngle = 0.0f;

        // Bearing to the target in degrees, moved into [0, 360).
        double rawAngle = Math.atan2((ty - sy), (tx - sx));
        targetAngle = (float) (rawAngle / Math.PI * 180.0);
        if (targetAngle < 0.0f) {
            targetAngle = targetAngle + 360.0f;
        }
        float localAngle = 0.0f;

        // Picks the shorter turn direction and caps it at 30 degrees. Heading 350 with target 10
        // gives delta 340, so it turns +20; heading 10 with target 350 turns -20.
        if (targetAngle > heading) {
            deltaAngle = targetAngle - heading;

            if (deltaAngle < 180.0f) {
                if (deltaAngle > 30.0f) {
                    localAngle = 30.0f;
                } else {
                    localAngle = deltaAngle;
                }
            } else {
                localAngle = -(360.0f - deltaAngle);
                deltaAngle = -localAngle;
                if (deltaAngle > 30.0f) {
                    localAngle = -30.0f;
                }

            }
        } else {
            deltaAngle = heading - targetAngle;

            if (deltaAngle < 180f) {
                if (deltaAngle > 30.0f) {
                    localAngle = 30.0f;
                } else {
                    localAngle = deltaAngle;
                }
                // Turn the other way
                localAngle = -localAngle;
            } else {
                localAngle = 360.0f - deltaAngle;
                if (localAngle > 30.0f) {
                    localAngle = 30.0f;
                }
            }
        }

        // Turn by a random fraction of the angle
        // The factor is 0 to 0.38, so one move turns at most 11.4 degrees before wobble.
        float turnFraction = fish.random.nextInt(20) / 50.0f;
        localAngle = localAngle * turnFraction;

        heading = heading + localAngle;

        // Wobble / Turbulence
        if (fish.random.nextInt(2) == 1) {
            float turbulence = this.turnRate * (fish.random.nextFloat() - 0.5f);
            
            // Less wobble for big fish
            float turbMult = sz > 1.5f ? 1.5f : 1.0f;
            heading += turbulence / turbMult;
        }

        // One wrap step is enough while a frame changes the heading by less than 360 degrees.
        if (heading < 0.0f) {
            heading = heading + 360.0f;
        } else if (heading >= 360.0f) {
            heading = heading - 360.0f;
        }

        // Random speed changes when dashing is off
        if (fish.dashEnabled || fish.random.nextInt(60) != 1) {
            // do nothing
        } else {
            // The scale of 0.5 to 2.0 affects only this frame, since moveSpeed is local.
            float speedChange = 0.5f + fish.random.nextFloat() * 1.5f;
            moveSpeed = moveSpeed * speedChange;
        }

        if (this.dashEnergy != 0.0f) {
            moveSpeed += this.dashEnergy * speedFactor;
            this.dashEnergy -= 0.003f * state.fishSize;

            if (this.dashEnergy <= 0.0f) {
                this.dashEnergy = 0.0f;
            }
        }

        double radAngle = heading * Math.PI / 180.0;
        double vecX = moveSpeed * Math.cos(radAngle);

        this.posX += (float) (vecX);

        double vecY = moveSpeed * Math.sin(radAngle);

        this.posY += (float) (vecY);

        // Head segment points backwards along the heading
        float newHeading = this.heading + 180.0f;
        if (newHeading >= 360.0f) {
            newHeading = newHeading - 360.0f;
        }

        // Tail transition
        int segment = aniPetFish.segmentCount - 1;
        // Shifts the angles tailward before segment 0 takes the new value, so each segment lags
        // one frame behind the one before it.
        while (segment > 0) {
            this.segments[segment].angle = this.segments[segment - 1].angle;
            segment--;
        }

        this.segments[0].angle = newHeading;

        return result;
    }
}
