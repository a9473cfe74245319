/*
 * Stacks the header, the refreshable view and the footer vertically; the header and footer start
 * at height 0 and grow with the pull. Touch handling works in two stages. onInterceptTouchEvent
 * records the down point and, on each move, asks startPull whether to take the gesture. Once
 * mPulling is set, onTouchEvent sizes that layout with pullTo, and on release it either starts a
 * refresh or collapses the layout. mRefreshing blocks new pulls until onRefreshComplete.
 */
package com.example.motherfood.view.refresh.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps the refreshable view between a header and a footer loading layout. A pull past the
 * loading layout's height, once released, starts a refresh; onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** Pulled distance is divided by this, so the layout follows the finger at half speed. */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * Only one direction can be pulled at a time: PULL_FROM_START uses the header and
	 * PULL_FROM_END the footer.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	/**
	 * While true, startPull refuses new pulls and onTouchEvent declines a down event.
	 */
	private boolean mRefreshing;
	/** The layout being pulled, or null while no pull is in progress. */
	private LoadingLayout mPulling;
	/**
	 * Point of the last down event; the slop check and the pulled distance are measured from it.
	 */
	private float mInitialX, mInitialY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Both loading layouts start at height 0, so nothing shows until a pull. Weight 1 gives
		// the refreshable view all the remaining height.
		addView(mHeaderLayout, LayoutParams.MATCH_PARENT, 0);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, LayoutParams.MATCH_PARENT, 0);
	}

	/** Called from the constructor, before the subclass's own field initializers run. */
	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Shows the loading layout of the current mode as refreshing, without calling the listener. */
	public final void setRefreshing() {
		// A second call while already refreshing does nothing.
		if (!mRefreshing) {
			mRefreshing = true;
			(mMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).refreshing();
		}
	}

	/**
	 * Called by the owner when its refresh work ends. It also drops any pull in progress and
	 * collapses both layouts.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = null;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		// Each call builds a new proxy, and every setter applies to both the header and the
		// footer.
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			public void setLoadingDrawable(Drawable drawable) {
				mHeaderLayout.setLoadingDrawable(drawable);
				mFooterLayout.setLoadingDrawable(drawable);
			}

			public void setPullLabel(CharSequence pullLabel) {
				mHeaderLayout.setPullLabel(pullLabel);
				mFooterLayout.setPullLabel(pullLabel);
			}

			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderLayout.setRefreshingLabel(refreshingLabel);
				mFooterLayout.setRefreshingLabel(refreshingLabel);
			}

			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeaderLayout.setReleaseLabel(releaseLabel);
				mFooterLayout.setReleaseLabel(releaseLabel);
			}

			public void setTextTypeface(Typeface tf) {
				mHeaderLayout.setTextTypeface(tf);
				mFooterLayout.setTextTypeface(tf);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			// Every gesture starts with no pull.
			mPulling = null;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPulling == null) {
			startPull(ev);
		}
		// Returning true once a pull has started takes the rest of the gesture from the
		// refreshable view, so the list stops scrolling and the moves arrive in onTouchEvent.
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mPulling = null;
			// A down arrives here only when no child took it. Accepting it keeps the moves coming,
			// unless pulling is disabled or a refresh is running.
			return mMode != Mode.DISABLED && !mRefreshing;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null) {
				startPull(ev);
			}
			if (mPulling != null) {
				pullTo(ev.getY());
			}
			// Moves are consumed even before a pull starts, so later moves keep arriving.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != null) {
				// Applies the release position too, so mRelease reflects the final distance.
				pullTo(ev.getY());
				LoadingLayout layout = mPulling;
				mPulling = null;
				// A refresh starts only on a real release past the threshold. A cancel, or a
				// release short of the threshold, collapses the layout. The listener method called
				// depends on which layout was pulled.
				if (ev.getAction() == MotionEvent.ACTION_UP && layout.mRelease) {
					mRefreshing = true;
					layout.refreshing();
					if (mOnRefreshListener != null) {
						if (layout == mHeaderLayout) {
							mOnRefreshListener.onPullDownToRefresh(this);
						} else {
							mOnRefreshListener.onPullUpToRefresh(this);
						}
					}
				} else {
					layout.reset();
				}
				return true;
			}
		}
		// Up or cancel with no pull in progress, and any other action, go unhandled.
		return false;
	}

	/** A vertical move past the touch slop starts a pull when the mode and the view allow it. */
	private void startPull(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		// Ignores the move while refreshing, within the slop, or when it is more sideways than
		// vertical; a tie counts as vertical. Example: slop 16 px, dy 20 and dx 30 stay unclaimed.
		if (mRefreshing || Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mInitialX)) {
			return;
		}
		// A downward drag can only pull the header and an upward one only the footer. If the view
		// isn't ready, mPulling stays null and the next move tries again.
		if (dy > 0 && mMode == Mode.PULL_FROM_START && isReadyForPullStart()) {
			mPulling = mHeaderLayout;
		} else if (dy < 0 && mMode == Mode.PULL_FROM_END && isReadyForPullEnd()) {
			mPulling = mFooterLayout;
		}
	}

	private void pullTo(float y) {
		// Header distance counts downward travel and footer distance upward. Example: down at 100
		// and finger at 260 on the header gives 160 / 2 = 80 px. Moving back past the start clamps
		// to 0.
		float distance = mPulling == mHeaderLayout ? y - mInitialY : mInitialY - y;
		mPulling.pull(Math.max(0, (int) (distance / FRICTION)));
	}

	/** Label row of a fixed 60dp; the layout's own height shows as much of it as is pulled. */
	private static class LoadingLayout extends FrameLayout implements ILoadingLayout {
		private final int mContentHeight;
		private final ImageView mImage;
		private final ProgressBar mProgress;
		private final TextView mLabel, mSubLabel;
		private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;
		/**
		 * True once the pulled height reaches the content height; onTouchEvent reads it on release
		 * to decide whether to refresh.
		 */
		private boolean mRelease;

		LoadingLayout(Context context, boolean header) {
			super(context);
			mPullLabel = header ? "下拉刷新" : "上拉加载更多";
			mReleaseLabel = header ? "松开刷新" : "松开加载更多";
			mRefreshingLabel = header ? "正在刷新..." : "正在加载...";
			float density = getResources().getDisplayMetrics().density;
			mContentHeight = (int) (60 * density);
			LinearLayout content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER);
			mImage = new ImageView(context);
			mImage.setImageResource(header ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(GONE);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding((int) (10 * density), 0, 0, 0);
			mLabel = new TextView(context);
			mLabel.setText(mPullLabel);
			mSubLabel = new TextView(context);
			mSubLabel.setTextSize(12);
			mSubLabel.setVisibility(GONE);
			texts.addView(mLabel);
			texts.addView(mSubLabel);
			content.addView(mImage);
			content.addView(mProgress);
			content.addView(texts);
			// Header content sits at the bottom and footer content at the top. The part next to
			// the list therefore shows first as the layout grows.
			addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mContentHeight,
					header ? Gravity.BOTTOM : Gravity.TOP));
		}

		private void setHeight(int height) {
			// Needs the layout params this layout got when it was added in init.
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
		}

		void pull(int height) {
			setHeight(height);
			// Example: at density 2 the threshold is 120 px. A pull to 119 shows the pull label,
			// and a pull to 120 shows the release label with the arrow turned.
			mRelease = height >= mContentHeight;
			mImage.setRotation(mRelease ? 180 : 0);
			mLabel.setText(mRelease ? mReleaseLabel : mPullLabel);
		}

		void refreshing() {
			// Holds the layout at exactly the content height, whatever height was pulled.
			setHeight(mContentHeight);
			mImage.setVisibility(GONE);
			mProgress.setVisibility(VISIBLE);
			mLabel.setText(mRefreshingLabel);
		}

		void reset() {
			// pull(0) collapses the layout and restores the pull label and the unrotated arrow.
			pull(0);
			mImage.setVisibility(VISIBLE);
			mProgress.setVisibility(GONE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			// Null or empty text hides the sub label.
			mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}

		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
		}

		public void setPullLabel(CharSequence pullLabel) {
			// Only stored; the new text shows on the next pull, refresh or reset.
			mPullLabel = pullLabel;
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
			mSubLabel.setTypeface(tf);
		}
	}
}
