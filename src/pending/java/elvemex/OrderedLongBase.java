package elvemex;

/**
 * Long field written with ordered (lazy) stores.
 */
abstract class OrderedLongBase <E> extends SequencedBase<E>
{
    // offset of the value within this instance
    private static final long valueOffset;

    static
    {
    	try
        {
            // Looking up the field by its name means renaming the field breaks class loading with
            // a RuntimeException.
            valueOffset = UnsafeAccess.UNSAFE.objectFieldOffset(OrderedLongBase.class.getDeclaredField("acabd0b"));
        }
        catch (final NoSuchFieldException ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    // actual value; its name is looked up for the offset above
    private volatile long acabd0b;

    /**
     * Construct with a starting value.
     * 
     * @param initialValue for the sequence
     */
    public OrderedLongBase(final int initialValue)
    {
    	super(initialValue);
        // Plain volatile write, so the starting value is fully visible before the instance is
        // shared.
        acabd0b = initialValue;
    }

    /**
     * Get the current value.
     * 
     * @return the current value
     */
    protected final long getValue()
    {
        return acabd0b;
    }

    /**
     * Readers may see the new value late, but never out of order with earlier stores by this
     * thread.
     */
    protected final void setValue(final long value)
    {
        // ordered store: a lazily visible volatile write
    	UnsafeAccess.UNSAFE.putOrderedLong(this, valueOffset, value);
    }
}
