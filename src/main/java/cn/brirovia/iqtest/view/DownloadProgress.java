/*
 * Draws a background bitmap centred horizontally at the top of the view and, over it, a fill
 * bitmap clipped so only its leftmost clipx pixels show. init loads both bitmaps and centres the
 * fill inside the background, while setclipx scales a count against a total into clipx and
 * redraws.
 */
package cn.brirovia.iqtest.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.brirovia.iqtest.R;

public class DownloadProgress extends View{

	public DownloadProgress(Context context) {
		super(context);
		init();
	}

	public DownloadProgress(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	public DownloadProgress(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init();
	}
	
	private void init() {
		bg=BitmapFactory.decodeResource(getResources(), R.drawable.bg_download_progress_pop);
		progress=BitmapFactory.decodeResource(getResources(),R.drawable.bg_download_progress);
		startx=(bg.getWidth()-progress.getWidth())/2;
		starty=(bg.getHeight()-progress.getHeight())/2;
		clipx=200;
	}

	private Bitmap bg;
	private Bitmap progress;
	private int margin=5;
	private int startx;
	private int starty;
	private int clipx;
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bg, (getWidth()-bg.getWidth())/2, 0, null);
		// The bottom edge adds margin because the fill below is drawn margin pixels lower, so its
		// lowest rows stay inside the clip.
		canvas.clipRect(new Rect((getWidth()-bg.getWidth())/2+startx, 0, (getWidth()-bg.getWidth())/2+startx+clipx, starty+progress.getHeight()+margin));
		canvas.drawBitmap(progress, (getWidth()-bg.getWidth())/2+startx,starty+margin,null);
		super.onDraw(canvas);
	}

	public void setclipx(int x,int total) {
			// For example x=30 and total=60 on a 400-pixel-wide fill give a visible width of 200.
			clipx = (int) ((double)x / total * progress.getWidth());
			postInvalidate();
	}
}
