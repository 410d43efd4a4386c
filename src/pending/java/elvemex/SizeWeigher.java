package elvemex;

/**
 * Estimates the size of a value: the byte count of a block, 0 for a {@link NullBlock}, and a fixed
 * fallback size for anything else.
 */
public final class SizeWeigher implements SizerProvider {
  /**
   * A value of an unknown type is counted as 8.
   */
  public static final SizerProvider DEFAULT = new SizeWeigher(8);

  private final SizerProvider.Sizer sizer;

  public SizeWeigher(int unknownSize) {
    if (unknownSize < 0) {
      throw new IllegalArgumentException(
          "unknownSize: " + unknownSize + " (expected: >= 0)");
    }
    sizer = new ItemSizer(unknownSize);
  }

  @Override
  public Sizer getSizer() {
    return sizer;
  }

  private static final class ItemSizer implements SizerProvider.Sizer {
    private final int unknownSize;

    private ItemSizer(int unknownSize) {
      this.unknownSize = unknownSize;
    }

    @Override
    public int sizeOf(Object value) {
      // The checks are ordered: a value that is both a ByteBlock and a BlockHolder is measured as
      // a ByteBlock.
      if (value instanceof ByteBlock) {
        return ((ByteBlock) value).getByteCount();
      } else if (value instanceof BlockHolder) {
        return ((BlockHolder) value).getBlock().getByteCount();
      } else if (value instanceof NullBlock) {
        return 0;
      }
      return unknownSize;
    }
  }
}
