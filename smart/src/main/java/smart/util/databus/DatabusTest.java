package smart.util.databus;

import junit.framework.TestCase;

public class DatabusTest extends TestCase {
	
	/**
	 * Matches the 1000 ms sleep in AsynchronousDataConsumerMock.
	 */
	public static final int DELAY_TIME = 1000;

	public void testSemFiltro(){
		// Each test uses its own bus name, because instances persist across tests and the size
		// checks expect an empty bus.
		Databus bus = Databus.getInstance("busT1");
		final DataConsumerMock consumerMock = new DataConsumerMock();
		bus.addDataConsumer(consumerMock);
		DatabusObject obj = new DatabusObject("oi");
		assertTrue(consumerMock.contador == 0);
		bus.putDatabusObject(obj);
		assertTrue(consumerMock.contador==1); 
	}
	
	public void testComFiltro(){
		Databus bus = Databus.getInstance("busT2");
		// Passes only objects whose info reads "opa", so consumerMock1 sees one of the two objects
		// and consumerMock2 sees both.
		DatabusFilter filtro = new DatabusFilter() {			
			private static final long serialVersionUID = 1L;
			public boolean filter(DatabusObject obj) {
				return obj.getInfo().toString().equals("opa");
			}
		};
		DataConsumerMock consumerMock1 = new DataConsumerMock();
		bus.addDataConsumer(consumerMock1,filtro);
		DataConsumerMock consumerMock2 = new DataConsumerMock();
		bus.addDataConsumer(consumerMock2);
		assertTrue(consumerMock1.contador == 0);
		assertTrue(consumerMock2.contador == 0);
		bus.putDatabusObject(new DatabusObject("oi"));
		// em baixo significa que 1 que usa filtro consume_1(filter)
		assertTrue(consumerMock1.contador==0); 
		// significa consume_2()
		assertTrue(consumerMock2.contador==1);
		bus.putDatabusObject(new DatabusObject("opa"));
		assertTrue(consumerMock1.contador==1);
		assertTrue(consumerMock2.contador==2);	
	}

	public void testAssincrono() throws InterruptedException{
		Databus bus = Databus.getInstance("busT4");
		AsynchronousDataConsumerMock consumerMock = new AsynchronousDataConsumerMock();
		assertTrue(bus.getAllConsumers().size() == 0);
		bus.addDataConsumer(consumerMock, false);
		assertTrue(bus.getAllConsumers().size() == 1);
		assertTrue(consumerMock.contador == 0); 
		
		long currentTime = System.currentTimeMillis();
		// The consumer runs on the pool, so this returns well under 1000 ms and the count is still
		// 0.
		bus.putDatabusObject(new DatabusObject("oi"));
		// mas tem certeza que a execucao demorou menos do que o tempo de execucao 
		final long delay = System.currentTimeMillis()-currentTime;
		assertTrue(""+delay, delay < DELAY_TIME);
		// significa que nao executou o consumer
		assertTrue(consumerMock.contador == 0); 
		// mas passou os delay+500 ms, entao o consumer foi executado
		Thread.sleep(DELAY_TIME+500);
		assertTrue(consumerMock.contador == 1);
	}

	public void testSincrono() throws InterruptedException {
		Databus bus = Databus.getInstance("busT5");
		AsynchronousDataConsumerMock consumerMock = new AsynchronousDataConsumerMock();
		assertTrue(bus.getAllConsumers().size() == 0);
		bus.addDataConsumer(consumerMock);
		assertTrue(bus.getAllConsumers().size() == 1);
		assertTrue(consumerMock.contador == 0); 
		
		long currentTime = System.currentTimeMillis();
		// Synchronous, so this blocks for the consumer's full 1000 ms sleep and the count is 1 on
		// return.
		bus.putDatabusObject(new DatabusObject("oi"));
		// a execucao sincrona demora pelo menos o tempo de execucao do consumer
		final long delay = System.currentTimeMillis()-currentTime;
		assertTrue(""+delay, delay >= DELAY_TIME);
		// tem que executar pq eh sync
		assertTrue(consumerMock.contador == 1); 
	}
	
	public void testComDoisAssincronos() throws InterruptedException{
		Databus bus = Databus.getInstance("busT6");
		AsynchronousDataConsumerMock consumerMock1 = new AsynchronousDataConsumerMock();
		AsynchronousDataConsumerMock consumerMock2 = new AsynchronousDataConsumerMock();
		assertTrue(bus.getAllConsumers().size() == 0);
		bus.addDataConsumer(consumerMock1, false);
		assertTrue(bus.getAllConsumers().size() == 1);
		assertTrue(consumerMock1.contador == 0); 
		
		long currentTime = System.currentTimeMillis();
		bus.putDatabusObject(new DatabusObject("oi"));
		// mas tem certeza que a execucao demorou menos do que o tempo de execucao 
		final long delay = System.currentTimeMillis()-currentTime;
		
		assertTrue(""+delay, delay < DELAY_TIME);
		// significa que nao executou o consumer
		assertTrue(consumerMock1.contador == 0);
		
		bus.addDataConsumer(consumerMock2, false);
		// The second object reaches both consumers: consumerMock1 ends at 2 and consumerMock2 at
		// 1.
		bus.putDatabusObject(new DatabusObject("oi"));
		// Three 1000 ms tasks on a pool of 3 threads; 6000 ms leaves ample margin.
		Thread.sleep(6000);
		assertTrue(consumerMock1.contador == 2);
		assertTrue(consumerMock2.contador == 1);
	}
}
