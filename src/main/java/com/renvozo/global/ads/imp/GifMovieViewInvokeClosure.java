package com.renvozo.global.ads.imp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure of GifMovieView's woven reflective call: state holds the view, the method,
 * its target and its arguments, and running it makes the call.
 */
public class GifMovieViewInvokeClosure extends AroundClosure {

    public GifMovieViewInvokeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        return ((Method) state[1]).invoke(state[2], (Object[]) state[3]);
    }
}
