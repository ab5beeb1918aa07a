/*
 * Keeps one shared Properties table of messages, filled by loading property files from a resource
 * name or a stream and by single puts. Lookups return null when a key is absent.
 */
package com.dorrezo.voldemort.core.messages;

import com.dorrezo.voldemort.core.util.file.FileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class AbstractMessagesManager {

    private Properties messages = new Properties();

    public void addMessageFile(final String messageFileName) throws FileNotFoundException, IOException {
        // Try-with-resources closes the resource stream even when parsing fails, so the FileUtils
        // stream is never left open.
        try (InputStream inputStream = FileUtils.getResourceAsStream(messageFileName)) {
            addMessageFile(inputStream);
        }
    }

    public void addMessageFile(final InputStream inputStream) throws IOException {
        Properties properties = new Properties();
        properties.load(inputStream);

        // putAll merges into the existing table, so a key loaded from several files keeps the
        // value from the last load.
        messages.putAll(properties);
    }

    public String getMessage(final String messageName) {
        return messages.getProperty(messageName);
    }

    public void setMessage(final String messageName, final String message) {
        messages.put(messageName, message);
    }

    public boolean hasMessage(final String messageName) {
        return messages.containsKey(messageName);
    }
}
