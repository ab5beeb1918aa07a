/*
 * Reads the POP3 inbox of the configured account and turns messages that carry the signature
 * written by EmailServer into EmailLog objects. getEmailsNotSent opens the inbox read-write
 * through getMessagesBox and keeps messages not sent from the configured address. It parses the
 * signature of each one, then flags the parsed messages deleted and closes the folder with
 * expunge. getEmailsLogByLogin queries stored logs through SearchManager. One shared instance
 * takes its settings from EmailProperties.getInstance().
 */
package com.dorrezo.voldemort.core.mail;

import com.dorrezo.voldemort.core.search.SearchManager;
import com.dorrezo.voldemort.core.util.time.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;

public class MessageManager {
    
    private static final String INBOX = "inbox";
    
    private static final String LOGIN = "login";
    
    private static final String POP3 = "pop3";
    
    private static MessageManager instance;
    
    /**
     * Settings are read once, when the singleton is constructed.
     */
    private EmailProperties mailProperties = EmailProperties.getInstance();
    
    private MessageManager() {
    }
    
    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }
    
    /**
     * The caller owns the returned open folder and its store and must close both. On a messaging
     * failure the store is closed before the EmailException is thrown.
     */
    public Folder getMessagesBox(int openMode) throws EmailException {
        Store store = null;
        try {
            store = getStore();
            store.connect(this.mailProperties.getPop3(), this.mailProperties.getEmail(), this.mailProperties.getPassword());
            Folder folder = store.getDefaultFolder();
            folder = folder.getFolder(INBOX);
            if (folder == null) {
                closeStore(store);
                throw new EmailException("Caixa de mensagens " + INBOX + " não encontrada!");
            }
            folder.open(openMode);
            return folder;
        }
        catch (MessagingException e) {
            closeStore(store);
            throw new EmailException(e);
        }
    }
    
    /**
     * Keeps messages whose From list includes an entry that is not an internet address containing
     * the configured address as a substring. A message is added once for each such entry, and
     * messages without a From header are skipped.
     */
    public List<Message> getReceivedMessages(Folder folder) throws MessagingException {
        String emailSender = this.mailProperties.getEmail();
        List<Message> menssages = new ArrayList<Message>();
        for (Message menssage : folder.getMessages()) {
            if (menssage.getFrom() == null) {
                continue;
            }
            for (Address address : menssage.getFrom()) {
                InternetAddress internetAddress;
                if (!(address instanceof InternetAddress) || !(internetAddress = (InternetAddress) address).getAddress().contains(emailSender)) {
                    menssages.add(menssage);
                }
            }
        }
        return menssages;
    }
    
    /**
     * Only sets the DELETED flag; the server removes the message when its folder is closed with
     * expunge true.
     */
    public void removeMessage(Message message) throws EmailException {
        try {
            message.setFlag(Flags.Flag.DELETED, true);
        }
        catch (MessagingException e) {
            throw new EmailException(e);
        }
    }
    
    /**
     * Protected so a subclass can supply a different store; each call builds a new session.
     */
    protected Store getStore() throws NoSuchProviderException {
        return EmailConfiguration.getMailSession(this.mailProperties).getStore(POP3);
    }
    
    private static void closeStore(Store store) {
        if (store != null && store.isConnected()) {
            try {
                store.close();
            }
            catch (MessagingException e) {
                // the original failure is reported to the caller
            }
        }
    }
    
    /**
     * Closes without expunging, so messages flagged deleted stay on the server if this is the only
     * close that runs.
     */
    private static void closeQuietly(Folder folder) {
        try {
            if (folder.isOpen()) {
                folder.close(false);
            }
        }
        catch (MessagingException e) {
            // the original failure is reported to the caller
        }
        closeStore(folder.getStore());
    }
    
    /**
     * On success the folder is closed with expunge, so parsed messages leave the inbox, and the
     * finally block then finds everything already closed. If an exception is thrown first,
     * closeQuietly closes without expunge and those messages are kept.
     */
    public List<EmailLog> getEmailsNotSent() throws EmailException {
        List<EmailLog> logs = new LinkedList<EmailLog>();
        
        Folder messagesBox = getInstance().getMessagesBox(Folder.READ_WRITE);

        try {
            for (Message message : getInstance().getReceivedMessages(messagesBox)) {
                String body = EmailUtils.extractMessageBody(message);
                String login = EmailUtils.extractMessageSenderLogin(body);
                String subject = EmailUtils.extractMessageSubject(body);
                String sentDate = EmailUtils.extractMessageSentDate(body);
                // A message missing any of the three signature fields stays in the inbox untouched
                // and yields no log.
                if (login != null && subject != null && sentDate != null) {
                    getInstance().removeMessage(message);
                    logs.add(createEmailLog(login, subject, sentDate, body));
                }
            }
            messagesBox.close(true);
            messagesBox.getStore().close();
            
            return logs;
        }
        catch (MessagingException e) {
            throw new EmailException(e);
        }
        finally {
            closeQuietly(messagesBox);
        }
        
    }
    
    /**
     * The sent date text is converted by DateFormatter.getFullDate; the raw body is kept as the
     * log message.
     */
    private EmailLog createEmailLog(String login, String subject, String sentDate, String body) {
        EmailLog log = new EmailLog() {
            
            private static final long serialVersionUID = -8272472686322782066L;
            
        };
        log.setSubject(subject);
        log.setLogin(login);
        log.setSentDate(DateFormatter.getInstance().getFullDate(sentDate));
        log.setMessage(body);
        return log;
    }

    /**
     * Finds logs of the given type whose "login" value equals login, then sorts them by EmailLog's
     * natural ordering.
     */
    public List<EmailLog> getEmailsLogByLogin(Class<? extends EmailLog> type, final String login) throws EmailException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(LOGIN, login);

        List<EmailLog> logs = new ArrayList<EmailLog>(SearchManager.getInstance().simpleValueSearch(type, parameters, true));
        Collections.sort(logs);

        return logs;
    }
}
