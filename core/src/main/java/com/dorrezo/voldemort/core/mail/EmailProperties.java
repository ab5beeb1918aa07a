package com.dorrezo.voldemort.core.mail;

import com.dorrezo.voldemort.core.util.file.FileUtils;
import com.dorrezo.voldemort.core.util.properties.EnhancedProperties;

import java.io.InputStream;

/**
 * Settings of the mail account, read once from "resources/email.properties": from the working
 * directory if the file is there, else from the classpath (core holds one with every value blank).
 * Keys: email, password, smtp, smtpPort, pop3, pop3Port, smtpStarttlsEnable, pop3SslEnable.
 */
public class EmailProperties {
    
    private static final String PROPERTIES_FILE = "resources/email.properties";
    
    private static EmailProperties instance;
    
    private EnhancedProperties properties = new EnhancedProperties();
    
    /**
     * A failure to load the file becomes ExceptionInInitializerError, as in ErrorMessagesManager.
     */
    private EmailProperties() {
        try {
            InputStream input = FileUtils.getResourceAsStream(PROPERTIES_FILE);
            try {
                properties.load(input);
            } finally {
                FileUtils.close(input);
            }
        } catch (Throwable t) {
            throw new ExceptionInInitializerError(t);
        }
    }
    
    public static synchronized EmailProperties getInstance() {
        if (instance == null) {
            instance = new EmailProperties();
        }
        return instance;
    }
    
    /**
     * Address of the account; also the login on the SMTP and POP3 servers.
     */
    public String getEmail() {
        return properties.getStringValue("email");
    }
    
    public String getPassword() {
        return properties.getStringValue("password");
    }
    
    public String getSmtp() {
        return properties.getStringValue("smtp");
    }
    
    public String getSmtpPort() {
        return properties.getStringValue("smtpPort");
    }
    
    public String getPop3() {
        return properties.getStringValue("pop3");
    }
    
    public String getPop3Port() {
        return properties.getStringValue("pop3Port");
    }
    
    public boolean isSmtpStarttlsEnable() {
        return properties.getBooleanValue("smtpStarttlsEnable");
    }
    
    public boolean isPop3SslEnable() {
        return properties.getBooleanValue("pop3SslEnable");
    }
    
}
