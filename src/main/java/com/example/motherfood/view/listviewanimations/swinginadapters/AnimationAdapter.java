/*
 * Forwards every query and every data-change notification to the wrapped adapter. getView adds an
 * entry animation to each position above the highest one animated so far, so rows animate only the
 * first time they scroll into view. Each animation is the subclass's animators plus an alpha fade,
 * started with a staggered delay. It is kept in a map under its row view, so that a recycled view
 * can end its animation before it is reused.
 */
package com.example.motherfood.view.listviewanimations.swinginadapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Decorates a BaseAdapter: rows and data changes pass through, and each row appearing for the
 * first time fades in together with the subclass's animators. Nothing plays before
 * setAbsListView is called.
 */
public abstract class AnimationAdapter extends BaseAdapter {
	private final BaseAdapter mDecoratedBaseAdapter;
	private final Map<View, Animator> mAnimators = new HashMap<View, Animator>();
	private AbsListView mAbsListView;
	private long mInitialDelayMillis;
	/**
	 * Time of the first animation, set once and used as the base of every staggered delay; -1
	 * until then.
	 */
	private long mAnimationStartMillis = -1;
	/**
	 * Only positions above this animate, so rows scrolled back into view don't animate again; it
	 * is never lowered, not even after a data change.
	 */
	private int mLastAnimatedPosition = -1;

	public AnimationAdapter(BaseAdapter baseAdapter) {
		mDecoratedBaseAdapter = baseAdapter;
		// The list observes only this adapter, so relaying the wrapped adapter's changes is what
		// makes the list refresh when the wrapped data changes.
		baseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setAbsListView(AbsListView listView) {
		mAbsListView = listView;
	}

	public void setInitialDelayMillis(long delayMillis) {
		mInitialDelayMillis = delayMillis;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public boolean hasStableIds() {
		return mDecoratedBaseAdapter.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecoratedBaseAdapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A recycled row finishes the animation it still runs before it is reused.
			Animator running = mAnimators.remove(convertView);
			if (running != null) {
				running.end();
			}
		}
		View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
		if (mAbsListView != null && position > mLastAnimatedPosition) {
			animateView(position, parent, view);
			mLastAnimatedPosition = position;
		}
		return view;
	}

	private void animateView(int position, ViewGroup parent, View view) {
		long now = System.currentTimeMillis();
		if (mAnimationStartMillis == -1) {
			mAnimationStartMillis = now;
		}
		// Rows of the first screen start one after another; rows scrolled in later wait one step.
		long delay;
		// Example with rows 0 to 5 visible, a count of 6, 100 ms initial delay, 50 ms step and 20
		// ms since the first animation. Position 8 is above 6, so it waits 50 ms. Position 3 waits
		// 100 + 3 × 50 − 20 = 230 ms. Position 6 equals the count and also takes the staggered
		// branch.
		if (mAbsListView.getLastVisiblePosition() - mAbsListView.getFirstVisiblePosition() + 1 < position) {
			delay = getAnimationDelayMillis();
		} else {
			delay = mAnimationStartMillis + mInitialDelayMillis + position * getAnimationDelayMillis() - now;
		}
		Animator[] childAnimators = getAnimators(parent, view);
		// The array is one slot longer, so the fade fills the last slot and the subclass's
		// returned array stays untouched.
		Animator[] animators = Arrays.copyOf(childAnimators, childAnimators.length + 1);
		animators[childAnimators.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		// Makes the row invisible at once, so it isn't drawn opaque during the start delay before
		// the fade runs.
		ViewHelper.setAlpha(view, 0);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		// When a row's slot in the stagger has already passed, the delay is negative and is
		// clamped so the set starts at once.
		set.setStartDelay(Math.max(0, delay));
		set.setDuration(getAnimationDurationMillis());
		set.start();
		// Keyed by the row view, so getView can end it when the list hands this view back as
		// convertView.
		mAnimators.put(view, set);
	}

	/**
	 * These animators play together with the fade and take the set's delay and duration; an empty
	 * array leaves only the fade.
	 */
	public abstract Animator[] getAnimators(ViewGroup parent, View view);

	protected abstract long getAnimationDelayMillis();

	protected abstract long getAnimationDurationMillis();
}
