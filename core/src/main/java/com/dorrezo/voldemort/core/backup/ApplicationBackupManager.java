/*
 * Runs backups through a pluggable BackupHandler, either on demand in a new thread or from a
 * daemon Timer that calls checkSchedule every taskPeriod. Each check first runs the manually
 * scheduled backups that are due. It then, if scheduled backups are enabled and the clock falls
 * inside the threshold window after the configured time of day on a matching day, creates and runs
 * one automatic backup, unless the handler reports one already finished. Finally it prunes old
 * automatic backups. The handler is the only source of data and configuration, so it must be set
 * before any backup or scheduler call, since every path dereferences it.
 */
package com.dorrezo.voldemort.core.backup;

import com.dorrezo.voldemort.core.backup.base.Backup;
import com.dorrezo.voldemort.core.backup.base.BackupHandler;
import com.dorrezo.voldemort.core.backup.base.BackupPeriodEnum;
import com.dorrezo.voldemort.core.backup.base.StartDateDescBackupComparator;
import com.dorrezo.voldemort.core.util.time.TimeManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class provides functionality to backup the data of this application
 * manually or automatically
 */
public class ApplicationBackupManager<RESPONSIBLE, STATUS, TYPE> {

    /**
     * Zero-padded day, month, four-digit year, a literal hyphen, then 24-hour hour and minute, so
     * every suffix is exactly 13 characters.
     */
    private static final String BACKUP_NAME_SUFFIX_DATE_FORMAT = "ddMMyyyy'-'HHmm";

    private static final long TASK_PERIOD = TimeManager.MINUTE;
    /**
     * A one-hour window after the scheduled time.
     */
    private static final long BACKUP_TIME_THRESHOLD = TimeManager.HOUR;

    /**
     * Non-null only while the scheduler is running; startScheduler replaces it and stopScheduler
     * clears it.
     */
    private Timer backupTimer;

    private BackupHandler<RESPONSIBLE, STATUS, TYPE> handler;
    /**
     * Passed to Timer.schedule as a millisecond period, so a change takes effect only on the next
     * startScheduler call.
     */
    private long taskPeriod = TASK_PERIOD;
    /**
     * Milliseconds the clock may trail the scheduled time of day and still count as due; a 02:00
     * time with a one-hour threshold matches checks from 02:00 through 03:00 inclusive.
     */
    private long backupTimeThreshold = BACKUP_TIME_THRESHOLD;

    /**
     * Leaves the handler null, so setHandler must be called before anything else.
     */
    public ApplicationBackupManager() {
        this(null);
    }

    public ApplicationBackupManager(BackupHandler<RESPONSIBLE, STATUS, TYPE> handler) {
        this.handler = handler;
    }

    public long getTaskPeriod() {
        return taskPeriod;
    }

    public void setTaskPeriod(long taskPeriod) {
        this.taskPeriod = taskPeriod;
    }

    public long getBackupTimeThreshold() {
        return backupTimeThreshold;
    }

    public void setBackupTimeThreshold(long backupTimeThreshold) {
        this.backupTimeThreshold = backupTimeThreshold;
    }

    public BackupHandler<RESPONSIBLE, STATUS, TYPE> getHandler() {
        return handler;
    }

    public void setHandler(BackupHandler<RESPONSIBLE, STATUS, TYPE> handler) {
        this.handler = handler;
    }

    /**
     * The caller gets neither a result nor an error: the backup runs on its own non-daemon thread
     * and any failure is only printed.
     */
    public void startBackup(final Backup<RESPONSIBLE, STATUS, TYPE> backup) {
        new Thread() {

            @Override
            public void run() {
                try {
                    backup(backup);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Cancelling first keeps repeated calls from leaving two timers running. The daemon timer does
     * not keep the JVM alive, and the zero delay makes the first check run at once.
     */
    public void startScheduler() {
        stopScheduler();

        backupTimer = new Timer(true);
        backupTimer.schedule(getSchedulerTimerTask(), 0, taskPeriod);
    }

    public void stopScheduler() {
        if (backupTimer != null) {
            backupTimer.cancel();
            backupTimer = null;
        }
    }

    /**
     * Each phase has its own try, so a failure in the manual phase does not skip the automatic
     * one. Catching Throwable also keeps the Timer alive, because an exception escaping a
     * TimerTask cancels the whole Timer.
     */
    protected void checkSchedule() {
        try {
            checkManuallyScheduledBackups();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            checkAutomaticallyScheduledBackups();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs every returned backup whose start date is now or past. The handler chooses what it
     * returns, so it controls whether an already run backup is picked up again on the next check.
     */
    protected void checkManuallyScheduledBackups() throws BackupException {
        Collection<? extends Backup<RESPONSIBLE, STATUS, TYPE>> backups = handler.getManuallyScheduledBackups();

        if (backups != null) {
            for (Backup<RESPONSIBLE, STATUS, TYPE> backup : backups) {
                if (!backup.getStartDate().after(getClock())) {
                    backup(backup);
                }
            }
        }
    }

    protected void checkAutomaticallyScheduledBackups() throws BackupException {
        // The timer fires many times inside one window (about 60 checks for a one-hour threshold
        // and one-minute period), so only isAnyFinishedAutomaticBackups keeps an automatic backup
        // from being repeated.
        if (handler.isScheduledBackupsEnabled()) {
            // at time to backup
            if (isBackupDailyTime() || isBackupWeeklyTime() || isBackupMonthlyTime()) {
                // is there any finished backup for today
                if (!handler.isAnyFinishedAutomaticBackups(getClock())) {
                    // Read once so the backup name and its date agree.
                    Date clock = getClock();

                    Backup<RESPONSIBLE, STATUS, TYPE> backup = handler.createAutomaticBackupObject(getName(clock), handler
                            .getScheduledBackupType(), clock);
                    backup(backup);
                }
            }

            // Pruning runs on every enabled check, not only after a new backup.
            removeOldBackups();
        }
    }

    /**
     * Persisted before the run so the in-progress record is stored while it runs, then again to
     * store the outcome, also when the run throws.
     */
    protected void backup(Backup<RESPONSIBLE, STATUS, TYPE> backup) throws BackupException {
        handler.setBackupInProgress(backup);

        handler.persistBackup(backup);
        try {
            // An exception from doBackup still propagates after the second persist, and nothing
            // retries it.
            handler.doBackup(backup);
        } finally {
            handler.persistBackup(backup);
        }
    }

    /**
     * Keeps only the newest N automatic backups; a kept number of zero or less turns pruning off.
     * With 5 backups and N = 3, sorting puts the newest first and the loop removes index 3 twice,
     * deleting the two oldest.
     */
    protected void removeOldBackups() throws BackupException {
        int scheduledKeptBackupsNumber = handler.getScheduledKeptBackupsNumber();

        if (scheduledKeptBackupsNumber > 0 && handler.getAutomaticallyScheduledBackupsCount() > scheduledKeptBackupsNumber) {
            List<Backup<RESPONSIBLE, STATUS, TYPE>> backups = new LinkedList<>(handler.getAutomaticallyScheduledBackups());

            Collections.sort(backups, new StartDateDescBackupComparator());

            while (!backups.isEmpty() && backups.size() > scheduledKeptBackupsNumber) {
                handler.removeBackup(backups.get(scheduledKeptBackupsNumber));
                backups.remove(scheduledKeptBackupsNumber);
            }
        }
    }

    protected String getName(Date date) {
        return handler.getScheduledBackupPrefixIdentifier() + getNameSuffix(date);
    }

    /**
     * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe, between
     * the timer thread and manual backup threads.
     */
    protected String getNameSuffix(Date date) {
        return new SimpleDateFormat(BACKUP_NAME_SUFFIX_DATE_FORMAT).format(date);
    }

    protected boolean isBackupDailyTime() {
        return handler.getScheduledBackupPeriod() == BackupPeriodEnum.DAILY
                && isOnTimeInterval(handler.getScheduledBackupTime(), backupTimeThreshold);
    }

    protected boolean isBackupWeeklyTime() {
        // Weekly backups are due only on Sunday and monthly ones only on day 1, both judged in the
        // default time zone used by Calendar.getInstance.
        return (handler.getScheduledBackupPeriod() == BackupPeriodEnum.WEEKLY && getClockCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                && isOnTimeInterval(handler.getScheduledBackupTime(), backupTimeThreshold);
    }

    protected boolean isBackupMonthlyTime() {
        return (handler.getScheduledBackupPeriod() == BackupPeriodEnum.MONTHLY && getClockCalendar().get(Calendar.DAY_OF_MONTH) == 1)
                && isOnTimeInterval(handler.getScheduledBackupTime(), backupTimeThreshold);
    }

    /**
     * Only the time of day of the scheduled date matters, because today's year, month and day are
     * copied into it. The window does not wrap midnight: with 23:30 scheduled, a one-hour
     * threshold and a clock of 00:10, the target becomes 23:30 today, which is after the clock, so
     * the result is false.
     */
    protected boolean isOnTimeInterval(Date scheduledBackupTime, long backupTimeThreshold) {
        Calendar clockCalendar = getClockCalendar();
        Calendar backupCalendar = getCalendar(scheduledBackupTime);

        backupCalendar.set(clockCalendar.get(Calendar.YEAR), clockCalendar.get(Calendar.MONTH), clockCalendar.get(Calendar.DAY_OF_MONTH));

        return !backupCalendar.after(clockCalendar)
                && ((clockCalendar.getTimeInMillis() - backupCalendar.getTimeInMillis()) <= backupTimeThreshold);
    }

    protected Calendar getCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    protected Calendar getClockCalendar() {
        return getCalendar(getClock());
    }

    /**
     * Every time test reads this one clock, so overriding it redirects all of them.
     */
    protected Date getClock() {
        return TimeManager.getInstance().getClock();
    }

    /**
     * A fresh task is built for each start because a TimerTask that was scheduled once cannot be
     * scheduled again.
     */
    protected TimerTask getSchedulerTimerTask() {
        return new TimerTask() {

            @Override
            public void run() {
                checkSchedule();
            }

        };
    }

}
