/*
 * Holds one lazily created SmartStatusListenerManager for Smart Alarms events, used by the facade
 * to register listeners and to broadcast STARTED and STOPPED.
 */
package smart.alarms.facade;

import java.io.Serializable;

import smart.util.SmartStatusListenerManager;

public class SmartAlarmsListenerManager implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Not instantiable; the class only exposes the static manager.
     */
    private SmartAlarmsListenerManager() {
    }

    private static SmartStatusListenerManager<SmartAlarmsEvent, SmartAlarmsEventEnum> instance = null;

    public static SmartStatusListenerManager<SmartAlarmsEvent, SmartAlarmsEventEnum> getInstance() {
        if (instance == null) {
            instance = new SmartStatusListenerManager<SmartAlarmsEvent, SmartAlarmsEventEnum>();
        }

        return instance;
    }
}
