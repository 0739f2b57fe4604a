/*
 * Declares a component class, its resource id, and whether it starts hidden (false by default).
 * Only compile-time processors can see it.
 */
package com.android.component.mvp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface FragmentBinding {
    Class<?> component();

    boolean initHidden() default false;

    int res();
}
