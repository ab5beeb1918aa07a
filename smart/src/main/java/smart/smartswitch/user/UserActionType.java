/*
 * Kinds of user action that are recorded and can be used as a search filter.
 */
package smart.smartswitch.user;

public enum UserActionType {
    LOGIN, GERANDO_MANOBRAS
}
