/*
 * Marks a method to be bound as a listener during DTBaseApplication.init. The target view is found
 * by viewId, or by viewIdName when viewId stays 0.
 */
package com.dt.base.frame;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ListenerInject {

	public int viewId() default 0;

	public String viewIdName() default "";
	
	// Has no default, so every use must pick a listener type.
	public ListenerType listenerType();

	public enum ListenerType {
		ON_CLICK, 
		ON_LONG_CLICK, 
		ON_ITEM_CLICK, 
		ON_ITEM_LONG_CLICK
		}
}
