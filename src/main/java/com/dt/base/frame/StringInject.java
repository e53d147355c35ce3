/*
 * Marks a String field to be filled by DTBaseApplication.init with the string resource whose id is
 * value.
 */
package com.dt.base.frame;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在的成员变量，将进行String注入
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StringInject {
	
	public int value();
	
}
