/*
 * Orders backups newest start date first; a null start date on either side throws
 * NullPointerException.
 */
package com.dorrezo.voldemort.core.backup.base;

import java.util.Comparator;

public class StartDateDescBackupComparator implements Comparator<Backup<?, ?, ?>> {

	@Override
	public int compare(Backup<?, ?, ?> o1, Backup<?, ?, ?> o2) {
		return o2.getStartDate().compareTo(o1.getStartDate());
	}

}
