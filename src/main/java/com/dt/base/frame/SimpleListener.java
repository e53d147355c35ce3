/*
 * Turns Android listener callbacks into reflective calls of one annotated method on the finder.
 * Each callback passes its own arguments in order, so the method's parameters must match that
 * callback: a View for clicks, or an AdapterView, View, int and long for item clicks. A mismatch
 * or any exception is printed and swallowed, and the call yields null.
 */
package com.dt.base.frame;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

public class SimpleListener implements View.OnClickListener, View.OnLongClickListener,
               AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
               
       private final Method method;
       private final DTBaseApplication.Finder finder;
       
       public SimpleListener(DTBaseApplication.Finder finder, Method method) {
               
               this.method = method;
               this.finder = finder;
       }
       
       @Override
       public boolean onItemLongClick(AdapterView<?> parent, View view,
                       int position, long id) {
                       
               return invokeAsBoolean(parent, view, position, id);
       }

       @Override
       public void onItemClick(AdapterView<?> parent, View view, int position,
                       long id) {
               
               invoke(parent, view, position, id);
       }

       @Override
       public boolean onLongClick(View v) {
               
               return invokeAsBoolean(v);
       }

       @Override
       public void onClick(View v) {
               
               invoke(v);
       }

       private boolean invokeAsBoolean(Object... args) {
               
               // Only a result that prints as true gives true. A void method or a failed call
               // gives null, which becomes false, so the long click is reported as not handled.
               return Boolean.parseBoolean(String.valueOf(invoke(args)));
       }
       
       private Object invoke(Object... args) {
               
               Object result = null;
               
               try {
                       
                       // Makes private annotated methods callable.
                       method.setAccessible(true);
                       
                       // The call runs on the finder, so the method must belong to the finder's
                       // class hierarchy; exceptions thrown inside the method are also caught
                       // here.
                       result = method.invoke(finder, args);
               } catch (Exception e) {
                       
                       e.printStackTrace();
               }
               
               return result;
       }
}
