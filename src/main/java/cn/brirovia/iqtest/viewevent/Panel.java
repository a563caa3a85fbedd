/*
 * Slides a content child in and out beside a handle child. The constructor reads the layout
 * attributes and sets the orientation. onFinishInflate then finds both children, orders them by
 * position and hides the content. A tap, a toggle() call or a touch-down runs prepareAnimation,
 * which moves state from READY to ABOUT_TO_ANIMATE and makes the content visible. Drags are
 * handled by GestureHandler, which stores offsetX and offsetY, and dispatchDraw translates the
 * canvas by them. The package-level fields are shared with the listener and runnable classes, and
 * notifyPanelState uses contentVisible to pick the handle drawable and tell the listener.
 */
package cn.brirovia.iqtest.viewevent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.brirovia.iqtest.R;

public class Panel extends LinearLayout {
	
	
	

	private OnPanelListener panelListener;
	// 0 and 1 slide vertically, 0 and 2 put the content before the handle
	int position;
	int duration;
	int orientation;
	/**
	 * Share of the parent's height or width that the open panel takes, from 0 to 1; 0 leaves the
	 * normal measurement alone.
	 */
	private float weight;
	boolean animateOnStart;
	private int handleId;
	private int contentId;
	private View handle;
	View content;



	
	private Drawable openedDrawable;
	private Drawable closedDrawable;

	/**
	 * The content's visibility as captured in prepareAnimation, before the content is forced
	 * visible.
	 */
	boolean contentVisible;

	/**
	 * Drag translation in pixels, applied in dispatchDraw only while the state is TRACKING or
	 * FLYING.
	 */
	float offsetX; 			
	float offsetY; 			 
	int contentHeight; 			
	int contentWidth; 		
	/**
	 * Fling speed along the panel's axis only: velocityX when horizontal, velocityY when vertical.
	 */
	float flingVelocity; 
	/**
	 * Set when the parent is a FrameLayout, so toggle brings the panel in front of its siblings.
	 */
	boolean attachedToFrame; 
	Interpolator interpolator; 
	State state;


	public interface OnPanelListener {

		void onPanelOpened(Panel panel);
		void onPanelClosed(Panel panel);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.Panel);
		// The duration defaults to 750, and position defaults to 1, which slides vertically with
		// the handle first.
		this.duration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		this.position = a.getInteger(R.styleable.Panel_position, 1);

		this.animateOnStart = a.getBoolean(R.styleable.Panel_animateOnStart, false);
		// With base 1, a fraction such as "50%" reads as 0.5; the default is 0.
		this.weight = a.getFraction(R.styleable.Panel_weight, 0, 1, 0);
		
		if (this.weight < 0 || this.weight > 1) {
			this.weight = 0;
			Log.w("Panel", a.getPositionDescription() + ": weight must be > 0 and <= 1");
		}
		
		this.closedDrawable = a.getDrawable(R.styleable.Panel_closedHandle);
		this.openedDrawable = a.getDrawable(R.styleable.Panel_openedHandle);
		// Both id checks run before anything is thrown, so the TypedArray is recycled first; if
		// both ids are missing, the content error is the one thrown.
		IllegalArgumentException e = null;

		this.handleId = a.getResourceId(R.styleable.Panel_handle, 0);
		if (this.handleId == 0) {
			e = new IllegalArgumentException(a.getPositionDescription() +": The handle attribute is required and must refer" +" to a valid child.");
		}

		this.contentId = a.getResourceId(R.styleable.Panel_content, 0);
		if (this.contentId == 0) {
			e = new IllegalArgumentException(a.getPositionDescription() +": The content attribute is required and must refer" +" to a valid child.");
		}
		a.recycle();

		if (e != null) {
			throw e;
		}

		// Positions 0 and 1 give VERTICAL and any other value gives HORIZONTAL; for example,
		// position 3 is horizontal with the handle first.
		this.orientation = this.position != 0 && this.position != 1 ? HORIZONTAL : VERTICAL;
		this.setOrientation(this.orientation);

		this.state = State.READY;

		
		this.gestureListener = new GestureHandler();
		this.gestureDetector = new GestureDetector(this.gestureListener);
		// Long press is turned off so that holding a finger still keeps delivering scroll events
		// to GestureHandler.
		this.gestureDetector.setIsLongpressEnabled(false);

		this.setBaselineAligned(false);
	}

	
	
	
	public void setOnPanelListener(OnPanelListener onPanelListener) {
		this.panelListener = onPanelListener;
	}

	
	
	public View getHandle() {
		return this.handle;
	}
	public View getContent() {
		return this.content;
	}

	/**
	 * Also true while a closed panel is about to slide open, because prepareAnimation makes the
	 * content visible first.
	 */
	public boolean isOpen() {
		return this.content.getVisibility() == View.VISIBLE;
	}

	/** Does what a tap on the handle does. */
	public void onClickListener() {
		this.clickListener.onClick(this.handle);
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.handle = this.findViewById(this.handleId);
		if (this.handle == null) {
			throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id."
					+ this.getResources().getResourceEntryName(this.handleId)
					+ "'");
		}
		this.handle.setOnTouchListener(touchListener);
		this.handle.setOnClickListener(clickListener);

		this.content = this.findViewById(this.contentId);
		if (this.content == null) {
			throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id."
					+ this.getResources().getResourceEntryName(this.contentId)
					+ "'");
		}

		// The children are removed and added back so that their order follows position, whatever
		// order the XML gives.
		this.removeView(this.handle);
		this.removeView(this.content);

		if (this.position == 0 || this.position == 2) {
			this.addView(this.content);
			this.addView(this.handle);
		} else {
			this.addView(this.handle);
			this.addView(this.content);
		}

		if (this.closedDrawable != null) {
			this.handle.setBackgroundDrawable(this.closedDrawable);
		}
		this.content.setClickable(true);
		// The panel starts closed. Being clickable, the content takes its own touches instead of
		// passing them to views behind it.
		this.content.setVisibility(View.GONE);

		// With a weight set, the content fills the panel along its axis, and onMeasure fixes the
		// panel's size on that axis.
		if (this.weight > 0) {
			ViewGroup.LayoutParams lp = this.content.getLayoutParams();
			if (this.orientation == VERTICAL) {
				lp.height = ViewGroup.LayoutParams.FILL_PARENT;
			} else {
				lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			}
			this.content.setLayoutParams(lp);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewParent vp = this.getParent();
		if (vp != null && vp instanceof FrameLayout) {
			this.attachedToFrame = true;

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Applies only while the content is visible. For example, weight 0.5 with a parent 800 px
		// tall measures exactly 400 px, using the parent's last laid-out size.
		if (this.weight > 0 && this.content.getVisibility() == View.VISIBLE) {
			View parent = (View) this.getParent();
			if (parent != null) {
				if (this.orientation == VERTICAL) {
					heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getHeight() * this.weight),MeasureSpec.EXACTLY);
				} else {
					widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (parent.getWidth() * this.weight),MeasureSpec.EXACTLY);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Cached for the drag clamps and for the ABOUT_TO_ANIMATE shift in dispatchDraw.
		this.contentWidth = this.content.getWidth();
		this.contentHeight = this.content.getHeight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

	
		
		// A closed panel whose content was just made visible is drawn shifted by the content's
		// full height or width, negated for positions 0 and 2, so it still looks closed before the
		// slide.
		if(this.state == State.ABOUT_TO_ANIMATE && !this.contentVisible) {
			int dx = this.orientation == VERTICAL ? 0 : this.contentWidth;
			int dy = this.orientation == VERTICAL ? this.contentHeight : 0;
			if(this.position == 2 || this.position == 0) {
				dx = -dx;
				dy = -dy;
			}
			canvas.translate(dx, dy);
		}
		
		
		if (this.state == State.TRACKING || this.state == State.FLYING) {
			canvas.translate(this.offsetX, this.offsetY);
			
		}
		super.dispatchDraw(canvas);
	}

	

	

	private float clamp(float n, int lower, int upper) {
		return Math.min(Math.max(n, lower), upper);
	}

	
	/**
	 * Posted by onFling and by toggle to move the panel after the touch ends.
	 */
	Runnable settleRunnable = new PanelSettleRunnable(this);
	
	class GestureHandler implements GestureDetector.OnGestureListener {
		float scrollY;
		float scrollX;

		public void setOffsets(int offsetX, int offsetY){
			this.scrollX = offsetX;
			this.scrollY = offsetY;
		
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new touch resets the accumulated drag. Returning true makes the detector keep
			// sending the later events of this gesture.
			this.scrollY = 0;
			this.scrollX = 0;
			prepareAnimation();
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			// 动画标示狀态
			state = State.FLYING;
			flingVelocity = orientation != VERTICAL ? velocityX : velocityY;
			post(settleRunnable);
			return true;
		}
		@Override
		public void onLongPress(MotionEvent e) {
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			float newX = 0, newY = 0;
			state = State.TRACKING;
			
			if(orientation == VERTICAL) { 				
				// distanceY is the last position minus the current one, so subtracting it adds up
				// the finger's travel. With contentHeight 200, a total drag of 250 clamps to 200,
				// or to the range -200 to 0 for position 0.
				scrollY -= distanceY; 			
				if (position == 0) {
					newY = clamp(this.scrollY, -contentHeight, 0);
				} else {
					newY = clamp(scrollY, 0, contentHeight);
				}
			} else { 
				scrollX -= distanceX; 			
				if (position == 2) {
					newX = clamp(scrollX, -contentWidth, 0);
				} else {
					newX = clamp(scrollX, 0, contentWidth);
				}
			}
		
			// The view is redrawn only when the clamped offset actually changes.
			if (newX != offsetX || newY != offsetY) {
				offsetX = newX;
				offsetY = newY;
				invalidate();
			}
			
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	
	public void toggle() {
		// Only a FrameLayout parent stacks its children, so the panel is brought to front only
		// there.
		if (this.attachedToFrame) {
			this.bringToFront();
		}
		// Does nothing unless the state is READY, for example during a drag or a fling.
		if (this.prepareAnimation()) {
			this.post(this.settleRunnable);
		}
	}
	public boolean prepareAnimation() {
		boolean prepared = false;
		// Returns false in any state other than READY, so a second call cannot restart a slide.
		if(this.state == State.READY) {
			this.state = State.ABOUT_TO_ANIMATE;
			this.contentVisible = this.content.getVisibility() == View.VISIBLE;
		
			
			// A GONE content has no size and is not drawn, so it must be visible before it can
			// slide in.
			if(!this.contentVisible) {
				this.content.setVisibility(View.VISIBLE);
			}
			prepared = true;
		}
		return prepared;
	}
	
	final void notifyPanelState(){
		System.out.println("**********1");
		
		// When closing with a closed drawable set, a PanelClosedAction tied to this panel is also
		// started.
		if(this.contentVisible && this.openedDrawable != null) {
			this.handle.setBackgroundDrawable(this.openedDrawable);
		} else {
			if(!this.contentVisible && this.closedDrawable != null) {
				this.handle.setBackgroundDrawable(this.closedDrawable);
				PanelClosedAction action = new PanelClosedAction(this.getContext());
				action.start();
				action.panel = this;
			}
		}
		
		// The callback follows contentVisible as it stands when this method is called.
		if (this.panelListener != null) {
			if(this.contentVisible){
				this.panelListener.onPanelOpened(this);
			} else {
				this.panelListener.onPanelClosed(this);
			}
		}
	}
	/**
	 * dispatchDraw reads the state to choose which translation to apply.
	 */
	enum State {ABOUT_TO_ANIMATE, ANIMATING, READY, TRACKING, FLYING;}

	
	
	
	
	GestureDetector gestureDetector;
	GestureHandler gestureListener;

	/**
	 * These listeners receive this panel; onFinishInflate attaches the click and touch listeners
	 * to the handle.
	 */
	View.OnClickListener clickListener = new PanelClickListener(this);
	
	View.OnTouchListener touchListener = new PanelTouchListener(this);
	
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);
}
