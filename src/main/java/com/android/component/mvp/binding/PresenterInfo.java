/*
 * Holds, for one annotated host class, the presenter type and the name of the field that receives
 * it. BinderGenerator reads these values, together with the two ClassName constants, to write
 * binder code.
 */
package com.android.component.mvp.binding;

import com.android.component.mvp.annotation.Presenters;
import com.squareup.javapoet.ClassName;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;

public class PresenterInfo {
    private String fieldName;
    private TypeElement element;
    private TypeMirror presenterType;
    /**
     * These only build names for generated code; JavaPoet does not need these classes on the
     * processor's classpath.
     */
    public static final ClassName PRESENTER_BINDER = ClassName.get("com.android.component.mvp.presenter.base", "PresenterBinder");
    public static final ClassName MVP_PRESENTER = ClassName.get("com.android.component.mvp.mvp.presenter", "MvpPresenter");

    public PresenterInfo(Element element, TypeMirror presenterType, String fieldName) {
        // Only CLASS elements pass this check. An interface, enum or field throws
        // IllegalArgumentException before any state is set.
        if (element.getKind() != ElementKind.CLASS) {
            throw new IllegalArgumentException(String.format("Only field can be annotated with @%s", Presenters.class.getSimpleName()));
        }
        this.fieldName = fieldName;
        this.presenterType = presenterType;
        // The kind check above lets this cast succeed.
        this.element = (TypeElement) element;
    }

    public TypeMirror getElementType() {
        return this.element.asType();
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public TypeMirror getPresenterType() {
        return this.presenterType;
    }

    public TypeElement getElement() {
        return this.element;
    }
}
