/*
 * Reports a fixed two-byte type id, held in one shared static instance.
 */
package elvemex;

public class TypeIdProvider extends BaseTypeIdProvider {

    public static final TwoByteValue TYPE_ID = new TwoByteValue(0x7075);

    @Override
    public TwoByteValue getTypeId() {
        return TYPE_ID;
    }
}
