/*
 * Holds one shared zero-length array for each of several element types: primitives, Object, Class,
 * String, stack trace elements, byte buffers and both certificate families. Callers can return or
 * pass an empty array without allocating a new one each time.
 */
package elvemex;

import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Shared empty array instances.
 */
public final class EmptyArrays {
  /**
   * A zero-length array has no slots to write, so one instance can be handed to any number of
   * callers at once.
   */
  public static final byte []EMPTY_BYTES = new byte[0];
  public static final char []EMPTY_CHARS = new char[0];
  public static final boolean []EMPTY_BOOLEANS = new boolean[0];
  public static final double []EMPTY_DOUBLES = new double[0];
  public static final float []EMPTY_FLOATS = new float[0];
  public static final int []EMPTY_INTS = new int[0];
  public static final short []EMPTY_SHORTS = new short[0];
  public static final long []EMPTY_LONGS = new long[0];
  public static final Object []EMPTY_OBJECTS = new Object[0];
  public static final Class<?>[] EMPTY_CLASSES = new Class[0];
  public static final String []EMPTY_STRINGS = new String[0];
  public static final StackTraceElement []EMPTY_STACK_TRACE = new StackTraceElement[0];

  public static final ByteBuffer []EMPTY_BUFFERS = new ByteBuffer[0];
  public static final Certificate []EMPTY_CERTIFICATES = new Certificate[0];
  public static final X509Certificate []EMPTY_X509_CERTIFICATES = new X509Certificate[0];

  /**
   * The legacy javax type is written out in full because the simple name X509Certificate already
   * refers to the imported java.security.cert class.
   */
  public static final javax.security.cert.X509Certificate []EMPTY_LEGACY_X509_CERTIFICATES
          = new javax.security.cert.X509Certificate[0];
}
