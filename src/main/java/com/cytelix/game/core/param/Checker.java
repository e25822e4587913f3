/*
 * Validates an SDKParam by reflection. getFields walks the param's class and its superclasses and
 * collects public static final fields. check treats each such field that has a non-nullable
 * CheckParam annotation as holding a key into the param's container. A missing, empty or zero
 * entry for that key fails the check and appends a line to lastError. lastError is one static
 * string shared by every param instance, and getLastError returns it until the next check.
 */
package com.cytelix.game.core.param;

import android.text.TextUtils;

import com.cytelix.game.annotation.CheckParam;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Checker {

    private static String lastError = "";

    private static List<Field> getFields(Class type) {
        List<Field> fields = new ArrayList<Field>();
        Field[] declaredFields = type.getDeclaredFields();
        if (declaredFields != null) {
            for (Field declaredField : declaredFields) {
                int modifiers = declaredField.getModifiers();
                if (Modifier.isFinal(modifiers) && Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)) {
                    fields.add(declaredField);
                }
            }
        }
        Class superclass = type.getSuperclass();
        // Recursion stops at Object, so for an SDKParam subclass the list holds the class's own
        // constants followed by those of its ancestors.
        if (!superclass.getName().equals(Object.class.getName())) {
            fields.addAll(getFields(superclass));
        }
        return fields;
    }

    static boolean check(SDKParam param) {
        // Reset first, so errors from a previous call do not show up in this result.
        lastError = "";
        boolean checked = true;
        List<Field> fields = getFields(param.getClass());
        if (fields != null) {
            for (Field field : fields) {
                CheckParam ann = field.getAnnotation(CheckParam.class);
                if (ann != null && !ann.nullable()) {
                    field.setAccessible(true);
                    try {
                        // The static field's value is the container key; for example,
                        // UserParam.LOGIN_USER_ID gives "userId". For a static field, get ignores
                        // the instance it is passed.
                        String key = (String) field.get(param);
                        // An annotated constant whose value is an empty key is skipped rather than
                        // reported.
                        if (!TextUtils.isEmpty(key)) {
                            Object value = param.container().get(key);
                            // Null, empty strings, and Long or Integer zero all count as missing;
                            // any other type, such as a Boolean false, passes once it is present.
                            if (value == null) {
                                lastError += ann.description() + "为空\n";
                                checked = false;
                            } else if (value instanceof String) {
                                if (TextUtils.isEmpty((String) value)) {
                                    lastError += ann.description() + "为空\n";
                                    checked = false;
                                }
                            } else if (value instanceof Long) {
                                if ((Long) value == 0L) {
                                    lastError += ann.description() + "为空\n";
                                    checked = false;
                                }
                            } else if (value instanceof Integer) {
                                if ((Integer) value == 0) {
                                    lastError += ann.description() + "为空\n";
                                    checked = false;
                                }
                            }

                        }
                    } catch (IllegalAccessException e) {
                        // An inaccessible field is logged and skipped, leaving checked unchanged.
                        e.printStackTrace();
                    }
                }
            }
        }
        return checked;
    }

    static String getLastError() {
        return lastError;
    }

}
