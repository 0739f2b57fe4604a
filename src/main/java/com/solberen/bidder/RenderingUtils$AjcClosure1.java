/*
 * Continues the intercepted call by reading method, target, arguments and join point from the
 * state array and handing them to UrlUtils.invoke. The args parameter of run is unused.
 */
package com.solberen.bidder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that forwards to the woven method body.
public class RenderingUtils$AjcClosure1 extends AroundClosure {
   public RenderingUtils$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
      Object[] state = this.state;
      return UrlUtils.invoke((Method)state[0], state[1], (Object[])state[2], (JoinPoint)state[3]);
   }
}
