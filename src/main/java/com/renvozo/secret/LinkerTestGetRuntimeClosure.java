/*
 * Defers the reflective VMRuntime.getRuntime call from isVM64: its state array holds method,
 * target, arguments and join point in that order, and run hands them to
 * LinkerTest.invokeGetRuntime when the advice proceeds.
 */
package com.renvozo.secret;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("all")
public class LinkerTestGetRuntimeClosure extends AroundClosure {

    public LinkerTestGetRuntimeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException{
        // The args given to run are ignored; the stored state alone decides the call.
        Object[] state =  (Object[])this.state;
        Method method = (Method)state[0];
        Object target = (Object)state[1];
        Object[] invokeArgs = (Object[])state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return LinkerTest.invokeGetRuntime(method,target,invokeArgs,joinPoint );
    }
}
