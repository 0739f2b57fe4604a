/*
 * Resumes the intercepted call. It unpacks the stored state as method, target, argument array and
 * join point, and passes them to the nested helper on UrlUtils. The args given to run are ignored.
 */
package com.solberen.bidder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that forwards to the woven method body.
public class RenderingUtils$ActivityClientRecordHelper$AjcClosure1 extends AroundClosure {
   public RenderingUtils$ActivityClientRecordHelper$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
      Object[] state = this.state;
      return UrlUtils.ActivityClientRecordHelper.invokeActivityRecord((Method)state[0], state[1], (Object[])state[2], (JoinPoint)state[3]);
   }
}
