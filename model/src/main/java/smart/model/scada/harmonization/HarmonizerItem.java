/*
 * A single harmonization rule that can test whether it applies to an event.
 */
package smart.model.scada.harmonization;

import smart.model.scada.Event;

public interface HarmonizerItem extends Harmonizator {
	public boolean matches(Event ev);
}
