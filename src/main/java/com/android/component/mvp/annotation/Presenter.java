/*
 * Declares a presenter class and the host field that receives it, named "mPresenter" by default.
 * It is source-only.
 */
package com.android.component.mvp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface Presenter {
    String name() default "mPresenter";

    Class<?> presenter();
}
