/*
 * Counts consumed objects only after a one-second sleep, so tests can tell whether the bus waited.
 */
package smart.util.databus;

class AsynchronousDataConsumerMock implements DataConsumer{
	private static final long serialVersionUID = 1L;
	public int contador = 0;
	
	
	@Override
	public void consume(final DatabusObject databo) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// interrupcao ignorada
		}
		contador++;
	}

}
