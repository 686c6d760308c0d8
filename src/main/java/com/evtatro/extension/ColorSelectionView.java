package com.evtatro.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtatro.anipet.koi.ad.R;

/**
 * Color swatch above three red, green and blue gradient tracks; touching or dragging on a track
 * sets that component from the touch x.
 */
public class ColorSelectionView extends View implements View.OnTouchListener {
	// track identifiers
	private final int trackNone = 0, trackRed = 1, trackGreen = 2, trackBlue = 3;
	// current track
	private int activeTrack = 0;

	// display density
	private float density = 1;

	// layout properties [in DIP]
	private int paddingLeft = 11, paddingTop = 6, paddingRight = 11, paddingBottom = 11;
	private int gradientWidth = 256, gradientHeight = 15; // track dimensions
	private int trackHeight = 35; // track height
	private int swatchWidth = 24, swatchHeight = 24; // swatch display
														// dimensions
	private int gap = 15; // gap between swatch and tracks

	private Rect redRect, greenRect, blueRect;
	private Drawable indicator;

	private Paint paint = null;
	private RectShape gradientShape = null;
	// current value of color (ARGB)
	private int color = 0xFF808080;

	// values of the three color components
	private int red = 128, green = 128, blue = 128;

	// defines part of the view that displays current color
	private final RectF swatchRect;

	/**
	 * true indicates that layout of the drawn objects
	 * needs to be updated
	 */
	private boolean needsLayout = true;

	public ColorSelectionView(Context context) {
		this(context, null);
	}

	public ColorSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;

		// convert DIP to pixels
		paddingLeft = (int) (paddingLeft * density + .5f);
		paddingTop = (int) (paddingTop * density + .5f);
		paddingRight = (int) (paddingRight * density + .5f);
		paddingBottom = (int) (paddingBottom * density + .5f);

		// Adding .5 before truncation rounds to the nearest pixel, e.g. 15 DIP at density 1.5
		// gives 22.5 + .5 = 23.
		gradientWidth = (int) (gradientWidth * density + .5f);
		gradientHeight = (int) (gradientHeight * density + .5f);
		trackHeight = (int) (trackHeight * density + .5f);
		swatchWidth = (int) (swatchWidth * density + .5f);
		swatchHeight = (int) (swatchHeight * density + .5f);
		gap = (int) (gap * density + .5f);

		paint = new Paint();
		paint.setDither(true);

		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		this.setOnTouchListener(this);
		indicator = context.getResources().getDrawable(R.drawable.indicator);
		int w = indicator.getIntrinsicWidth();
		int h = indicator.getIntrinsicHeight();
		// Bounds are centered on x 0, so translating to a value's x centers the marker on it.
		indicator.setBounds(-w / 2, 0, w / 2, h);

		gradientShape = new RectShape();
		gradientShape.resize(gradientWidth, gradientHeight);

		redRect = new Rect(0, 0, gradientWidth + paddingLeft + paddingRight, trackHeight);
		// The red touch band is trackHeight tall and centered on the bottom edge of the red
		// gradient, where its marker sits. Green and blue follow trackHeight apart, matching the
		// translate steps in onDraw.
		redRect.offset(0, (getPaddingTop() + swatchHeight + gap + gradientHeight) - trackHeight / 2);
		greenRect = new Rect(0, 0, gradientWidth + paddingLeft + paddingRight, trackHeight);
		greenRect.offset(0, redRect.top + trackHeight);
		blueRect = new Rect(0, 0, gradientWidth + paddingLeft + paddingRight, trackHeight);
		blueRect.offset(0, greenRect.top + trackHeight);
		swatchRect = new RectF(0, 0, swatchWidth, swatchHeight);

	}

	/**
	 * @return gradient between the two specified colors across the track
	 */
	private Shader createGradient(int color1, int color2) {
		int[] colors = { color1, color2 };
		return new LinearGradient(0, 0, gradientWidth, gradientHeight, colors, null,
				Shader.TileMode.MIRROR);
	}

	/**
	 * @param r
	 *            Red
	 * @param g
	 *            Green
	 * @param b
	 *            Blue
	 * @return opaque color built from the three components
	 */
	private static int packColor(int r, int g, int b) {
		/**
		 * high byte is a fully opaque alpha value whereas lower three bytes
		 * define the color components
		 */
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	/**
	 * Unlike setColor, this always yields an opaque color and redraws.
	 */
	private void setRgb(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		// Components must be 0 to 255; larger values would spill into the neighboring byte.
		this.color = packColor(this.red, this.green, this.blue);
		invalidate();
	}

	/**
	 * @return one of the three color components depending on the specified
	 *         x-coordinate; makes sense if called for a position projecting on
	 *         one of the tracks
	 */
	private int channelValueAt(int x) {
		// convert x coordinate to track-relative position:
		x -= redRect.left + paddingLeft;
		// scale from x coordinate range to color component range:
		x = 255 * x / gradientWidth;
		// At density 1 (gradientWidth 256), x = paddingLeft + 128 gives 255 * 128 / 256 = 127.
		// Touches left of or past the gradient clamp to 0 or 255.
		x = Math.min(x, 255);
		return Math.max(0, x);
	}

	/**
	 * @return current color
	 */
	public final int getColor() {
		return this.color;
	}

	/**
	 * sets the value of current color
	 */
	public final void setColor(int color) {
		// The alpha of the given color is kept as passed; the three components set the marker
		// positions.
		this.color = color;
		// update track indicator positions:
		this.red = (this.color & 0x00FF0000) >> 16;
		this.green = (this.color & 0x0000FF00) >> 8;
		this.blue = this.color & 0x000000FF;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (needsLayout)
			needsLayout = false;

		final Paint paint = this.paint;

		canvas.save();
		// Centers the swatch over the tracks; the second translate removes that offset and moves
		// below the swatch and gap.
		canvas.translate(getPaddingLeft() + (gradientWidth - swatchWidth) / 2, getPaddingTop());
		// The same color at both ends gives a solid fill.
		paint.setShader(createGradient(this.color, this.color));
		canvas.drawRoundRect(this.swatchRect, 2, 2, paint);

		canvas.translate(-(gradientWidth - swatchWidth) / 2, swatchHeight + gap);

		// red track
		int colorFrom = packColor(0, this.green, this.blue), colorTo = packColor(0xFF, this.green,
				this.blue);
		// Each track varies only its own component and holds the other two at their current
		// values, so it shows the colors that component can produce.
		paint.setShader(createGradient(colorFrom, colorTo));
		gradientShape.draw(canvas, paint);

		canvas.save();
		// The marker sits below the gradient at value * density; the inner save/restore keeps this
		// offset from carrying over to the next track.
		canvas.translate((int) (this.red * density + .5f), gradientHeight);
		indicator.draw(canvas);
		canvas.restore();

		// Steps by trackHeight, the same spacing as greenRect and blueRect.
		canvas.translate(0, trackHeight);

		colorFrom = packColor(red, 0, blue);
		colorTo = packColor(red, 0xFF, this.blue);
		paint.setShader(createGradient(colorFrom, colorTo));
		gradientShape.draw(canvas, paint);

		/**
		 * after gradient has been drawn, draw the track marker below it
		 */
		canvas.save();
		canvas.translate((int) (this.green * density + .5f), gradientHeight);
		indicator.draw(canvas);
		canvas.restore();

		canvas.translate(0, trackHeight);

		colorFrom = packColor(this.red, this.green, 0);
		colorTo = packColor(this.red, this.green, 0xFF);
		paint.setShader(createGradient(colorFrom, colorTo));
		gradientShape.draw(canvas, paint);

		canvas.save();
		canvas.translate((int) (this.blue * density + .5f), gradientHeight);
		indicator.draw(canvas);
		canvas.restore();

		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w, h;

		// Get the width measurement
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthSpecMode == MeasureSpec.EXACTLY) {
			// Must be this size
			w = widthSpecSize;
		} else {
			// Width of a slider plus padding
			w = (gradientWidth + getPaddingLeft() + getPaddingRight());
			if (widthSpecMode == MeasureSpec.AT_MOST) {
				// Cannot be bigger than...
				w = Math.min(w, widthSpecSize);
			}
		}

		// Get the height measurement
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightSpecMode == MeasureSpec.EXACTLY) {
			// Must be this size
			h = heightSpecSize;
		} else {
			// Natural height: swatch, gap, three tracks and vertical padding.
			h = swatchHeight + gap + trackHeight * 3 + getPaddingTop() + getPaddingBottom();
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				// Can't be bigger than...
				h = Math.min(h, heightSpecSize);
			}
		}

		// Save the width and height
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		needsLayout = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		float xf = ev.getX(), yf = ev.getY();
		int action = ev.getAction();

		int x = (int) xf, y = (int) yf;
		switch (action) {
		// Returning true on ACTION_DOWN keeps MOVE and UP events for this gesture coming to this
		// listener.
		case MotionEvent.ACTION_DOWN:
			this.activeTrack = trackNone;

			if (this.redRect.contains(x, y)) {
				this.activeTrack = trackRed;
				this.setRgb(this.channelValueAt(x), this.green, this.blue);
			} else if (this.greenRect.contains(x, y)) {
				this.activeTrack = trackGreen;
				this.setRgb(this.red, this.channelValueAt(x), this.blue);
			} else if (this.blueRect.contains(x, y)) {
				this.activeTrack = trackBlue;
				this.setRgb(this.red, this.green, this.channelValueAt(x));
			}
			return true;
		case MotionEvent.ACTION_UP:
			this.activeTrack = trackNone;
			break;
		// A track picked on DOWN stays active for the whole drag, even outside its band;
		// channelValueAt clamps the value. If DOWN missed every track, the first track the finger
		// moves into is taken.
		case MotionEvent.ACTION_MOVE:
			/**
			 * if no track is active yet, resolve which track contains the
			 * point (x,y) and register it under activeTrack:
			 */
			if (this.activeTrack == trackNone)
				if (this.redRect.contains(x, y))
					this.activeTrack = trackRed;
				else if (this.greenRect.contains(x, y))
					this.activeTrack = trackGreen;
				else if (this.blueRect.contains(x, y))
					this.activeTrack = trackBlue;

			switch (this.activeTrack) {
			case trackNone:
				break;
			case trackRed:
				this.setRgb(this.channelValueAt(x), this.green, this.blue);
				break;
			case trackGreen:
				this.setRgb(this.red, this.channelValueAt(x), this.blue);
				break;
			case trackBlue:
				this.setRgb(this.red, this.green, this.channelValueAt(x));
				break;
			}
			break;
		}

		return false;
	}
}
