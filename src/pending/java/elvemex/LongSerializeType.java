/*
 * Each constant wraps a Long in a ValueWrapper: DEFAULT keeps the number, STRING stores its text,
 * turning null into "null".
 */
package elvemex;

public enum LongSerializeType {
    DEFAULT {
        @Override
        public ValueObject serialize(Long number) {
            return new ValueWrapper(number);
        }
    },
    STRING {
        @Override
        public ValueObject serialize(Long number) {
            return new ValueWrapper(String.valueOf(number));
        }
    };

    public abstract ValueObject serialize(Long number);
}
