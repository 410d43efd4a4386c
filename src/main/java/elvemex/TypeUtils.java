/*
 * Reflection helpers that reduce a Type to its raw Class and test for primitive-like value types.
 */
package elvemex;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {
  /**
   * Unwraps parameterized types, e.g. Map<String, List<Integer>> becomes Map. Wildcards, type
   * variables and generic arrays throw IllegalArgumentException.
   */
  public static Class<?> toRawClass(Type type) {
    while (! (type instanceof Class) ) {
      if (type instanceof ParameterizedType) {
        type = ((ParameterizedType) type).getRawType();
      } else {
        throw new IllegalArgumentException("TODO");
      }
    }

    return (Class) type;
  }

  /**
   * True for primitives, String, the eight boxed primitive types and Void. Every other class,
   * including arrays and enums, gives false.
   */
  public static boolean isSimpleType(Class<?> javaType) {
    // 判断基本数据类型
    if (javaType.isPrimitive()) {
      return true;
    }

    if (javaType.equals(String.class)) {
      return true;
    }
    if (javaType.equals(Integer.class)) {
      return true;
    }
    if (javaType.equals(Long.class)) {
      return true;
    }
    if (javaType.equals(Double.class)) {
      return true;
    }
    if (javaType.equals(Float.class)) {
      return true;
    }
    if (javaType.equals(Boolean.class)) {
      return true;
    }
    if (javaType.equals(Short.class)) {
      return true;
    }
    if (javaType.equals(Character.class)) {
      return true;
    }
    if (javaType.equals(Byte.class)) {
      return true;
    }
    if (javaType.equals(Void.class)) {
      return true;
    }
    return false;
  }
}
