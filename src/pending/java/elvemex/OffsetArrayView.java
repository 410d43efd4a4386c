/*
 * View over a BackingArray: it maps each index through the inherited toBaseIndex and passes every
 * read and write to that array.
 */
package elvemex;

final class OffsetArrayView extends ArrayViewBase {
  OffsetArrayView(BackingArray base, int offset, int newLength) {
    super(base, offset, newLength);
  }


  /**
   * Returns the delegate held by ArrayViewBase, typed as BackingArray through getBackingArray; the
   * constructor gives the superclass a BackingArray.
   */
  @Override
  public ArraySource getDelegate() {
    return getBackingArray();
  }

  public BackingArray getBackingArray() {
    return (BackingArray) super.getDelegate();
  }

  @Override
  protected byte getByte(int index) {
    return getBackingArray().getByte(toBaseIndex(index));
  }

  @Override
  protected short getShort(int index) {
    return getBackingArray().getShort(toBaseIndex(index));
  }

  @Override
  protected int getInt(int index) {
    return getBackingArray().getInt(toBaseIndex(index));
  }

  @Override
  protected int getIntValue(int index) {
    return getBackingArray().getIntValue(toBaseIndex(index));
  }

  @Override
  protected long getLong(int index) {
    return getBackingArray().getLong(toBaseIndex(index));
  }

  /**
   * Writes land in the backing array itself, so they are visible through it as well as through
   * this view.
   */
  @Override
  protected void setInt(int index, int value) {
    getBackingArray().setInt(toBaseIndex(index), value);
  }

  @Override
  protected void setShort(int index, int value) {
    getBackingArray().setShort(toBaseIndex(index), value);
  }

  @Override
  protected void setByte(int index, int value) {
    getBackingArray().setByte(toBaseIndex(index), value);
  }
}
