/*
 * Keeps six GL textures and a perspective projection in which the plane z = 0 shows exactly the
 * scene. Each frame it compares two static counters shared by every renderer with the counts it
 * last loaded. A mismatch reloads the settings and background, or the koi sheet, before drawing.
 * It then advances the koi, shifts the view by the scene's tilt and draws the layers in a fixed
 * order, binding each layer's texture first. All GL calls must come from the thread that owns the
 * context, which is the engine's GL thread.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLUtils;

import com.evtatro.anipet.koi.ad.R;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the AquariumScene with OpenGL ES 1.0 on the engine's GL thread.
 */
public final class AquariumRenderer
{
	/** the background the app ships, used until another is stored */
	public static final Uri backgroundUri = Uri.parse("android.resource://com.evtatro.anipet.koi.ad/drawable/background");

	/* size of the background texture, a power of two */
	private static final int BACKGROUND_WIDTH = 512;
	private static final int BACKGROUND_HEIGHT = 512;
	/* the eye's distance from the scene plane at z = 0 */
	private static final float EYE_DISTANCE = 12.0f;

	/* texture slots */
	static final int TEXTURE_KOI = 0;
	/**
	 * Indexes into textures; the order of generation does not matter, only that each draw binds
	 * the matching slot.
	 */
	static final int TEXTURE_BACKGROUND = 1;
	static final int TEXTURE_BUBBLE = 2;
	static final int TEXTURE_LOTUS = 3;
	static final int TEXTURE_BUTTERFLY = 4;
	static final int TEXTURE_SETTINGS = 5;

	/* raised by requestReload, compared with what each renderer has loaded */
	private static volatile int settingsRequests = 0;
	private static volatile int fishRequests = 0;

	final Context context;
	final AquariumScene scene;
	final int[] textures = new int[6];
	/**
	 * onSurfaceCreated loads the settings and overwrites this with the current count, so it only
	 * matters until then.
	 */
	private int settingsLoaded = -1;
	private int fishLoaded = 0;
	/**
	 * Defaults until the first onSurfaceChanged sets the real aspect ratio.
	 */
	private float sceneWidth = 6.0f;
	private float sceneHeight = 10.0f;
	private boolean settingsIcon = false;
	/**
	 * Direct buffers in native order, as the GL pointer calls need; the vertices are refilled on
	 * every icon draw.
	 */
	private final FloatBuffer iconVertices;
	private final FloatBuffer iconTexCoords;

	public AquariumRenderer(Context context)
	{
		this.context = context;
		this.scene = new AquariumScene(context);
		iconVertices = floatBuffer(8);
		iconTexCoords = floatBuffer(8);
		// Matches the strip order of drawSettingsIcon's vertices: top-left, bottom-left,
		// top-right, bottom-right, with t = 0 at the bitmap's first row.
		iconTexCoords.put(new float[] { 0, 0, 0, 1, 1, 0, 1, 1 });
	}

	private static FloatBuffer floatBuffer(int count)
	{
		ByteBuffer bytes = ByteBuffer.allocateDirect(count * 4);
		bytes.order(ByteOrder.nativeOrder());
		return bytes.asFloatBuffer();
	}

	/**
	 * The next frame of every renderer reloads the settings and the background, and with fish the
	 * koi as well.
	 */
	public static void requestReload(boolean fish)
	{
		// Each renderer sees the change on its own next frame, so one call reaches every running
		// engine.
		settingsRequests++;
		if(fish)
			fishRequests++;
	}

	/** scales a picked image to the background texture's size, or returns null */
	public static Bitmap fitToBackground(Bitmap bitmap)
	{
		if(bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
			return null;
		try
		{
			// Scales to exactly 512 x 512 regardless of aspect ratio, with filtering.
			return Bitmap.createScaledBitmap(bitmap, BACKGROUND_WIDTH, BACKGROUND_HEIGHT, true);
		}
		catch(OutOfMemoryError e)
		{
			// Too large to scale: the caller gets null, as for a missing image.
			return null;
		}
	}

	private void loadTexture(GL10 gl, int slot, Bitmap bitmap)
	{
		// A null bitmap leaves the slot's earlier image in place.
		if(bitmap == null)
			return;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[slot]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The bitmap is recycled after upload and cannot be used by the caller afterwards.
		bitmap.recycle();
	}

	/** the stored background, or the private copy of a picked image */
	private Bitmap loadBackground()
	{
		Uri uri = WallpaperSettings.getBackgroundUri(context);
		// Compared with WallpaperSettings.backgroundUri; when equal,
		// WallpaperSettings.loadBackground supplies the image instead of the content resolver.
		if(WallpaperSettings.backgroundUri.equals(uri))
			return WallpaperSettings.loadBackground(context);
		try
		{
			InputStream stream = context.getContentResolver().openInputStream(uri);
			try
			{
				return BitmapFactory.decodeStream(stream);
			}
			finally
			{
				stream.close();
			}
		}
		catch(Exception e)
		{
			// Any failure to open or decode gives null, so the old background stays.
			return null;
		}
	}

	private void loadSettings(GL10 gl)
	{
		// Recorded before loading, so a request raised during the load gives another reload on the
		// next frame.
		settingsLoaded = settingsRequests;
		scene.loadSettings(context);
		settingsIcon = WallpaperSettings.isLaunchSettings(context);
		loadTexture(gl, TEXTURE_BACKGROUND, loadBackground());
	}

	private void loadFish(GL10 gl)
	{
		fishLoaded = fishRequests;
		loadTexture(gl, TEXTURE_KOI, FishKeeping.drawTank(context, scene));
	}

	public void onSurfaceCreated(GL10 gl)
	{
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Modulate multiplies texels by the current colour, which lets glColor4f darken or tint a
		// layer.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// Enabled once; every draw supplies vertex and texture arrays.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Names are generated once per context, since the engine calls this only for its first
		// surface.
		gl.glGenTextures(textures.length, textures, 0);
		loadFish(gl);
		loadSettings(gl);
		loadTexture(gl, TEXTURE_BUBBLE, BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble));
		loadTexture(gl, TEXTURE_LOTUS, BitmapFactory.decodeResource(context.getResources(), R.drawable.lotus));
		loadTexture(gl, TEXTURE_BUTTERFLY, BitmapFactory.decodeResource(context.getResources(), R.drawable.butterfly));
		loadTexture(gl, TEXTURE_SETTINGS, BitmapFactory.decodeResource(context.getResources(), R.drawable.settings));
	}

	/**
	 * The longer side of the scene is 10 units, as in AquariumScene's default 6 x 10; a perspective
	 * projection shows exactly the scene at z = 0.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
		if(width < height)
		{
			sceneHeight = 10.0f;
			// Floating point, because 10.0f comes first: 480 x 800 gives 6 x 10.
			sceneWidth = 10.0f * width / height;
		}
		else
		{
			sceneWidth = 10.0f;
			sceneHeight = 10.0f * height / width;
		}
		float near = 1.0f;
		// At near 1 the frustum's half-size is the scene's half-size divided by 12, so at the
		// scene plane 12 units away it spans the scene: for 6 x 10, x from -0.25 to 0.25 at near
		// becomes -3 to 3.
		float scale = near / EYE_DISTANCE * 0.5f;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(-sceneWidth * scale, sceneWidth * scale, -sceneHeight * scale, sceneHeight * scale, near, 100.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		scene.setSize(sceneWidth, sceneHeight);
	}

	/** turns a touch in pixels of a width x height surface into scene units */
	final float[] toScene(float x, float y, int width, int height)
	{
		// Pixel y grows downward and scene y upward: the centre (240, 400) of 480 x 800 maps to
		// (0, 0).
		return new float[] { (x / width - 0.5f) * sceneWidth, (0.5f - y / height) * sceneHeight };
	}

	public void onDrawFrame(GL10 gl)
	{
		if(settingsLoaded != settingsRequests)
			loadSettings(gl);
		// A stale random koi also redraws the sheet, and resetFish reloads the slots to match it.
		if(fishLoaded != fishRequests || FishKeeping.isRandomStale(context))
		{
			loadFish(gl);
			scene.resetFish();
		}

		// Moved before drawing, so the frame shows the new positions.
		scene.updateFish();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		// The whole pond moves left by the tilt, and the eye sits 12 units in front of the scene
		// plane.
		gl.glTranslatef(-scene.computeTiltOffset(), 0.0f, -EYE_DISTANCE);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[TEXTURE_BACKGROUND]);
		scene.drawBackground(gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[TEXTURE_KOI]);
		scene.drawFish(gl);
		// Resets any colour the koi left, so the bubbles draw untinted.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[TEXTURE_BUBBLE]);
		scene.drawFood(gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[TEXTURE_LOTUS]);
		scene.drawLilyPads(gl);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[TEXTURE_BUTTERFLY]);
		scene.drawOverlay(gl);
		scene.drawWater(gl);

		// Drawn last, over the water tint.
		if(settingsIcon)
			drawSettingsIcon(gl);
	}

	/** the icon covers the spot that AquariumScene.onTouch tests, which does not scroll */
	private void drawSettingsIcon(GL10 gl)
	{
		float left = -sceneWidth / 2 * 0.8f - 0.5f;
		// Portrait 6 x 10: left = -3 x 0.8 - 0.5 = -2.9 and middle = 5 x 0.8 = 4, giving a 2 x 1
		// quad from x -2.9 to -0.9 and y 3.5 to 4.5; landscape 10 x 6 uses 0.6, giving middle 1.8.
		float middle = sceneHeight / 2 * ((sceneWidth > sceneHeight) ? 0.6f : 0.8f);
		iconVertices.position(0);
		iconVertices.put(new float[] { left, middle + 0.5f, left, middle - 0.5f,
				left + 2.0f, middle + 0.5f, left + 2.0f, middle - 0.5f });
		iconVertices.position(0);
		iconTexCoords.position(0);
		// A fresh matrix without the tilt translation.
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.0f, -EYE_DISTANCE);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[TEXTURE_SETTINGS]);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, iconVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, iconTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
