/*
 * Groups several Presenter entries on a single type. It is kept only in source, for annotation
 * processors.
 */
package com.android.component.mvp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface Presenters {
    Presenter[] value();
}
