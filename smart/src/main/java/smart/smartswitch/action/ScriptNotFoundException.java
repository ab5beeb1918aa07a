/*
 * Thrown when a script id is not in the manager, or when an import gets a null roteiro, and
 * carries either a message or a cause.
 */
package smart.smartswitch.action;

import smart.smartswitch.SmartSwitchCoreException;

public class ScriptNotFoundException extends SmartSwitchCoreException {

  /**
   * Constant serialVersionUID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * @param message
   */
  public ScriptNotFoundException(String message) {
    super(message);
  }

  /**
   * @param exception
   */
  public ScriptNotFoundException(Exception exception) {
    super(exception);
  }

}
