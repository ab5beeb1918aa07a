/*
 * Runs one stage of a filter chain. The subclass supplies a detector, and the fixer receives each
 * event list together with the inconsistencies that detector found. The fixed list then goes to
 * the next filter, if one was given.
 */
package smart.model.filter;

import java.util.Collection;
import java.util.List;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;

public abstract class AbstractFilter implements Filter {

	private InconsistencyDetector inconsistencyDetector = null;

	private InconsistencyFixer inconsistencyFixer = null;

	private Filter nextFilter = null;

	public AbstractFilter() {
		// This subclass hook is called from the constructor, so it runs before the subclass's own
		// field initializers and must not depend on them.
		inconsistencyDetector = criarElementoDeDeteccaoDeInconsistencias();
		inconsistencyFixer = new InconsistencyFixer();
	}

	public AbstractFilter(Filter proximo) {
		this();
		this.nextFilter = proximo;
	}

	@Override
	public List<Event> process(List<Event> events) {
		// Detection runs before fixing and resets the detector as it finishes, so each call sees
		// only the events of this list.
		List<Event> filteredEvents = fix(events, detect(events));
		if (nextFilter != null)
			filteredEvents = nextFilter.process(filteredEvents);
		return filteredEvents;
	}

	private Collection<Inconsistency> detect(Collection<Event> eventos) {
		for (Event ev : eventos) {
			addEvento(ev);
		}
		Collection<Inconsistency> result = inconsistencyDetector.getInconsistencies();
		inconsistencyDetector.reset();
		return result;
	}

	private List<Event> fix(List<Event> eventos, Collection<Inconsistency> inconsistencias) {
		return inconsistencyFixer.fix(eventos, inconsistencias);
	}

	private void addEvento(Event ev) {
		// SYSTEM-source events never reach the detector, but they remain in the list passed to the
		// fixer and onward.
		if (ev.getSource() == EventSourceEnum.SYSTEM)
			return;
		inconsistencyDetector.addEvent(ev);
	}

	public abstract InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias();
}
