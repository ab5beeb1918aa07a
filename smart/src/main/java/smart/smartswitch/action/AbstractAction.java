/*
 * Common base for persisted actions, stored in one TB_ACTION table with a string discriminator
 * column telling subclasses apart. It holds the generated id plus an audit status and explanation
 * that live only in memory, and defines equality from the subclass-provided responsible and text.
 */
package smart.smartswitch.action;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Transient;

import smart.smartswitch.util.ObjectUtils;

@Entity
@Table(name = "TB_ACTION")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
public abstract class AbstractAction implements Action {

	private static final long serialVersionUID = -4983996385686713335L;

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	/**
	 * Transient, so the audit result is not stored and is absent when an action is reloaded from
	 * the database.
	 */
	@Transient
	private AuditStatus status;

	@Transient
	private String auditExplanation;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public AuditStatus getAuditStatus() {
		return status;
	}

	@Override
	public void setAuditStatus(AuditStatus status) {
		this.status = status;
	}

	@Override
	public String getAuditExplanation() {
		return auditExplanation;
	}

	@Override
	public void setAuditExplanation(String auditExplanation) {
		this.auditExplanation = auditExplanation;
	}

	/**
	 * Equality ignores id, audit fields and the concrete subclass: any two actions with equal
	 * responsible and text compare equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof AbstractAction)) {
			return false;
		}

		AbstractAction otherAction = (AbstractAction) object;

		return ObjectUtils.safeEquals(getResponsible(), otherAction.getResponsible())
				&& ObjectUtils.safeEquals(getText(), otherAction.getText());
	}

	@Override
	public int hashCode() {
		// Mirrors equals: 31 times the responsible hash plus the text hash, with null counting as
		// 0.
		Object responsible = getResponsible();
		Object text = getText();
		int result = responsible == null ? 0 : responsible.hashCode();
		return 31 * result + (text == null ? 0 : text.hashCode());
	}
}
