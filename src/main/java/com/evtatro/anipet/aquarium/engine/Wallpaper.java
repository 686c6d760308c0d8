/*
 * Live wallpaper service whose engines are new AquariumEngine instances bound to this service.
 */
package com.evtatro.anipet.aquarium.engine;

import android.service.wallpaper.WallpaperService;

public class Wallpaper extends WallpaperService {

	public void onCreate() {
		super.onCreate();
	}

	public Engine onCreateEngine() {
		return new AquariumEngine(this);
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
