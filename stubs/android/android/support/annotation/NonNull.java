/*
 * Stand-in for android.support.annotation.NonNull from support-annotations, which cannot be
 * had here. A marker only; the app puts it on method parameters.
 */
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameters only here; the library's NonNull also allows methods and fields.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER})
public @interface NonNull {
}
