/*
 * Contract for storing not-yet-sent email logs, listing them by login, and reading or removing one
 * by id.
 */
package com.dorrezo.voldemort.core.mail;

import java.util.List;

public interface EmailManager {
    
    int saveEmailsNotSent() throws EmailException;
    
    List<EmailLog> getEmailsLogByLogin(String usuarioLogado) throws EmailException;
    
    void removeEmailLogById(Integer id) throws EmailException;
    
    EmailLog getEmailLogById(Integer id) throws EmailException;
}
