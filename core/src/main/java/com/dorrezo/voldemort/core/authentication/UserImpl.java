/*
 * Maps a user account for JPA as a superclass with name, email, login and password columns, and
 * leaves getRoles to subclasses. Permission checks work through those roles: a user holds a code
 * if any role has it, and hasPermissions needs every listed code. Equality rests on the id alone.
 */
package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.form.annotations.FormField;
import com.dorrezo.voldemort.core.search.annotations.SearchField;
import com.dorrezo.voldemort.core.validator.annotations.Email;
import com.dorrezo.voldemort.core.validator.annotations.Length;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;
import com.dorrezo.voldemort.core.validator.annotations.Unique;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class UserImpl implements User, Serializable
{
	private static final long serialVersionUID = -9052356701790049156L;

	/**
	 * Set by the database identity column on persist; null before that.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_user", nullable = false)
	protected Integer id;

	@Column(name = "name", nullable = false)
	@Basic(optional = false)
	@NotNull
	@Length(min = 1, max = 50)
	@SearchField
	@FormField(name = "Nome", description = "Nome do usuário")
	protected String name;

	@Column(name = "email", nullable = false)
	@Basic(optional = false)
	@NotNull
	@Length(min = 1, max = 50)
	@SearchField
	@Email
	@FormField(name = "Email", description = "Email do usuário")
	protected String email;

	/**
	 * Unique login of 1 to 20 characters; the credential check compares it with the given login
	 * using String.equals, so case matters.
	 */
	@Column(name = "login", nullable = false)
	@Basic(optional = false)
	@NotNull
	@Unique
	@Length(min = 1, max = 20)
	@SearchField
	@FormField(name = "Login", description = "Login do usuário", isEditable = true)
	protected String login;

	/**
	 * Stored as set, up to 40 characters; the credential check compares its UTF-8 bytes with those
	 * of the supplied password.
	 */
	@Column(name = "password", nullable = false)
	@Basic(optional = false)
	@NotNull
	@Length(min = 1, max = 40)
	@FormField(name = "Senha", description = "Senha do usuário")
	protected String password;

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getLogin() {
		return login;
	}

	@Override
	public void setLogin(String login) {
		this.login = login;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	public boolean hasPermission(String permissionCode) {
		// A null role set means no permissions rather than an error.
		if (getRoles() != null) {
			for (Role role : getRoles()) {
				if (role.hasPermission(permissionCode)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean hasPermissions(String ... permissionCodes) {
		// Example: with roles granting A and B, (A, B) returns true, while (A, C) stops at C and
		// returns false; an empty argument list returns true.
		for (String permissionCode : permissionCodes) {
			if (!hasPermission(permissionCode)) {
				return false;
			}
		}
		return true;
	}

	public Collection<String> getAllPermissions() {
		// A new set is built on each call, so codes shared by several roles appear once, and
		// changes to the result do not reach the roles.
		Set<String> permissions = new HashSet<String>();
		if (getRoles() != null) {
			for (Role role : getRoles()) {
				permissions.addAll(role.getPermissions());
			}
		}
		return permissions;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof UserImpl)) {
			return false;
		}
		UserImpl other = (UserImpl) object;
		// Returns false when exactly one id is null or when both ids are set and differ; two users
		// with null ids, such as two unsaved ones, count as equal.
		if (this.id == null && other.id != null || this.id != null && !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return getLogin() + " - " + getName();
	}

}
