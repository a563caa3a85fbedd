/*
 * Draws a fill bitmap over a background, clipped to clipx pixels, with the background at the
 * view's origin. Each constructor catches any Exception or OutOfMemoryError thrown while loading,
 * so a failed load leaves a bitmap null. In that case onDraw draws nothing and setclipx only
 * repaints.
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

public class ProgressView extends View{

	public ProgressView(Context context) {
		super(context);
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public ProgressView(Context context,AttributeSet attrs){
		super(context,attrs);
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public ProgressView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		bg=BitmapFactory.decodeResource(getResources(), R.drawable.download_progress_bg2);
		progress=BitmapFactory.decodeResource(getResources(),R.drawable.download_progress_red);
		startx=(bg.getWidth()-progress.getWidth())/2;
		starty=(bg.getHeight()-progress.getHeight())/2;
		clipx=200;
	}

	private Bitmap bg;
	private Bitmap progress;
	private int margin=2;
	private int startx;
	private int starty;
	private int clipx;
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Either bitmap may be null when init failed, so drawing is skipped rather than
		// dereferencing it.
		if(bg==null || progress==null){
			return;
		}
		canvas.drawBitmap(bg, 0, 0, null);
		canvas.clipRect(new Rect(startx, 0, startx+clipx, starty+margin+progress.getHeight()));
		canvas.drawBitmap(progress, startx,starty+margin,null);
		super.onDraw(canvas);
	}

	public void setclipx(int x,int total) {
		
		if(progress!=null){
			// The double division keeps the fraction: x=1 and total=4 on a 200-pixel fill give 50,
			// where integer division would give 0.
			clipx = (int) ((double)x / total * progress.getWidth());
		}
		postInvalidate();
	}
}
