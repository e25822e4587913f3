/*
 * Runtime field annotation; nullable defaults to false, so a marked key is required unless it opts
 * out.
 */
package com.cytelix.game.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数键上的标记：Checker 检查这些键不能为空
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CheckParam {
    String description();

    boolean nullable() default false;
}
