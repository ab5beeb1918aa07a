/*
 * JPA entity for the example_property table. It stores one named setting as a string: a generated
 * identity key, a unique name, a title, a description and a value. The rest of the application
 * reaches it through the SystemProperty interface.
 */
package com.dorrezo.voldemort.example;

import com.dorrezo.voldemort.core.properties.SystemProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A system property of the example application (name, title, description and value).
 */
@Entity
@Table(name = "example_property")
public class ExampleProperty implements SystemProperty {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * The name column is unique, so two properties with the same name cannot both be stored.
	 */
	@Column(name = "name", unique = true)
	private String name;

	private String title;

	private String description;

	@Column(name = "prop_value")
	private String value;

	public ExampleProperty() {
	}

	/**
	 * This constructor has no description parameter, so the description starts out equal to the
	 * title until setDescription replaces it.
	 */
	public ExampleProperty(String name, String title, String value) {
		this.name = name;
		this.title = title;
		this.description = title;
		this.value = value;
	}

	public Integer getId() { return id; }

	public void setId(Integer id) { this.id = id; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	public String getValue() { return value; }

	public void setValue(String value) { this.value = value; }

	/**
	 * Renders as name=value. For example, a property "x" with value "1" prints x=1.
	 */
	public String toString() { return name + "=" + value; }
}
