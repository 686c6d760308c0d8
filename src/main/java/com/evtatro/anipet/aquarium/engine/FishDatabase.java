/*
 * Loads and saves fish slots, either from a SQLite table or from the shared preferences file
 * "WallpaperSettings". Preference storage keeps fifteen slots, ids 0 to 14, each under keys
 * prefixed "Fish" plus the id, and a separate flag records whether the database has been
 * converted. Each static call opens what it needs and fills or reads a caller-owned FishData, so
 * the helper instance itself is only created inside loadFish. Every load resets the FishData
 * first, and each method returns false instead of throwing when storage is unavailable or the id
 * is out of range.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class FishDatabase extends SQLiteOpenHelper
{

	/**
	 * Private so database access goes through loadFish, which opens and closes the helper per
	 * call.
	 */
	private FishDatabase(Context context)
    {
        super(context, "aquarium.db", null, 1);
    }

    /**
     * False both when the flag was never written and when no preferences object is returned.
     */
    public static boolean isDatabaseConverted(Context context)
    {
        SharedPreferences sharedpreferences = context.getSharedPreferences("WallpaperSettings", Context.MODE_PRIVATE);
        if(sharedpreferences != null)
            return sharedpreferences.getBoolean("DatabaseConverted", false);
        else
            return false;
    }

    /**
     * The id is set after reset so queryFish can build its filter; on a miss the data keeps reset
     * defaults with this id.
     */
    public static boolean loadFish(Context context, FishData fishdata, int i)
    {
        fishdata.reset();
        fishdata.fishId = i;
        FishDatabase fishdatabase = new FishDatabase(context);
        boolean flag = fishdatabase.queryFish(fishdata);
        fishdatabase.close();
        return flag;
    }

    /**
     * Out-of-range ids return false with the data reset and fishId left at -1.
     */
    public static boolean loadFishFromPrefs(Context context, FishData fishdata, int i)
    {
        boolean flag = false;
        fishdata.reset();
        if(i >= 0 && i < 15)
        {
            SharedPreferences sharedpreferences = context.getSharedPreferences("WallpaperSettings", Context.MODE_PRIVATE);
            if(sharedpreferences != null)
            {
                fishdata.fishId = i;
                // For slot 3 this gives keys such as "Fish3type" and "Fish3size", matching
                // saveFishToPrefs.
                String s = "Fish" + fishdata.fishId;
                fishdata.fishType = sharedpreferences.getInt(s + "type", -1);
                fishdata.fishSize = sharedpreferences.getFloat(s + "size", 1.0F);
                fishdata.fishEnergy = sharedpreferences.getFloat(s + "energy", 0.97F);
                fishdata.fishFood = sharedpreferences.getInt(s + "food", 0);
                // A slot never saved reads the current time, so no elapsed time is counted for it.
                fishdata.fishUpdateTime = sharedpreferences.getLong(s + "updateTime", System.currentTimeMillis());
                fishdata.fishTouchCount = sharedpreferences.getInt(s + "touchCount", 0);
                fishdata.fishHavingBaby = sharedpreferences.getInt(s + "havingBaby", 0);
                fishdata.fishBabyTime = sharedpreferences.getLong(s + "babyTime", 0L);
                fishdata.fishBaby = sharedpreferences.getInt(s + "baby", 0);
                fishdata.texWidth = sharedpreferences.getInt(s + "texWidth", 128);
                fishdata.texHeight = sharedpreferences.getInt(s + "texHeight", 100);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * commit writes synchronously; its own result is not checked, so true means only that an
     * editor was obtained.
     */
    public static boolean markDatabaseConverted(Context context)
    {
        boolean flag = false;
        SharedPreferences sharedpreferences = context.getSharedPreferences("WallpaperSettings", Context.MODE_PRIVATE);
        if(sharedpreferences != null)
        {
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            if(editor != null)
            {
                editor.putBoolean("DatabaseConverted", true);
                editor.commit();
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Ids outside 0 to 14 are not written and return false; every field, texture size included, is
     * stored.
     */
    public static boolean saveFishToPrefs(Context context, FishData fishdata)
    {
        boolean flag = false;
        if(fishdata.fishId >= 0 && fishdata.fishId < 15)
        {
            SharedPreferences sharedpreferences = context.getSharedPreferences("WallpaperSettings", Context.MODE_PRIVATE);
            if(sharedpreferences != null)
            {
                android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
                if(editor != null)
                {
                    String s = "Fish" + fishdata.fishId;
                    editor.putInt(s + "type", fishdata.fishType);
                    editor.putFloat(s + "size", fishdata.fishSize);
                    editor.putFloat(s + "energy", fishdata.fishEnergy);
                    editor.putInt(s + "food", fishdata.fishFood);
                    editor.putLong(s + "updateTime", fishdata.fishUpdateTime);
                    editor.putInt(s + "touchCount", fishdata.fishTouchCount);
                    editor.putInt(s + "havingBaby", fishdata.fishHavingBaby);
                    editor.putLong(s + "babyTime", fishdata.fishBabyTime);
                    editor.putInt(s + "baby", fishdata.fishBaby);
                    editor.putInt(s + "texWidth", fishdata.texWidth);
                    editor.putInt(s + "texHeight", fishdata.texHeight);
                    editor.commit();
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Reads one row matching fishData.fishId into fishData; texWidth and texHeight are not in the
     * table and keep their reset values.
     */
    private boolean queryFish(FishData fishdata)
    {
        Cursor cursor = null;
        try
        {
        	 SQLiteDatabase sqlitedatabase = getReadableDatabase();
             // The id is an int, so the filter is plain text such as "fishId=3" with no quoting
             // needed.
             String s1 = String.format("%s=%d", new Object[] {
                 "fishId", Integer.valueOf(fishdata.fishId)
             });
             cursor = sqlitedatabase.query("fish", FISH_COLUMNS, s1, null, null, null, null, null);
             if(cursor != null && cursor.moveToFirst())
             {
            	 // Column indices follow the order of FISH_COLUMNS; reordering that array changes
            	 // which field each value lands in.
            	 fishdata.fishId = cursor.getInt(0);
                 fishdata.fishType = cursor.getInt(1);
                 fishdata.fishSize = cursor.getFloat(2);
                 fishdata.fishEnergy = cursor.getFloat(3);
                 fishdata.fishFood = cursor.getInt(4);
                 fishdata.fishUpdateTime = cursor.getLong(5);
                 fishdata.fishTouchCount = cursor.getInt(6);
                 fishdata.fishHavingBaby = cursor.getInt(7);
                 fishdata.fishBabyTime = cursor.getLong(8);
                 fishdata.fishBaby = cursor.getInt(9);
                 return true;
             }
            return false;
        }
        catch(SQLiteException e) {
			// A failed open or query, including a table that does not exist, reports false;
			// finally still closes any cursor.
			return false;
		}finally{
			if(cursor != null)
				cursor.close();
		}
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        // Drops the fish table only when the stored version is other than 1.
        if(oldVersion != 1)
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS fish");
    }

    /**
     * Query projection; positions here are the indices read in queryFish.
     */
    private static final String FISH_COLUMNS[] = {
        "fishId", "fishType", "fishSize", "fishEnergy", "fishFood", "fishUpdateTime", "fishTouthCount", "fishHavingBaby", "fishBabyTime", "fishBaby"
    };

}
