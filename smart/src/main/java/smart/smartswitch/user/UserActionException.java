/*
 * Exception that UserActionManager throws when an action to record lacks an IP, user name, date or
 * type; it carries either a message or a cause.
 */
package smart.smartswitch.user;

import smart.smartswitch.SmartSwitchCoreException;

public class UserActionException extends SmartSwitchCoreException {

    private static final long serialVersionUID = 607814889793639731L;

    public UserActionException(String message) {
        super(message);
    }

    public UserActionException(Exception exception) {
        super(exception);
    }

}
