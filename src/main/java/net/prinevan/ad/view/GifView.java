/*
 * Decodes GIF bytes into an android.graphics.Movie and animates it by redrawing continuously,
 * sizing itself to the movie scaled by mScale. setGifImage restarts playback and requests a new
 * layout, because the size changes with the image.
 */
package net.prinevan.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * Plays GIF bytes, drawn at the given scale (the screen density).
 */
public class GifView extends View {

	private final float mScale;
	private Movie mMovie;
	private long mStart;

	public GifView(Context context, float scale) {
		super(context);
		mScale = scale;
	}

	public void setGifImage(byte[] data) {
		mMovie = Movie.decodeByteArray(data, 0, data.length);
		// 0 means not started yet; the next onDraw takes its own time as frame zero.
		mStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With nothing to play (no data, or bytes no Movie decodes) the view takes no room.
		if (mMovie == null) {
			setMeasuredDimension(0, 0);
		} else {
			// Adding 0.5 before the cast rounds the size: a 50-pixel frame at scale 1.33 gives
			// 66.5 + 0.5 = 67.
			setMeasuredDimension((int) (mMovie.width() * mScale + 0.5f),
					(int) (mMovie.height() * mScale + 0.5f));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		// A GIF that reports no duration falls back to 1000 ms, so the modulo never divides by
		// zero.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		// Example: with a duration of 800, 1900 ms after the start gives 1900 % 800 = 300.
		mMovie.setTime((int) ((now - mStart) % duration));
		canvas.scale(mScale, mScale);
		mMovie.draw(canvas, 0, 0);
		// Asks for the next frame at once, so the view keeps redrawing for as long as it has a
		// movie.
		invalidate();
	}
}
