/*
 * Shows up to three fragment pages side by side and lets the user drag horizontally between them
 * by moving each frame's layout margins. Touches flow through dispatchTouchEvent into a gesture
 * detector: onScroll shifts the current frame and its neighbours, and on finger-up the slide
 * either settles back or completes toward a neighbour, animated by a Scroller that
 * ScrollerFinisher steps on a Handler. When the animation ends the three indexes rotate and
 * pageSelected reports the new current fragment, so the host can refill the neighbour slots with
 * setPrevFragment and setNextFragment. A loaded ad fragment is taken out of its loading frame on
 * the next scroll and passed to the host through insertAd.
 */
package com.norlezo.v2.UI;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.norlezo.v2.R;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.story.fragments.StoryAdFragment;

import java.util.ArrayList;
import java.util.List;

public class StorySlider extends RelativeLayout implements GestureDetector.OnGestureListener {
	private final String TAG = "StorySlider";
	
	private View view;
	private FrameLayout adLoadingLayout;
	/**
	 * prevIndex, nextIndex and currentIndex index both slidingLayouts and slidingFragments, so
	 * each fragment stays in the frame with the same index.
	 */
	private int prevIndex;
	private int nextIndex;
	private int currentIndex = 0;
	private final int contentId = 1000;
	private List<FrameLayout> slidingLayouts;
	private List<Fragment> slidingFragments;
	private Context context;
	private FragmentManager fm;
	
	private GestureDetectorCompat mDetector;
	private Scroller scroller;
	/**
	 * IDLE becomes SLIDING in onScroll, SETTLING on finger-up, and IDLE again when the finisher
	 * ends; onScroll ignores drags while SETTLING.
	 */
	private enum ACTION_STATE {
		ACTION_STATE_IDLE,
		ACTION_STATE_SLIDING,
		ACTION_STATE_SETTLING
	}
	private ACTION_STATE currentState;
	public enum MOVE_DIRECTION {PREVIOUS, NEXT, NONE}
	private StorySliderCallbacks callbacks;
	private StoryAdFragment adFragment;
	final Handler scrollHandler = new Handler();
	/**
	 * Collects only move events and is cleared after each release, so the velocity reflects the
	 * latest drag.
	 */
	private VelocityTracker velocityTracker;

	public StorySlider(Context context, FragmentManager fm, List<Fragment> fragments, StorySliderCallbacks callbacks) {
		super(context);
    	this.context = context;
    	init(fm, fragments, callbacks);
	}

	public StorySlider(Context context, AttributeSet attrs, int defStyle, FragmentManager fm, List<Fragment> fragments, StorySliderCallbacks callbacks) {
		super(context, attrs, defStyle);
    	this.context = context;
    	init(fm, fragments, callbacks);
	}
	
	public StorySlider(Context context, AttributeSet attrs, FragmentManager fm, List<Fragment> fragments, StorySliderCallbacks callbacks) {
	    super(context, attrs);
    	this.context = context;
    	init(fm, fragments, callbacks);
	}
	
	private void init(FragmentManager fm, List<Fragment> fragments, StorySliderCallbacks callbacks) {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.story_slider, this);
		this.fm = fm;
		this.slidingFragments = fragments;
		this.slidingLayouts = new ArrayList<FrameLayout>();
		this.callbacks = callbacks;
		this.adFragment = null;
		adLoadingLayout = (FrameLayout) view.findViewById(R.id.advertisement);
		// One frame per fragment, at most three; a fourth fragment would have no frame at the same
		// index in the add loop below.
		slidingLayouts.add((FrameLayout) view.findViewById(R.id.frame1));
		
		if (fragments.size() > 1) {
			slidingLayouts.add((FrameLayout) view.findViewById(R.id.frame2));
		}
		if (fragments.size() > 2) {
			slidingLayouts.add((FrameLayout) view.findViewById(R.id.frame3));
		}

		// With a single page no detector exists, and dispatchTouchEvent passes touches straight to
		// the children.
		if (fragments.size() > 1) {
			this.mDetector = new GestureDetectorCompat(this.context, this);
			this.scroller = new Scroller(this.context);
		}
		
		// With three pages the middle frame starts current. With two, the single neighbour is kept
		// in nextIndex and serves both directions; updatePositions places it left or right by the
		// sign of the drag.
		if (fragments.size() > 2) {
			prevIndex = 0;
			currentIndex = 1;
			nextIndex = 2;
		} 
		else if (fragments.size() > 1) {
			currentIndex = 1;			
			nextIndex = 0;
		}
		
		currentState = ACTION_STATE.ACTION_STATE_IDLE;

		for (int i = 0; i < fragments.size(); i++) {
			fm.beginTransaction().add(this.slidingLayouts.get(i).getId(), fragments.get(i)).commit();
		}
		// Draws the current frame above its neighbours.
		this.slidingLayouts.get(currentIndex).bringToFront();
		velocityTracker = VelocityTracker.obtain();
	}

	
	/**
	 * Detaches the ad fragment and attaches it to the advertisement frame in two separate
	 * transactions.
	 */
	public void setAdLoadingLayout(StoryAdFragment adFragment) {
		this.adFragment = adFragment;
		fm.beginTransaction().remove(adFragment).commit();
		fm.beginTransaction().add(this.adLoadingLayout.getId(), adFragment).commit();
	}
	 	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchTouchEvent " + ev.getAction());
        
        if (mDetector != null) {
	        if (ev.getAction() == MotionEvent.ACTION_MOVE && velocityTracker != null) {
	        	Log.d(TAG, "dispatchTouchEvent added motion");
	        	velocityTracker.addMovement(ev);
	        }
	        // Compares only the action bits, so the release is recognised whatever pointer bits
	        // are set.
	        if ((currentState == ACTION_STATE.ACTION_STATE_SLIDING) && ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)) {
	            currentState = ACTION_STATE.ACTION_STATE_SETTLING;
		        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) slidingLayouts.get(currentIndex).getLayoutParams());
		        
		        final float x_velocity;
		        if (velocityTracker != null) {
		        	Log.d(TAG, "dispatchTouchEvent found velocity");
		        	velocityTracker.computeCurrentVelocity(1000);
		        	x_velocity = velocityTracker.getXVelocity();
		        	velocityTracker.clear();
		        } else {
		        	x_velocity = 0.0f;
		        }
		        ScrollerFinisher finisher;
		        
		        // Settles back when the frame has moved at most half the width and the speed is at
		        // most 300 dp/s. Example: width 1080, margin -400, velocity -200 px/s at density 3
		        // (limit 900) scrolls +400 back to 0. With margin -600 instead, it scrolls -480 to
		        // -1080, showing the next page.
		        if ((Math.abs(lp.leftMargin) <= getWidth() / 2) && !(Math.abs(x_velocity) > (300.0f * AppConstants.DEVICE_DENSITY))) {
		        	Log.d(TAG, "dispatchTouchEvent settle x_velocity=" + x_velocity);
		        	scroller.startScroll(lp.leftMargin, 0, lp.leftMargin * -1, 0, 500);
		        	finisher = new ScrollerFinisher(MOVE_DIRECTION.NONE);
		        } else {
		        	Log.d(TAG, "dispatchTouchEvent change currentIndex=" + currentIndex);
		        	scroller.startScroll(lp.leftMargin, 0, 
			        		x_velocity > 0.0f ? getWidth() - lp.leftMargin : (lp.leftMargin * -1) - getWidth(), 
			        		0, 500);
		        	// run replaces this direction with one taken from the scroller's final X.
		        	finisher = new ScrollerFinisher(x_velocity > 0.0f ? MOVE_DIRECTION.PREVIOUS : MOVE_DIRECTION.NEXT);
		        }
		        scrollHandler.post(finisher);
	        }
	    
	        // The children still receive the event, but the detector's result is what is returned.
	        super.dispatchTouchEvent(ev);
	        return mDetector.onTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	public Fragment getSelectedFragment() {
		return this.slidingFragments.get(currentIndex);
	}
	
	public void setPrevFragment(Fragment prevFragment) {
		updateFragmentFrames(prevIndex, prevFragment);
	}

	public void setNextFragment(Fragment nextFragment) {
		updateFragmentFrames(nextIndex, nextFragment);
	}
	
	/**
	 * The index names a slot, so this should be called after pageSelected has rotated the indexes.
	 */
	private void updateFragmentFrames(int updateIndex, Fragment fragment) {
		slidingFragments.set(updateIndex, fragment);
		this.fm.beginTransaction().replace(this.slidingLayouts.get(updateIndex).getId(), fragment).commit();
	}
	
    @Override
    public boolean onDown(MotionEvent event) { 
    	return true;
    }
 
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		Log.d(TAG, "onFling : X=" + velocityX + "Y=" + velocityY);
		
		boolean swiping;
		// Requires at least 750 px/s horizontally and faster than vertically. It runs after
		// dispatchTouchEvent has already started a scroll and posted the finisher for this
		// release, so this startScroll replaces that target toward the side the frame is offset,
		// and the posted finisher animates it.
		if ((Math.abs(velocityX) >= (750)) && (Math.abs(velocityX) > Math.abs(velocityY))) {
			RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) slidingLayouts.get(currentIndex).getLayoutParams());
	        scroller.startScroll(lp.leftMargin, 0, 
	        		lp.leftMargin > 0 ? getWidth() - lp.leftMargin : (lp.leftMargin * -1) - getWidth(), 
	        		0, 500);
	        swiping = true;
		} else {
			swiping = false;
		}
		return swiping;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The detector reports the old position minus the new, so a positive distanceX is a
		// leftward drag that exposes the next page.
		MOVE_DIRECTION direction = distanceX > 0 ? MOVE_DIRECTION.NEXT : MOVE_DIRECTION.PREVIOUS;
		
		checkAd(direction);
		
		boolean swiping;
		
		// The drag counts only while it stays under 25 px vertically from the down point.
		if ((currentState != ACTION_STATE.ACTION_STATE_SETTLING) && (Math.abs(e1.getY() - e2.getY()) < 25)) {
			currentState = ACTION_STATE.ACTION_STATE_SLIDING;
			
			RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) slidingLayouts.get(currentIndex).getLayoutParams());
			// Example: margin -100 and distanceX 30 give slideX -130.
			int slideX = (int) (lp.leftMargin + ((-1.0f) * distanceX));
			updatePositions(getScrollX() + slideX);
			swiping = true;
		} else {
			swiping = false;
		}
		return swiping;
	}

	/**
	 * Runs once per ad. A two-page slider gains frame3 and an empty fragment slot, which becomes
	 * next when the current index is 1 and previous otherwise; the host is then expected to fill a
	 * slot through insertAd.
	 */
	private void checkAd(MOVE_DIRECTION direction) {
		if (adFragment != null && adFragment.isAdLoaded() && !adFragment.isAdDisplayed()) {
			if (this.slidingFragments.size() == 2) {
				this.slidingLayouts.add((FrameLayout) this.view.findViewById(R.id.frame3));
				this.slidingFragments.add(null);
				if (this.currentIndex == 1) {
					this.prevIndex = 0;
					this.nextIndex = 2;
				}
				else {
					this.prevIndex = 2;
					this.nextIndex = 1;
				}
			}
			this.fm.beginTransaction().remove(adFragment).commit();
			adFragment.setAdDisplayed(true);
			this.callbacks.insertAd(this.slidingFragments.get(this.currentIndex), direction);
		}
	}
	
	/**
	 * The current frame sits at slideX, previous at slideX - width, next at slideX + width; the
	 * negated right margins keep each frame a full width. Example: width 1080 and slideX -300 put
	 * current at -300 and next at 780.
	 */
	private void updatePositions(int slideX) {
		RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) slidingLayouts.get(currentIndex).getLayoutParams());
		lp.leftMargin = slideX;
		lp.rightMargin = slideX * -1;
		slidingLayouts.get(currentIndex).setLayoutParams(lp);
		
		/* update previous, if necessary */
		if (slidingLayouts.size() > 2 || (slideX > 0)) {
			lp = new RelativeLayout.LayoutParams(getWidth(), getHeight());
			lp.leftMargin = ((getWidth() * -1) + slideX);
			lp.rightMargin = ((getWidth() * -1) + (slideX * -1));
			if (slidingLayouts.size() > 2) {
				slidingLayouts.get(prevIndex).setLayoutParams(lp);
			}
			else {
				slidingLayouts.get(nextIndex).setLayoutParams(lp);
			}
		}
		
		/* update next, if necessary */
		if ((slidingLayouts.size() > 2) || (slideX < 0)) {
			lp = new RelativeLayout.LayoutParams(getWidth(), getHeight());
			lp.leftMargin = getWidth() + slideX;
			lp.rightMargin = getWidth() + (slideX * -1);
			slidingLayouts.get(nextIndex).setLayoutParams(lp);
		}
	}

	/**
	 * Three frames rotate, e.g. prev 0, current 1, next 2 moving NEXT becomes prev 1, current 2,
	 * next 0. Two frames simply swap current and next for either direction.
	 */
	private void updateIndexes(MOVE_DIRECTION direction) {
		RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) slidingLayouts.get(currentIndex).getLayoutParams());
		
		if (direction == MOVE_DIRECTION.PREVIOUS) {
			if (slidingLayouts.size() > 2) {
				int newprev = nextIndex;
				nextIndex = currentIndex;
				currentIndex = prevIndex;
				prevIndex = newprev;
			} else {
				int newprev = nextIndex;
				nextIndex = currentIndex;
				currentIndex = newprev;
			}
		} else if (direction == MOVE_DIRECTION.NEXT) {
			if (slidingLayouts.size() > 2) {
				int newnext = prevIndex;
				prevIndex = currentIndex;
				currentIndex = nextIndex;
				nextIndex = newnext;
			} else {
				int newnext = nextIndex;
				nextIndex = currentIndex;
				currentIndex = newnext;
			}
		}
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}
	
	public interface StorySliderCallbacks {
		void pageSelected(Fragment fragment, StorySlider.MOVE_DIRECTION direction);
		void insertAd(Fragment fragment, StorySlider.MOVE_DIRECTION direction);
	}
	
	/**
	 * Steps the shared scroller until it finishes, then rotates the indexes and reports the page.
	 */
	private class ScrollerFinisher implements Runnable {
		private MOVE_DIRECTION mDirection;
		
		public ScrollerFinisher(MOVE_DIRECTION direction) {
			this.mDirection = direction;
		}
		
        @Override
        public void run() {
    		boolean more = scroller.computeScrollOffset();
    		if (more) {
    			updatePositions(scroller.getCurrX());
        		// Re-posts itself after 1 ms for each animation frame until the scroller reports
        		// no more movement.
        		scrollHandler.postDelayed(this, 1);
    		}
    		else {
    			currentState = ACTION_STATE.ACTION_STATE_IDLE;
    			int finalX = scroller.getFinalX();
    			// A positive final X means the frames moved right (previous), negative means next,
    			// and zero means the slide settled back.
    			mDirection = finalX > 0 ? MOVE_DIRECTION.PREVIOUS : (finalX < 0 ? MOVE_DIRECTION.NEXT : MOVE_DIRECTION.NONE);
    			updateIndexes(mDirection);
    			Log.d(TAG, "direction=" + mDirection);
    			if (mDirection != MOVE_DIRECTION.NONE) {
    				callbacks.pageSelected(slidingFragments.get(currentIndex), mDirection);
    			}
    		}
        }
	}
}
