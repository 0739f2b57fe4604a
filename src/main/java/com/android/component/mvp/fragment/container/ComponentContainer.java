package com.android.component.mvp.fragment.container;

import android.os.Bundle;

import com.android.component.mvp.fragment.Behavior;
import com.android.component.mvp.fragment.Component;

/**
 * A component that hosts child components and answers lookups among them.
 */
public interface ComponentContainer extends Component {

    <B extends Behavior> B findBehavior(Class<B> behaviorClass);

    <C extends Component> C getComponent(Class<C> componentClass);

    void onComponentViewCreated(Class<? extends Component> componentClass);

    <C extends Component> C addComponent(Class<C> componentClass);

    <C extends Component> C addComponent(Class<C> componentClass, Bundle args);

    <C extends Component> C removeComponent(Class<C> componentClass);
}
