/*
 * Decides whether a value belongs to a class taken from a generic type argument. find returns one
 * cached matcher per class, preferring one from MatcherFactory and falling back to isInstance
 * checks. findMatcher first resolves the class that a subclass bound to a named type parameter of
 * a generic superclass, then caches the matcher per runtime class and parameter name. Both caches
 * come from EncoderCache and are filled on first use.
 */
package elvemex;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public abstract class TypeParameterMatcher {
   private static final TypeParameterMatcher NOOP = new NoopMatcher();
   /**
    * A plain object passed once to each freshly built matcher; any exception it triggers rejects
    * that matcher.
    */
   private static final Object PROBE = new Object();

   //查找一个类对应的 TypeParameterMatcher 对象
//从缓存中获取对应的对象
   public static TypeParameterMatcher find(Class<?> c) {
      Map<Class<?>, TypeParameterMatcher> map = EncoderCache.getInstance().getMatchers();
      TypeParameterMatcher matcher = map.get(c);
      //如果不存在
      if (matcher == null) {
         //如果是 Object.class 则返回 无用的 NOOP
         if (c == Object.class) {
            // Every value is an Object, so no type check is built for it.
            matcher = NOOP;
         } else {
            //检查是否支持生成匹配器
            if (ReflectionUtil.isSupported()) {
               try {
                  matcher = MatcherFactory.create(c);
                  //如果抛出异常则表示该类不支持
                  matcher.matches(PROBE);
               } catch (IllegalAccessError | Exception e) {
                  // IllegalAccessError is named separately because it is an Error, which catching
                  // Exception alone would miss.
                  matcher = null;
               }
            }

            //没有可用的 则使用 isInstance 判断
            if (matcher == null) {
               matcher = new ClassMatcher(c);
            }
         }

         // The chosen matcher, fallback included, is stored so later calls for the same class skip
         // the reflection work.
         map.put(c, matcher);
      }

      return matcher;
   }

   //从缓存查找 对应的 TypeParameterMatcher
//如果缓存没有 则去反射 找到 泛型参数  并获取对应的 TypeParameterMatcher
   public static TypeParameterMatcher findMatcher(Object object, Class<?> parametrizedSuperclass, String typeParamName) {
      Map<Class<?>, Map<String, TypeParameterMatcher>> cache = EncoderCache.getInstance().getFieldMatchers();
      // Keyed by the runtime class, so two subclasses that bind the same parameter differently get
      // separate entries.
      Class<?> thisClass = object.getClass();
      Map<String, TypeParameterMatcher> matchers = cache.get(thisClass);
      if (matchers == null) {
         matchers = new HashMap<String, TypeParameterMatcher>();
         cache.put(thisClass, matchers);
      }

      TypeParameterMatcher matcher = matchers.get(typeParamName);
      if (matcher == null) {
         matcher = find(resolveTypeParameter(object, parametrizedSuperclass, typeParamName));
         matchers.put(typeParamName, matcher);
      }

      return matcher;
   }

   //找到真实泛型类型
   private static Class<?> resolveTypeParameter(Object obj, Class<?> genericSuper, String param) {
      Class<?> thisClass = obj.getClass();
      String typeParamName = param;
      Class<?> declaringClass = genericSuper;
      // Each pass walks up from the object's own class, looking for the class whose direct
      // superclass is declaringClass; when the argument found is a type variable, the walk
      // restarts with that variable's class and name.
      outer:
      while (true) {
         //以层序循环的方式获取父类
         Class<?> currentClass = thisClass;
         do {
            //查找当前父类是否为 定义泛型的父类
            if (currentClass.getSuperclass() == declaringClass) {
               int typeParamIndex = -1;
               TypeVariable<?>[] typeParams = currentClass.getSuperclass().getTypeParameters();
               //找到对应的泛型参数  找到 param 对应的索引位置
               for (int i = 0; i < typeParams.length; i++) {
                  // Finds the position of the parameter by name; for Base<I, O>, the name O gives
                  // index 1.
                  if (typeParamName.equals(typeParams[i].getName())) {
                     typeParamIndex = i;
                     break;
                  }
               }

               //找不到 异常
               if (typeParamIndex < 0) {
                  throw new IllegalStateException("unknown type parameter '" + typeParamName + "': " + declaringClass);
               }

               //获取父类中使用的泛型
               Type genericSuperType = currentClass.getGenericSuperclass();
               //如果父类没有泛型参数 则直接返回 Object.class
               if (!(genericSuperType instanceof ParameterizedType)) {
                  // A raw superclass carries no type arguments, so the parameter resolves to
                  // Object.
                  return Object.class;
               }

               //获取 对应的 泛型类型
               Type actualType = ((ParameterizedType) genericSuperType).getActualTypeArguments()[typeParamIndex];
               if (actualType instanceof ParameterizedType) {
                  // For an argument such as List<String>, the raw List.class is used.
                  actualType = ((ParameterizedType) actualType).getRawType();
               }

               if (actualType instanceof Class) {
                  return (Class<?>) actualType;
               }

               if (actualType instanceof GenericArrayType) {
                  Type componentType = ((GenericArrayType) actualType).getGenericComponentType();
                  if (componentType instanceof ParameterizedType) {
                     componentType = ((ParameterizedType) componentType).getRawType();
                  }

                  if (componentType instanceof Class) {
                     // For a generic array such as List<String>[], a zero-length array of the raw
                     // component gives the class List[].
                     return Array.newInstance((Class<?>) componentType, 0).getClass();
                  }
               }

               if (actualType instanceof TypeVariable) {
                  //得到对应的type变量
                  TypeVariable<?> variable = (TypeVariable<?>) actualType;

                  //只有 class 才能继续往上追溯
                  if (!(variable.getGenericDeclaration() instanceof Class)) {
                     // A variable declared on a method or constructor cannot be followed up
                     // through superclasses.
                     return Object.class;
                  }

                  declaringClass = (Class<?>) variable.getGenericDeclaration();
                  typeParamName = variable.getName();
                  //检查是否是超类 否则返回 Object.class
                  if (declaringClass.isAssignableFrom(thisClass)) {
                     // Example: with class A<T> extends Base<T> and class B extends A<Integer>,
                     // resolving Base's parameter first finds A, whose argument is T declared by
                     // A. A is a supertype of B, so the walk restarts, reaches B extends
                     // A<Integer> and returns Integer.class.
                     continue outer;
                  }

                  // The variable belongs to a class outside this object's hierarchy, so it
                  // resolves to Object.
                  return Object.class;
               }

               // Any other kind of argument ends in an IllegalStateException.
               return fail(thisClass, typeParamName);
            }

            //获取父类的父类
            currentClass = currentClass.getSuperclass();
         } while (currentClass != null);

         // Reached when declaringClass is not a superclass anywhere in the object's class chain.
         return fail(thisClass, typeParamName);
      }
   }

   /**
    * Always throws; the Class return type only lets callers write return fail(...).
    */
   private static Class<?> fail(Class<?> type, String typeParamName) {
      throw new IllegalStateException("cannot determine the type of the type parameter '" + typeParamName + "': " + type);
   }

   protected TypeParameterMatcher() {
   }

   public abstract boolean matches(Object value);

   //判断是否是该类型
   private static final class ClassMatcher extends TypeParameterMatcher {
      private final Class<?> clazz;

      ClassMatcher(Class<?> clazz) {
         this.clazz = clazz;
      }

      @Override
      public boolean matches(Object value) {
         // Class.isInstance returns false for null, so null never matches.
         return this.clazz.isInstance(value);
      }
   }
}
