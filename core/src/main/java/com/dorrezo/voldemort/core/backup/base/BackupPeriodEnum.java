/*
 * How often automatic backups run: every day, on Sundays, or on the first day of the month.
 */
package com.dorrezo.voldemort.core.backup.base;

public enum BackupPeriodEnum {

	DAILY, WEEKLY, MONTHLY;

}
