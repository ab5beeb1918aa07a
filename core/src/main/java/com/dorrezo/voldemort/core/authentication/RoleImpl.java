/*
 * Maps a role for JPA as a superclass holding a name, a description, details and a set of
 * permission codes. The codes are kept in the role_permissions table and loaded eagerly with the
 * role. Permission checks on a user end in hasPermission here, which looks up a code in that set.
 * Equality rests on the id alone, and toString shows the description.
 */
package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.form.annotations.FormField;
import com.dorrezo.voldemort.core.search.annotations.SearchField;
import com.dorrezo.voldemort.core.util.ObjectUtils;
import com.dorrezo.voldemort.core.validator.annotations.Length;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;
import com.dorrezo.voldemort.core.validator.annotations.Unique;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class RoleImpl implements Role, Serializable
{
	private static final long serialVersionUID = -8869043688324957684L;

	/**
	 * Filled in by the database identity column, so it is null until the role is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_role", nullable = false)
	protected Integer id;

	/**
	 * Unique role name of 1 to 45 characters, shown in forms but not editable there.
	 */
	@Column(name = "name", nullable = false)
	@Basic(optional = false)
	@Unique
	@NotNull
	@Length(min = 1, max = 45)
	@SearchField
	@FormField(name = "Nome", description = "Nome do papel", isEditable = false)
	protected String name;

	/**
	 * Description of 1 to 45 characters, editable in forms and also returned by toString.
	 */
	@Column(name = "description", nullable = false)
	@Basic(optional = false)
	@NotNull
	@Length(min = 1, max = 45)
	@SearchField
	@FormField(name = "Descrição", description = "Descrição do papel", isEditable = true)
	protected String description;

	@Column(name = "details", nullable = false)
	@Basic(optional = false)
	@NotNull
	@Length(min = 1, max = 100)
	@SearchField
	@FormField(name = "Detalhes", description = "Mais detalhes do papel", isEditable = true)
	protected String details;

	/**
	 * Codes are plain strings that hasPermission matches exactly; the field starts null, so it
	 * must be set before addPermission or hasPermission runs.
	 */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "role_permissions", joinColumns = @JoinColumn(name = "id_role"))
	@Column(name = "permissions")
	protected Set<String> permissions;

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Integer getId() {
		return this.id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDetails() {
		return this.details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	@Override
	public Set<String> getPermissions() {
		return this.permissions;
	}

	public void setPermissions(Set<String> permissions) {
		this.permissions = permissions;
	}

	/**
	 * Adds to the set held in the field, so the change reaches whatever set was passed to
	 * setPermissions.
	 */
	public void addPermission(String permissionCode) {
		getPermissions().add(permissionCode);
	}

	@Override
	public boolean hasPermission(String permissionCode) {
		return getPermissions().contains(permissionCode);
	}

	@Override
	public boolean equals(Object other) {
		// Roles of different RoleImpl subclasses count as equal when their ids match.
		if (!(other instanceof RoleImpl)) {
			return false;
		}
		RoleImpl otherRole = (RoleImpl) other;

		return ObjectUtils.safeEquals(getId(), otherRole.getId());
	}

	@Override
	public String toString() {
		return this.description;
	}
}
