/*
 * JPA entity for one key/value pair of a log, stored in its own table and linked to logs through
 * Log's join table.
 */
package smart.logger.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import smart.logger.util.LoggerConstants;

/**
 * A key/value pair of one log.
 */
@Entity
@Table(name = LoggerConstants.PROPERTY_TABLE)
public class Property implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;

	// "key" and "value" are SQL keywords, hence the column names
	@Column(name = "property_key", nullable = false)
	private String key;

	/**
	 * The column is declared 4000 characters long; key, unlike value, is declared not null.
	 */
	@Column(name = "property_value", length = 4000)
	private String value;

	protected Property() {

	}

	/**
	 * Without equals or hashCode overrides, two Property objects are equal only when they are the
	 * same object.
	 */
	public Property(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
