/*
 * Lays out a guideline: a zero-thickness widget whose single anchor sits at an offset from the
 * parent's start, at an offset back from its end, or at a fraction of its size. The guide setters
 * keep just one of percent, begin and end set, with -1 meaning unset. analyze feeds that offset
 * into the anchors' resolution nodes, and addToSolver turns it into linear-system rows against the
 * parent's anchors. updateFromSolver reads the solved position back as x or y and stretches the
 * widget across the parent's other dimension.
 */
package elvemex;

import java.util.ArrayList;

public class Guideline extends Widget {

	protected float percent = -1;
	protected int begin = -1;
	protected int end = -1;
	private ConstraintAnchor anchor = left;
	private int orientation;
	private boolean hasMargins;
	private int cacheIndex;
	private SolverCache solverCache;
	private int gap;

	/**
	 * Starts in orientation 0 with the left anchor as the only entry in anchors and in every slot
	 * of anchorArray.
	 */
	public Guideline() {
		orientation = 0;
		hasMargins = false;
		cacheIndex = 0;
		solverCache = new SolverCache();
		gap = 8;
		anchors.clear();
		anchors.add(anchor);
		int max = anchorArray.length;
		for (int i = 0; i < max; i++) {
			anchorArray[i] = anchor;
		}
	}

	/**
	 * Orientation 1 uses the right anchor and any other value the left; anchors and anchorArray
	 * are both rebuilt so every lookup returns that one anchor. An unchanged value returns early.
	 */
	public void setOrientation(int orientation) {
		if (this.orientation == orientation) {
			return;
		}
		this.orientation = orientation;
		anchors.clear();
		if (this.orientation == 1) {
			anchor = right;
		} else {
			anchor = left;
		}
		anchors.add(anchor);
		int max = anchorArray.length;
		for (int i = 0; i < max; i++) {
			anchorArray[i] = anchor;
		}
	}

	public int getOrientation() {
		return orientation;
	}

	@Override
	public boolean isGuideline() {
		return true;
	}

	/**
	 * Only directions matching the orientation resolve: orientation 1 answers LEFT and RIGHT, and
	 * 0 answers TOP and BOTTOM. A mismatch, such as LEFT while orientation is 0, breaks out of the
	 * switch and throws AssertionError with the type name; center, baseline and none give null.
	 */
	@Override
	public ConstraintAnchor getAnchor(ConstraintAnchor.AnchorType anchorType) {
		switch (anchorType) {
		case BASELINE:
		case CENTER_X:
		case CENTER_Y:
		case CENTER:
		case NONE:
			return null;
		case LEFT:
		case RIGHT:
			if (orientation == 1) {
				return this.anchor;
			}
			break;
		case TOP:
		case BOTTOM:
			if (orientation == 0) {
				return this.anchor;
			}
			break;
		}
		throw new AssertionError(anchorType.name());
	}

	@Override
	public ArrayList<ConstraintAnchor> getAnchors() {
		return anchors;
	}

	/**
	 * Values of -1 or below are ignored, so -1 cannot clear a mode; an accepted value resets the
	 * other two modes to -1, and the other two setters follow the same rule.
	 */
	public void setGuidePercent(float percent) {
		if (percent > -1) {
			this.percent = percent;
			this.begin = -1;
			this.end = -1;
		}
	}

	public void setGuideBegin(int begin) {
		if (begin > -1) {
			this.percent = -1;
			this.begin = begin;
			this.end = -1;
		}
	}

	public void setGuideEnd(int end) {
		if (end > -1) {
			this.percent = -1;
			this.begin = -1;
			this.end = end;
		}
	}

	@Override
	public void analyze(int optimizationLevel) {
		Widget parent = getParent();
		if (parent == null) {
			return;
		}
		// Orientation 1 ties left and top to parent.left, while right and bottom carry the offset:
		// from parent.right for begin or percent, and from parent.bottom, negated, for end.
		if (getOrientation() == 1) {
			left.getResolution().dependsOn(1, parent.left.getResolution(), 0);
			top.getResolution().dependsOn(1, parent.left.getResolution(), 0);
			if (begin != -1) {
				right.getResolution().dependsOn(1, parent.right.getResolution(), begin);
				bottom.getResolution().dependsOn(1, parent.right.getResolution(), begin);
			} else if (end != -1) {
				right.getResolution().dependsOn(1, parent.bottom.getResolution(), -end);
				bottom.getResolution().dependsOn(1, parent.bottom.getResolution(), -end);
			} else if (percent != -1) {
				// Percent applies only when the parent's width is fixed: width 400 and percent
				// 0.25 give p = 100, with the cast truncating any fraction.
				if (parent.getHorizontalBehaviour() == Widget.DimensionBehaviour.FIXED) {
					int p = (int) (parent.width * percent);
					right.getResolution().dependsOn(1, parent.right.getResolution(), p);
					bottom.getResolution().dependsOn(1, parent.right.getResolution(), p);
				}
			}
		} else {
			// The other orientation mirrors this, fixing right and bottom to parent.right and
			// putting the offset on left and top, using parent.top for end and the parent's height
			// for percent.
			right.getResolution().dependsOn(1, parent.right.getResolution(), 0);
			bottom.getResolution().dependsOn(1, parent.right.getResolution(), 0);
			if (begin != -1) {
				left.getResolution().dependsOn(1, parent.left.getResolution(), begin);
				top.getResolution().dependsOn(1, parent.left.getResolution(), begin);
			} else if (end != -1) {
				left.getResolution().dependsOn(1, parent.top.getResolution(), -end);
				top.getResolution().dependsOn(1, parent.top.getResolution(), -end);
			} else if (percent != -1) {
				if (parent.getVerticalBehaviour() == Widget.DimensionBehaviour.FIXED) {
					int p = (int) (parent.height * percent);
					left.getResolution().dependsOn(1, parent.left.getResolution(), p);
					top.getResolution().dependsOn(1, parent.left.getResolution(), p);
				}
			}
		}
	}

	@Override
	public void addToSolver(LinearSystem linearSystem) {
		// The parent must be a ConstraintContainer for the cast to succeed; with no parent nothing
		// is added.
		ConstraintContainer constraintContainer = (ConstraintContainer) getParent();
		if (constraintContainer == null) {
			return;
		}
		// The locals begin and end shadow the fields, whose offsets are read as this.begin and
		// this.end. Orientation 1 keeps the parent's LEFT and RIGHT and checks
		// dimensionBehaviours[0]; 0 switches to TOP and BOTTOM and checks index 1.
		ConstraintAnchor begin = constraintContainer.getAnchor(ConstraintAnchor.AnchorType.LEFT);
		ConstraintAnchor end = constraintContainer.getAnchor(ConstraintAnchor.AnchorType.RIGHT);
		boolean wrapContent = container != null && container.dimensionBehaviours[0] == Widget.DimensionBehaviour.WRAP_CONTENT;
		if (orientation == 0) {
			begin = constraintContainer.getAnchor(ConstraintAnchor.AnchorType.TOP);
			end = constraintContainer.getAnchor(ConstraintAnchor.AnchorType.BOTTOM);
			wrapContent = container != null && container.dimensionBehaviours[1] == Widget.DimensionBehaviour.WRAP_CONTENT;
		}
		// Begin mode pins the anchor at the parent's start plus the offset with strength 6; under
		// wrap content the parent's end must also stay at or past the anchor, with strength 5.
		if (this.begin != -1) {
			SolverVariable variable = linearSystem.createVariable(anchor);
			linearSystem.addEquality(variable, linearSystem.createVariable(begin), this.begin, 6);
			if (wrapContent) {
				linearSystem.addGreaterThan(linearSystem.createVariable(end), variable, 0, 5);
			}
		} else if (this.end != -1) {
			// End mode pins the anchor at the parent's end minus the offset; with wrap content it
			// must also lie between the parent's begin and end.
			SolverVariable variable = linearSystem.createVariable(anchor);
			SolverVariable variable2 = linearSystem.createVariable(end);
			linearSystem.addEquality(variable, variable2, -this.end, 6);
			if (wrapContent) {
				linearSystem.addGreaterThan(variable, linearSystem.createVariable(begin), 0, 5);
				linearSystem.addGreaterThan(variable2, variable, 0, 5);
			}
		} else if (percent != -1) {
			// Percent mode places the anchor at the fraction between the parent's begin and end in
			// one row, with hasMargins passed through to that row.
			linearSystem.addConstraint(LinearSystem.createPercentRow(linearSystem, linearSystem.createVariable(anchor), linearSystem.createVariable(begin), linearSystem.createVariable(end), this.percent, this.hasMargins));
		}
	}

	@Override
	public void updateFromSolver(LinearSystem linearSystem) {
		if (getParent() == null) {
			return;
		}
		// Orientation 1 turns the solved value into x, with zero width and the parent's full
		// height; otherwise it becomes y, with zero height and the parent's full width.
		int value = linearSystem.getValue(anchor);
		if (orientation == 1) {
			setX(value);
			setY(0);
			setHeight(getParent().getHeight());
			setWidth(0);
		} else {
			setX(0);
			setY(value);
			setWidth(getParent().getWidth());
			setHeight(0);
		}
	}
}
