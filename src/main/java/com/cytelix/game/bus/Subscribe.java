/*
 * Runtime method annotation; its integer is compared with the event number passed to
 * EventPublisher.publish.
 */
package com.cytelix.game.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接收者中处理某个事件编号的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int value();
}
