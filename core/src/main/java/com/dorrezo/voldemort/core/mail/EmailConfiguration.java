/*
 * Builds JavaMail settings and sessions from an EmailProperties object. getMailProperties turns
 * the configured SMTP and POP3 hosts and ports into standard "mail.*" keys, and adds SSL/STARTTLS
 * and auth keys only when both an email and a password are non-blank. getMailSession reuses those
 * properties and attaches a password authenticator under the same condition. The sender
 * (EmailServer) and the POP3 reader (MessageManager) both obtain their sessions here.
 */
package com.dorrezo.voldemort.core.mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

public class EmailConfiguration {
    
    /**
     * Each call builds a fresh Properties object and a new session; nothing is cached between
     * calls.
     */
    public static Session getMailSession(EmailProperties mailProperties) {
        Properties prop = getMailProperties(mailProperties);
        
        // Authentication needs both values non-blank: an email with a blank or null password falls
        // through to an unauthenticated session.
        if (hasAuthentication(mailProperties.getEmail(), mailProperties.getPassword())) {
            return getMailSessionWithAuth(prop, mailProperties.getEmail(), mailProperties.getPassword());
        }
        
        return getMailSessionWithoutAuth(prop);
    }
    
    /**
     * The anonymous authenticator captures sender and password, so the session answers every
     * credential request with this one pair.
     */
    private static Session getMailSessionWithAuth(Properties properties, final String sender, final String password) {
        Authenticator auth = new Authenticator() {
            
            @Override
            public PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(sender, password);
            }
        };
        return Session.getInstance(properties, auth);
    }
    
    private static Session getMailSessionWithoutAuth(Properties properties) {
        return Session.getInstance(properties, null);
    }
    
    /**
     * isValid rejects null and whitespace-only strings, so "  " counts as missing just like null.
     */
    private static boolean hasAuthentication(String mail, String password) {
        return EmailUtils.isValid(mail) && EmailUtils.isValid(password);
    }
    
    /**
     * Host and port keys are added only for non-blank values, so unset fields leave the JavaMail
     * defaults in place.
     */
    public static Properties getMailProperties(EmailProperties mailProperties) {
        Properties props = new Properties();
        
        if (EmailUtils.isValid(mailProperties.getSmtp())) {
            props.put("mail.smtp.host", mailProperties.getSmtp());
        }
        
        if (EmailUtils.isValid(mailProperties.getPop3())) {
            props.put("mail.pop3.host", mailProperties.getPop3());
        }
        
        if (EmailUtils.isValid(mailProperties.getPop3Port())) {
            props.put("mail.pop3.port", mailProperties.getPop3Port());
        }
        
        // All transport-security keys, including the POP3 SSL ones, live inside this branch, so a
        // configuration without credentials gets plain hosts and ports only.
        if (hasAuthentication(mailProperties.getEmail(), mailProperties.getPassword())) {
            props.put("mail.smtp.starttls.enable", mailProperties.isSmtpStarttlsEnable());
            props.put("mail.smtp.auth", "true");
            // Without STARTTLS the SMTP connection is opened through an SSL socket factory, making
            // the socket itself encrypted from the start.
            if (!mailProperties.isSmtpStarttlsEnable()) {
                props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            }
            
            // The SMTP port sets the socket factory port, and mail.smtp.port when STARTTLS is used.
            if (EmailUtils.isValid(mailProperties.getSmtpPort())) {
                props.put("mail.smtp.socketFactory.port", mailProperties.getSmtpPort());
                if (mailProperties.isSmtpStarttlsEnable()) {
                    props.put("mail.smtp.port", mailProperties.getSmtpPort());
                }
            }
            
            props.put("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            // With fallback false, a POP3 connection that cannot be made through the SSL factory
            // fails instead of retrying on a plain socket.
            props.put("mail.pop3.socketFactory.fallback", false);
            props.put("mail.pop3.ssl", mailProperties.isPop3SslEnable());
            
            if (EmailUtils.isValid(mailProperties.getPop3Port())) {
                props.put("mail.pop3.socketFactory.port", mailProperties.getPop3Port());
            }
        }
        
        return props;
    }
    
}
