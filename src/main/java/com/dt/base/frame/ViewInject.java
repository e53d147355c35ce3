/*
 * Marks a field to receive a view found through the finder during DTBaseApplication.init.
 */
package com.dt.base.frame;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在的成员变量，将进行View注入
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	
	/**
	 * The default -1 means look up the view id by the field's name.
	 */
	public int value() default -1;
	
	public int parentId() default 0;
	
}
