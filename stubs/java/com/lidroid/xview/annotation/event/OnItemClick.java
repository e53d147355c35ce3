/* Replaces the view-injection library's com.lidroid.xview.annotation.event.OnItemClick (not served by any
 * registry): marks a method (AdapterView<?>, View, int, long) that ViewUtils.inject makes the item click
 * listener of the AdapterView with this id. */
package com.lidroid.xview.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int value();
}
