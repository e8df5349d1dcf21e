/*
 * The list decides whether a change can be seen and records it in the adapter with startAnimation.
 * The adapter then reports a shortened child list ending in an AnimatingRow, and a ValueAnimator
 * drives that row's height until stopAnimation drops the record. The record lives in the adapter's
 * SparseArray keyed by group position, and the adapter reaches back to the list through the
 * reference setAdapter gives it. Expanding records first and expands at once; collapsing only
 * records and refreshes, and the group collapses when the slide ends.
 */
package com.cytanor.uibase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An ExpandableListView that can open and close a group with its children sliding in or out.
 * Its adapter must extend AnimatedExpandableListAdapter. While a group animates, the adapter shows
 * the group's children (those that fit on screen) inside one row whose height grows from 0 or
 * shrinks to 0; when the animation ends the real child rows take over. A group whose children
 * would not be on screen opens or closes at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {
	/**
	 * Length of each slide in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 300;

	/**
	 * Null until an AnimatedExpandableListAdapter is set; both animated methods then fall back to
	 * a plain expand or collapse.
	 */
	private AnimatedExpandableListAdapter adapter = null;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);

		if (adapter instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) adapter;
			this.adapter.listView = this;
		}
	}

	/**
	 * Index among the list's on-screen rows of the group's header; negative above the screen, at
	 * least getChildCount() below it.
	 */
	private int getGroupRowIndex(int groupPos) {
		// Example: a group at flat position 12, with position 10 first on screen, is row 2.
		int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
		return groupFlatPos - getFirstVisiblePosition();
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		int rowIndex = getGroupRowIndex(groupPos);

		// The children show only when the header is on screen above the bottom edge.
		if (adapter != null && !isGroupExpanded(groupPos) && rowIndex >= 0 && rowIndex < getChildCount()
				&& getChildAt(rowIndex).getBottom() < getHeight()) {
			// Recorded before expandGroup, so the rows built for the expanded group already see
			// the animation.
			adapter.startAnimation(groupPos, 0, true);
		}
		// The group is expanded even when no animation was recorded, and expandGroup's result is
		// returned.
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(int groupPos) {
		int rowIndex = getGroupRowIndex(groupPos);

		// Without an animated adapter, with the group already shut, or with its header below the
		// screen, it collapses at once.
		if (adapter == null || !isGroupExpanded(groupPos) || rowIndex >= getChildCount()) {
			return collapseGroup(groupPos);
		}

		int firstChildPosition = 0;
		if (rowIndex < 0) {
			// The header is above the screen: the animation starts from the first child on screen,
			// if that belongs to this group at all.
			long packed = getExpandableListPosition(getFirstVisiblePosition());
			if (getPackedPositionType(packed) != PACKED_POSITION_TYPE_CHILD || getPackedPositionGroup(packed) != groupPos) {
				return collapseGroup(groupPos);
			}
			firstChildPosition = getPackedPositionChild(packed);
		}

		// collapseGroup is left to stopAnimation, so until then the group stays expanded and shows
		// the animating row.
		adapter.startAnimation(groupPos, firstChildPosition, false);
		// Rebuilds the rows so getChildrenCount and getChildView switch to the animating row.
		adapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * Base for the adapters of AnimatedExpandableListView. Subclasses give their children through
	 * getRealChildView / getRealChildrenCount (and getRealChildType / getRealChildTypeCount when
	 * children have several layouts) instead of the plain child methods. Child view type 0 is kept
	 * for the animating row.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		private AnimatedExpandableListView listView;
		private SparseArray<GroupAnimation> animations = new SparseArray<GroupAnimation>();

		private static class GroupAnimation {
			/**
			 * Decides the slide's direction and whether the group is collapsed at the end.
			 */
			boolean expanding;
			/**
			 * Children before this position keep their real rows; from here on, one row holds the
			 * rest.
			 */
			int firstChildPosition;
			/**
			 * Built on first request and then reused, so every layout pass returns the same row.
			 */
			View row;
		}

		/**
		 * Lays its children out at their full heights but is itself rowHeight tall, so the list
		 * shows only their top part.
		 */
		private static class AnimatingRow extends LinearLayout {
			int rowHeight;

			AnimatingRow(Context context) {
				super(context);
				setOrientation(LinearLayout.VERTICAL);
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// An UNSPECIFIED height lets each child measure at its full height.
				super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Then the row's own height is forced to rowHeight, which the animator changes.
				setMeasuredDimension(getMeasuredWidth(), rowHeight);
			}
		}

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		/**
		 * Values must run from 0 to getRealChildTypeCount() - 1, since getChildType adds one to
		 * each.
		 */
		public int getRealChildType(int groupPosition, int childPosition) {
			return 0;
		}

		public int getRealChildTypeCount() {
			return 1;
		}

		private void startAnimation(int groupPosition, int firstChildPosition, boolean expanding) {
			GroupAnimation animation = new GroupAnimation();
			animation.expanding = expanding;
			animation.firstChildPosition = firstChildPosition;
			// A newer call for the same group replaces the earlier record.
			animations.put(groupPosition, animation);
		}

		/**
		 * Ends the group's animation, unless a newer one replaced it: a closing group is collapsed
		 * now, and the real child rows are shown.
		 */
		private void stopAnimation(int groupPosition, GroupAnimation animation) {
			// An animator whose record was replaced still ends and calls here; the identity check
			// keeps it from removing the newer record.
			if (animations.get(groupPosition) != animation) {
				return;
			}
			animations.remove(groupPosition);

			if (!animation.expanding) {
				// Collapsing hides the children only now, after the row has shrunk to 0.
				listView.collapseGroup(groupPosition);
			}
			// Rebuilds the rows, which now come from the real child methods.
			notifyDataSetChanged();
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			GroupAnimation animation = animations.get(groupPosition);
			if (animation != null && childPosition == animation.firstChildPosition) {
				return 0;
			}
			// Real types move up by one, so a recycled animating row is never passed to
			// getRealChildView as convertView.
			return getRealChildType(groupPosition, childPosition) + 1;
		}

		@Override
		public int getChildTypeCount() {
			// One extra type for the animating row.
			return getRealChildTypeCount() + 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			GroupAnimation animation = animations.get(groupPosition);
			if (animation != null) {
				// the children before the animated ones, plus the animating row
				return animation.firstChildPosition + 1;
			}
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			GroupAnimation animation = animations.get(groupPosition);
			if (animation == null) {
				return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			}
			if (childPosition < animation.firstChildPosition) {
				// isLastChild is false for these, because the animating row follows them.
				return getRealChildView(groupPosition, childPosition, false, convertView, parent);
			}
			if (animation.row == null) {
				animation.row = createAnimatingRow(groupPosition, animation, parent);
			}
			return animation.row;
		}

		/**
		 * Builds the row holding the animated children (as many as fill the list's height) and
		 * starts sliding its height between 0 and theirs.
		 */
		private View createAnimatingRow(final int groupPosition, final GroupAnimation animation, ViewGroup parent) {
			final AnimatingRow row = new AnimatingRow(parent.getContext());

			int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int childrenCount = getRealChildrenCount(groupPosition);
			int totalHeight = 0;
			// Stops once the height reaches the list's; with a list 1000 px high and children 300
			// px each, four children are added, totalling 1200.
			for (int i = animation.firstChildPosition; i < childrenCount && totalHeight < parent.getHeight(); i++) {
				View child = getRealChildView(groupPosition, i, i == childrenCount - 1, null, row);
				row.addView(child);
				child.measure(widthSpec, heightSpec);
				totalHeight += child.getMeasuredHeight();
			}

			int fromHeight = animation.expanding ? 0 : totalHeight;
			int toHeight = animation.expanding ? totalHeight : 0;
			// Set before the first layout, so a collapsing row starts at full height rather than
			// at rowHeight's default of 0 until the animator runs.
			row.rowHeight = fromHeight;
			// WRAP_CONTENT lets the list take the height set in onMeasure.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			final ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
			animator.setDuration(ANIMATION_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// requestLayout makes the list measure the row again at the new height.
					row.rowHeight = (Integer) valueAnimator.getAnimatedValue();
					row.requestLayout();
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator a) {
					// Passes the record this slide was started for, so stopAnimation can tell
					// whether it was replaced.
					stopAnimation(groupPosition, animation);
				}
			});
			// started after the list's current layout pass
			parent.post(new Runnable() {
				@Override
				public void run() {
					animator.start();
				}
			});

			return row;
		}
	}
}
