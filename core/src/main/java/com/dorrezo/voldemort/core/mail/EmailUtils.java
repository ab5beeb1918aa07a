/*
 * Static helpers shared by the mail code. They build the footer and the signature block appended
 * to sent bodies, and they check blank strings and address syntax. They also read a message body
 * back and pull the signature fields out of it. The same LOGIN, SENT_DATE, SUBJECT and SUFFIX
 * constants are used both to write the signature and to parse it, so changing one side changes the
 * other.
 */
package com.dorrezo.voldemort.core.mail;

import com.dorrezo.voldemort.core.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;

public class EmailUtils {
    
    private static final String SUBJECT = "* Assunto: ";
    
    private static final String SENT_DATE = "* Data de envio: ";
    
    private static final String LOGIN = "* Login do usuario remetente: ";
    
    private static final String SUFFIX = " *";
    
    private static final String PATTERN_MAIL = "^([\\w\\.\\_-])+@([\\w\\-]+\\.)+([A-Z]){2,4}$";
    
    private static Logger logger = Logger.getLogger(EmailUtils.class.getName());
    
    
    /**
     * Example with delimiter "\n": makeSignature("ana", "01", "Hi", "\n") gives "* Login do
     * usuario remetente: ana *\n* Data de envio: 01 *\n* Assunto: Hi *\n". Each field thus becomes
     * one prefix…" *" line.
     */
    public static String makeSignature(String senderLogin, String sentDate, String subject, String fieldsDelimiter) {
        String signature = LOGIN + senderLogin + SUFFIX + fieldsDelimiter;
        signature += SENT_DATE + sentDate + SUFFIX + fieldsDelimiter;
        signature += SUBJECT + subject + SUFFIX + fieldsDelimiter;
        return signature;
    }
    
    public static String getFooter() {
        String footer = StringUtils.LINE_SEPARATOR + StringUtils.LINE_SEPARATOR + "E-mail enviado automaticamente, favor não responder essa mensagem." + StringUtils.LINE_SEPARATOR;
        footer += "-------------------------------------------------" + StringUtils.LINE_SEPARATOR;
        return footer;
    }
    
    /**
     * Returns true only for non-null text with at least one non-whitespace character.
     */
    public static boolean isValid(String texto) {
        return texto != null && !texto.trim().equals("");
    }
    
    public static boolean isValidMail(String email) {
        Pattern pattern = Pattern.compile(PATTERN_MAIL, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    
    /**
     * Stops at the first invalid address, and the exception message names only that address.
     */
    public static void checkValidEmails(List<String> emails) throws EmailException {
        for (String email : emails) {
            if (!isValidMail(email)) {
                throw new EmailException("Email " + email + " é inválido.");
            }
        }
    }
    
    /**
     * Splits a comma-separated string into entries and validates each one.
     */
    public static void checkEmailsValidos(String emails) throws EmailException {
        checkValidEmails(StringUtils.asList(emails, ","));
    }
    
    public static String extractMessageSenderLogin(final String emailBody) {
        return extractDataFromBottom(emailBody, LOGIN, SUFFIX);
    }
    
    public static String extractMessageSentDate(final String emailBody) {
        return extractDataFromBottom(emailBody, SENT_DATE, SUFFIX);
    }
    
    public static String extractMessageSubject(String emailBody) {
        return extractDataFromBottom(emailBody, SUBJECT, SUFFIX);
    }
    
    /**
     * Lines are scanned from last to first, so the signature at the bottom wins over copies of it
     * quoted higher up. For "* Assunto: Hello *", start is 11 and end is 16, giving "Hello". An
     * empty value makes end equal start, so that line is skipped. The method returns null when no
     * line qualifies.
     */
    private static String extractDataFromBottom(String emailBody, String prefix, String suffix) {
        List<String> lines = StringUtils.asList(emailBody, StringUtils.LINE_SEPARATOR);
        Collections.reverse(lines);
        for (String line : lines) {
            line = line.trim();
            if (line.contains(prefix)) {
                int start = line.indexOf(prefix) + prefix.length();
                int end = line.indexOf(suffix);
                if (end > start) {
                    return line.substring(start, end);
                }
            }
        }
        return null;
    }
    
    /**
     * Rebuilds the body line by line, ending every line, including the last, with LINE_SEPARATOR.
     * On any failure it logs and returns whatever was read so far, possibly "".
     */
    public static String extractMessageBody(Message message) {
        String body = "";
        try {
            String line = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(message.getInputStream()));
            while ((line = reader.readLine()) != null) {
                body += line + StringUtils.LINE_SEPARATOR;
            }
            reader.close();
        }
        catch (Throwable t) {
            logger.log(Level.WARNING, "Falha ao extrair corpo da mensagem: " + t, t);
        }
        return body;
    }
    
}
