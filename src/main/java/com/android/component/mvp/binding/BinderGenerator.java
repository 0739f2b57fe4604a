/*
 * Generates binder source for one annotated host type with JavaPoet. Callers collect PresenterInfo
 * entries through addBinding and then call generate. That emits a class in the host's package
 * implementing PresenterBinder<Host>, whose bindPresenter creates each presenter, calls
 * attachView(host) and assigns it to the host field. The statements follow the order in which the
 * bindings were added.
 */
package com.android.component.mvp.binding;

import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;

public class BinderGenerator {
    /**
     * Kept in insertion order; addBinding drops null entries.
     */
    private List<PresenterInfo> bindings = new ArrayList();
    private TypeElement element;
    private Elements elements;

    public BinderGenerator(TypeElement element, Elements elements) {
        this.element = element;
        this.elements = elements;
    }

    private static String binderName(TypeElement element, String packageName) {
        return element.getQualifiedName().toString().substring(packageName.length() + 1).replace('.', '$');
    }

    // Builds the "<Host>$$PresenterBinder" source that creates and attaches each presenter.
    public JavaFile generate() {
        // The generated method is public, returns void, carries @Override and takes the host as a
        // final parameter named host.
        MethodSpec.Builder methodSpecBuilder = MethodSpec.methodBuilder("bindPresenter").addModifiers(Modifier.PUBLIC).addParameter(TypeName.get(this.element.asType()), "host", Modifier.FINAL).addAnnotation(Override.class).returns(TypeName.VOID);
        // One local of type MvpPresenter is declared once and reused by every binding block below.
        methodSpecBuilder.addCode(CodeBlock.builder().addStatement("$T presenter = null", PresenterInfo.MVP_PRESENTER).build());
        for (PresenterInfo presenter : this.bindings) {
            CodeBlock.Builder methodBuilder = CodeBlock.builder();
            methodBuilder.addStatement("presenter = new $T()", presenter.getPresenterType());
            methodBuilder.addStatement("presenter.attachView(host)");
            // A direct field write: the generated class lives in the host's package, so the field
            // must not be private.
            methodBuilder.addStatement("host.$N = ($T) presenter", presenter.getFieldName(), presenter.getPresenterType());
            methodSpecBuilder.addCode(methodBuilder.build());
        }
        // Uses the simple name, so a nested type Outer.Inner yields Inner$$PresenterBinder.
        TypeSpec viewInjectClass = TypeSpec.classBuilder(this.element.getSimpleName() + "$$PresenterBinder").addModifiers(Modifier.PUBLIC, Modifier.FINAL).addSuperinterface(ParameterizedTypeName.get(PresenterInfo.PRESENTER_BINDER, TypeName.get(this.element.asType()))).addMethod(methodSpecBuilder.build()).build();
        return JavaFile.builder(getPackageName(this.element), viewInjectClass).build();
    }

    public String getPackageName(TypeElement type2) {
        // Resolved through Elements, so a nested type gets its top-level class's package.
        return this.elements.getPackageOf(type2).getQualifiedName().toString();
    }

    public void addBinding(PresenterInfo presenterInfo) {
        if (presenterInfo != null) {
            this.bindings.add(presenterInfo);
        }
    }
}
