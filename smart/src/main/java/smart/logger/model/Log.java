/*
 * JPA entity for one logged event: a required timestamp plus sets of Tag and Property rows, each
 * held in its own join table. Cascade ALL means persisting a Log also persists the new Tag and
 * Property objects it holds, which is how StatelessDBManager writes a log with a single persist.
 * The two named queries filter by tag names, either alone or together with an exact timestamp.
 */
package smart.logger.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import smart.logger.util.LoggerConstants;
import smart.logger.util.Parameter;

/**
 * A logged event: time, tags and properties. Both collections are read with the log, because
 * it leaves the bean detached from the persistence context.
 */
@Entity
@Table(name = LoggerConstants.LOG_TABLE)
@NamedQueries({
		// The join on tags yields one row per matching tag, and distinct collapses them so each
		// log appears once.
		@NamedQuery(name = LoggerConstants.QUERY_LOGS_BY_TAGS,
				query = "select distinct l from Log l join l.tags t where t.name in (:" + Parameter.TAGS + ")"),
		@NamedQuery(name = LoggerConstants.QUERY_LOGS_BY_TIME_TAGS,
				query = "select distinct l from Log l join l.tags t where l.timestamp = :" + Parameter.TIME
						+ " and t.name in (:" + Parameter.TAGS + ")") })
public class Log implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "timestamp", nullable = false)
	private Date timestamp;

	// Tag is equal by name, so this set holds at most one tag per name.
	@ManyToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinTable(name = LoggerConstants.LOGTAG_TABLE, joinColumns = @JoinColumn(name = "log_id"),
			inverseJoinColumns = @JoinColumn(name = "tag_id"))
	private Set<Tag> tags = new HashSet<Tag>();

	@ManyToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinTable(name = LoggerConstants.LOGPROPERTY_TABLE, joinColumns = @JoinColumn(name = "log_id"),
			inverseJoinColumns = @JoinColumn(name = "property_id"))
	private Set<Property> properties = new HashSet<Property>();

	// No-argument constructor for the JPA provider, which fills the fields itself.
	protected Log() {

	}

	// The given sets are stored as the fields rather than copied, so later changes made by the
	// caller show in the entity.
	public Log(Date timestamp, Set<Tag> tags, Set<Property> properties) {
		this.timestamp = timestamp;
		this.tags = tags;
		this.properties = properties;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public Set<Tag> getTags() {
		return tags;
	}

	public Set<Property> getProperties() {
		return properties;
	}
}
