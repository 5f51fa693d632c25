package com.elderia.locality.util;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/*
 * Class containing utility methods for reflection.
 */

public final class ReflectionUtil {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private ReflectionUtil() {
    }

    /*
     * Attempts to find a class method with the given name and parameter list.
     *
     * @param theClass
     * The class containing the private method.
     *
     * @param methodName
     * The name of the method.
     *
     * @param parameterTypes
     * Optional list of parameter types for the method.
     *
     * @return The method if found; otherwise null.
     */
    public static Method getMethod(Class<?> theClass, String methodName, Class<?>... parameterTypes) {
        // Returns null on any lookup failure, so callers must check before use. getDeclaredMethod
        // searches only this class, not its superclasses.
        Method methodRet = null;
        try {
            methodRet = theClass.getDeclaredMethod(methodName, parameterTypes);
            // Lets private or otherwise inaccessible methods be called through invokeMethod.
            methodRet.setAccessible(true);
        } catch (SecurityException ex) {
            // Logged as an error with the exception attached; the caller still gets a return value
            // and no exception.
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_REFLECTION_COULD_NOT_RESOLVE_METHOD, ex, methodName,
                    theClass.getName());
        } catch (NoSuchMethodException ex) {
            // Possible error
            if (methodName.equals("getWcdmaAsuLevel") || methodName.equals("getWcdmaDbm")) {
                // Don't report an error, because this method might or might not be
                // available; we'll
                // take it on a case by case basis.
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_REFLECTION_CLASS_DOES_NOT_HAVE_METHOD,
                        theClass.getName(), methodName);
            } else {
                // Not able to find the method.
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_REFLECTION_CLASS_DOES_NOT_HAVE_METHOD,
                        theClass.getName(), methodName);
            }
        }

        // Null when the method was not found.
        return methodRet;
    }

    /*
     * Attempts to find a class field with the given name.
     *
     * @param theClass
     * The class containing the private field.
     *
     * @param fieldName
     * The name of the field.
     *
     * @return The field if found; otherwise null.
     */
    public static Field getField(Class<?> theClass, String fieldName) {
        Field fieldRet = null;
        try {
            // getDeclaredField finds fields of any visibility, but only those declared directly on
            // this class.
            fieldRet = theClass.getDeclaredField(fieldName);
            fieldRet.setAccessible(true);
        } catch (SecurityException ex) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_REFLECTION_COULD_NOT_RESOLVE_FIELD, ex, fieldName,
                    theClass.getName());
        } catch (NoSuchFieldException ex) {
            // A missing "mGsmSignalBar" is logged at debug level only; any other missing field is
            // logged as an error.
            if (fieldName.equals("mGsmSignalBar")) {
                Log.d((EventCategories.EV_SRC_NOMAD_LOCALITY),
                        Messages.EV_DIAGNOSTIC_REFLECTION_CLASS_DOES_NOT_HAVE_FIELD,
                        theClass.getName(), fieldName);
            } else {
                Log.e((EventCategories.EV_SRC_NOMAD_LOCALITY),
                        Messages.EV_DIAGNOSTIC_REFLECTION_CLASS_DOES_NOT_HAVE_FIELD,
                        theClass.getName(), fieldName);
            }
        }

        return fieldRet;
    }

    /*
     * Attempts to invoke the given method on an object.
     *
     * @param object
     * The object with the method to invoke.
     *
     * @param method
     * The method to invoke.
     *
     * @param args
     * Optional arguments to pass to the method.
     *
     * @return The result of the method invocation. If the return value is
     * primitive, it will be autoboxed.
     */
    public static Object invokeMethod(Object object, Method method, Object... args) {
        Object ret = null;
        try {
            // A null method, for example from a failed getMethod, yields null without logging.
            if (method != null) {
                // Exceptions thrown by the target arrive wrapped in InvocationTargetException and
                // are caught below. The result is then null, which looks the same as a null return
                // value.
                ret = method.invoke(object, args);
            }
        } catch (Exception ex) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_REFLECTION_FAILED_TO_INVOKE_METHOD, ex,
                    method.getName(), object.getClass());
        }
        return ret;
    }

    /*
     * Attempts to get the value of a field on an object.
     *
     * @param object
     * The object with the field.
     *
     * @param field
     * The field whose value you want.
     *
     * @return The value of the field.
     */
    public static Object getFieldValue(Object object, Field field) {
        Object ret = null;
        try {
            // A null field yields null without logging, so getField's result can be passed
            // straight in.
            if (field != null) {
                ret = field.get(object);
            }
        } catch (Exception ex) {
            Log.e((EventCategories.EV_SRC_NOMAD_LOCALITY),
                    Messages.EV_DIAGNOSTIC_REFLECTION_COULD_NOT_GET_VALUE_OF_FIELDS, ex,
                    field.getName(), object.getClass().getName());
        }
        return ret;
    }

    /*
     * Checks to see if a class contains a particular field.
     *
     * @param theClass
     * The class to test.
     *
     * @param fieldNameToCheck
     * The name of the field to test for.
     *
     * @return True if class contains the field; otherwise false.
     */
    public static boolean doesClassContainField(Class theClass, String fieldNameToCheck) {
        // Unlike getField, getFields sees only public fields, but it includes inherited ones.
        boolean blnRet = false;
        Field theFields[] = theClass.getFields();
        for (Field theField : theFields) {
            if (theField.getName().equals(fieldNameToCheck)) {
                blnRet = true;
                break;
            }
        }
        return blnRet;
    }
}
