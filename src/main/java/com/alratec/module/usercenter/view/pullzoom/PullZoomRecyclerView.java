/*
 * Hosts a RecyclerView as the scrolling root of a pull-to-zoom view. pullToZoom stretches the zoom
 * view given to setZoomView to its resting height plus the pull distance. isReadyForZoom reports
 * whether the list sits at its top or its bottom, chosen by pullDirection. smoothScrollToTop
 * starts ZoomAnimator, which posts itself frame by frame to shrink the view back to that resting
 * height; a drag stops any running shrink because both write the same height.
 */
package com.alratec.module.usercenter.view.pullzoom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.alratec.module.usercenter.R;

public class PullZoomRecyclerView extends PullZoomBaseView{

	private ZoomAnimator zoomAnimator;

	private Interpolator smoothToTopInterpolator;

	/**
	 * 缩放View最初的高度
	 */
	private int originalHeight;


	@Override
	protected View createRootView(Context context, AttributeSet attrs){
		return createRecyclerView(context,attrs);
	}



	/**
	 * description：设置ZoomView
	 *
	 * @param zoomView   缩放View
	 * @param originHeight 初始高度
	 */
	public void setZoomView(View zoomView,int originHeight) {

		this.zoomView = zoomView;
		// This height is the base for both the stretch and the animator's scale; it stays 0 until
		// this is called.
		this.originalHeight = originHeight;

	}

	public PullZoomRecyclerView(Context context) {
		this(context,null);
	}

	public PullZoomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		originalHeight = 0;
		smoothToTopInterpolator = createInterpolator();
		zoomAnimator = new ZoomAnimator();
	}


	/**
	 * 动画效果的插补器
	 */
	private Interpolator createInterpolator(){
		// Factor 2 makes the shrink slow down more sharply near its end than the default factor of
		// 1.
		return new DecelerateInterpolator(2);
	}


	protected RecyclerView createRecyclerView(Context context,AttributeSet attrs){
		RecyclerView recyclerView = new RecyclerView(context,attrs);
		recyclerView.setId(R.id.pull_zoom_recyclerview);
		return recyclerView;
	}


	@Override
	protected boolean isReadyForZoom() {
		// 0：从顶部缩放，1：从底部缩放
		if(pullDirection == 0){
			return isAtTop();
		}else if (pullDirection == 1){
			return isAtBottom();
		}
		return false;
	}

	@Override
	protected int getZoomOffset() {
		return 0;
	}

	@Override
	protected void pullToZoom(float offsetY) {

		// Stopping here keeps the animator's posted frames from overwriting the height the drag
		// sets.
		if(zoomAnimator != null && !zoomAnimator.isFinished()) {
			zoomAnimator.stop();
		}
		if(zoomView != null) {
			ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
			// Either sign of pull enlarges the view, e.g. 200 + |-60| = 260 px.
			layoutParams.height = (int) (originalHeight + Math.abs(offsetY));
			zoomView.setLayoutParams(layoutParams);
		}

		// 从底部缩放时始终保持在底部
		if(pullDirection == 1) {
			((RecyclerView)rootView).scrollToPosition(((RecyclerView) rootView).getAdapter().getItemCount() - 1);
		}
	}

	@Override
	protected void smoothScrollToTop() {
		zoomAnimator.start(300);
	}

	public RecyclerView getRecyclerView(){
		return  (RecyclerView) rootView;
	}
	public void setAdapter(RecyclerView.Adapter adapter){
		((RecyclerView)rootView).setAdapter(adapter);
	}
	public void setLayoutManager(RecyclerView.LayoutManager manager){
		((RecyclerView)rootView).setLayoutManager(manager);
	}

	/**
	 * ZoomAnimator reads this field on every frame, so a new interpolator applies even
	 * mid-animation.
	 */
	public void setSmoothToTopInterpolator(Interpolator interpolator){
		smoothToTopInterpolator = interpolator;
	}

	private boolean isAtTop(){
		if(rootView!=null){
			RecyclerView.Adapter adapter = ((RecyclerView)rootView).getAdapter();
			RecyclerView.LayoutManager manager = ((RecyclerView)rootView).getLayoutManager();
			// An empty list, or one with no adapter or layout manager, is never at the top, so no
			// top zoom starts.
			if(adapter!=null&&adapter.getItemCount()!=0){
				if(manager!=null&&manager.getItemCount()!=0){
					return isFirstItemAtTop(manager);
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	private boolean isFirstItemAtTop(RecyclerView.LayoutManager manager){
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)manager.getChildAt(0).getLayoutParams();
		// At the top only when the first attached child is adapter position 0 and its top edge is
		// not above the RecyclerView's top.
		if(params.getViewPosition()==0){
			View view = ((RecyclerView)rootView).getChildAt(0);
			if(view!=null){
				return view.getTop()>=((RecyclerView)rootView).getTop();
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	private boolean isAtBottom(){
		if(rootView!=null){
			RecyclerView.Adapter adapter = ((RecyclerView)rootView).getAdapter();
			RecyclerView.LayoutManager manager = ((RecyclerView)rootView).getLayoutManager();
			if(adapter!=null&&adapter.getItemCount()!=0){
				if(manager!=null&&manager.getItemCount()!=0){
					return isLastItemAtBottom(manager);
				}else{
					return false;
				}
			}else{
				// Unlike isAtTop, an empty list that has an adapter counts as at the bottom.
				return adapter != null;
			}
		}else{
			return false;
		}
	}

	private boolean isLastItemAtBottom(RecyclerView.LayoutManager manager){
		// Passes only when the last attached child holds the final adapter item and its bottom
		// lies within the RecyclerView's bottom.
		int lastVisibleItemPosition = manager.getChildCount() - 1;
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)manager.getChildAt(lastVisibleItemPosition).getLayoutParams();
		if(params.getViewPosition()==manager.getItemCount()-1){
			View view = ((RecyclerView)rootView).getChildAt(lastVisibleItemPosition);
			if(view!=null){
				return view.getBottom()<= ((RecyclerView)rootView).getBottom();
			}else{
				return false;
			}
		}else{
			return false;
		}
	}



	/**
	 * description：放下缓冲动画
	 */
	private class ZoomAnimator implements Runnable{

		protected long duration;
		protected boolean finished = true;
		protected float startScale;
		protected long startTime;

		public void stop() {
			finished = true;
		}

		public boolean isFinished() {
			return finished;
		}

		@Override
		public void run() {
			// Runs only while started and still stretched (scale above 1); otherwise nothing is
			// posted again and the loop ends.
			if(PullZoomRecyclerView.this.headerView!=null&&!finished&&startScale>1){
				float f=(float)(System.currentTimeMillis()-startTime)/duration;
				ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
				if(f>1){
					layoutParams.height = originalHeight;
					zoomView.setLayoutParams(layoutParams);
					finished=true;
				}else{
					// Height eases from startScale down to 1 times originalHeight, e.g. scale 1.5,
					// height 200, interpolation 0.5 gives (1.5 - 0.5 * 0.5) * 200 = 250 px.
					layoutParams.height = (int)( (startScale-(startScale-1)*smoothToTopInterpolator.getInterpolation(f)) * originalHeight );
					zoomView.setLayoutParams(layoutParams);
					post(this);
				}
			}
		}

		public void start(long duration){
			if(PullZoomRecyclerView.this.headerView!=null){
				startTime = System.currentTimeMillis();
				this.duration = duration;
				// Current height over resting height, e.g. 300 / 200 = 1.5.
				startScale = (float) zoomView.getHeight()/originalHeight;
				finished = false;
				post(this);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
