/*
 * Inspects a LinearLayoutManager's children to decide whether its layout counts as stable. It
 * measures each child's extent along the list orientation, margins included, to test whether the
 * children tile with no gaps. It also walks every child subtree looking for a LayoutTransition
 * that is changing layout. isLayoutStable combines the two results, and both checks read the
 * manager's current children on each call.
 */
package elvemex;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.Comparator;

final class ListLayoutChecker {

	/**
	 * Zero margins used for children whose layout params carry no margins, so their bounds fall
	 * back to the raw view edges.
	 */
	private static final ViewGroup.MarginLayoutParams defaultMargins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	static {
		defaultMargins.setMargins(0, 0, 0, 0);
	}

	private LinearLayoutManager layoutManager;

	ListLayoutChecker(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	boolean isLayoutStable() {
		// True only when some child subtree is in a changing layout transition and the children
		// either do not tile contiguously or number at most one.
		return (!isContiguous() || layoutManager.getChildCount() <= 1) && hasChangingLayout();
	}

	private boolean isContiguous() {
		final int childCount = layoutManager.getChildCount();
		if (childCount == 0)
			return true;

		final boolean isHorizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;

		int[][] bounds = new int[childCount][2];

		for (int i = 0; i < childCount; i++) {
			View child = layoutManager.getChildAt(i);
			if (child == null)
				throw new IllegalStateException("null view contained in the view hierarchy");

			ViewGroup.MarginLayoutParams layoutParams;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams)
				layoutParams = (ViewGroup.MarginLayoutParams) lp;
			else
				layoutParams = defaultMargins;

			// Start and end along the orientation widen the view by its margins, e.g. top 50 with
			// topMargin 10 gives start 40.
			bounds[i][0] = isHorizontal ? child.getLeft() - layoutParams.leftMargin : child.getTop() - layoutParams.topMargin;
			bounds[i][1] = isHorizontal ? child.getRight() + layoutParams.rightMargin : child.getBottom() + layoutParams.bottomMargin;
		}

		// Sorting by start lets adjacency be checked pair by pair, whatever order the manager
		// holds the children in.
		Arrays.sort(bounds, new Comparator<int[]>() {
			@Override
			public int compare(int[] o1, int[] o2) {
					return compareBounds(o1, o2);
			}

			public int compareBounds(int[] lhs, int[] rhs) {
				return lhs[0] - rhs[0];
			}

		});

		for (int i = 1; i < childCount; i++) {
			// Any gap or overlap between neighbours, e.g. one ending at 100 and the next starting
			// at 104, breaks contiguity.
			if (bounds[i - 1][1] != bounds[i][0])
				return false;
		}

		int size = bounds[0][1] - bounds[0][0];
		// The first child's extent serves as size: children [0,100] and [100,200] give size 100,
		// start 0 and end 200, so true; a first child starting at 5 gives false.
		if (bounds[0][0] > 0 || bounds[childCount - 1][1] < size)
			return false;

		return true;
	}

	private boolean hasChangingLayout() {
		final int childCount = layoutManager.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (isLayoutChanging(layoutManager.getChildAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * Recurses depth first through nested groups; a view that is not a group has no transition and
	 * yields false.
	 */
	private static boolean isLayoutChanging(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			LayoutTransition layoutTransition = group.getLayoutTransition();
			if (layoutTransition != null && layoutTransition.isChangingLayout())
				return true;

			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				if (isLayoutChanging(group.getChildAt(i)))
					return true;
			}
		}

		return false;
	}

}
