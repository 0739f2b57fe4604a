/*
 * Binds a type to a container class and a layout resource id. It is source-only, so annotation
 * processors read it.
 */
package com.android.component.mvp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface ContainerBinding {
    Class<?> container();

    int res();
}
