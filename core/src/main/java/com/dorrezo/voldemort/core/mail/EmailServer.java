/*
 * Sends plain-text emails with optional file attachments over SMTP, using a session from
 * EmailConfiguration. One shared instance holds the EmailProperties it was first created with.
 * send starts a new thread per message, and that thread calls sendWithoutThread, which builds the
 * MIME message. The body ends with a footer and a signature block made by
 * EmailUtils.makeSignature. MessageManager later parses that block back out of messages found in
 * the inbox.
 */
package com.dorrezo.voldemort.core.mail;

import com.dorrezo.voldemort.core.util.StringUtils;
import com.dorrezo.voldemort.core.util.time.DateFormatter;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailServer {
    
    private static EmailServer instance;
    
    private static String ENCODING = "utf-8";
    
    private EmailProperties mailProperties;
    
    private static final Logger logger = Logger.getLogger(EmailServer.class.getName());
    
    private EmailServer(EmailProperties mailProperties) {
        this.mailProperties = mailProperties;
    }
    
    /**
     * Lazy singleton: only the first call's properties are kept, and later calls return that same
     * instance and ignore their argument.
     */
    public static EmailServer getInstance(EmailProperties mailProperties) {
        if (instance == null) {
            instance = new EmailServer(mailProperties);
        }
        return instance;
    }
    
    /**
     * The configured account address serves as the login written into the signature.
     */
    public void send(final Email email) {
        send(email, mailProperties.getEmail());
    }
    
    /**
     * Returns at once, and the caller never learns the outcome: any failure, including
     * EmailException, is only logged by the background thread.
     */
    public void send(final Email email, final String senderLogin) {
        new Thread() {
            
            @Override
            public void run() {
                try {
                    sendWithoutThread(email, senderLogin);
                }
                catch (Throwable e) {
                    logger.log(Level.WARNING, "Falha no envio do email", e);
                }
            }
        }.start();
    }
    
    /**
     * senderLogin only fills the signature; the From address always comes from the configured
     * properties.
     */
    protected void sendWithoutThread(final Email email, String userLogin) throws EmailException {
        // An email with no receivers is logged and dropped without contacting the server.
        if (email.getReceivers().isEmpty()) {
            logger.info("Email sem destinatários: " + email);
            return;
        }
        
        try {
            logger.info("Enviando email: " + email);
            
            Session mailSession = EmailConfiguration.getMailSession(this.mailProperties);
            
            InternetAddress[] receivers = new InternetAddress[email.getReceivers().size()];
            int i = 0;
            for (String receiver : email.getReceivers()) {
                // Each receiver string is parsed as an address, so one malformed entry aborts the
                // whole send with an EmailException.
                receivers[i++] = new InternetAddress(receiver);
            }
            
            final String emailSender = this.mailProperties.getEmail();
            final String subject = email.getSubject();
            final String sentDate = DateFormatter.getInstance().getCurrentSystemDateFormatted();
            
            Message message = new MimeMessage(mailSession);
            message.setFrom(new InternetAddress(emailSender));
            message.setRecipients(Message.RecipientType.TO, receivers);
            message.setSubject(subject);
            message.setHeader("Content-Transfer-Encoding", "quoted-printable");
            // The description header carries the same signature fields joined by " &", keeping
            // them on one line.
            message.setDescription(EmailUtils.makeSignature(userLogin, sentDate, subject, " &"));
            
            MimeBodyPart body = new MimeBodyPart();
            // The signature goes after the footer as the last lines of the body.
            // EmailUtils.extractDataFromBottom scans from the last line upward, so this placement
            // is what lets MessageManager recover login, date and subject.
            body.setText(
                    email.getMessage() +
                    EmailUtils.getFooter() +
                    EmailUtils.makeSignature(userLogin, sentDate, subject, StringUtils.LINE_SEPARATOR),
                    ENCODING);
            body.setHeader("Content-Type", "text/plain; charset=" + "UTF-8");
            body.setHeader("Content-Transfer-Encoding", "quoted-printable");
             
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(body);
            
            // Attachments are file system paths; each path is read by FileDataSource and named
            // after its file name.
            for (String attachament : email.getAttachments()) {
                MimeBodyPart attachment = new MimeBodyPart();
                attachment.setDataHandler(new DataHandler(new FileDataSource(attachament)));
                attachment.setFileName(StringUtils.getFileName(attachament));
                multipart.addBodyPart(attachment);
            }
            
            message.setContent(multipart);
            
            Transport.send(message);
            
            logger.info("Mail enviado com sucesso!");
        }
        catch (Exception e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            throw new EmailException(e);
        }
        
    }
    
}
