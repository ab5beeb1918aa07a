/*
 * Periodically asks an EmailManager to store the emails that were not sent, and logs the count it
 * returns. One shared instance owns a named Timer. init schedules the recurring check and stop
 * cancels the timer. The manager given on the first getInstance call is the one used for every
 * check.
 */
package com.dorrezo.voldemort.core.mail;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NotSentEmailsReporter {
    
    private static Logger logger = Logger.getLogger(NotSentEmailsReporter.class.getName());
    
    /**
     * 1800000 ms is 30 minutes between checks; the first check runs after 60000 ms, one minute.
     */
    private static long DELAY_TO_CHECK = 1800000;
    
    private static long DELAY_TO_FIRST_CHECK = 60000;
    
    private static NotSentEmailsReporter instance;
    
    private EmailManager     statelessEmails;
    
    /**
     * A Timer created this way runs on a non-daemon thread, which keeps running until stop is
     * called.
     */
    private Timer            timer = new Timer(NotSentEmailsReporter.class.getName());
    
    private NotSentEmailsReporter(EmailManager statelessEmails) {
        this.statelessEmails = statelessEmails;
        logger.info("\n Timer de checagem dos emails não enviados instanciado.");
    }
    
    /**
     * Later calls return the existing instance and ignore their argument.
     */
    public static NotSentEmailsReporter getInstance(EmailManager statelessEmails) {
        if (instance == null) {
            instance = new NotSentEmailsReporter(statelessEmails);
        }
        return instance;
    }
    
    /**
     * A cancelled Timer cannot be reused, so calling init after stop throws IllegalStateException.
     */
    public void stop() {
        this.timer.cancel();
    }
    
    /**
     * Each call schedules one more task on the same timer, so calling it twice doubles the checks.
     */
    public void init() {
        TimerTask timerTask = new TimerTask() {
            
            @Override
            public void run() {
                try {
                    check();
                }
                catch (Throwable e) {
                    logger.log(Level.SEVERE, "Problema na checagem dos emails não enviados: " + e, e);
                }
            }
            
        };
        
        // At fixed rate, delayed runs are made up in quick succession to keep to the 30-minute
        // schedule.
        this.timer.scheduleAtFixedRate(timerTask, DELAY_TO_FIRST_CHECK, DELAY_TO_CHECK);
    }
    
    private void check() throws EmailException {
        logger.info("Checando emails não enviados...");
        int total = this.statelessEmails.saveEmailsNotSent();
        logger.info("Emails não enviados checados com sucesso: " + total + " salvos no banco!");
    }
    
}
