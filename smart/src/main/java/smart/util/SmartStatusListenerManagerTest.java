/*
 * Checks that SmartStatusListenerManager delivers an event to a listener registered under a key.
 * It also checks that a listener which throws during delivery is not called on later
 * notifications. The nested listeners record delivery in the shared listenerCalled flag, which
 * setUp clears before each test.
 */
package smart.util;

import junit.framework.TestCase;

public class SmartStatusListenerManagerTest extends TestCase {
	
	class SmartStatusTestEvent extends SmartStatusEvent<SmartStatusTestEnum>{
		private static final long serialVersionUID = 1L;
		public SmartStatusTestEvent(SmartStatusTestEnum evtCode) {
			super(evtCode);
		}		
	}
	enum SmartStatusTestEnum{
		TEST
	}	
	class SmartStatusTestListener implements SmartStatusListener<SmartStatusTestEvent, SmartStatusTestEnum>{
		private static final long serialVersionUID = 1L;
		@Override
		public void consumeSmartEvent(SmartStatusTestEvent e) {
			// The event's calendar must equal CalendarManager's simulated time when the listener
			// runs, so the event is expected to carry that time.
			assertEquals(CalendarManager.getInstance().getSimulatedTime(),e.getSmartCalendar());			
			assertEquals(SmartStatusTestEnum.TEST, e.getEvtCode());
			listenerCalled = true;
		}		
	}
	class SmartStatusTestWithExceptionListener implements SmartStatusListener<SmartStatusTestEvent, SmartStatusTestEnum>{
		private static final long serialVersionUID = 1L;
		@Override
		public void consumeSmartEvent(SmartStatusTestEvent e) {
			// The flag is set before the throw, so the first delivery is still seen even though
			// the listener fails.
			listenerCalled = true;
			throw new RuntimeException();			
		}		
	}
	
	/**
	 * These are inner, not static, classes, so both listeners can write this field of the running
	 * test.
	 */
	private boolean listenerCalled = false;

	public void setUp(){
		listenerCalled = false;	
	}
	
	public void testNotifyAllT(){		
		SmartStatusListenerManager<SmartStatusTestEvent, SmartStatusTestEnum> manager = new SmartStatusListenerManager<SmartStatusTestEvent, SmartStatusTestEnum>();
		manager.addSmartStatusListener("test", new SmartStatusTestListener());
		manager.notifyAll(new SmartStatusTestEvent(SmartStatusTestEnum.TEST));
		assertTrue(listenerCalled);
	}
	
	public void testNotifyAllWithErrors(){		
		final SmartStatusListenerManager<SmartStatusTestEvent, SmartStatusTestEnum> manager = new SmartStatusListenerManager<SmartStatusTestEvent, SmartStatusTestEnum>();
		manager.addSmartStatusListener("test", new SmartStatusTestWithExceptionListener());
		manager.notifyAll(new SmartStatusTestEvent(SmartStatusTestEnum.TEST));
		assertTrue(listenerCalled);
		// Reset so the second notify shows whether the failed listener was called again.
		listenerCalled = false;
		
		// verifica que listener que lancou excecao nao e executado novamente
		manager.notifyAll(new SmartStatusTestEvent(SmartStatusTestEnum.TEST));
		assertFalse(listenerCalled);		
	}

}
