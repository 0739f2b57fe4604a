/*
 * Stand-in for the native AR kernel SDK's parameter types (ARKernelParamType): the SDK is not
 * served. Only the parameter flag type that callers name is here.
 */
package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

public class ARKernelParamType {

    /** The flag of one kernel parameter. */
    public static class ParamFlagEnum {
    }
}
