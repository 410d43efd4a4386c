/*
 * Encodes enum-like values as protobuf varints of their integer value, and decodes by reading a
 * varint and mapping it back through the subclass's fromValue.
 */
package elvemex;

import java.io.IOException;

public abstract class ValueEnumAdapter<E extends IntValueHolder> extends ProtoAdapter<E> {
  protected ValueEnumAdapter(Class<E> type) {
    super(FieldType.VARINT, type);
  }

  /**
   * Return null for an unknown number; readValue turns that into EnumConstantNotFoundException.
   */
  protected abstract E fromValue(int value);

  @Override public final int encodedSize(E value) {
    return ProtoWriter.varint32Size(value.getValue());
  }

  @Override public final void encode(ProtoWriter writer, E value) throws IOException {
    writer.writeVarint32(value.getValue());
  }

  @Override public E decode(ProtoReader reader) throws IOException {
    return readValue(reader);
  }

  // Values without a matching constant are rejected.
  public final E readValue(ProtoReader reader) throws IOException {
    int value = reader.readVarint32();
    E constant = fromValue(value);
    if (constant == null) {
      throw new ProtoAdapter.EnumConstantNotFoundException(value, javaType);
    }
    return constant;
  }
}
