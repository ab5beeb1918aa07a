/*
 * Binds the generic status listener to SmartAlarmsEvent and its codes.
 */
package smart.alarms.facade;

import smart.util.SmartStatusListener;

public interface SmartAlarmsListener extends SmartStatusListener<SmartAlarmsEvent, SmartAlarmsEventEnum> {
}
