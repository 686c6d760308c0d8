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
	public float maxSpeed = width;
	
	public float halfHeight = height * 0.5f;
	private boolean movable = true;

	private boolean settingsEnabled = false;

	/* entities */
	public aniPetFish fish = null;
	public Backdrop waterLayer = null;
	public BubbleSystem lotus = null;
	public FishField dragonfly = null;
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

		// lotus layer
		lotus = new BubbleSystem(this, random);
		
		// fish layer
		fish = new aniPetFish(this, context, random, lotus);

		// dragonfly layer
		dragonfly = new FishField(this, random);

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
	  int value = 5; // default value
	  int randomValue = random.nextInt(10);
	  // nextInt(10) gives 0..9, so values 0..4 return true: an even 50/50 chance.
	  return randomValue < value;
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
  public final int onTouch(Context context, float x, float y, float force)
  {
  	if (fish == null || lotus == null)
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
  		force = 0; // no tilt offset when mirrored
  	}
  	// Adds the tilt offset so touches line up with the scrolled scene.
  	x += force;

  	
  	if (this.dragonfly != null && this.dragonfly.selectAt(x, y))
 	{
      if(this.waterLayer != null)
      {
    	  this.waterLayer.setPosition(x, y);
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
    	  this.waterLayer.setPosition(x, y);
      }
      
      // existing fish was touched, return 2
      return 2;
  	}
  	
  	if(this.lotus.isEmitted())
  	{
      if(this.waterLayer != null)
      {
    	  this.waterLayer.setPosition(x, y);
      }
      
      // lotus is active, ignore this touch
      return 0;
  	}
  	
  	if (FishField.selected != null)
  		return 0;
  	
  	// A zero food count means nothing to feed, and the touch falls through to return 0.
  	int touchedBubbleIndex = fish.getFoodCount();
  	if(touchedBubbleIndex != 0)
  	{
  		// Subtracts force again so the emission uses the raw touch x, with the offset passed
  		// separately.
  		int index = this.lotus.emit(x - force, y, force, touchedBubbleIndex);
      this.fish.feed(index);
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
  	this.maxSpeed = computeSpread();
  	this.halfHeight = this.height * 0.5f;
  	  	
  	if(waterLayer != null) waterLayer.setSize(this.width, this.height);
  	if(dragonfly != null) dragonfly.placeFishes(width > height);
  }
	
	final public void loadSettings(Context context)
	{
		movable = WallpaperSettings.isBackgroundMovable(context);
  	maxSpeed = computeSpread();
  	halfHeight = height * 0.5f;
  	
  	/* now load settings of all objects */
		if(fish != null) fish.loadSettings(context);
		if(waterLayer != null) waterLayer.applyColors(context);
		if(dragonfly != null) dragonfly.loadSettings(context);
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
	 * draws Lotus flower 
	 * @param gl
	 */
	final public void drawLotus(GL10 gl)
  {
  	// The lotus is only advanced while it is drawn, so its animation pauses when not emitted.
  	if(this.lotus.isEmitted())
  	{
  		this.lotus.update();
    	this.lotus.draw(gl);
  	}
	}
	
	final public void drawBubbles(GL10 gl)
	{
		if (waterLayer != null)
  		waterLayer.drawIndexed(gl);
	}
	
	final public void drawDragonfly(GL10 gl)
	{
		if (this.dragonfly != null)
  	  this.dragonfly.draw(gl);
	}

	final public boolean isLotusActive()
	{
		return lotus == null ? false : lotus.isEmitted();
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
