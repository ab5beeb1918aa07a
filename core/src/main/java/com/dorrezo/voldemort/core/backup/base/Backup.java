package com.dorrezo.voldemort.core.backup.base;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.io.InputStream;
import java.util.Date;

/**
 * Contract for a backup record: identity from Identifiable, plus name, dates, size, a content
 * stream and scheduling flags. The implementer picks the responsible, status and type types
 * through the generic parameters. The manager reads only the start date itself and passes records
 * to the handler.
 */
public interface Backup<RESPONSIBLE, STATUS, TYPE> extends Identifiable {

	public abstract String getName();

	public abstract void setName(String name);

	public abstract Date getStartDate();

	public abstract void setStartDate(Date startDate);

	public abstract Date getEndDate();

	public abstract void setEndDate(Date endDate);

	public abstract RESPONSIBLE getResponsible();

	public abstract void setResponsible(RESPONSIBLE responsible);

	public abstract STATUS getStatus();

	public abstract void setStatus(STATUS status);

	public abstract TYPE getType();

	public abstract void setType(TYPE type);

	public abstract Long getSize();

	public abstract void setSize(Long size);

	/**
	 * In BackupImpl this stream is not persisted.
	 */
	public abstract InputStream getBackupStream();

	public abstract void setBackupStream(InputStream backupStream);

	public abstract boolean isManuallyScheduled();

	public abstract void setManuallyScheduled(boolean manuallyScheduled);

	public abstract boolean isAutomaticallyScheduled();

	public abstract void setAutomaticallyScheduled(boolean automaticallyScheduled);

}
