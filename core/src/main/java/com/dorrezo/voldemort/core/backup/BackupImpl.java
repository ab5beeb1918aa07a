/*
 * JPA mapped superclass giving backup entities shared columns: a generated id, a unique name,
 * start and end dates, size and two scheduling flags, annotated for validation, search and forms.
 * Responsible, status and type from Backup are left to subclasses, which is why it is abstract.
 * The backup stream travels only in memory.
 */
package com.dorrezo.voldemort.core.backup;

import com.dorrezo.voldemort.core.backup.base.Backup;
import com.dorrezo.voldemort.core.form.annotations.FormField;
import com.dorrezo.voldemort.core.search.annotations.SearchField;
import com.dorrezo.voldemort.core.validator.annotations.Length;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;
import com.dorrezo.voldemort.core.validator.annotations.Unique;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

@MappedSuperclass
public abstract class BackupImpl<RESPONSIBLE, STATUS, TYPE> implements Backup<RESPONSIBLE, STATUS, TYPE>, Serializable {

	private static final long serialVersionUID = -1955478500849272252L;

	/**
	 * IDENTITY generation lets the database assign the id on insert, so it stays null until the
	 * first persist.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id", nullable = false)
	protected Integer id;

	/**
	 * Names must be 1 to 100 characters and unique; automatic names are a prefix plus a
	 * 13-character suffix, so the prefix may have at most 87 characters.
	 */
	@Column(name = "name", nullable = false)
	@Basic(optional = false)
	@NotNull
	@Unique
	@Length(min = 1, max = 100)
	@SearchField
	@FormField(name = "Identificador", description = "Identificador do backup", isEditable = false)
	protected String name;

	/**
	 * The manager compares this with the clock to decide when a manual backup is due, and the
	 * comparator sorts by it, so both need it non-null.
	 */
	@Column(name = "start_date", nullable = false)
	@Basic(optional = false)
	@NotNull
	@SearchField
	@FormField(name = "Início", description = "Data de início do backup", isEditable = false)
	protected Date startDate;

	/**
	 * Optional column that may stay null.
	 */
	@Column(name = "end_date", nullable = true)
	@Basic(optional = true)
	@SearchField
	@FormField(name = "Fim", description = "Data final do backup", isEditable = false)
	protected Date endDate;

	@Column(name = "size", nullable = true)
	@Basic(optional = true)
	@FormField(name = "Tamanho", description = "Tamanho do backup", isEditable = false)
	protected Long size;

	/**
	 * The two flags are separate columns; nothing here stops both from being true.
	 */
	@Column(name = "automatically_scheduled", nullable = false)
	@Basic(optional = false)
	@FormField(name = "Agendado automaticamente", description = "Agendado automaticamente", isEditable = false)
	protected boolean automaticallyScheduled;

	@Column(name = "manually_scheduled", nullable = false)
	@Basic(optional = false)
	@FormField(name = "Agendado manualmente", description = "Agendado manualmente", isEditable = false)
	protected boolean manuallyScheduled;

	@Transient
	protected transient InputStream backupStream;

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
	public Date getStartDate() {
		return startDate;
	}

	@Override
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public Date getEndDate() {
		return endDate;
	}

	@Override
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public Long getSize() {
		return size;
	}

	@Override
	public void setSize(Long size) {
		this.size = size;
	}

	@Override
	public InputStream getBackupStream() {
		return backupStream;
	}

	@Override
	public void setBackupStream(InputStream backupStream) {
		this.backupStream = backupStream;
	}

	@Override
	public boolean isAutomaticallyScheduled() {
		return automaticallyScheduled;
	}

	@Override
	public void setAutomaticallyScheduled(boolean automaticallyScheduled) {
		this.automaticallyScheduled = automaticallyScheduled;
	}

	@Override
	public boolean isManuallyScheduled() {
		return manuallyScheduled;
	}

	@Override
	public void setManuallyScheduled(boolean manuallyScheduled) {
		this.manuallyScheduled = manuallyScheduled;
	}

}
