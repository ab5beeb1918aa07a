/*
 * Enumerates six message kinds for listing, consuming, recognizing and removing diagnostics.
 */
package smart.alarms.rest.dto;

public enum MessageTypeEnum {
	LIST_DIAGNOSTICS, DIAGNOSTIC_CONSUMED, RECOGNIZE_DIAGNOSTIC, REMOVE_DIAGNOSTIC, DIAGNOSTIC_RECOGNIZED, DIAGNOSTIC_REMOVED;
}
