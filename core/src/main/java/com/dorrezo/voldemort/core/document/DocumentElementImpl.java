/*
 * Base JPA entity for every element kind, stored in one document_element table where element_type
 * tells the subclasses apart. It holds the id and position that the manager's insert, paste and
 * removal logic relies on.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.validator.annotations.NotNull;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

@Entity
@javax.persistence.Table(name="document_element")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="element_type", discriminatorType= DiscriminatorType.STRING)
public abstract class DocumentElementImpl implements DocumentElement, Serializable{

	private static final long serialVersionUID = 2340746224731222180L;

	@Column(name="id")
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY) @Basic(optional = false)
	protected Integer id;
	
	@Column(name="position")
	@NotNull
	protected Integer position;
	
	public DocumentElementImpl()
	{
	
	}
	
	public DocumentElementImpl(Integer position)
	{
		setPosition(position);
	}

	@Override
	public void setId(Integer id) {
		this.id = id;		
	}
	
	@Override
	public Integer getId()
	{
		return id;
	}

	@Override
	public void setPosition(Integer position) {
		this.position = position;
	}

	@Override
	public Integer getPosition() {
		return position;
	}

	@Override
	public int compareTo(DocumentElement other) {
		// Orders elements by ascending position, and throws NullPointerException if either element
		// has no position.
		return getPosition().compareTo(other.getPosition());
	}
	
	@Override
	public abstract DocumentElementImpl clone();
	
}
