/*
 * Turns a drag past the edge of the single scrolling child into zoom offsets for subclasses.
 * onInterceptTouchEvent watches each gesture and takes it over once the finger has moved more than
 * the touch slop in pullDirection while isReadyForZoom holds. onTouchEvent then turns further
 * movement into damped offsets for pullToZoom, and on release or cancel it calls
 * smoothScrollToTop. The two handlers share the zooming flag and startY, and both are reset on
 * every new down.
 */
package com.alratec.module.usercenter.view.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holds one scrolling root view and turns a pull past its top (or bottom) into a zoom of the
 * header: subclasses say when the root view is at its edge and how a pull resizes the zoom view.
 */
public abstract class PullZoomBaseView extends LinearLayout {

	/**
	 * Pulls are damped by this factor, so the header grows by half the finger's travel.
	 */
	private static final float FRICTION = 2.0f;

	protected View rootView;
	protected View zoomView;
	protected View headerView;
	/**
	 * 0: zoom when pulled down at the top, 1: zoom when pulled up at the bottom.
	 */
	protected int pullDirection = 0;

	private int touchSlop;
	private float startY;
	private boolean zooming;

	/**
	 * createRootView is called from this constructor, before a subclass's own field initializers
	 * have run, so it must work from its arguments alone.
	 */
	public PullZoomBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The smallest movement, in pixels, that the system counts as a drag; shorter moves stay
		// with the child.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		rootView = createRootView(context, attrs);
		addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract View createRootView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForZoom();

	protected abstract int getZoomOffset();

	protected abstract void pullToZoom(float offsetY);

	protected abstract void smoothScrollToTop();

	public void setZoomView(View zoomView) {
		this.zoomView = zoomView;
	}

	public void setZoomView(View zoomView, int originHeight) {
		this.zoomView = zoomView;
	}

	/**
	 * The header is what grows: it becomes the zoom view, with its height as the one to return to.
	 */
	public void setZoomHeader(View headerView, int height) {
		this.headerView = headerView;
		setZoomView(headerView, height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				zooming = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// diff is positive when the finger moves in the pull direction: down when
				// pullDirection is 0, up when it is 1.
				float diff = pullDirection == 0 ? event.getY() - startY : startY - event.getY();
				if (zoomView != null && diff > touchSlop && isReadyForZoom()) {
					// startY restarts where the zoom begins, so the first offset is zero rather
					// than a jump by the slop already travelled.
					startY = event.getY();
					zooming = true;
				}
				break;
			default:
				break;
		}
		// Once this returns true, the rest of the gesture is taken from the child and goes to
		// onTouchEvent.
		return zooming;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				// The gesture is claimed on a down only when the subclass is ready to zoom.
				return isReadyForZoom();
			case MotionEvent.ACTION_MOVE:
				if (zooming) {
					float diff = pullDirection == 0 ? event.getY() - startY : startY - event.getY();
					// Moving 120 px in the pull direction with a zoom offset of 0 gives
					// pullToZoom(60). Moving back past startY gives a negative diff that is
					// clamped to 0, so the offset never drops below getZoomOffset.
					pullToZoom(Math.max(diff, 0) / FRICTION + getZoomOffset());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (zooming) {
					zooming = false;
					// Ending a zoom hands over to the subclass's animation and consumes the event.
					smoothScrollToTop();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}
}
