/* Replaces the view-injection library's com.lidroid.ViewUtils (not served by any registry): fills the
 * @ViewInject fields of an activity and its app superclasses with their views and wires its @OnItemClick
 * methods as item click listeners. */
package com.lidroid;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xview.annotation.ViewInject;
import com.lidroid.xview.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		Class<?> cls = activity.getClass();
		// The framework's own classes carry no injections.
		while (cls != null && !cls.getName().startsWith("android.")) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					field.setAccessible(true);
					try {
						field.set(activity, activity.findViewById(viewInject.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method method : cls.getDeclaredMethods()) {
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					View view = activity.findViewById(onItemClick.value());
					// A layout without that list leaves the method unwired.
					if (view != null) {
						method.setAccessible(true);
						((AdapterView<?>) view).setOnItemClickListener(itemClickListener(activity, method));
					}
				}
			}
			cls = cls.getSuperclass();
		}
	}

	private static AdapterView.OnItemClickListener itemClickListener(final Object target, final Method method) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					method.invoke(target, parent, view, position, id);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof RuntimeException) {
						throw (RuntimeException) e.getCause();
					}
					throw new RuntimeException(e.getCause());
				}
			}
		};
	}
}
