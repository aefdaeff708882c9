/*
 * Stacks a loading header over a view made by the subclass and drives a refresh by a downward
 * pull. onInterceptTouchEvent watches for a vertical pull that starts while isReadyForPull holds,
 * then takes the gesture. onTouchEvent feeds the finger's travel to pullEvent, which sets the
 * header container's height and moves the state between PULL_TO_REFRESH and RELEASE_TO_REFRESH. On
 * release the state becomes REFRESHING, which holds the header at full height and calls the
 * listener, or RESET, which animates the header back to 0. Touches are ignored while refreshing,
 * until onRefreshComplete resets the state.
 */
package com.galvonex.smarthouse.ljq.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvonex.smarthouse.ljq.utils.DensityUtils;

/**
 * A view (the refreshable view, e.g. a list) that is refreshed by pulling it down from its top:
 * a loading header grows with the pull; let go past the header's height and the
 * {@link OnRefreshListener} is called while the header shows "refreshing", until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called when the user has pulled far enough and let go. */
	public interface OnRefreshListener<V extends View> {
		/**
		 * Called synchronously from setState when the state becomes REFRESHING, after the header
		 * has started animating to its full height.
		 */
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The texts of the loading header. */
	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	enum State {
		/**
		 * RESET hides the header; PULL_TO_REFRESH means pulled less than the full height;
		 * RELEASE_TO_REFRESH means pulled at least the full height; REFRESHING waits for
		 * onRefreshComplete.
		 */
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/** The pull moves the header by a part of the finger's way. */
	private static final float FRICTION = 2.0f;
	/**
	 * Length in milliseconds of the header's height animations.
	 */
	private static final int SMOOTH_SCROLL_DURATION = 250;

	private final T mRefreshableView;
	/**
	 * Wraps the header; a pull changes the container's layout height, not the header's.
	 */
	private final FrameLayout mHeaderContainer;
	private final LoadingLayout mHeaderLayout;
	/** The loading header's full height: the pull that is far enough. */
	private final int mHeaderFullHeight;
	/**
	 * Pixels a finger must move down before the pull is taken.
	 */
	private final int mTouchSlop;

	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private ValueAnimator mAnimator;

	private boolean mIsBeingDragged;
	private float mInitialY;
	/**
	 * Last y seen; pullEvent measures the pull from mInitialY to this value.
	 */
	private float mLastY;
	private float mLastX;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context);
		// Measured once here, so later changes to the header's texts do not change the height a
		// pull must reach.
		mHeaderFullHeight = mHeaderLayout.contentHeight();
		// the header keeps its full height and is uncovered from its bottom as the pull grows
		mHeaderContainer = new FrameLayout(context);
		mHeaderContainer.addView(mHeaderLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mHeaderFullHeight, Gravity.BOTTOM));

		// Runs while the base constructor runs, before a subclass's own fields are initialised, so
		// an override must not depend on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addHeaderContainer(mRefreshableView, mHeaderContainer);
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Starts collapsed. This needs the layout params set by addHeaderContainer; without them
		// setHeaderHeight does nothing.
		setHeaderHeight(0);
	}

	/** Makes the view that is refreshed. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its top, so that a pull down refreshes. */
	protected abstract boolean isReadyForPull();

	/**
	 * Puts the loading header in place; by default above the refreshable view. A list puts it
	 * in as its header row instead.
	 */
	protected void addHeaderContainer(T refreshableView, View headerContainer) {
		// Zero height at first; pulls set the real height on these params.
		addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mHeaderLayout;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** Ends the refresh: the header goes away. */
	public final void onRefreshComplete() {
		// Only a running refresh is ended; a call at any other time does nothing.
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	private void setState(State state) {
		mState = state;
		// Each state updates the header's texts; RESET and REFRESHING also animate the height, to
		// 0 and to the full height.
		switch (state) {
			case RESET:
				mHeaderLayout.reset();
				smoothHeaderHeight(0);
				break;
			case PULL_TO_REFRESH:
				mHeaderLayout.pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				mHeaderLayout.releaseToRefresh();
				break;
			case REFRESHING:
				mHeaderLayout.refreshing();
				smoothHeaderHeight(mHeaderFullHeight);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
				break;
			default:
				break;
		}
	}

	private int headerHeight() {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights such as MATCH_PARENT or WRAP_CONTENT count as 0.
		return lp == null ? 0 : Math.max(0, lp.height);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		if (lp == null) {
			return;
		}
		// Negative heights are clamped to 0, and the params are set again so the new height is
		// laid out.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void smoothHeaderHeight(int target) {
		// Stops a running animation so it cannot overwrite the new target.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(headerHeight(), target);
		mAnimator.setDuration(SMOOTH_SCROLL_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, the children get every touch.
		if (!isEnabled() || isRefreshing()) {
			return false;
		}
		int action = event.getActionMasked();
		// An up or cancel ends any pull and leaves the event to the children.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a pull is taken, every further event of the gesture goes to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastY = mInitialY = event.getY();
				mLastX = event.getX();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull()) {
					float y = event.getY();
					float dy = y - mLastY;
					float dx = Math.abs(event.getX() - mLastX);
					// Downward travel must pass the slop and exceed the horizontal travel; e.g.
					// with slop 16, dy 20 and dx 5 start the pull.
					if (dy > mTouchSlop && dy > dx) {
						mLastY = y;
						mIsBeingDragged = true;
					}
				} else {
					// While the view is not at its top, the start point follows the finger, so the
					// pull is counted only from where the top was reached.
					mLastY = mInitialY = event.getY();
					mLastX = event.getX();
				}
				break;
			default:
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no child took the down; the event is taken only while the view is
				// at its top.
				if (isReadyForPull()) {
					mLastY = mInitialY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					mLastY = event.getY();
					pullEvent();
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// A release at or past the full height starts the refresh; any shorter pull
					// resets.
					if (mState == State.RELEASE_TO_REFRESH) {
						setState(State.REFRESHING);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	private void pullEvent() {
		// The header grows by half the finger's way down, and upward travel counts as 0; e.g. 260
		// pixels down gives 130.
		int height = Math.round(Math.max(0, mLastY - mInitialY) / FRICTION);
		// A pull takes over from any height animation still running.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		setHeaderHeight(height);
		// At zero height the state is left as it was.
		if (height == 0) {
			return;
		}
		// E.g. with a full height of 120, a height of 130 asks for release and a height of 100 for
		// pull.
		if (height >= mHeaderFullHeight) {
			// States are set only on a change, so the header's texts are not rewritten on every
			// move.
			if (mState != State.RELEASE_TO_REFRESH) {
				setState(State.RELEASE_TO_REFRESH);
			}
		} else if (mState != State.PULL_TO_REFRESH) {
			setState(State.PULL_TO_REFRESH);
		}
	}

	/** The loading header: a spinner, the state text and the "last updated" label. */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		private final ProgressBar mProgress;
		private final TextView mStateText;
		private final TextView mSubText;
		private final CharSequence mPullLabel = "下拉刷新";
		private final CharSequence mReleaseLabel = "松开立即刷新";
		private final CharSequence mRefreshingLabel = "正在刷新...";

		LoadingLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			int pad = dp(10);
			setPadding(pad, pad, pad, pad);

			mProgress = new ProgressBar(context);
			addView(mProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mStateText = new TextView(context);
			mStateText.setTextColor(Color.DKGRAY);
			mStateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			texts.addView(mStateText);
			mSubText = new TextView(context);
			mSubText.setTextColor(Color.GRAY);
			mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// kept in the layout while empty, so that the header's height does not change
			mSubText.setVisibility(View.INVISIBLE);
			texts.addView(mSubText);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = pad;
			addView(texts, lp);
			reset();
		}

		private int dp(float value) {
			return DensityUtils.dip2px(getContext(), value);
		}

		/** The header's natural height (the "last updated" line included). */
		int contentHeight() {
			// Unspecified specs give the natural size; the invisible last-updated line still takes
			// space, so its height is counted.
			measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return getMeasuredHeight();
		}

		void reset() {
			// The spinner is hidden rather than gone, so the texts keep their place.
			mProgress.setVisibility(View.INVISIBLE);
			mStateText.setText(mPullLabel);
		}

		void pullToRefresh() {
			mStateText.setText(mPullLabel);
		}

		void releaseToRefresh() {
			mStateText.setText(mReleaseLabel);
		}

		void refreshing() {
			mProgress.setVisibility(View.VISIBLE);
			mStateText.setText(mRefreshingLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubText.setText(label);
			// An empty or null label hides the line without removing its space.
			mSubText.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
