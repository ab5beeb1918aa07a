package smart.util;

import junit.framework.TestCase;

/**
 * Each step below leaves state on the CalendarManager singleton, so later steps depend on what
 * earlier ones set.
 */
public class CalendarManagerTest extends TestCase {

	public void testGetSimulatedTime() throws SmartCalendarException {
		
		// se nenhum setSimulatedTime foi feito, obtem hora do sistema (lida antes e depois, pois o
		// segundo pode virar entre as leituras)
		CalendarManager.getInstance().setSimulatedtTime(null);
		SmartCalendar before = new SmartCalendar();
		SmartCalendar systemTime = CalendarManager.getInstance().getSimulatedTime();
		SmartCalendar after = new SmartCalendar();
		assertTrue(systemTime + " fora de " + before + " .. " + after, before.equals(systemTime) || after.equals(systemTime));

		// seta hora simulada e verifica se obtem ela
		SmartCalendar simulatedTime = new SmartCalendar("21/12/08 12:12:13");
		CalendarManager.getInstance().setSimulatedtTime(simulatedTime);
		assertEquals(simulatedTime, CalendarManager.getInstance().getSimulatedTime());
		
		// seta hora simulada e verifica se o listener foi chamado
		simulatedTime = new SmartCalendar("21/11/08 12:00:13");
		// The listener is registered before the set so that it receives the new value; its
		// callback also checks that the value matches.
		final CalendarManagerListenerImpl listener = new CalendarManagerListenerImpl(simulatedTime);
		CalendarManager.getInstance().addListener(listener);
		CalendarManager.getInstance().setSimulatedtTime(simulatedTime);
		assertTrue(listener.isListenerCalled());
				
	}

	/**
	 * Its callback asserts that the calendar it receives is the one it was built with, and it
	 * records that it ran.
	 */
	private final class CalendarManagerListenerImpl implements CalendarManagerListener {
		private final SmartCalendar simulatedTime;
		// flag no listener vai modificar para true
		private boolean listenerCalled;

		private CalendarManagerListenerImpl(SmartCalendar simulatedTime) {
			this.simulatedTime = simulatedTime;
		}

		public void newSimulatedTime(SmartCalendar calendar) {
			assertEquals(simulatedTime, calendar);
			listenerCalled = true;
		}

		public boolean isListenerCalled() {
			return listenerCalled;
		}
	}
	
}
