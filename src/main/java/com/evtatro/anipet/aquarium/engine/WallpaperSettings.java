package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

import com.evtatro.anipet.koi.ad.R;
import com.evtatro.extension.ColorPreference;
import com.evtatro.extension.SeekBarPreference;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Preference screen for the wallpaper plus static getters that read the "WallpaperSettings"
 * preferences file, so the renderer can read settings without this activity running.
 */
public class WallpaperSettings extends PreferenceActivity
{
	/**
	 * Marker stored as the background uri once a picked image has been copied into the private
	 * "background" file.
	 */
	public static final Uri backgroundUri = Uri.parse("background");
	static final int ACTION_CHANGE_BACKGROUND = 1;
	/**
	 * Static so other classes can flag a change; onPause passes it to the renderer and onCreate
	 * clears it.
	 */
	public static boolean settingsChanged = false;
	/* the settings for the aquarium wallpaper */
	private Context context;
	private ListPreference backgroundChangePreference;
	private Preference customizePreference;
	SeekBarPreference darknessPreference;
	ColorPreference waterColorPreference; 
	SeekBarPreference transparencyPreference;
	private Preference waterResetPreference;
	private Preference infoPreference;
	private Preference fishkeepingPreference;
	
	private boolean backgroundChanged = false;
	


	/** store the background uri */
	public static void saveBackgroundUri(Context context, String uriString)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		// All accessors here use the same file name as onCreate sets on the preference manager, so
		// screen edits and these getters see the same values.
		SharedPreferences.Editor editor = preferences.edit();
		
		/* store a preference value */
		String key = context.getString(R.string.preference_background_uri);
		editor.putString(key, uriString);
		
		// commit writes synchronously, so a reader right after this call sees the new uri.
		editor.commit();
	}

	/** retrive the background image */
	public static Bitmap loadBackground(Context context)
	{
		// Returns null when the file is missing or cannot be decoded; every exception is
		// swallowed.
		Bitmap bitmap = null;
		FileInputStream stream = null;
		/* open image file stream */
		try
		{
			// Reads the file written in onActivityResult under the same name.
			stream = context.openFileInput("background");
			bitmap = BitmapFactory.decodeStream(stream);
		}
		catch(Exception e)
		{
		}
		finally
		{
			/* close image file stream */
			if(stream != null)
			{
				try
				{
					stream.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		return bitmap;
	}

	/** get saved custom wallpaper uri */
	public static Uri getBackgroundUri(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_background_uri);
		String string = preferences.getString(key, null);
		// When no uri has been stored, the renderer's default background uri is returned.
		return (string == null) ? AquariumRenderer.backgroundUri : Uri.parse(string);
	}
	
	/**
	 * get background darkness
	 * @param context
	 * @return
	 */
	public static int getBackgroundDarkness(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		
		String key = context.getString(R.string.preference_background_darkness);
		// Key and default must match the SeekBarPreference in the settings resource, or the screen
		// and renderer disagree when nothing is saved yet.
		return preferences.getInt(key, 50);
		
	}

	/**
	 * get fish speed preference
	 * @param context
	 * @return
	 */
	public static float getFishSpeed(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_fish_speed);
		int value = preferences.getInt(key, 5);
		// Maps the stored level linearly so level 1 gives 1.0 and level 5 gives 2.0; the default 5
		// therefore yields 2.0.
		return ((float)value - 1) / (5 - 1) + 1;
	}

	/**
	 * get fish speed variation preference
	 * @param context
	 * @return
	 */
	public static boolean isFishSpeedVariation(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_fish_speed_variation);
		return preferences.getBoolean(key, false);
	}

	/**
	 * get fish growth speed preference
	 * @param context
	 * @return
	 */
	public static int getFishGrowthSpeed(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_fish_growth_speed);
		
		return preferences.getInt(key, 1);
	}

	/**
	 * get fish vibration when they are touched
	 * @param context
	 * @return
	 */
	public static boolean isFishTouchVibration(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_fish_touch_vibration);
		return preferences.getBoolean(key, true);
	}

	/**
	 * get fish feeding method preference
	 * @param context
	 * @return
	 */
	public static boolean isFishFeedWithIcon(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_fish_feed_with_icon);
		return preferences.getBoolean(key, false);
	}

	/**
	 * get death enabled flag
	 * @param context
	 * @return
	 */
	public static boolean isFishDie(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_fish_die);
		return preferences.getBoolean(key, false);
	}

	/**
	 * get fish scroll with wallpaper
	 * @param context
	 * @return
	 */
	public static boolean isBackgroundMovable(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_background_movable);
		return preferences.getBoolean(key, true);
	}

	/**
	 * get launch settings tap icon
	 * @param context
	 * @return
	 */
	public static boolean isLaunchSettings(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_launch_settings);
		return preferences.getBoolean(key, false);
	}
	
	/**
	 * get water color
	 * @param context
	 * @return
	 */
	public static int getWaterColor(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_water_color);
		// Default is a packed ARGB int, as written by ColorPreference.
		return preferences.getInt(key, -12549936);
	}
	
	/**
	 * get water transparency
	 * @param context
	 * @return
	 */
	public static int getWaterTransparency(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_water_transparency);
		return preferences.getInt(key, 80);
	}
	
	/**
	 * get enabled flag of the lotus
	 * @param context
	 * @return
	 */
	public static boolean isLotusVisible(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_lotus_visible);
		return preferences.getBoolean(key, true);
	}
	
	/**
	 * get lotus growth speed
	 * @param context
	 * @return
	 */
	public static int getLotusSpeed(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_lotus_speed);
		return preferences.getInt(key, 2);
	}
	
	public static boolean isShowButterfly(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_show_butterfly);
		return preferences.getBoolean(key, true);
	}
	
	public static boolean isShowDragonfly(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_show_dragonfly);
		return preferences.getBoolean(key, true);
	}

	/**
	 * get fish random time
	 * @param context
	 * @return
	 */
	public static long getFishRandomTime(Context context)
	{
		/* get preference object */
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		String key = context.getString(R.string.preference_fish_random_time);
		// 0 means the time has never been set.
		return preferences.getLong(key, 0);
	}
	
	/**
	 * set fish random time to the current time
	 * @param context
	 */
	public static void setFishRandomTime(Context context)
	{
		// Wall-clock time, so a later device clock change shifts any interval measured from it.
		long value = System.currentTimeMillis();
		
		// get preference object
		SharedPreferences preferences = context.getSharedPreferences("WallpaperSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// save preference
		String key = context.getString(R.string.preference_fish_random_time);
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Handles the gallery pick: scale the image, save it as a private JPEG, then store the marker
	 * uri.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		/* if activity was completed successfully */
		if(resultCode == RESULT_OK)
		{
			/* process the request code */
			switch(requestCode)
			{
			case ACTION_CHANGE_BACKGROUND:
				{
					// data can only be dereferenced because RESULT_OK was checked; a null uri is
					// skipped.
					Uri uri = data.getData();
					if(uri != null)
					{
						/* load image from gallery */
						Bitmap bitmap = null;
						try
						{
							bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
						}
						catch(Exception e)
						{
						}
						
						/* optimize image */
						if(bitmap != null)
						{
							// Only a successfully scaled bitmap is saved; if scaling returns null
							// nothing is stored and backgroundChanged stays false.
							Bitmap optimized = AquariumRenderer.fitToBackground(bitmap);
							if(optimized != null)
							{
								/* open image file */
								FileOutputStream stream = null;
								try
								{
									/* save background image */
									stream = openFileOutput("background", MODE_PRIVATE);
									// Quality 90 JPEG; any transparency in the bitmap is lost.
									optimized.compress(Bitmap.CompressFormat.JPEG, 90, stream);
									stream.flush();
									
									/* set background uri */
									uri = backgroundUri;
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								finally
								{
									/* close image stream */
									if(stream != null)
									{
										try
										{
											stream.close();
										}
										catch(IOException e)
										{
											e.printStackTrace();
										}
									}
								}
								// Recycled after compressing; the bitmap must not be used past
								// this point.
								optimized.recycle();
								
								/* store uri */
								saveBackgroundUri(this, uri.toString());
								// If saving threw, uri still holds the gallery uri, and that is
								// what gets stored.
								backgroundChanged = true;
							}
						}
					}
				}
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// redirect to the limited settings
		if(TrialManager.isTrialOver(this))
		{
			// NEW_TASK lets the limited screen start on its own; finish() does not stop the rest
			// of onCreate from running.
			Intent settings = new Intent(this, LimitedSettings.class);
			settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(settings);
			finish();
		}
		
		// get fishkeeping option
		boolean enableFishkeeping = true;
		Intent intent = getIntent();
		if(intent != null)
		{
			// Callers can grey out the fishkeeping entry by passing false; missing extra means
			// enabled.
			enableFishkeeping = intent.getBooleanExtra("displayFishkeeping", true);
		}
		
		// use the named shared preferences file
		getPreferenceManager().setSharedPreferencesName("WallpaperSettings");
		addPreferencesFromResource(R.xml.wallpaper_settings);
		setTitle(R.string.trial_wallpaper_settings_title);
		context = this;

		/* fetch preference objects */
		backgroundChangePreference = (ListPreference)findPreference(context.getString(R.string.preference_background_change));
		
		if(backgroundChangePreference != null)
		{
			backgroundChangePreference.setOnPreferenceChangeListener(new BackgroundChangeListener(this));
		}
		
		customizePreference = findPreference(context.getString(R.string.preference_background_customize));
		
		if(customizePreference != null)
		{
			customizePreference.setOnPreferenceClickListener(new CustomizeClickListener(this));
		}
		
		darknessPreference = (SeekBarPreference)findPreference(context.getString(R.string.preference_background_darkness));
		waterColorPreference = (ColorPreference) findPreference(context.getString(R.string.preference_water_color));
		transparencyPreference = (SeekBarPreference)findPreference(context.getString(R.string.preference_water_transparency));
		
		waterResetPreference = findPreference(context.getString(R.string.preference_background_water_reset));
		
		if(waterResetPreference != null)
		{
			waterResetPreference.setOnPreferenceClickListener(new WaterResetClickListener(this));
		}
		
		infoPreference = findPreference(context.getString(R.string.preference_info));
		
		if(infoPreference != null)
		{
			infoPreference.setOnPreferenceClickListener(new InfoClickListener(this));
		}
		
		fishkeepingPreference = findPreference(context.getString(R.string.preference_fishkeeping));
		
		if(fishkeepingPreference != null)
		{
			fishkeepingPreference.setOnPreferenceClickListener(new FishkeepingClickListener(this));
			fishkeepingPreference.setEnabled(enableFishkeeping);
		}
		
		// Both flags reset each time the screen is created, so only changes made during this
		// session reach onPause.
		backgroundChanged = false;
		settingsChanged = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Runs on every pause, not just on exit, so the renderer reloads whenever the screen
		// leaves the foreground.
		AquariumRenderer.requestReload(settingsChanged);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
