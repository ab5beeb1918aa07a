package smart.util.databus;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class Databus implements Serializable {
	private static Logger logger = Logger.getLogger(Databus.class);
	
	/**
	 * Accepts every object; used by the overloads that take no filter.
	 */
	private static final DatabusFilter DEFAULT_DATABUS_FILTER = new DatabusFilter() {
		@Override
		public boolean filter(DatabusObject obj) {
			return true;
		}
	};

	private Map<DataConsumer,DatabusFilter> consumers;
	private Set<DataConsumer> synchronousConsumers;
	private ExecutorService threadPool;
	private String name;

	/**
	 * One bus per name, shared by every caller for the life of the class.
	 */
	private static Map<String, Databus> collectionDatabus = new HashMap<String, Databus>();
	
	/**
	 * construtor privado para que use o singleton 
	 */
	private Databus(String name) {
		this.name = name;
		consumers = new HashMap<DataConsumer,DatabusFilter>();
		synchronousConsumers = new HashSet<DataConsumer>();
		// Asynchronous consumers share these 3 threads, so at most three consume calls run at
		// once.
		threadPool = Executors.newFixedThreadPool(3);
		logger.debug("criado DataBus "+this.name);
	}
	
	/**
	 * The same name always returns the same instance, with its consumers from earlier calls.
	 */
	public static synchronized Databus getInstance(String name) {
		if(Databus.collectionDatabus.containsKey(name)) {
			return Databus.collectionDatabus.get(name);
		} else {
			Databus d = new Databus(name);
			Databus.collectionDatabus.put(name, d);
			return d;
		}
	}

	/**
	 * adiciona dataConsumer, sendo que consome 'todos' DatabusObject. Por padrao sincrono.
	 * @param consumer consumidor
	 */
	public synchronized void addDataConsumer(DataConsumer consumer) {
		addDataConsumer(consumer, DEFAULT_DATABUS_FILTER, true);
	}
	
	/**
	 * adiciona 'consumer', consumindo de acordo com 'filter'. Por padrao sincrono.
	 * @param consumer consumidor
	 * @param filter filtro
	 */
	public synchronized void addDataConsumer(DataConsumer consumer, DatabusFilter filter) {
		addDataConsumer(consumer, filter, true);
	}
	
	/**
	 * adiciona DataConsumer, sendo que consome 'todos' DatabusObject
	 * @param consumer consumidor
	 * @param synchronous 'true', se o dataConsumer eh sincrono
	 */
	public synchronized void addDataConsumer(DataConsumer consumer, boolean synchronous) {
		addDataConsumer(consumer, DEFAULT_DATABUS_FILTER, synchronous);
	}	
	
	/**
	 * adiciona 'consumer', consumindo de acordo com 'filter'
	 * @param consumer consumidor
	 * @param filter filtro
	 * @param synchronous 'true', se o dataConsumer eh sincrono
	 */
	public synchronized void addDataConsumer(DataConsumer consumer, DatabusFilter filter, boolean synchronous) {
		assert consumer != null : "Nao eh possivel adicionar 'consumidor' nulo";
		// The flag from the latest call wins: re-adding a synchronous consumer as asynchronous
		// moves it out of the set.
		if(synchronous) {
			synchronousConsumers.add(consumer);
		} else {
			synchronousConsumers.remove(consumer);
		}
		// Re-adding a consumer replaces its filter instead of adding a second entry.
		consumers.put(consumer, filter);
	}

	/**
	 * remove DataConsumer do Databus
	 * 
	 * @param consumer consumidor
	 */
	public synchronized void remDataConsumer(DataConsumer consumer){
		// A null is logged and ignored.
		if(consumer==null){
            logger.info("DataConsumer 'consumer' nulo");
            return;
        }
		consumers.remove(consumer);
		synchronousConsumers.remove(consumer);
	}
	
	/**
	 * remove all DataConsumer do Databus
	 */
	public synchronized void remAllDataConsumers() {
		consumers.clear();
		synchronousConsumers.clear();
	}
	
	/**
     * adiciona dado ao databus
     */
	public synchronized void putDatabusObject(DatabusObject object) {
		// A null is logged and dropped without reaching any consumer.
		if( object == null ) {
			logger.info("DataBusObject 'object' nulo");
			return;
		}
		notifyConsumers(object);
	}

	/**
	 * notifica cada um que foi registrado sobre a atualizacao do dado 'object'
	 * @param object dado atualizado
	 */
	protected void notifyConsumers(DatabusObject object) {
		for(DataConsumer consumer : consumers.keySet()) {
			notifyConsumer(consumer, object);
		}
	}
	
	/**
	 * notifica apenas um consumidor; os sincronos na hora, os demais pelo pool de threads
	 */
	private void notifyConsumer(final DataConsumer consumer, final DatabusObject object) {
		// Every consumer in the map has a filter, set when it was added.
		DatabusFilter filter = consumers.get(consumer);
		if(filter.filter(object)) {
			// Exceptions from consume are caught and logged, so one failing consumer does not stop
			// the rest from being notified.
			Runnable task = new Runnable() {
				public void run() {
					try {
						consumer.consume(object);
					} catch(ConcurrentModificationException excessao){
						logger.error("Concurrent Modification na lista de listeners do databus",excessao);
					} catch (Exception excessao) {
						logger.error("Erro na passagem de informacao pelo databus",excessao);
					} 
				}
			};
			// Synchronous consumers run on the caller's thread while putDatabusObject still holds
			// the bus lock. The others are queued and may run after it returns.
			if(synchronousConsumers.contains(consumer)) {
				task.run();
			} else {
				threadPool.submit(task);
			}
		}
	}
	
	/**
	 * retorna todos os consumers que foram adiconados neste databus
	 */
	public Collection<DataConsumer> getAllConsumers(){
		// A read-only view: it reflects later adds and removes.
		return Collections.unmodifiableCollection(this.consumers.keySet());
	}
}
