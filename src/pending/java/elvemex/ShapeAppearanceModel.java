/*
 * Describes a shape as a treatment and a size for each of four corners, plus a treatment for each
 * of four edges. Models are built through Builder, which can start empty, start from an existing
 * model via toBuilder, or be filled from theme attributes. fromAttributes reads the MaterialShape
 * style ids and hands them to fromStyle, which reads corner families and sizes, letting each
 * per-corner value fall back to the shared one and then to the caller's default. withCornerSize
 * and transformCornerSizes return new models and leave the receiver's fields as they were,
 * although the new model holds the same treatment objects as the receiver.
 */
package elvemex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * Defines a shape with 4 corners and 4 edges. Each corner is defined separately with a corner
 * treatment and a size (see {@link Builder} for building this object).
 */
public class ShapeAppearanceModel {

  /**
   * A single shared instance wraps the ratio 0.5 in a HeightRatioSize, so every user of this
   * constant holds the same object.
   */
  public static final RectMapper HALF_CORNER_SIZE =
      new HeightRatioSize(0.5f);
  /**
   * These fields are package-private and not final, so code in elvemex can change a built model
   * directly. In the code shown they are assigned only by the two constructors.
   */
  DrawHelper topLeftCorner;
  DrawHelper topRightCorner;
  DrawHelper bottomRightCorner;
  DrawHelper bottomLeftCorner;
  RectMapper topLeftCornerSize;
  RectMapper topRightCornerSize;
  RectMapper bottomRightCornerSize;
  RectMapper bottomLeftCornerSize;

  ViewAnimator topEdge;
  ViewAnimator rightEdge;
  ViewAnimator bottomEdge;
  ViewAnimator leftEdge;

  /**
   * Creates an empty Builder.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates a Builder by reading the shape specific attributes from the given
   * AttributeSet, style, and theme overlays.
   */
  public static Builder fromAttributes(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    return fromAttributes(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  /**
   * Creates a Builder by reading the shape specific attributes from the given
   * AttributeSet, style, and theme overlays.
   */
  public static Builder fromAttributes(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultCornerSize) {
    // The int default is wrapped in an AbsoluteCornerSize before delegating.
    return fromAttributes(
        context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Creates a Builder by reading the shape specific attributes from the given
   * AttributeSet, style, and theme overlays.
   */
  public static Builder fromAttributes(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, RectMapper defaultCornerSize) {
    // Only the two style resource ids are read here, and a missing attribute yields id 0. The
    // array is recycled before fromStyle opens its own.
    TypedArray a =
        context.obtainStyledAttributes(
            attrs, MaterialR.styleable.MaterialShape, defStyleAttr, defStyleRes);
    int shapeAppearanceResId =
        a.getResourceId(MaterialR.styleable.MaterialShape_shapeAppearance, 0);
    int shapeAppearanceOverlayResId =
        a.getResourceId(
            MaterialR.styleable.MaterialShape_shapeAppearanceOverlay, 0);
    a.recycle();

    return fromStyle(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
  }

  /**
   * Creates a Builder by reading the shape specific attributes from the given
   * style, and theme overlays.
   */
  public static Builder fromStyle(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId) {
    // A default of 0 becomes an AbsoluteCornerSize of zero for any corner size the style leaves
    // unset.
    return fromStyle(context, shapeAppearanceResId, shapeAppearanceOverlayResId, 0);
  }

  /**
   * Creates a Builder by reading the shape specific attributes from the given
   * style, and theme overlays.
   */
  private static Builder fromStyle(
      Context context,
      int shapeAppearanceResId,
      int shapeAppearanceOverlayResId,
      int defaultCornerSize) {
    return fromStyle(
        context,
        shapeAppearanceResId,
        shapeAppearanceOverlayResId,
        new AbsoluteCornerSize(defaultCornerSize));
  }

  private static Builder fromStyle(
      Context context,
      int shapeAppearanceResId,
      int shapeAppearanceOverlayResId,
      RectMapper defaultCornerSize) {
    // With an overlay, the base style becomes the theme of a wrapper context and the overlay
    // becomes the style read below. Values set in the overlay are taken, and theme-attribute
    // references inside it resolve against the base style. With no overlay, the base style is read
    // directly against the caller's context.
    if (shapeAppearanceOverlayResId != 0) {
      context = new ContextThemeWrapper(context, shapeAppearanceResId);
      shapeAppearanceResId = shapeAppearanceOverlayResId;
    }

    TypedArray a =
        context.obtainStyledAttributes(shapeAppearanceResId, MaterialR.styleable.ShapeAppearance);
    // try/finally makes sure the TypedArray is recycled even when a lookup throws.
    try {
      // Families fall back in two steps: a per-corner family uses the shared cornerFamily, which
      // itself defaults to 0.
      int cornerType = a.getInt(MaterialR.styleable.ShapeAppearance_cornerFamily, 0);
      int topLeftCornerType =
          a.getInt(MaterialR.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerType);
      int topRightCornerType =
          a.getInt(MaterialR.styleable.ShapeAppearance_cornerFamilyTopRight, cornerType);
      int bottomRightCornerType =
          a.getInt(MaterialR.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerType);
      int bottomLeftCornerType =
          a.getInt(MaterialR.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerType);

        // Sizes fall back in the same way: per-corner size, then cornerSize, then
        // defaultCornerSize. For example, if cornerSize is a dimension and only cornerSizeTopLeft
        // is a fraction, top left gets a HeightRatioSize and the other three corners share the
        // AbsoluteCornerSize built from cornerSize.
        RectMapper cornerSize = getCornerSize(a, MaterialR.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
        RectMapper topLeftCornerSize = getCornerSize(a, MaterialR.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
        RectMapper topRightCornerSize = getCornerSize(a, MaterialR.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
        RectMapper bottomRightCornerSize =
            getCornerSize(a, MaterialR.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
        RectMapper bottomLeftCornerSize =
            getCornerSize(a, MaterialR.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);

      // Each setXCorner(int, RectMapper) sets the treatment before the size, so the size read from
      // the style replaces any size the treatment itself carries.
      return new Builder()
          .setTopLeftCorner(topLeftCornerType, topLeftCornerSize)
          .setTopRightCorner(topRightCornerType, topRightCornerSize)
          .setBottomRightCorner(bottomRightCornerType, bottomRightCornerSize)
          .setBottomLeftCorner(bottomLeftCornerType, bottomLeftCornerSize);
    } finally {
      a.recycle();
    }
  }

  /**
   * Turns one attribute into a size. An absent value, and any type other than dimension or
   * fraction, both return defaultSize.
   */
  private static RectMapper getCornerSize(
      TypedArray a, int index, RectMapper defaultSize) {
    TypedValue value = a.peekValue(index);
    if (value == null) {
      return defaultSize;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      // Dimensions become whole pixels through the display metrics, so 8dp at density 2.0 gives
      // AbsoluteCornerSize(16).
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(
              value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      // Both bases are 1, so the fraction comes back as written: 50% gives 0.5, and 50%p also
      // gives 0.5 because the parent base is 1 too.
      return new HeightRatioSize(value.getFraction(1.0f, 1.0f));
    }
    return defaultSize;
  }

  /**
   * @see #builder()
   */
  private ShapeAppearanceModel(Builder builder) {
    // Only references are assigned, so the model and the builder share the same treatment and size
    // objects. Later builder setters replace the builder's references and leave this model's
    // fields as they are.
    this.topLeftCorner = builder.topLeftCorner;
    this.topRightCorner = builder.topRightCorner;
    this.bottomRightCorner = builder.bottomRightCorner;
    this.bottomLeftCorner = builder.bottomLeftCorner;
    this.topLeftCornerSize = builder.topLeftCornerSize;
    this.topRightCornerSize = builder.topRightCornerSize;
    this.bottomRightCornerSize = builder.bottomRightCornerSize;
    this.bottomLeftCornerSize = builder.bottomLeftCornerSize;
    this.topEdge = builder.topEdge;
    this.rightEdge = builder.rightEdge;
    this.bottomEdge = builder.bottomEdge;
    this.leftEdge = builder.leftEdge;
  }

  /**
   * Starts in the same state as an empty Builder: default treatments from ShapeUtils and zero
   * absolute sizes, created fresh for each instance.
   */
  public ShapeAppearanceModel() {
    this.topLeftCorner = ShapeUtils.createCornerTreatment();
    this.topRightCorner = ShapeUtils.createCornerTreatment();
    this.bottomRightCorner = ShapeUtils.createCornerTreatment();
    this.bottomLeftCorner = ShapeUtils.createCornerTreatment();
    this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
    this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
    this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
    this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
    this.topEdge = ShapeUtils.createEdgeTreatment();
    this.rightEdge = ShapeUtils.createEdgeTreatment();
    this.bottomEdge = ShapeUtils.createEdgeTreatment();
    this.leftEdge = ShapeUtils.createEdgeTreatment();
  }

  public DrawHelper getTopLeftCorner() {
    return topLeftCorner;
  }

  public DrawHelper getTopRightCorner() {
    return topRightCorner;
  }

  public DrawHelper getBottomRightCorner() {
    return bottomRightCorner;
  }

  public DrawHelper getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  public RectMapper getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  public RectMapper getTopRightCornerSize() {
    return topRightCornerSize;
  }

  public RectMapper getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  public RectMapper getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  public ViewAnimator getLeftEdge() {
    return leftEdge;
  }

  public ViewAnimator getTopEdge() {
    return topEdge;
  }

  public ViewAnimator getRightEdge() {
    return rightEdge;
  }

  public ViewAnimator getBottomEdge() {
    return bottomEdge;
  }

  /**
   * The builder starts from this model's references, so any field left unset afterwards stays
   * shared with this model.
   */
  public Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Returns a copy of this ShapeAppearanceModel with all four corner sizes set to the given
   * absolute size.
   *
   * @param cornerSize the absolute size used for every corner.
   */
  public ShapeAppearanceModel withCornerSize(float cornerSize) {
    // Treatments and edges carry over as they are; only the four sizes are replaced, each by a new
    // AbsoluteCornerSize.
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Returns a copy of this ShapeAppearanceModel with the given corner size transform
   * function applied to all four corner sizes.
   *
   * @param cornerSizeTransformer to be applied to each corner's RectMapper.
   */
  public ShapeAppearanceModel transformCornerSizes(CornerSizeOperator cornerSizeTransformer) {
    // The operator is called once per corner, in the order top left, top right, bottom left,
    // bottom right, and each result is stored as returned.
    return toBuilder()
        .setTopLeftCornerSize(cornerSizeTransformer.apply(getTopLeftCornerSize()))
        .setTopRightCornerSize(cornerSizeTransformer.apply(getTopRightCornerSize()))
        .setBottomLeftCornerSize(cornerSizeTransformer.apply(getBottomLeftCornerSize()))
        .setBottomRightCornerSize(cornerSizeTransformer.apply(getBottomRightCornerSize()))
        .build();
  }

  /** Returns {@code true} if the given bounds will draw a round shape. */
  public boolean isRound(RectF bounds) {
    // An edge counts only when its class is exactly ViewAnimator, so an instance of any subclass
    // fails this check.
    boolean allEdgesEqual =
        leftEdge.getClass().equals(ViewAnimator.class)
            && topEdge.getClass().equals(ViewAnimator.class)
            && rightEdge.getClass().equals(ViewAnimator.class)
            && bottomEdge.getClass().equals(ViewAnimator.class);

    // Sizes are measured against the given bounds and compared with float ==. Two sizes of
    // different kinds therefore count as equal only when they yield the identical value for these
    // bounds.
    float cornerSize = topLeftCornerSize.measure(bounds);
    boolean allCornersEqual =
        topRightCornerSize.measure(bounds) == cornerSize
            && bottomLeftCornerSize.measure(bounds) == cornerSize
            && bottomRightCornerSize.measure(bounds) == cornerSize;
    // instanceof also accepts subclasses of RoundedCornerTreatment, unlike the exact class test
    // used for the edges.
    boolean allCornersAreRound =
        (topRightCorner instanceof RoundedCornerTreatment)
            && (topLeftCorner instanceof RoundedCornerTreatment)
            && (bottomLeftCorner instanceof RoundedCornerTreatment)
            && (bottomRightCorner instanceof RoundedCornerTreatment);

    return allEdgesEqual && allCornersEqual && allCornersAreRound;
  }

  /** Provides an interface for manipulating the corner size of this shape. We will apply the same
   * size manipulation to all 4 corners. */
  public interface CornerSizeOperator {
    RectMapper apply(RectMapper cornerSize);
  }

  /** Builder for configuring {@link ShapeAppearanceModel} instances. */
  public static final class Builder {

    /**
     * These defaults match the public no-argument ShapeAppearanceModel constructor, so build() on
     * an untouched Builder gives the same configuration.
     */
    private DrawHelper topLeftCorner = ShapeUtils.createCornerTreatment();
    private DrawHelper topRightCorner = ShapeUtils.createCornerTreatment();
    private DrawHelper bottomRightCorner = ShapeUtils.createCornerTreatment();
    private DrawHelper bottomLeftCorner = ShapeUtils.createCornerTreatment();

    private RectMapper topLeftCornerSize = new AbsoluteCornerSize(0.0f);
    private RectMapper topRightCornerSize = new AbsoluteCornerSize(0.0f);
    private RectMapper bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
    private RectMapper bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);

    private ViewAnimator topEdge = ShapeUtils.createEdgeTreatment();
    private ViewAnimator rightEdge = ShapeUtils.createEdgeTreatment();
    private ViewAnimator bottomEdge = ShapeUtils.createEdgeTreatment();
    private ViewAnimator leftEdge = ShapeUtils.createEdgeTreatment();

    public Builder() {}

    /**
     * Only references are copied, so the new builder and other share treatment and size objects
     * until a setter replaces one.
     */
    public Builder(ShapeAppearanceModel other) {
      topLeftCorner = other.topLeftCorner;
      topRightCorner = other.topRightCorner;
      bottomRightCorner = other.bottomRightCorner;
      bottomLeftCorner = other.bottomLeftCorner;
      topLeftCornerSize = other.topLeftCornerSize;
      topRightCornerSize = other.topRightCornerSize;
      bottomRightCornerSize = other.bottomRightCornerSize;
      bottomLeftCornerSize = other.bottomLeftCornerSize;
      topEdge = other.topEdge;
      rightEdge = other.rightEdge;
      bottomEdge = other.bottomEdge;
      leftEdge = other.leftEdge;
    }

    /**
     * Each corner gets its own AbsoluteCornerSize instance built from the same value.
     */
    public Builder setAllCornerSizes(float cornerSize) {
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    public Builder setTopLeftCornerSize(float cornerSize) {
      this.topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    /**
     * The mapper is stored as given, with no null check.
     */
    public Builder setTopLeftCornerSize(RectMapper cornerSize) {
      this.topLeftCornerSize = cornerSize;
      return this;
    }

    public Builder setTopRightCornerSize(float cornerSize) {
      this.topRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setTopRightCornerSize(RectMapper cornerSize) {
      this.topRightCornerSize = cornerSize;
      return this;
    }

    public Builder setBottomRightCornerSize(float cornerSize) {
      this.bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomRightCornerSize(RectMapper cornerSize) {
      this.bottomRightCornerSize = cornerSize;
      return this;
    }

    public Builder setBottomLeftCornerSize(float cornerSize) {
      this.bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomLeftCornerSize(RectMapper cornerSize) {
      this.bottomLeftCornerSize = cornerSize;
      return this;
    }

    /**
     * Sets the top left corner to a treatment of the given family and the corner size to
     * {@code cornerSize}.
     */
    public Builder setTopLeftCorner(int cornerType, RectMapper cornerSize) {
      // The treatment is set first and the size second. setTopLeftCorner(DrawHelper) may set a
      // size taken from the treatment, and the explicit cornerSize then replaces it.
      return setTopLeftCorner(ShapeUtils.createCornerTreatment(cornerType))
          .setTopLeftCornerSize(cornerSize);
    }

    /**
     * When the treatment carries its own value, that value becomes the corner size as an absolute
     * size; otherwise the current size is kept. For example, a RoundedCornerTreatment with radius
     * 12 sets AbsoluteCornerSize(12).
     */
    public Builder setTopLeftCorner(DrawHelper corner) {
      this.topLeftCorner = corner;
      float cornerSize = getCornerSizeOf(corner);
      if (cornerSize != -1.0f) {
        setTopLeftCornerSize(cornerSize);
      }
      return this;
    }

    /**
     * Sets the top right corner to a treatment of the given family and the corner size to
     * {@code cornerSize}.
     */
    public Builder setTopRightCorner(int cornerType, RectMapper cornerSize) {
      // Follows the same order as setTopLeftCorner(int, RectMapper): the explicit size wins over
      // any size the treatment carries.
      return setTopRightCorner(ShapeUtils.createCornerTreatment(cornerType))
          .setTopRightCornerSize(cornerSize);
    }

    public Builder setTopRightCorner(DrawHelper corner) {
      this.topRightCorner = corner;
      float cornerSize = getCornerSizeOf(corner);
      if (cornerSize != -1.0f) {
        setTopRightCornerSize(cornerSize);
      }
      return this;
    }

    /**
     * Sets the bottom right corner to a treatment of the given family and the corner size to
     * {@code cornerSize}.
     */
    public Builder setBottomRightCorner(int cornerType, RectMapper cornerSize) {
      // Follows the same order: treatment first, then the explicit size, which replaces any
      // carried size.
      return setBottomRightCorner(ShapeUtils.createCornerTreatment(cornerType))
          .setBottomRightCornerSize(cornerSize);
    }

    public Builder setBottomRightCorner(DrawHelper corner) {
      this.bottomRightCorner = corner;
      float cornerSize = getCornerSizeOf(corner);
      if (cornerSize != -1.0f) {
        setBottomRightCornerSize(cornerSize);
      }
      return this;
    }

    /**
     * Sets the bottom left corner to a treatment of the given family and the corner size to
     * {@code cornerSize}.
     */
    public Builder setBottomLeftCorner(int cornerType, RectMapper cornerSize) {
      // Follows the same order: treatment first, then the explicit size, which replaces any
      // carried size.
      return setBottomLeftCorner(ShapeUtils.createCornerTreatment(cornerType))
          .setBottomLeftCornerSize(cornerSize);
    }

    public Builder setBottomLeftCorner(DrawHelper corner) {
      this.bottomLeftCorner = corner;
      float cornerSize = getCornerSizeOf(corner);
      if (cornerSize != -1.0f) {
        setBottomLeftCornerSize(cornerSize);
      }
      return this;
    }

    /** Returns the size carried by the treatment itself, or -1 when it has none. */
    private static float getCornerSizeOf(DrawHelper treatment) {
      // Because -1 is the sentinel, a treatment whose field is exactly -1 leaves the existing size
      // unchanged. A RotateArcPathEffect contributes its sweepAngle, which the setters then use as
      // an absolute size.
      if (treatment instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) treatment).radius;
      } else if (treatment instanceof RotateArcPathEffect) {
        return ((RotateArcPathEffect) treatment).sweepAngle;
      }
      return -1.0f;
    }

    /**
     * Each call makes a new model from the builder's current references, so the builder can be
     * changed and built again.
     */
    public ShapeAppearanceModel build() {
      return new ShapeAppearanceModel(this);
    }
  }
}
