/*
 * JPA entity for the example_role table, extending RoleImpl. Its convenience constructor puts the
 * same name in name, description and details, and collects each given permission into a fresh set
 * through addPermission.
 */
package com.dorrezo.voldemort.example;

import com.dorrezo.voldemort.core.authentication.RoleImpl;

import java.util.HashSet;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The example application's role: a name and the permission acronyms it grants.
 */
@Entity
@Table(name = "example_role")
public class ExampleRole extends RoleImpl {

	private static final long serialVersionUID = 1L;

	public ExampleRole() {
	}

	public ExampleRole(String name, String... permissions) {
		this.name = name;
		this.description = name;
		this.details = name;
		this.permissions = new HashSet<String>();
		for (String permission : permissions) {
			addPermission(permission);
		}
	}
}
