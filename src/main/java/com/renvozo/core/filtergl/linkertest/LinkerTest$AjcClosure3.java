/*
 * Holds the arguments for LinkerTest.invoke_aroundBody2, the reflective is64Bit call in isVM64, so
 * that around advice can run that call later through run.
 */
package com.renvozo.core.filtergl.linkertest;

import weaving.runtime.support.closure.Closure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;

public class LinkerTest$AjcClosure3 extends Closure {
    public LinkerTest$AjcClosure3(Object[] array) {
        super(array);
    }

    @Override
    public Object run(Object[] objectArray) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        // The run argument is ignored, and the stored array must hold the Method, target, argument
        // array and join point in that order.
        return LinkerTest.invoke_aroundBody2((Method)state[0], state[1], (Object[])state[2], (JoinPoint)state[3]);
    }
}
