/*
 * Collects the component entries for one container type as three parallel lists of resource id,
 * initHidden flag and component element. add appends to all three, so index i means the same entry
 * in each. The name helpers split the container type's string form at its last dot.
 */
package com.android.component.mvp.binding;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;

public class ContainerInfo {
    private List<TypeElement> components = new ArrayList();
    private TypeMirror containerType;
    private List<Boolean> initHiddenFlags = new ArrayList();
    private List<Integer> resIds = new ArrayList();

    public ContainerInfo(TypeMirror containerType) {
        this.containerType = containerType;
    }

    public int getResId(int i) {
        // An index outside the added entries throws IndexOutOfBoundsException, and the same holds
        // for isInitHidden.
        return this.resIds.get(i).intValue();
    }

    public List<TypeElement> getComponents() {
        return this.components;
    }

    public void add(int resId, boolean initHidden, TypeElement component) {
        this.resIds.add(Integer.valueOf(resId));
        this.initHiddenFlags.add(Boolean.valueOf(initHidden));
        this.components.add(component);
    }

    public String getContainerPackage() {
        String typeName = this.containerType.toString();
        // For example, "com.app.MainContainer" gives "com.app". With no dot, lastIndexOf returns
        // -1 and substring throws.
        return typeName.substring(0, typeName.lastIndexOf("."));
    }

    public boolean isInitHidden(int i) {
        return this.initHiddenFlags.get(i).booleanValue();
    }

    public TypeMirror getContainerType() {
        return this.containerType;
    }

    public String getContainerSimpleName() {
        String type = this.containerType.toString();
        // "com.app.MainContainer" gives "MainContainer"; with no dot, lastIndexOf is -1 and the
        // whole string is returned.
        return type.substring(type.lastIndexOf(".") + 1);
    }
}
