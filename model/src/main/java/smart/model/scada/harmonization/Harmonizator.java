/*
 * Contract for converting one raw event into zero or more harmonized events.
 */
package smart.model.scada.harmonization;

import java.util.List;

import smart.model.scada.Event;

public interface Harmonizator {
	public List<Event> harmonize(Event notHarmonizedEvent);
}
