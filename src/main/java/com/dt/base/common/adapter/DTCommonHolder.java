/*
 * Wraps a list item View as a Finder so view injection can look up its children. The constructor
 * injects annotated subclass members, and setEntity stores the entity, then runs the
 * onEntitySetted hook.
 */
package com.dt.base.common.adapter;

import android.view.View;

import com.dt.base.frame.DTBaseApplication;

public abstract class DTCommonHolder<E> implements DTBaseApplication.Finder{
	private final View listitem;
	protected E entity;
	
	public DTCommonHolder(View listitem) {
		this.listitem = listitem;
		// The scan stops at DTCommonHolder, so only members declared in subclasses are injected.
		DTBaseApplication.init(this, DTCommonHolder.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findViewById(int id) {
		return (T) listitem.findViewById(id);
	}
	
	public void setEntity(E entity) {
		this.entity = entity;
		
		onEntitySetted();
	}
	
	protected abstract void onEntitySetted();
}
