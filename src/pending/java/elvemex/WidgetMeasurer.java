/*
 * Splits a container's widgets into groups linked by anchors, measures how much space each group
 * needs and places the widgets directly. measure first clears per-widget state. resolveNewGroup
 * and resolveWidget then walk anchors from each ungrouped widget, merging groups that meet and
 * flagging widgets they cannot place. computeGroupSize and computeWidgetSize recurse through
 * resolution dependents to get each group's extent, and positionGroups places the widgets still
 * marked inGroup. When grouping fails under wrap-content, the container falls back to one group of
 * all widgets and layoutValid becomes false.
 */
package elvemex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WidgetMeasurer {
    /**
     * Each widget's parent must be a LayoutContainer, because resolveWidget casts it. When bit 32
     * of the flags is clear, the early return leaves layoutValid and the size flags as an earlier
     * run left them.
     */
    public static void measure(LayoutContainer layoutParent) {
        // Groups are only analysed when this optimization flag is set
        if ((layoutParent.getOptimizationFlags() & 32) != 32) {
            resetGroups(layoutParent);
            return;
        }
        // Starts out valid; markUnsolved clears layoutValid for any widget the grouping cannot
        // place.
        layoutParent.layoutValid = true;
        layoutParent.sizeChanged = false;
        layoutParent.horizontalFixed = false;
        layoutParent.verticalFixed = false;
        List<Widget> widgets = layoutParent.widgets;
        List<WidgetGroup> groups = layoutParent.groups;
        boolean isWrapHorizontal = layoutParent.getHorizontalDimensionBehaviour() == Widget.DimensionBehaviour.WRAP_CONTENT;
        boolean isWrapVertical = layoutParent.getVerticalDimensionBehaviour() == Widget.DimensionBehaviour.WRAP_CONTENT;
        boolean isWrapping = isWrapHorizontal || isWrapVertical;
        // Groups and each widget's group and reset state are cleared before grouping. The next
        // loop's widget.group == null test depends on this, so every widget is regrouped from
        // scratch.
        groups.clear();
        Iterator<Widget> it = widgets.iterator();
        while (it.hasNext()) {
            Widget w = it.next();
            w.group = null;
            w.resolved = false;
            w.reset();
        }
        Iterator<Widget> it2 = widgets.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            Widget widget = it2.next();
            // A widget already pulled into a group by an earlier widget's anchor walk is skipped.
            // A false result only arises under wrap-content, so the whole pass is abandoned and
            // all widgets go back into one group.
            if (widget.group == null && !resolveNewGroup(widget, groups, isWrapping)) {
                resetGroups(layoutParent);
                layoutParent.layoutValid = false;
                return;
            }
        }
        // The wrap size is the largest group extent in each direction, not a sum, because each
        // group is measured from location 0. For example, groups 120 and 80 wide give minWidth
        // 120.
        int minWidth = 0;
        int minHeight = 0;
        for (WidgetGroup group : groups) {
            minWidth = Math.max(minWidth, computeGroupSize(group, 0));
            minHeight = Math.max(minHeight, computeGroupSize(group, 1));
        }
        // A wrap-content dimension is turned into FIXED at the measured size, and only then are
        // sizeChanged and the fixed flags set.
        if (isWrapHorizontal) {
            layoutParent.setHorizontalDimensionBehaviour(Widget.DimensionBehaviour.FIXED);
            layoutParent.setWidth(minWidth);
            layoutParent.sizeChanged = true;
            layoutParent.horizontalFixed = true;
            layoutParent.measuredWidth = minWidth;
        }
        if (isWrapVertical) {
            layoutParent.setVerticalDimensionBehaviour(Widget.DimensionBehaviour.FIXED);
            layoutParent.setHeight(minHeight);
            layoutParent.sizeChanged = true;
            layoutParent.verticalFixed = true;
            layoutParent.measuredHeight = minHeight;
        }
        // Placement runs after any size change, so end-pinned widgets use the final width and
        // height.
        positionGroups(groups, 0, layoutParent.getWidth());
        positionGroups(groups, 1, layoutParent.getHeight());
    }

    /**
     * The new group is added to the list before the walk, so a later walk that reaches one of its
     * widgets can merge it away and remove it.
     */
    private static boolean resolveNewGroup(Widget widget, List<WidgetGroup> groups, boolean wrapping) {
        WidgetGroup group = new WidgetGroup(new ArrayList(), true);
        groups.add(group);
        return resolveWidget(widget, group, groups, wrapping);
    }

    /**
     * Returns false only when wrapping and a case is met that markUnsolved flags; the caller then
     * abandons grouping. A null widget, as a helper item may be, counts as success.
     */
    private static boolean resolveWidget(Widget widget, WidgetGroup group, List<WidgetGroup> groups, boolean wrapping) {
        if (widget == null) {
            return true;
        }
        widget.visited = false;
        LayoutContainer parent = (LayoutContainer) widget.getParent();
        // An ungrouped widget joins this group and its anchors are followed. One already in this
        // group ends the recursion, which also stops cycles. One in another group causes that
        // whole group to be merged into this one.
        if (widget.group == null) {
            widget.inGroup = true;
            group.widgets.add(widget);
            widget.group = group;
            // A widget with no anchor connected at all cannot be placed by this pass.
            if (widget.leftAnchor.target == null && widget.rightAnchor.target == null && widget.topAnchor.target == null && widget.bottomAnchor.target == null && widget.baselineAnchor.target == null && widget.centerAnchor.target == null) {
                markUnsolved(parent, widget, group);
                if (wrapping) {
                    return false;
                }
            }
            // With both vertical sides connected, wrap-content aborts. Otherwise the widget is
            // flagged unless both sides attach to the parent.
            if (widget.topAnchor.target != null && widget.bottomAnchor.target != null) {
                parent.getVerticalDimensionBehaviour();
                Widget.DimensionBehaviour dimensionBehaviour = Widget.DimensionBehaviour.WRAP_CONTENT;
                if (wrapping) {
                    markUnsolved(parent, widget, group);
                    return false;
                } else if (!(widget.topAnchor.target.owner == widget.getParent() && widget.bottomAnchor.target.owner == widget.getParent())) {
                    markUnsolved(parent, widget, group);
                }
            }
            if (widget.leftAnchor.target != null && widget.rightAnchor.target != null) {
                parent.getHorizontalDimensionBehaviour();
                Widget.DimensionBehaviour dimensionBehaviour2 = Widget.DimensionBehaviour.WRAP_CONTENT;
                if (wrapping) {
                    markUnsolved(parent, widget, group);
                    return false;
                } else if (!(widget.leftAnchor.target.owner == widget.getParent() && widget.rightAnchor.target.owner == widget.getParent())) {
                    markUnsolved(parent, widget, group);
                }
            }
            boolean dimensionBehaviourWidth = widget.getHorizontalDimensionBehaviour() == Widget.DimensionBehaviour.MATCH_CONSTRAINT;
            boolean dimensionBehaviourHeight = widget.getVerticalDimensionBehaviour() == Widget.DimensionBehaviour.MATCH_CONSTRAINT;
            // If exactly one dimension is MATCH_CONSTRAINT and the ratio is nonzero, that size is
            // derived from the other now. Any other MATCH_CONSTRAINT case is marked unsolved.
            if ((dimensionBehaviourWidth ^ dimensionBehaviourHeight) && widget.dimensionRatio != 0.0f) {
                applyDimensionRatio(widget);
            } else if (widget.getHorizontalDimensionBehaviour() == Widget.DimensionBehaviour.MATCH_CONSTRAINT || widget.getVerticalDimensionBehaviour() == Widget.DimensionBehaviour.MATCH_CONSTRAINT) {
                markUnsolved(parent, widget, group);
                if (wrapping) {
                    return false;
                }
            }
            // A widget joins the horizontal list when left and right are each unset or attached to
            // the parent, with no center anchor and not a Guideline or HelperWidget. For example,
            // left to parent with right unset qualifies; right to a sibling does not.
            boolean horizontal = ((widget.leftAnchor.target == null && widget.rightAnchor.target == null)
                    || (widget.leftAnchor.target != null && widget.leftAnchor.target.owner == widget.parent && widget.rightAnchor.target == null)
                    || (widget.rightAnchor.target != null && widget.rightAnchor.target.owner == widget.parent && widget.leftAnchor.target == null)
                    || (widget.leftAnchor.target != null && widget.leftAnchor.target.owner == widget.parent && widget.rightAnchor.target != null && widget.rightAnchor.target.owner == widget.parent))
                    && widget.centerAnchor.target == null && !(widget instanceof Guideline) && !(widget instanceof HelperWidget);
            // The same rule applies vertically, and any baseline connection also excludes the
            // widget.
            boolean vertical = ((widget.topAnchor.target == null && widget.bottomAnchor.target == null)
                    || (widget.topAnchor.target != null && widget.topAnchor.target.owner == widget.parent && widget.bottomAnchor.target == null)
                    || (widget.bottomAnchor.target != null && widget.bottomAnchor.target.owner == widget.parent && widget.topAnchor.target == null)
                    || (widget.topAnchor.target != null && widget.topAnchor.target.owner == widget.parent && widget.bottomAnchor.target != null && widget.bottomAnchor.target.owner == widget.parent))
                    && widget.centerAnchor.target == null && widget.baselineAnchor.target == null
                    && !(widget instanceof Guideline) && !(widget instanceof HelperWidget);
            if (horizontal) {
                group.horizontalWidgets.add(widget);
            }
            if (vertical) {
                group.verticalWidgets.add(widget);
            }
            // A helper is itself flagged unsolved, but its items are walked into the same group.
            if (widget instanceof HelperWidget) {
                markUnsolved(parent, widget, group);
                if (wrapping) {
                    return false;
                }
                HelperWidget helper = (HelperWidget) widget;
                for (int i = 0; i < helper.size; i++) {
                    if (!resolveWidget(helper.items[i], group, groups, wrapping)) {
                        return false;
                    }
                }
            }
            // Every anchor that targets a sibling rather than the parent pulls that sibling into
            // this group. A CENTER anchor is flagged. Other anchors first register a resolution
            // dependency through resolveAnchor, which computeWidgetSize later follows.
            for (ConstraintAnchor anchor : widget.anchors) {
                if (!(anchor.target == null || anchor.target.owner == widget.getParent())) {
                    if (anchor.type == ConstraintAnchor.AnchorType.CENTER) {
                        markUnsolved(parent, widget, group);
                        if (wrapping) {
                            return false;
                        }
                    } else {
                        resolveAnchor(anchor);
                    }
                    if (!resolveWidget(anchor.target.owner, group, groups, wrapping)) {
                        return false;
                    }
                }
            }
            return true;
        } else if (widget.group == group) {
            return true;
        } else {
            // Copies all three lists and carries over unsolvability. The iterator is taken from
            // the old group before the loop repoints each of its widgets, this one included, so no
            // widget keeps the removed group.
            group.widgets.addAll(widget.group.widgets);
            group.horizontalWidgets.addAll(widget.group.horizontalWidgets);
            group.verticalWidgets.addAll(widget.group.verticalWidgets);
            if (!widget.group.solvable) {
                group.solvable = false;
            }
            groups.remove(widget.group);
            Iterator<Widget> it = widget.group.widgets.iterator();
            while (it.hasNext()) {
                it.next().group = group;
            }
            return true;
        }
    }

    /**
     * Flags the group and the container and removes the widget from direct placement;
     * positionGroups and computeWidgetSize skip widgets whose inGroup is false.
     */
    private static void markUnsolved(LayoutContainer layoutParent, Widget widget, WidgetGroup group) {
        group.solvable = false;
        layoutParent.layoutValid = false;
        widget.inGroup = false;
    }

    /**
     * The fallback state is a single group built over the container's widget list.
     */
    private static void resetGroups(LayoutContainer layoutParent) {
        layoutParent.groups.clear();
        layoutParent.groups.add(0, new WidgetGroup(layoutParent.widgets));
    }

    /**
     * Orientation 0 is horizontal and 1 vertical, matching the getWidth and getHeight values
     * measure passes as wrapContentSize.
     */
    public static void positionGroups(List<WidgetGroup> groups, int orientation, int wrapContentSize) {
        int groupsCount = groups.size();
        for (int i = 0; i < groupsCount; i++) {
            WidgetGroup group = groups.get(i);
            List<Widget> widgets = group.getWidgetList(orientation);
            for (Widget widget : widgets) {
                if (widget.inGroup) {
                    positionWidget(widget, orientation, wrapContentSize);
                }
            }
        }
    }

    private static void positionWidget(Widget widget, int orientation, int wrapSize) {
        // The begin and end anchors for an orientation sit at indexes 2*orientation and
        // 2*orientation+1, for example 2 and 3 for vertical.
        ConstraintAnchor beginNode = widget.anchors[orientation * 2];
        ConstraintAnchor endNode = widget.anchors[(orientation * 2) + 1];
        // When both sides are connected, the widget is placed at the begin margin plus its bias
        // share of the free space.
        if (beginNode.target != null && endNode.target != null) {
            int extraMargin = computeMatchSpace(widget, orientation) + beginNode.getMargin();
            WidgetPositioner.place(widget, orientation, extraMargin);
        } else if (widget.dimensionRatio != 0.0f && widget.getDimensionBehaviour(orientation) == Widget.DimensionBehaviour.MATCH_CONSTRAINT) {
            int size = applyDimensionRatio(widget);
            int position = (int) widget.anchors[orientation * 2].getResolution().value;
            ResolutionAnchor resolutionEnd = endNode.getResolution();
            resolutionEnd.dependency = beginNode.getResolution();
            resolutionEnd.value = size;
            resolutionEnd.state = 1;
            widget.setFrame(position, position + size, orientation);
        } else {
            // Otherwise the widget is pinned to the far edge: with wrapSize 300, trailing margin
            // 16 and size 100, it spans 184 to 284.
            int end = wrapSize - widget.getTrailingMargin(orientation);
            int begin = end - widget.getSize(orientation);
            widget.setFrame(begin, end, orientation);
            WidgetPositioner.place(widget, orientation, begin);
        }
    }

    /**
     * Returns the bias share of free space for a widget anchored on both sides to the parent, and
     * 0 otherwise. Example: parent 400, margins 10 and 10, size 80, bias 0.5 gives
     * (400-10-10-80)*0.5 = 150, truncated to int.
     */
    private static int computeMatchSpace(Widget widget, int orientation) {
        ConstraintAnchor beginNode = widget.anchors[orientation * 2];
        ConstraintAnchor endNode = widget.anchors[(orientation * 2) + 1];
        if (beginNode.target == null || beginNode.target.owner != widget.parent || endNode.target == null || endNode.target.owner != widget.parent) {
            return 0;
        }
        int extra = widget.parent.getSize(orientation);
        float bias = orientation == 0 ? widget.horizontalBias : widget.verticalBias;
        int size = widget.getSize(orientation);
        return (int) ((((extra - beginNode.getMargin()) - endNode.getMargin()) - size) * bias);
    }

    /**
     * Sets and returns the MATCH_CONSTRAINT dimension from the other one, checking width first,
     * and returns -1 when neither dimension is MATCH_CONSTRAINT. Example: width matched,
     * dimensionRatioSide 0, ratio 2.0 and height 50 give width 100; any other side value gives 25.
     */
    private static int applyDimensionRatio(Widget widget) {
        int size;
        if (widget.getHorizontalDimensionBehaviour() == Widget.DimensionBehaviour.MATCH_CONSTRAINT) {
            if (widget.dimensionRatioSide == 0) {
                size = (int) (widget.dimensionRatio * widget.getHeight());
            } else {
                size = (int) (widget.getHeight() / widget.dimensionRatio);
            }
            widget.setWidth(size);
            return size;
        } else if (widget.getVerticalDimensionBehaviour() != Widget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return -1;
        } else {
            if (widget.dimensionRatioSide == 1) {
                size = (int) (widget.dimensionRatio * widget.getWidth());
            } else {
                size = (int) (widget.getWidth() / widget.dimensionRatio);
            }
            widget.setHeight(size);
            return size;
        }
    }

    /**
     * A widget is measured with wrapContent false only when just its end anchor is connected. The
     * group's extent is the largest result, which is also stored in group.sizes.
     */
    private static int computeGroupSize(WidgetGroup group, int orientation) {
        int beginIndex = orientation * 2;
        int endIndex = beginIndex + 1;
        List<Widget> widgets = group.getWidgets(orientation);
        int numWidgets = widgets.size();
        int minDimension = 0;
        for (int i = 0; i < numWidgets; i++) {
            Widget widget = widgets.get(i);
            ConstraintAnchor[] constraintAnchors = widget.anchors;
            minDimension = Math.max(minDimension, computeWidgetSize(widget, orientation, constraintAnchors[endIndex].target == null || (widget.anchors[beginIndex].target != null && widget.anchors[endIndex].target != null), 0));
        }
        group.sizes[orientation] = minDimension;
        return minDimension;
    }

    /**
     * Returns how far this widget and everything resolved against its anchors reach from
     * baseLocation, and positions the widget on the way. A widget not in the group adds 0.
     */
    private static int computeWidgetSize(Widget widget, int orientation, boolean wrapContent, int baseLocation) {
        int distToRightEdge;
        int distToLeftEdge;
        int endLocationLeftSide;
        Widget w;
        if (!widget.inGroup) {
            return 0;
        }
        boolean baselineInvolved = widget.baselineAnchor.target != null && orientation == 1;
        int distToBaseline = 0;
        int distToEnd = 0;
        // distToLeftEdge and distToRightEdge hold anchor indexes, not distances. The first is the
        // edge the walk starts from and the second the opposite one; with wrapContent false, the
        // walk starts from the end anchor.
        if (wrapContent) {
            distToEnd = widget.getX();
            distToBaseline = widget.getHeight() - widget.getX();
            distToLeftEdge = orientation * 2;
            distToRightEdge = distToLeftEdge + 1;
        } else {
            distToBaseline = widget.getX();
            distToEnd = widget.getHeight() - widget.getX();
            distToRightEdge = orientation * 2;
            distToLeftEdge = distToRightEdge + 1;
        }
        // Sign applied to margins and size; it becomes -1 when the walk runs the other way.
        int edgeOutwards = 1;
        // Only the opposite edge is connected: walk the edges in reverse
        if (widget.anchors[distToRightEdge].target != null && widget.anchors[distToLeftEdge].target == null) {
            int previousLeftEdge = distToLeftEdge;
            distToLeftEdge = distToRightEdge;
            distToRightEdge = previousLeftEdge;
            edgeOutwards = -1;
        }
        // With a vertical baseline link, the start is moved back by distToEnd from the incoming
        // location.
        if (baselineInvolved) {
            endLocationLeftSide = baseLocation - distToEnd;
        } else {
            endLocationLeftSide = baseLocation;
        }
        int baselineLocation = endLocationLeftSide;
        // Offset to the start edge is the signed margin plus any bias share. Example: margin 8,
        // edgeOutwards 1, no bias share and baseLocation 0 put the start at 8.
        int edgeLocationSide2 = edgeOutwards * widget.anchors[distToLeftEdge].getMargin() + computeMatchSpace(widget, orientation);
        baseLocation = baselineLocation + edgeLocationSide2;
        int dimension = orientation == 0 ? widget.getWidth() : widget.getHeight();
        int edgeLocationSide1 = edgeOutwards * dimension;
        int targetSize1 = 0;
        // Widgets resolved against the start edge are measured from the start. Those against the
        // opposite edge are measured from the start plus the signed size. The farthest reach of
        // each chain is kept.
        Iterator<TrackedState> s = widget.anchors[distToLeftEdge].getResolution().dependents.iterator();
        while (s.hasNext()) {
            targetSize1 = Math.max(targetSize1, computeWidgetSize(((ResolutionAnchor) s.next()).anchor.owner, orientation, wrapContent, baseLocation));
        }
        int targetSize2 = 0;
        Iterator<TrackedState> s2 = widget.anchors[distToRightEdge].getResolution().dependents.iterator();
        while (s2.hasNext()) {
            targetSize2 = Math.max(targetSize2, computeWidgetSize(((ResolutionAnchor) s2.next()).anchor.owner, orientation, wrapContent, edgeLocationSide1 + baseLocation));
        }
        // Turns each chain's result into a reach from the start edge by adding the size or
        // baseline offset.
        if (baselineInvolved) {
            targetSize1 -= distToEnd;
            targetSize2 += distToBaseline;
        } else {
            targetSize2 += edgeLocationSide1;
        }
        int targetSize3 = 0;
        // Vertically, widgets resolved against the baseline are measured too, offset by the
        // baseline distance.
        if (orientation == 1) {
            Iterator<TrackedState> s3 = widget.baselineAnchor.getResolution().dependents.iterator();
            while (s3.hasNext()) {
                ResolutionAnchor dependent = (ResolutionAnchor) s3.next();
                if (edgeOutwards == 1) {
                    w = dependent.anchor.owner;
                    targetSize3 = Math.max(targetSize3, computeWidgetSize(w, orientation, wrapContent, distToEnd + baseLocation));
                } else {
                    w = dependent.anchor.owner;
                    targetSize3 = Math.max(targetSize3, computeWidgetSize(w, orientation, wrapContent, (edgeOutwards * distToBaseline) + baseLocation));
                }
            }
            if (widget.baselineAnchor.getResolution().dependents.size() > 0 && !baselineInvolved) {
                if (edgeOutwards == 1) {
                    targetSize3 += distToEnd;
                } else {
                    targetSize3 -= distToBaseline;
                }
            }
        }
        // Total extent is the start offset plus the farthest chain. Example: margin 8, size 40 and
        // no dependents give targetSize2 = 40, so size is 48.
        int size = edgeLocationSide2 + Math.max(targetSize1, Math.max(targetSize2, targetSize3));
        int endLocation = baseLocation + edgeLocationSide1;
        // In a reversed walk the start lies past the end, so the two are swapped and the frame
        // runs from the lower to the higher coordinate.
        if (edgeOutwards == -1) {
            int startLocation = baseLocation;
            baseLocation = endLocation;
            endLocation = startLocation;
        }
        // With wrapContent the widget gets its full frame. Otherwise only its position is set and
        // the group is told through onWidgetSized.
        if (wrapContent) {
            WidgetPositioner.place(widget, orientation, baseLocation);
            widget.setFrame(baseLocation, endLocation, orientation);
        } else {
            widget.group.onWidgetSized(widget, orientation);
            widget.setPosition(baseLocation, orientation);
        }
        // Widgets sized by ratio, and widgets with both edges attached to the parent, are also
        // reported to the group.
        if (widget.getDimensionBehaviour(orientation) == Widget.DimensionBehaviour.MATCH_CONSTRAINT && widget.dimensionRatio != 0.0f) {
            widget.group.onWidgetSized(widget, orientation);
        }
        if (widget.anchors[distToRightEdge].target != null && widget.anchors[distToLeftEdge].target != null) {
            Widget parent = widget.getParent();
            if (widget.anchors[distToRightEdge].target.owner == parent && widget.anchors[distToLeftEdge].target.owner == parent) {
                widget.group.onWidgetSized(widget, orientation);
            }
        }
        return size;
    }

    /**
     * Adds startAnchor's resolution as a dependent of its target's resolution, which is the link
     * computeWidgetSize walks. The call is skipped when the target points back at startAnchor.
     */
    private static void resolveAnchor(ConstraintAnchor startAnchor) {
        ResolutionAnchor state = startAnchor.getResolution();
        if (!(startAnchor.target == null || startAnchor.target.target == startAnchor)) {
            startAnchor.target.getResolution().addResolutionState(state);
        }
    }
}
