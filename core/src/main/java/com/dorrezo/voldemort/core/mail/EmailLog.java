package com.dorrezo.voldemort.core.mail;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Log of an email that was not sent, recovered from the signature of the returned message.
 * Subclasses supply the table. Logs sort newest first.
 */
@MappedSuperclass
public abstract class EmailLog implements Serializable, Comparable<EmailLog> {
    
    private static final long serialVersionUID = 3316392924466441839L;
    
    @Column(name = "ID")
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    
    /**
     * Login of the user who sent the email; MessageManager searches the logs by it.
     */
    @Column(name = "LOGIN")
    private String login;
    
    @Column(name = "SENT_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date sentDate;
    
    @Column(name = "SUBJECT", length = 100)
    private String subject;
    
    @Column(name = "MESSAGE", length = 4096)
    private String message;
    
    public Integer getId() {
        return this.id;
    }
    
    public void setId(final Integer id) {
        this.id = id;
    }
    
    public String getLogin() {
        return this.login;
    }
    
    public void setLogin(final String login) {
        this.login = login;
    }
    
    public Date getSentDate() {
        return this.sentDate;
    }
    
    public void setSentDate(final Date sentDate) {
        this.sentDate = sentDate;
    }
    
    public String getSubject() {
        return this.subject;
    }
    
    public void setSubject(final String subject) {
        this.subject = subject;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    public void setMessage(final String message) {
        this.message = message;
    }
    
    /**
     * The operands are reversed to get descending order, so the newest log sorts first. Both
     * sent dates must be set.
     */
    @Override
    public int compareTo(final EmailLog log) {
        return log.getSentDate().compareTo(getSentDate());
    }
    
}
