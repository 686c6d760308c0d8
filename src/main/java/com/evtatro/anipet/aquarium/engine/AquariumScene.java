package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Management class for the whole aquarium
 */
final public class AquariumScene
{
  /* log tag */
  private static String tag = "Aquarium";
  /** random */
  public static Random random = null;
  
	/* level default properties */
	private static final float DEFAULT_LEVEL_WIDTH = 6.0f;
	private static final float DEFAULT_LEVEL_HEIGHT = 10.0f;
	
	/* global variables */
	private float width = DEFAULT_LEVEL_WIDTH;
	private float height = DEFAULT_LEVEL_HEIGHT;
	private float tilt = 0.0f;
	/**
	 * Starts at the default width; setSize and loadSettings recompute it through computeSpread.
	 */
	public float spread = width;
	
	public float halfHeight = height * 0.5f;
	private boolean movable = true;

	private boolean settingsEnabled = false;

	/* entities */
	public aniPetFish fish = null;
	public Backdrop waterLayer = null;
	public BubbleSystem food = null;
	public FishField lilyPads = null;
	public PetalSpawner overlay = null;
	private boolean hasSettingsButton = false;
	private boolean initialized = false;
	private boolean mirrored = false;

	/**
	 * constructor
	 * @param context
	 */
	public AquariumScene(Context context)
	{	
		// initialize fishkeeper
		FishKeeping.initializeFish(context);
		
		/* randomize process */
		random = new Random();
		// Seeded from the clock so each start gives different fish patterns; the static field is
		// replaced by every new scene.
		random.setSeed(System.currentTimeMillis()); /* change pattern with system time */

    // water layer
		waterLayer = new Backdrop();
		waterLayer.setSize(width, height);

		// food layer
		food = new BubbleSystem(this, random);
		
		// fish layer
		fish = new aniPetFish(this, context, random, food);

		// lily pad layer
		lilyPads = new FishField(this, random);

    // overlay layer
		overlay = new PetalSpawner(this, random);
	}
	
	public static void placeholder()
	{
	}

	/**
	 * get random boolean
	 * @return
	 */
	public final static boolean coinFlip()
	{
	  // nextInt(10) gives 0..9, so values 0..4 return true: an even 50/50 chance.
	  return random.nextInt(10) < 5;
	}
	
	/**
	 * calculates the maximum horizontal spread of random positions
	 * @return
	 */
	private float computeSpread()
	{
		// Portrait spreads over the full width, landscape over 12.4% more than half; not movable
		// gives half the width. Example: width 6 portrait gives (1+1)*0.5*6 = 6.
		float value = (width < height) ? 1.0f : 0.124f;
		if (!movable)
		  value = 0.0f;
		return (value + 1.0f) * 0.5f * width;
	}

	/**
	 * compute random x value with center offset
	 * @param includeTilt
	 * @return
	 */
	public final float randomOffset(boolean includeTilt)
	{
		float randomValue;
		float spreadValue;
		if(includeTilt)
		{
			randomValue = (0.5f - random.nextFloat()) * width;
			spreadValue = computeTiltOffset();
			return randomValue + spreadValue;
		}
		else
		{
			// Gives a value in (-1, 1], scaled by the spread to a symmetric x position.
			randomValue = 1.0f - random.nextFloat() * 2;
			spreadValue = computeSpread();
		  return randomValue * spreadValue;
    }
	}
	
  /**
   * Returns 0 for no action, 1 when settings opened, 2 for a touched fish, 3 when food was
   * emitted.
   */
  public final int onTouch(Context context, float x, float y, float tiltOffset)
  {
  	if (fish == null || food == null)
  		return 0;
  	
  	/* check whether the settings button was touched */
  	if(hasSettingsButton)
  	{
	  	float xOffset = ((-width / 2) * 0.8f);
			float yOffset = (height / 2) * ((width > height) ? 0.6f : 0.8f);
			if (mirrored)
			{
				xOffset = ((-height / 2) * 0.8f);
				yOffset = (width / 2) * ((height > width) ? 0.6f : 0.8f);
			}
			
	  	// Hit box reaches 0.5 left and 1.5 right of the anchor, 0.5 up and down, in scene units.
	  	if(x >= xOffset - 0.5f && x <= xOffset + 1.5f && y >= yOffset - 0.5f && y <= yOffset + 0.5f)
	  	{
	  		Intent settings = new Intent(context, WallpaperSettings.class);
	  		settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  		context.startActivity(settings);
	  		return 1;
	  	}
  	}
  	
  	if (mirrored)
  	{
  		// Rotates the touch by 90 degrees into the mirrored scene frame; tilt is dropped so x is
  		// not shifted.
  		float newX = -y;
  		float newY = x;
  		x = newX;
  		y = newY;
  		tiltOffset = 0; // no tilt offset when mirrored
  	}
  	// Adds the tilt offset so touches line up with the scrolled scene.
  	x += tiltOffset;

  	
  	if (this.lilyPads != null && this.lilyPads.selectAt(x, y))
 	{
      if(this.waterLayer != null)
      {
    	  this.waterLayer.addRipple(x, y);
      }
      
      return 0; 		
 	}
  	
  	if(this.fish.isTouched(x, y))
  	{
  		/* vibration only for feedback */
  		if(WallpaperSettings.isFishTouchVibration(context))
  		{
  			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
  			if(vibrator != null)
  			{
  				vibrator.vibrate(100);
  			}
  		}
  		
      if(this.waterLayer != null)
      {
    	  this.waterLayer.addRipple(x, y);
      }
      
      // existing fish was touched, return 2
      return 2;
  	}
  	
  	if(this.food.isEmitted())
  	{
      if(this.waterLayer != null)
      {
    	  this.waterLayer.addRipple(x, y);
      }
      
      // food is out, ignore this touch
      return 0;
  	}
  	
  	if (FishField.selected != null)
  		return 0;
  	
  	// A zero food count means nothing to feed, and the touch falls through to return 0.
  	int foodCount = fish.getFoodCount();
  	if(foodCount != 0)
  	{
  		// Subtracts tiltOffset again so the emission uses the raw touch x, with the offset passed
  		// separately.
  		int launched = this.food.emit(x - tiltOffset, y, tiltOffset, foodCount);
      this.fish.feed(launched);
      return 3;
  	}
  	
  	return 0;
  }
  
	final public void setTilt(float tilt)
	{
		this.tilt = tilt;
	}
  
	final public void setSize(float width, float height)
	{
  	this.width = width;
  	this.height = height;
  	// Spread depends on the new width and height, so it must be recomputed after they are set.
  	this.spread = computeSpread();
  	this.halfHeight = this.height * 0.5f;
  	  	
  	if(waterLayer != null) waterLayer.setSize(this.width, this.height);
  	if(lilyPads != null) lilyPads.placeFishes(width > height);
  }
	
	final public void loadSettings(Context context)
	{
		movable = WallpaperSettings.isBackgroundMovable(context);
  	spread = computeSpread();
  	halfHeight = height * 0.5f;
  	
  	/* now load settings of all objects */
		if(fish != null) fish.loadSettings(context);
		if(waterLayer != null) waterLayer.applyColors(context);
		if(lilyPads != null) lilyPads.loadSettings(context);
		if(overlay != null) overlay.loadSettings(context);
		hasSettingsButton = WallpaperSettings.isLaunchSettings(context);
	}
	
  /**
   * Draw water base layer
   */
  final public void drawWater(GL10 gl)
  {
  	if(this.waterLayer != null) this.waterLayer.draw(gl);
  }

	/**
	* Depending on the tilt of the device calculates the offset of the aniPet fish.
	*/
	public final float computeTiltOffset()
	{
		/* calculate offset corresponding orientation */
		float offset = (tilt - 0.5f) * width;
		
 	  if (width > height) // landscape
 	  	  offset = 0.124f * offset;		

		// Example: tilt 1.0 in portrait with width 6 gives (0.5)*6 = 3; landscape scales that to
		// 0.372.
		return (movable && !mirrored) ? offset : 0.0f;
	}	
  
  final public void drawFish(GL10 gl)
  {
  	if(this.fish != null) this.fish.draw(gl);
  }

	/**
	* compute random vertical position
	* @return
	*/
	final public float randomPosition()
	{
		float v = 1.0f - random.nextFloat() * 2;
		float h = height * 0.5f;
		return v * h;
	}

	/**
	 * draws the food bubbles 
	 * @param gl
	 */
	final public void drawFood(GL10 gl)
  {
  	// The food is only advanced while it is drawn, so its animation pauses when not emitted.
  	if(this.food.isEmitted())
  	{
  		this.food.update();
    	this.food.draw(gl);
  	}
	}
	
	final public void drawBackground(GL10 gl)
	{
		if (waterLayer != null)
  		waterLayer.drawBackground(gl);
	}
	
	final public void drawLilyPads(GL10 gl)
	{
		if (this.lilyPads != null)
  	  this.lilyPads.draw(gl);
	}

	final public boolean isFoodActive()
	{
		return food == null ? false : food.isEmitted();
	}
  
  public final void updateFish()
  {
  	if(fish != null) fish.update();
  }

  final public void drawOverlay(GL10 gl)
  { 
  	if(overlay != null) overlay.drawAll(gl);
  }

  final public void resetFish()
  {
		if(fish != null) fish.reset();
  }
}
