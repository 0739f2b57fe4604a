package com.android.component.mvp.fragment.container;

/**
 * Makes the container fragment of an activity and names the view it is placed in.
 */
public interface ActivityContainer<T extends AbstractComponentContainer> {

    T create();

    int getContainerId();
}
