/*
 * Run-time annotation for fields and methods, carrying a required value string and alias strings
 * that default to an empty array.
 */
package elvemex;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Label {

    String value();

    String[] aliases() default {};

}
