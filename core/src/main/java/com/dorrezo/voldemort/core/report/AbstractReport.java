/*
 * Base for report documents that own a single Context, persisted one-to-one with cascade and
 * orphan removal so that replacing it deletes the old row. Setting the context pushes it to every
 * Contextualizable element, because charts keep their context only in memory.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.context.Context;
import com.dorrezo.voldemort.core.context.ContextImpl;
import com.dorrezo.voldemort.core.context.Contextualizable;
import com.dorrezo.voldemort.core.document.AbstractDocument;
import com.dorrezo.voldemort.core.document.DocumentElement;

import javax.persistence.CascadeType;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;

@MappedSuperclass
public abstract class AbstractReport extends AbstractDocument implements Report {
	
	private static final long serialVersionUID = -5361368091117675160L;
	
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = ContextImpl.class)
	@JoinColumn(name = "context_id", nullable = true)
	protected Context context;
	
	
	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public void setContext(Context context) {
		this.context = context;
		// Must follow the assignment, since contextualize reads the context back through
		// getContext; elements added after this call get no context from it.
		contextualize();
	}
	
	@Override
	public void contextualize() {
		for (DocumentElement element : getAllElements()) 
			if(element instanceof Contextualizable){
				Contextualizable contextualizable = (Contextualizable) element;
				contextualizable.setContext(getContext());
			}
	}
}
