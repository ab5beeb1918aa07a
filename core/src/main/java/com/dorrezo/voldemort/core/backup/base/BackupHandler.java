/*
 * Callback that ApplicationBackupManager relies on for storing, running, removing and configuring
 * backups.
 */
package com.dorrezo.voldemort.core.backup.base;

import com.dorrezo.voldemort.core.backup.BackupException;

import java.util.Collection;
import java.util.Date;

public interface BackupHandler<RESPONSIBLE, STATUS, TYPE> {

    public abstract Collection<? extends Backup<RESPONSIBLE, STATUS, TYPE>> getManuallyScheduledBackups();

    public abstract Collection<? extends Backup<RESPONSIBLE, STATUS, TYPE>> getAutomaticallyScheduledBackups();

    public abstract int getAutomaticallyScheduledBackupsCount();

    /**
     * Called with the current clock; true suppresses the automatic backup for that check.
     */
    public abstract boolean isAnyFinishedAutomaticBackups(Date date);

    /**
     * Declares no checked exception; the manager persists the record after it whether it returns
     * or throws.
     */
    public abstract void doBackup(Backup<RESPONSIBLE, STATUS, TYPE> backup);

    public abstract void persistBackup(Backup<RESPONSIBLE, STATUS, TYPE> backup) throws BackupException;

    public abstract void setBackupInProgress(Backup<RESPONSIBLE, STATUS, TYPE> backup);

    public abstract void removeBackup(Backup<RESPONSIBLE, STATUS, TYPE> backup) throws BackupException;

    public abstract BackupPeriodEnum getScheduledBackupPeriod();

    /**
     * Zero or less turns pruning off.
     */
    public abstract int getScheduledKeptBackupsNumber();

    public abstract String getScheduledBackupPrefixIdentifier();

    public abstract Date getScheduledBackupTime();

    public abstract boolean isScheduledBackupsEnabled();

    public abstract Backup<RESPONSIBLE, STATUS, TYPE> createAutomaticBackupObject(String name, TYPE type, Date date);

    public abstract TYPE getScheduledBackupType();

}
