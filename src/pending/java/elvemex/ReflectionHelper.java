/*
 * Chooses a reflection factory once, when the class loads, and forwards each static helper to it.
 * init loads the full Kotlin reflection implementation by name. It falls back to a plain
 * KReflectionFactory when that class is absent, cannot be instantiated, or is not a
 * KReflectionFactory.
 */
package elvemex;

public class ReflectionHelper {
    // 初始化反射工厂（找不到实现类时使用默认实现）
    private static final KReflectionFactory factory = init();

    private static KReflectionFactory init() {
        KReflectionFactory factory = null;
        try {
            Class<?> clazz = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            Object object = clazz.newInstance();
            if (object instanceof KReflectionFactory) {
                factory = (KReflectionFactory) object;
            }
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // do nothing
        }
        if (factory == null) {
            factory = new KReflectionFactory();
        }
        return factory;
    }

    public static KDeclarationContainer declarationContainerOf(Class jClass) {
        // Every container is created with an empty module name.
        return factory.createDeclarationContainer(jClass, "");
    }

    public static KClass kClassOf(Class jClass) {
        return factory.createKClass(jClass);
    }

    public static String renderLambdaToString(AbstractLambda functionBase) {
        return factory.renderLambdaToString(functionBase);
    }

    public static KTypeRef typeOf(ReflectiveProperty property) {
        return factory.typeOf(property);
    }

    private static final KClass[] EMPTY = new KClass[0];      // 空类数组
}
