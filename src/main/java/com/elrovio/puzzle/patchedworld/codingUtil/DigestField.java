package com.elrovio.puzzle.patchedworld.codingUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value is part of the named digest dimensions (for example "content"):
 * {@link ImageObserver} sees an edit when one of them changes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DigestField {
    String[] dimensions();
}
