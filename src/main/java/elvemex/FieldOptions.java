/*
 * Annotation for fields, visible at runtime, carrying two flags, enabled and checked, both true by
 * default.
 */
package elvemex;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface FieldOptions {
    boolean enabled() default true;

    boolean checked() default true;
}
