/*
 * Runs at compile time as an annotation processor that turns MVP annotations into generated Java
 * sources. Each round, four collect methods refill maps from that round's annotated elements. Four
 * generate methods then read those maps and write sources through the Filer: presenter binders,
 * container wrappers, component wrappers and one ConfigClassFactoryImpl that maps annotated
 * classes to the generated wrappers. generateContainerWrappers must run before
 * generateConfigClassFactoryImpl, because it fills mContainerWrapperMap, which the factory reads
 * to resolve each container binding. Failures are reported as ERROR diagnostics through the
 * Messager rather than thrown.
 */
package com.android.component.mvp.processor;

import com.android.component.mvp.annotation.ComponentConfig;
import com.android.component.mvp.annotation.ContainerBinding;
import com.android.component.mvp.annotation.FragmentBinding;
import com.android.component.mvp.annotation.Fragments;
import com.android.component.mvp.annotation.Presenter;
import com.android.component.mvp.annotation.Presenters;
import com.android.component.mvp.binding.BinderGenerator;
import com.android.component.mvp.binding.ContainerInfo;
import com.android.component.mvp.binding.PresenterInfo;
import com.google.auto.service.AutoService;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;
import com.squareup.javapoet.WildcardTypeName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.MirroredTypeException;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;

/**
 * AutoService registers this class as a javax.annotation.processing.Processor service, so javac
 * discovers it on the processor path.
 */
@AutoService(value = Processor.class)
public class MvpProcessor extends AbstractProcessor {
    /**
     * The Filer used only for presenter binders; the other generators take the Filer from
     * processingEnv directly.
     */
    private Filer mFilter;
    private Elements mElementsUtils;
    private Messager mMessager;
    private Map<String, BinderGenerator> mBindPresenterClasses = new HashMap<String, BinderGenerator>();

    private Map<TypeElement, TypeMirror> mBindConfigMap = new HashMap<TypeElement, TypeMirror>();
    /**
     * Filled by generateContainerWrappers: the type of each element that got a container wrapper,
     * mapped to that wrapper's class name.
     */
    private Map<TypeMirror, ClassName> mContainerWrapperMap = new HashMap<>();
    private Map<TypeElement, TypeMirror> mBindContainerMap = new HashMap<TypeElement, TypeMirror>();

    private Map<TypeElement, List<TypeMirror>> mConfigComponents = new HashMap<TypeElement, List<TypeMirror>>();
    private Map<TypeMirror, ContainerInfo> mComponentWrapperMap = new HashMap<TypeMirror, ContainerInfo>();

    /**
     * Set only after a successful factory write; lets later rounds with nothing collected skip the
     * factory.
     */
    private boolean mConfigFactoryWritten;

    private static final String CONFIG_FACTORY_PACKAGE_NAME = "com.android.component.mvp.fragment.config";
    private static final String CONTAINER_WRAPPER_PACKAGE_NAME = "com.android.component.mvp.fragment.container";

    /**
     * Creates the binder on first use for a class and reuses it afterwards. The element must be a
     * TypeElement or the cast fails.
     */
    private BinderGenerator getOrCreatePresenterBinder(Element element) {
        TypeElement typeElement = (TypeElement) element;
        String binderClaz = typeElement.getQualifiedName().toString();
        BinderGenerator binder = mBindPresenterClasses.get(binderClaz);
        if (binder == null) {
            binder = new BinderGenerator(typeElement, mElementsUtils);
            mBindPresenterClasses.put(binderClaz, binder);
        }
        return binder;
    }

    private void printError(String format, Object... args) {
        mMessager.printMessage(Diagnostic.Kind.ERROR, String.format(format, args));
    }

    private void collectPresenters(RoundEnvironment roundEnv) {
        mBindPresenterClasses.clear();
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(Presenters.class);
        for (Element element : elements) {
            if (element.getKind() != ElementKind.CLASS) {
                continue;
            }

            Presenters bindPresenters = element.getAnnotation(Presenters.class);
            Presenter[] items = bindPresenters.value();
            for (Presenter item : items) {
                TypeMirror type = null;
                // Reading a Class member of an annotation at compile time throws; the exception carries the type.
                try {
                    item.presenter();
                } catch (MirroredTypeException e) {
                    type = e.getTypeMirror();
                    PresenterInfo info = new PresenterInfo(element, type, item.name());
                    BinderGenerator binder = getOrCreatePresenterBinder(element);
                    binder.addBinding(info);
                }
            }

        }
    }

    private void printNote(String formate, Object... args) {
        mMessager.printMessage(Diagnostic.Kind.NOTE, String.format(formate, args));
    }


    /**
     * The element kind is not checked here; each element is cast to TypeElement, and the config
     * type is read from the exception as in collectPresenters.
     */
    private void collectBindConfigs(RoundEnvironment roundEnv) {
        mBindConfigMap.clear();
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(ComponentConfig.class);
        for (Element element : elements) {
            ComponentConfig bindConfig = element.getAnnotation(ComponentConfig.class);
            TypeMirror configType = null;
            try {
                bindConfig.config();
            } catch (MirroredTypeException e) {
                configType = e.getTypeMirror();
                mBindConfigMap.put((TypeElement) element, configType);
            }
        }
    }

    /**
     * Writes one wrapper per mComponentWrapperMap entry, named after the container's simple name
     * plus Wrapper and placed in its package. Example: a ContainerInfo whose first entry is class
     * A with res id 5 and initHidden false yields a constructor statement
     * this.mConfigs.put(A.class, new ComponentConfig(5, false)).
     */
    private void generateComponentWrappers() {
        ClassName configClassName = ClassName.get(CONFIG_FACTORY_PACKAGE_NAME, "ComponentConfig");
        Set<Map.Entry<TypeMirror, ContainerInfo>> entrys = this.mComponentWrapperMap.entrySet();
        for (Map.Entry<TypeMirror, ContainerInfo> entry : entrys) {
            ContainerInfo containerInfo = entry.getValue();
            CodeBlock.Builder codeBuilder = CodeBlock.builder();

            List<TypeElement> fragments = containerInfo.getComponents();
            for (int index = 0; index < fragments.size(); index++) {
                TypeElement fragment = fragments.get(index);
                int resId = containerInfo.getResId(index);
                boolean initHidden = containerInfo.isInitHidden(index);
                // $L emits resId and initHidden as literals, so the generated class holds the
                // values read at compile time.
                codeBuilder.addStatement("this.mConfigs.put($T.class, new $T($L, $L))", fragment, configClassName, resId, initHidden);
            }

            MethodSpec constructor = MethodSpec.constructorBuilder()
                    .addModifiers(Modifier.PUBLIC)
                    .addStatement("super()")
                    .addCode(codeBuilder.build()).build();

            // The generated createInstance calls the container's no-arg constructor, so the
            // container type needs an accessible one for the output to compile.
            MethodSpec createInstance = MethodSpec.methodBuilder("createInstance")
                    .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                    .addAnnotation(Override.class)
                    .addStatement("return new $T()", containerInfo.getContainerType())
                    .returns(TypeName.get(containerInfo.getContainerType())).build();

            ParameterizedTypeName type = ParameterizedTypeName.get(ClassName.get("com.android.component.mvp.fragment", "AbstractComponentWrapper")
                    , TypeName.get(containerInfo.getContainerType()));
            TypeSpec wrapper = TypeSpec
                    .classBuilder(containerInfo.getContainerSimpleName() + "Wrapper")
                    .superclass(type)
                    .addModifiers(Modifier.FINAL, Modifier.PUBLIC)
                    .addMethod(constructor)
                    .addMethod(createInstance)
                    .build();

            JavaFile file = JavaFile.builder(containerInfo.getContainerPackage(), wrapper).build();
            // A failed write is reported as an error and the loop moves on to the next container.
            try {
                file.writeTo(processingEnv.getFiler());
            } catch (Exception e) {
                printError("generateComponentWrapperClasses error: %s", e);
            }
        }
    }

    /**
     * The container type comes from the MirroredTypeException; element kinds are not checked
     * before the cast.
     */
    private void collectBindContainers(RoundEnvironment roundEnv) {
        mBindContainerMap.clear();
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(ContainerBinding.class);
        for (Element element : elements) {
            ContainerBinding annotation = element.getAnnotation(ContainerBinding.class);
            TypeMirror mirrorType = null;
            try {
                annotation.container();
            } catch (MirroredTypeException e) {
                mirrorType = e.getTypeMirror();
                mBindContainerMap.put((TypeElement) element, mirrorType);
            }
        }
    }

    private void generateConfigClassFactoryImpl() {
        // The first round always writes the factory, even with nothing collected. After a
        // successful write, a round is skipped only when these three maps are empty;
        // mComponentWrapperMap is only filled alongside mConfigComponents, so it needs no check.
        if (mConfigFactoryWritten && mBindContainerMap.isEmpty() && mBindConfigMap.isEmpty() && mConfigComponents.isEmpty()) {
            return;
        }
        CodeBlock.Builder codeBuilder = CodeBlock.builder();

        Set<Map.Entry<TypeElement, TypeMirror>> containerEntrys = this.mBindContainerMap.entrySet();
        for (Map.Entry<TypeElement, TypeMirror> entry : containerEntrys) {
            TypeElement activityElement = entry.getKey();
            TypeMirror containerElement = entry.getValue();
            // A binding whose container got no wrapper is reported and left out of initClzMap,
            // while the remaining statements are still written.
            ClassName containerWrapper = this.mContainerWrapperMap.get(containerElement);
            if (containerWrapper == null) {
                printError("%s names %s as container, which has no @ComponentConfig", activityElement, containerElement);
                continue;
            }
            codeBuilder.addStatement("mActivityConfigs.put($T.class, $T.class)", activityElement, containerWrapper);
        }

        Set<Map.Entry<TypeElement, TypeMirror>> entrys = this.mBindConfigMap.entrySet();
        for (Map.Entry<TypeElement, TypeMirror> entry : entrys) {
            TypeElement configElement = entry.getKey();
            TypeMirror mirrorType = entry.getValue();
            codeBuilder.addStatement("mContainerConfigs.put($T.class, $T.class)", configElement, mirrorType);
        }

        Set<Map.Entry<TypeMirror, ContainerInfo>> wrapperEntrys = this.mComponentWrapperMap.entrySet();
        for (Map.Entry<TypeMirror, ContainerInfo> entry : wrapperEntrys) {
            ContainerInfo wrapInfo = entry.getValue();
            // Rebuilds the wrapper name the same way generateComponentWrappers does, as simple
            // name plus Wrapper in the same package; both rules must change together or the
            // generated reference breaks.
            String wrapName = wrapInfo.getContainerSimpleName() + "Wrapper";
            ClassName wrapper = ClassName.get(wrapInfo.getContainerPackage(), wrapName);
            codeBuilder.addStatement("mComponentWrappers.put($T.class, $T.class)", wrapInfo.getContainerType(), wrapper);
        }

        Set<Map.Entry<TypeElement, List<TypeMirror>>> configEntrys = this.mConfigComponents.entrySet();
        // Numbers the local list variables so each @Fragments class gets its own: list1, list2,
        // and so on.
        int index = 1;
        for (Map.Entry<TypeElement, List<TypeMirror>> configEntry : configEntrys) {
            List<TypeMirror> componentMirrors = configEntry.getValue();
            // The list element type is Class<? extends IComponent>.
            ParameterizedTypeName parameterizedName = ParameterizedTypeName.
                    get(ClassName.get(Class.class), WildcardTypeName.subtypeOf(ClassName.get("com.android.component.mvp.fragment", "IComponent")));
            ParameterizedTypeName listName = ParameterizedTypeName.
                    get(ClassName.get(ArrayList.class), parameterizedName);

            codeBuilder.addStatement("$T list$L = new $T()", listName, index, ArrayList.class);
            for (TypeMirror typeMirror : componentMirrors) {
                codeBuilder.addStatement("list$L.add($T.class)", index, typeMirror);
            }

            // index++ is post-increment: the put uses the current number and the next class gets
            // the following one. For example, two @Fragments classes produce list1 and list2.
            codeBuilder.addStatement("mCompontents.put($T.class, list$L)", configEntry.getKey(), index++);
        }

        MethodSpec initClzMap = MethodSpec.methodBuilder("initClzMap").addAnnotation(Override.class).addModifiers(Modifier.PUBLIC, Modifier.FINAL).returns(TypeName.VOID).addCode(codeBuilder.build()).build();

        ClassName mComponentConfigFactory = ClassName.get("com.android.component.mvp.fragment.config", "ConfigClassFactory");
        TypeSpec wrapper = TypeSpec.classBuilder("ConfigClassFactoryImpl")
                .superclass(mComponentConfigFactory)
                .addModifiers(Modifier.FINAL, Modifier.PUBLIC).addMethod(initClzMap).build();

        JavaFile file = JavaFile.builder(CONFIG_FACTORY_PACKAGE_NAME, wrapper).build();
        try {
            file.writeTo(processingEnv.getFiler());
            // Set only after writeTo returns, so a failed write leaves the flag false and the next
            // round writes again.
            mConfigFactoryWritten = true;
        } catch (Exception e) {
            printError("generateConfigClassFactoryImplJaveFiles error: %s", e);
        }
    }

    /**
     * Non-class elements are skipped. A class whose Fragments value is empty still gets an entry
     * with an empty list.
     */
    private void collectComponents(RoundEnvironment roundEnv) {
        mConfigComponents.clear();
        mComponentWrapperMap.clear();
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(Fragments.class);
        for (Element element : elements) {
            if (element.getKind() != ElementKind.CLASS) {
                continue;
            }

            TypeMirror componentType = null;
            FragmentBinding[] components = element.getAnnotation(Fragments.class).value();
            List<TypeMirror> mirrorTypes = new ArrayList<>();
            for (FragmentBinding binding : components) {
                try {
                    binding.component();
                } catch (MirroredTypeException e) {
                    componentType = e.getTypeMirror();
                    mirrorTypes.add(componentType);
                    // Reuses this round's ContainerInfo for the component type, so bindings from
                    // different @Fragments classes naming the same component merge into one
                    // wrapper.
                    ContainerInfo containerInfo = mComponentWrapperMap.get(componentType);
                    if (containerInfo == null) {
                        containerInfo = new ContainerInfo(componentType);
                    }

                    containerInfo.add(binding.res(), binding.initHidden(), (TypeElement) element);
                    mComponentWrapperMap.put(componentType, containerInfo);
                }
            }

            mConfigComponents.put((TypeElement) element, mirrorTypes);
        }
    }

    private void generateContainerWrappers() {
        mContainerWrapperMap.clear();
        Set<Map.Entry<TypeElement, TypeMirror>> entrys = this.mBindConfigMap.entrySet();
        for (Map.Entry<TypeElement, TypeMirror> entry : entrys) {
            TypeElement activityElement = entry.getKey();

            ContainerBinding bindContainer = null;
            Set<Map.Entry<TypeElement, TypeMirror>> containerEntrys = this.mBindContainerMap.entrySet();
            for (Map.Entry<TypeElement, TypeMirror> containerEntry : containerEntrys) {
                // The match compares the container type's string form with the qualified name. The
                // first match found wins and supplies resourceId; with several matches, HashMap
                // iteration order decides.
                String containerType = containerEntry.getValue().toString();
                if (containerType.equals(activityElement.getQualifiedName().toString())) {
                    bindContainer = containerEntry.getKey().getAnnotation(ContainerBinding.class);
                    break;
                }
            }

            if (bindContainer == null) {
                printError("%s has no @ContainerBinding naming it as its container", activityElement);
                continue;
            }

            // instance() builds the element with its no-arg constructor.
            CodeBlock.Builder codeBuilder = CodeBlock.builder();
            codeBuilder.addStatement("$T container = new $T()", activityElement, activityElement);
            codeBuilder.addStatement("return container");

            MethodSpec instance = MethodSpec.methodBuilder("instance").addAnnotation(Override.class).addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                    .addCode(codeBuilder.build()).returns(TypeName.get(activityElement.asType())).build();


            CodeBlock.Builder resourceIdCodeBuilder = CodeBlock.builder();
            // res is emitted as a literal, so resourceId() returns the compile-time value.
            resourceIdCodeBuilder.addStatement("return $L", bindContainer.res());

            MethodSpec resourceId = MethodSpec.methodBuilder("resourceId").addAnnotation(Override.class).addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                    .addCode(resourceIdCodeBuilder.build()).returns(TypeName.INT).build();

            ParameterizedTypeName extendType = ParameterizedTypeName.get(ClassName.get(CONTAINER_WRAPPER_PACKAGE_NAME, "ContainerWrapper")
                    , TypeName.get(activityElement.asType()));

            String wrapperClassName = activityElement.getSimpleName().toString() + "Wrapper";
            TypeSpec wrapper = TypeSpec
                    .classBuilder(wrapperClassName)
                    .addSuperinterface(extendType)
                    .addModifiers(Modifier.FINAL, Modifier.PUBLIC)
                    .addMethod(instance)
                    .addMethod(resourceId)
                    .build();

            String activityTypeName = activityElement.asType().toString();
            // The package is the activity's enclosing package, so
            // "com.example.MainActivity" gives "com.example".
            String packageName = mElementsUtils.getPackageOf(activityElement).getQualifiedName().toString();
            // Recorded before the write, so the factory still references this wrapper even if the
            // write below fails.
            mContainerWrapperMap.put(activityElement.asType(), ClassName.get(packageName, wrapperClassName));

            JavaFile file = JavaFile.builder(packageName, wrapper).build();
            try {
                file.writeTo(processingEnv.getFiler());
            } catch (Exception e) {
                printError("generateContainerWrapperClasses error: %s", e);
            }
        }
    }

    /**
     * Writes each binder's generated file through mFilter, logging a NOTE with the class name
     * first.
     */
    private void generatePresenterBinders() {
        try {
            // The try surrounds the whole loop, so an exception from one binder also skips every
            // binder after it; the error is reported.
            for (Map.Entry<String, BinderGenerator> entry : mBindPresenterClasses.entrySet()) {
                printNote("generate PresenterBinder java file %s", entry.getKey());
                BinderGenerator binder = entry.getValue();
                binder.generate().writeTo(mFilter);
            }

        } catch (Exception exception) {
            printError("generatePresenterBinders error: %s", exception);
        }
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        // LinkedHashSet keeps the listed order; the names are canonical class names.
        Set<String> annotationTypes = new LinkedHashSet<String>();
        annotationTypes.add(Presenters.class.getCanonicalName());
        annotationTypes.add(ComponentConfig.class.getCanonicalName());
        annotationTypes.add(ContainerBinding.class.getCanonicalName());
        annotationTypes.add(Fragments.class.getCanonicalName());
        annotationTypes.add(FragmentBinding.class.getCanonicalName());
        return annotationTypes;
    }

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        mFilter = processingEnv.getFiler();
        mElementsUtils = processingEnv.getElementUtils();
        mMessager = processingEnv.getMessager();
    }

    @Override
    public boolean process(Set<? extends TypeElement> set, RoundEnvironment roundEnv) {
        // Each collect method clears its maps first, so the generate steps see only this round's
        // elements.
        collectPresenters(roundEnv);
        collectBindConfigs(roundEnv);
        collectBindContainers(roundEnv);
        collectComponents(roundEnv);

        generatePresenterBinders();
        generateContainerWrappers();
        generateComponentWrappers();
        generateConfigClassFactoryImpl();
        // Returning true claims the supported annotations, so later processors are not asked to
        // handle them.
        return true;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // latestSupported avoids source-version warnings when compiling at newer language levels.
        return SourceVersion.latestSupported();
    }
}
