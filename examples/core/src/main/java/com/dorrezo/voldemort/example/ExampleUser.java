/*
 * JPA entity for the example_user table, extending UserImpl. It adds an eagerly loaded
 * many-to-many link to ExampleRole through the example_user_roles join table, keyed by id_user and
 * id_role.
 */
package com.dorrezo.voldemort.example;

import com.dorrezo.voldemort.core.authentication.UserImpl;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * The example application's user, with its roles.
 */
@Entity
@Table(name = "example_user")
public class ExampleUser extends UserImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * The set starts empty, so the constructor can add to it directly. Passing the same role
	 * instance twice keeps it only once.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "example_user_roles", joinColumns = @JoinColumn(name = "id_user"), inverseJoinColumns = @JoinColumn(name = "id_role"))
	protected Set<ExampleRole> roles = new HashSet<ExampleRole>();

	public ExampleUser() {
	}

	public ExampleUser(String name, String email, String login, String password, ExampleRole... roles) {
		this.name = name;
		this.email = email;
		this.login = login;
		this.password = password;
		for (ExampleRole role : roles) {
			this.roles.add(role);
		}
	}

	@Override
	public Set<ExampleRole> getRoles() {
		return roles;
	}
}
