// Stand-in for LitePal's org.litepal.annotation.Column (the library is not served by any registry).
// Only ignore is read: a field marked @Column(ignore = true) gets no column.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * LitePal's Column also declares nullable, unique, defaultValue, index.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean ignore() default false;
}
