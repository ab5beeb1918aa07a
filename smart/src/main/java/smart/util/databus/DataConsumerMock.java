/*
 * Counts each object the databus delivers, with no delay.
 */
package smart.util.databus;

class DataConsumerMock implements DataConsumer{
	private static final long serialVersionUID = 1L;
	public int contador = 0;

	@Override
	public void consume(DatabusObject databo) {
		contador++;
	}
}
