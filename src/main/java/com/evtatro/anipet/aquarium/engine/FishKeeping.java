/*
 * Manages fifteen fish slots stored through FishDatabase, along with the tables that describe koi
 * varieties. Static helpers seed or convert the slots once and add a fish to the first empty slot.
 * They also render every occupied slot into one sprite sheet and tell an AquariumScene where each
 * fish sits. The activity updates a slot when a started screen returns request code 100 with
 * RESULT_OK. Variety indexes point into varietyNames, varietyImages and defaultSizes, which share
 * one order.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Window;
import android.view.WindowManager;

import com.evtatro.anipet.koi.ad.R;

import java.io.IOException;
import java.io.InputStream;

public class FishKeeping extends ListActivity {
	
	/**
	 * Claims the first slot whose stored type is -1 and saves a fresh record with the given type.
	 * Returns that slot id, or -1 when all 15 slots are taken.
	 */
	public static int addFish(Context context, int fishType) {
		FishData fishData = new FishData();
		fishData.reset();
		for (int i = 0; i < 15; i++) {
			FishDatabase.loadFishFromPrefs(context, fishData, i);
			if (fishData.fishType != -1)
				continue;
			fishData.reset();
			fishData.fishId = i;
			fishData.fishType = fishType;
			FishDatabase.saveFishToPrefs(context, fishData);
			return fishData.fishId;
		}
		return -1;
	}

	public static boolean hasRandomFish = false;
	/**
	 * The variety last chosen for each slot's random koi, -1 until first drawn. It is kept across
	 * drawTank calls so the look changes only when reshuffled.
	 */
	private static int[] randomFishTypes = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	public static Bitmap drawTank(Context context, AquariumScene scene) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		// The sheet has two 128-pixel columns, and each slot owns a 100-pixel-high cell whether or
		// not it holds a fish.
		Bitmap bitmap = Bitmap.createBitmap(256, 1024, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		FishData fishData = new FishData();
		if (bitmap != null) {
			canvas.drawColor(0);
			int x = 0;
			int y = 0;
			// Reshuffles when the stored random time is not today.
			boolean shuffleFish = !DateUtils.isToday(WallpaperSettings.getFishRandomTime(context));
			hasRandomFish = false;
			for (int i = 0; i < 15; i++) {
				FishDatabase.loadFishFromPrefs(context, fishData, i);
				if (fishData.fishType >= 0) {
					// type 30 is the random koi; its look is picked again once a day
					if (fishData.fishType == 30) {
						if (randomFishTypes[i] == -1 || shuffleFish) {
							// nextInt(30) yields 0 to 29, so a real variety image is drawn and
							// never the placeholder at index 30.
							randomFishTypes[i] = AquariumScene.random.nextInt(30);
						}
						fishData.fishType = randomFishTypes[i];
						hasRandomFish = true;
					}
					InputStream is = context.getResources().
							openRawResource(FishKeeping.varietyImages[fishData.fishType]);
					Bitmap icon = null;
					try {
						icon = BitmapFactory.decodeStream(is);
					} finally {
						try { is.close(); } catch (IOException e) {}
					}
					if (icon != null) {
						canvas.drawBitmap(icon, x, y, paint);
						if (scene != null && scene.fish != null)
							scene.fish.place(i, x, y, icon.getWidth(), icon.getHeight());
						// The pixels are already drawn into the sheet, so the icon is freed at
						// once.
						icon.recycle();
					}
				}
				
				y += 100;
				// Slots 0 to 9 fill the first column at y 0 to 900. After slot 9, y reaches 1000,
				// so slots 10 to 14 go to x 128 at y 0 to 400.
				if (y >= 1000) {
					x = 128;
					y = 0;
				}
			}
			// The day is stamped only after a reshuffle, so later calls that day keep the same
			// looks.
			if (hasRandomFish && shuffleFish) {
				WallpaperSettings.setFishRandomTime(context);
			}
		}
		return bitmap;
	}	
	
	/**
	 * Depends on drawTank having run. It is true when that drawing held a random koi and the
	 * stamped day has passed, so a redraw would pick new looks.
	 */
	public static boolean isRandomStale(Context context) {
		return hasRandomFish && !DateUtils.isToday(WallpaperSettings.getFishRandomTime(context));
	}
	
	/**
	 * If the older store holds slot 0, every slot it can load is copied to preferences; otherwise
	 * the slots are seeded from fishTypes and fishSizes. Marking the store converted makes later
	 * calls do nothing.
	 */
	public static void initializeFish(Context context) {
		if (! FishDatabase.isDatabaseConverted(context)) {
			FishData fishData = new FishData();
			if (FishDatabase.loadFish(context, fishData, 0)) {
				fishData.reset();
				for (int i = 0; i < 15; i++) {
					if (FishDatabase.loadFish(context, fishData, i)) {
						FishDatabase.saveFishToPrefs(context, fishData);
					 }
				}
			} else {
				fishData.reset();
				for (int i = 0; i < 15; i++) {
					fishData.fishId = i;
					fishData.fishType = fishTypes[i];
					fishData.fishSize = fishSizes[i];
					FishDatabase.saveFishToPrefs(context, fishData);
				}
			}
			
			FishDatabase.markDatabaseConverted(context);
		}
	}
	
	
	/**
	 * Starting slot contents: slots 0 to 9 hold a fish and slots 10 to 14 are empty (-1).
	 * fishSizes gives the matching sizes.
	 */
	public static int[] fishTypes = {
		0, 1, 3, 5, 10, 11, 14, 18, 8, 4, -1, -1, -1, -1, -1 };
	public static float[] fishSizes = {
		3, 2.5f, 3, 2, 2.5f, 1.5f, 2, 2.5f, 3, 1, 1, 1, 1, 1, 1 };
	/**
	 * Entry i titles the group whose variety indexes are typeGroups[i].
	 */
	public static String[] typeNames = {
		"Kohaku",
		"Sanke",
		"Bekko",
		"Koromo",
		"Utsurimono",
		"Tancho",
		"Hikarimoyo",
		"Goshiki",
		"Hikari Utsuri",
		"Hikarimuji",
		"Asagi",
		"Showa",
		"Kawarimono",
		"Others"
	};
	
	/**
	 * Group 13 holds only index 30, the random koi.
	 */
	public static int[][] typeGroups = {
		{ 0, 1 }, { 2, 3, 4 }, { 5 }, { 6 }, { 7 },
		{ 8, 9, 10 }, { 11, 12, 13 }, { 14, 15 }, { 16, 17, 18 },
		{ 19, 20 }, { 21 }, { 22, 23 }, { 24, 25, 26, 27, 28, 29 },
		{ 30 }
	};
	
	public static float[] defaultSizes = {
		1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
		1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
		1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
		1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
		1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
		1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
		1.5f
    };
	
	
	public static String[] varietyNames = {
		"Maruten Kohaku", "Kohaku",
		"Hiroshima Sanke", "Matsunosuke Sanke", "Sanke Butterfly",
		"Bekko",
		"Koromo",
		"Utsurimono",
		"Tancho Sanke", "Tancho Kohaku", "Tancho Showa",
		"Doitsu Hariwake", "Doitsu Kujaku", "Yamatonishiki",
		"Goshiki", "Classic Goshiki",
		"Kin Showa", "Kin Ki Utsuri", "Kikokuryu",
		"Yamabuki Ogon", "Platinum Ogon",
		"Asagi", "Kindai Showa", "Kage Showa",
		"Beni Kumonryu", "Chagoi", "Gin Rin ochiba Shigure",
		"Gin Rin Matsukawabake", "Kumonryu", "Hageshiro",
		"Random Koi"
	};
	
	public static int[] varietyImages = new int[] {
		R.drawable.fish_kohaku_maruten,
		R.drawable.fish_kohaku,
		R.drawable.fish_sanke_hiroshima,
		R.drawable.fish_sanke_matsunosuke,
		R.drawable.fish_sanke_butterfly,
		R.drawable.fish_bekko,
		R.drawable.fish_koromo,
		R.drawable.fish_utsurimono,
		R.drawable.fish_tancho_sanke,
		R.drawable.fish_tancho_kohaku,
		R.drawable.fish_tancho_showa,
		R.drawable.fish_hikarimoyo_doitsu_hariwake,
		R.drawable.fish_hikarimoyo_doitsu_kujaku,
		R.drawable.fish_hikarimoyo_yamatonishiki,
		R.drawable.fish_goshiki,
		R.drawable.fish_goshiki_classic,
		R.drawable.fish_hikari_utsuri_kin_showa,
		R.drawable.fish_hikari_utsuri_kin_ki_utsuri,
		R.drawable.fish_hikari_utsuri_kikokuryu,
		R.drawable.fish_hikarimuji_yamabuki_ogon,
		R.drawable.fish_hikarimuji_platinum_ogon,
		R.drawable.fish_asagi,
		R.drawable.fish_showa_kindai,
		R.drawable.fish_showa_kage,
		R.drawable.fish_kawarimono_beni_kumonryu,
		R.drawable.fish_kawarimono_chagoi,
		R.drawable.fish_kawarimono_gin_rin_ochiba_shigure,
		R.drawable.fish_kawarimono_gin_rin_matsukawabake,
		R.drawable.fish_kawarimono_kumonryu,
		R.drawable.fish_kawarimono_hageshiro,
		R.drawable.fish_random
	}; 

	
	FishData fishData = null;
	Context context = null;
	private FishListAdapter adapter = null;
	boolean settingsEnabled = false;

	String sizeLabel = "Size";
	String deadLabel = "Dead";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null)
		switch (requestCode) {
		case 100:
		{
			int fishId = data.getIntExtra("fishId", -1);
			int fishType = data.getIntExtra("fishType", -1);
			float fishSize = data.getFloatExtra("fishSize", 1.0f);
			
			// The slot must be 0 to 14, and the type must run from -1 (empty) to the last variety
			// index.
			if (fishId < 0 || fishId >= 15 ||
					fishType < -1 || fishType >= varietyImages.length)
				break;
			FishDatabase.loadFishFromPrefs(context, fishData, fishId);
			fishData.reset();
			fishData.fishId = fishId;
			fishData.fishType = fishType;
			fishData.fishSize = fishSize;
			FishDatabase.saveFishToPrefs(context, fishData);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Raises the shared flag so code reading WallpaperSettings sees that the tank changed.
			WallpaperSettings.settingsChanged = true;
		}
		break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Intent intent = getIntent();
		if (intent != null) {
			settingsEnabled = intent.getBooleanExtra("displaySettings", true);
		}

		context = this;
		setContentView(R.layout.fishkeeping);
		
		// settingsEnabled ends up following WallpaperSettings.isFishDie, whatever the intent extra
		// held.
		settingsEnabled = WallpaperSettings.isFishDie(context);

		adapter = new FishListAdapter(this);
		setListAdapter(adapter);
		
		fishData = new FishData();
		
		sizeLabel = context.getResources().getString(
				R.string.fishkeeping_info_size);
		deadLabel = context.getResources().getString(
				R.string.fishkeeping_info_dead);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}

}
