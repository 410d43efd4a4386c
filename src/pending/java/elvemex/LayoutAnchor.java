package elvemex;

import android.view.View;

/**
 * One side or center of a widget that can be connected to another anchor with a margin.
 */
public class LayoutAnchor {
    final Widget mOwner;
    final Type mType;
    private Strength mStrength = Strength.NONE;
    private Mode mMode = Mode.RELAXED;
    LayoutAnchor mTarget;
    public int mMargin = 0;
    // -1 means no gone margin is set
    int mGoneMargin = -1;
    private int mConnectionType = 0;

    /**
     * The mode being used by the anchor.
     */
    public enum Mode {
        RELAXED,
        STRICT
    }

    /**
     * The type of the anchor. Note that opposing anchor types are supported,
     * i.e. TOP->TOP, TOP->BOTTOM, BOTTOM->BOTTOM and BOTTOM->TOP.
     * Same goes for the other sides: LEFT, RIGHT...
     * The BASELINE however won't cross over.
     */
    public enum Type {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y
    }

    /**
     * The Strength of the anchor.
     */
    public enum Strength {
        NONE,
        STRONG,
        WEAK
    }

    private ResolutionState mResolution = new ResolutionState(this);
    AnchorVariable mResolutionNode;

    /**
     * Reuses the existing node if there is one, so repeated resolutions do not allocate. The spec
     * argument is ignored.
     */
    public void resetResolution(ResolutionSpec spec) {
        if (mResolutionNode == null) {
            mResolutionNode = new AnchorVariable(AnchorVariable.Type.UNRESTRICTED, null);
        } else {
            mResolutionNode.reset();
        }
    }

    public ResolutionState getResolution() {
        return mResolution;
    }

    public AnchorVariable getResolutionNode() {
        return mResolutionNode;
    }

    /**
     * Default constructor
     *
     * @param owner the owner of the anchor
     * @param type  the type of anchor
     */
    public LayoutAnchor(Widget owner, Type type) {
        mOwner = owner;
        mType = type;
    }

    /**
     * Return the owner of the anchor.
     *
     * @return this anchor's owner.
     */
    public Widget getOwner() {
        return mOwner;
    }

    /**
     * Return the type of anchor.
     *
     * @return the type of anchor.
     */
    public Type getType() {
        return mType;
    }

    /**
     * Return the margin of the anchor.
     *
     * @return the margin of the anchor.
     */
    public int getMargin() {
        // A GONE owner adds no margin, even if a gone margin is set.
        if (mOwner.getVisibility() == View.GONE) {
            return 0;
        }
        if (mGoneMargin > -1 && mTarget != null
                && mTarget.getOwner().getVisibility() == View.GONE) {
            return mGoneMargin;
        }
        return mMargin;
    }

    /**
     * Return the current strength of this connection
     *
     * @return the Strength of this connection
     */
    public Strength getStrength() {
        return mStrength;
    }

    /**
     * Return the connection target if connected (null otherwise)
     *
     * @return the anchor we are connected to
     */
    public LayoutAnchor getTarget() {
        return mTarget;
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    /**
     * Reset the anchor to a default state
     */
    public void reset() {
        mTarget = null;
        mMargin = 0;
        mGoneMargin = -1;
        // After a reset the strength is STRONG, not the NONE given to a new anchor.
        mStrength = Strength.STRONG;
        mConnectionType = 0;
        mMode = Mode.RELAXED;
        mResolution.reset();
    }

    /**
     * Connect this anchor to another anchor.
     *
     * @param toAnchor the target anchor to connect to
     * @param margin   the margin we want to apply
     * @param strength the strength of the connection
     * @return true if connection was a success
     */
    public boolean connect(LayoutAnchor toAnchor, int margin,
            Strength strength, int connectionType) {
        return connect(toAnchor, margin, -1, strength, connectionType, false);
    }

    /**
     * Connect this anchor to another anchor.
     *
     * @param toAnchor  the target anchor to connect to
     * @param margin    the margin we want to apply (applied when target's visibility isn't gone)
     * @param goneMargin the margin to apply  when target's visibility is gone
     * @param strength  the strength of the connection
     * @param forceConnect if true, skip the argument validity tests
     * @return true if connection was a success
     */
    public boolean connect(LayoutAnchor toAnchor, int margin,
            int goneMargin, Strength strength, int connectionType, boolean forceConnect) {
        // A null target clears the connection but still reports success, and sets connection type
        // 2.
        if (toAnchor == null) {
            mTarget = null;
            mMargin = 0;
            mGoneMargin = -1;
            mStrength = Strength.NONE;
            mConnectionType = 2;
            return true;
        }
        // With forceConnect set, type rules such as LEFT to TOP or the baseline presence check are
        // skipped.
        if (forceConnect || isValidConnection(toAnchor)) {
            mTarget = toAnchor;
            // Negative margins are stored as 0.
            if (margin > 0) {
                mMargin = margin;
            } else {
                mMargin = 0;
            }
            mGoneMargin = goneMargin;
            mStrength = strength;
            mConnectionType = connectionType;
            return true;
        }
        return false;
    }

    public boolean isConnected() {
        return mTarget != null;
    }

    /**
     * This is where we test if it makes sense to try to connect
     * newAnchor to this anchor.
     * - anchor/anchor need to match
     * - center is exclusive
     *
     * @param anchor the new anchor to connect to
     * @return true we can connect
     */
    public boolean isValidConnection(LayoutAnchor anchor) {
        if (anchor == null) {
            return false;
        }
        Type targetType = anchor.getType();
        // Anchors of the same type always connect, except BASELINE, which needs a baseline on both
        // owners.
        if (targetType == mType) {
            if (mType == Type.BASELINE) {
                // baseline anchor must also be present in both widgets to connect!
                return anchor.getOwner().hasBaseline() && getOwner().hasBaseline();
            }
            return true;
        }
        switch (mType) {
            case CENTER:
                return targetType != Type.BASELINE && targetType != Type.CENTER_X
                        && targetType != Type.CENTER_Y;
            case LEFT:
            case RIGHT:
                boolean isCompatible = targetType == Type.LEFT || targetType == Type.RIGHT;
                // A guide widget's center on the matching axis also counts as a valid target.
                if (anchor.getOwner() instanceof GuideWidget) {
                    return isCompatible || targetType == Type.CENTER_X;
                }
                return isCompatible;
            case TOP:
            case BOTTOM:
                isCompatible = targetType == Type.TOP || targetType == Type.BOTTOM;
                if (anchor.getOwner() instanceof GuideWidget) {
                    return isCompatible || targetType == Type.CENTER_Y;
                }
                return isCompatible;
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            // These types accept only a same-type target, and that case was already handled above.
            case NONE:
                return false;
        }

        // Reached only if a new Type constant is added without a case here.
        throw new AssertionError(mType.name());
    }

    public String toString() {
        return mOwner.getDebugName() + ":" + mType.toString();
    }
}
