/*
 * Source-retained annotation holding string names for three thread states: running, quit and GL
 * created.
 */
package engine.lifecycle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description:Thread State
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ThreadState {
    String THREAD_RUNNING = "THREAD_RUNNING";
    String THREAD_QUITED = "THREAD_QUITED";
    String GL_CREATED = "GL_CREATED";
}
