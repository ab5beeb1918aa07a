package smart.viewer.client.model.diagnostic;

/**
 * Types of the messages exchanged with the diagnostics server; the names are those of the server's
 * smart.alarms.rest.dto.MessageTypeEnum, as the JSON carries them.
 */
public enum MessageTypeEnumGWT {
	LIST_DIAGNOSTICS, DIAGNOSTIC_CONSUMED, RECOGNIZE_DIAGNOSTIC, REMOVE_DIAGNOSTIC, DIAGNOSTIC_RECOGNIZED, DIAGNOSTIC_REMOVED;
}
