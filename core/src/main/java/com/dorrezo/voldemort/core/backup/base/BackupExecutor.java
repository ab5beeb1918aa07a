/*
 * Writes a backup of whatever a configuration describes to an output stream, restores from an
 * input stream, and names the file extension to use.
 */
package com.dorrezo.voldemort.core.backup.base;

import com.dorrezo.voldemort.core.backup.BackupException;

import java.io.InputStream;
import java.io.OutputStream;

public interface BackupExecutor<CONFIGURATION> {

	public abstract void backup(CONFIGURATION configuration, OutputStream backupStream) throws BackupException;

	public abstract void restore(CONFIGURATION configuration, InputStream backupStream) throws BackupException;

	public abstract String getBackupFileExtension();

}
