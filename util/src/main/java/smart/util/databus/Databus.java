/*
 * Routes each published object to registered consumers, with one bus per name kept in a static
 * registry and returned by getInstance. Each consumer is stored with a filter and, optionally, a
 * mark as synchronous. putDatabusObject checks every consumer's filter. Accepted objects go
 * straight to synchronous consumers on the caller's thread, and to the rest through a
 * single-thread executor.
 */
package smart.util.databus;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class Databus implements Serializable {
    private static Logger logger = Logger.getLogger(Databus.class);

    /**
     * Accepts every object, so a consumer added without a filter receives everything.
     */
    private static final DatabusFilter DEFAULT_DATABUS_FILTER = new DatabusFilter() {
        @Override
        public boolean filter(DatabusObject obj) {
            return true;
        }
    };

    private Map<DataConsumer, DatabusFilter> consumers;
    private Set<DataConsumer> synchronousConsumers;
    /**
     * One worker thread means asynchronous deliveries run one at a time, in submission order, for
     * all asynchronous consumers of this bus.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);
    private String name;

    private Databus(String name) {
        this.name = name;
        this.consumers = Collections.synchronizedMap(new HashMap<DataConsumer, DatabusFilter>());
        this.synchronousConsumers = Collections.synchronizedSet(new HashSet<DataConsumer>());
    }

    /**
     * Shared across all callers; access is guarded by the static synchronized getInstance.
     */
    private static Map<String, Databus> collectionDatabus = new HashMap<String, Databus>();

    /**
     * Two calls with the same name get the same bus; only the first call creates it.
     */
    public static synchronized Databus getInstance(String name) {
        Databus d = collectionDatabus.get(name);
        if (d == null) {
            d = new Databus(name);
            collectionDatabus.put(name, d);
        }
        return d;
    }

    /**
     * Without an explicit flag, consumers are registered as synchronous.
     */
    public synchronized void addDataConsumer(DataConsumer datac) {
        addDataConsumer(datac, DEFAULT_DATABUS_FILTER, true);
    }

    public synchronized void addDataConsumer(DataConsumer datac, DatabusFilter dataFilter) {
        addDataConsumer(datac, dataFilter, true);
    }

    public synchronized void addDataConsumer(DataConsumer datac, boolean synchronous) {
        addDataConsumer(datac, DEFAULT_DATABUS_FILTER, synchronous);
    }

    public synchronized void addDataConsumer(DataConsumer datac, DatabusFilter dataFilter, boolean synchronous) {
        // A repeated add leaves the original filter and mode unchanged and only logs a warning.
        if (!consumers.containsKey(datac)) {
            logger.info("[" + name + "] New consumer: " + datac);
            consumers.put(datac, dataFilter);
            if (synchronous) {
                synchronousConsumers.add(datac);
            }
        } else
            logger.warn("[" + name + "] Consumer already added");
    }

    public synchronized void remDataConsumer(DataConsumer datac) {
        logger.info("[" + name + "] Removing consumer: " + datac);
        consumers.remove(datac);
        synchronousConsumers.remove(datac);
    }

    public synchronized void remAllDataConsumers() {
        consumers.clear();
        synchronousConsumers.clear();
    }

    /**
     * Holds the bus lock for the whole delivery, so concurrent puts are serialized and synchronous
     * consumers finish before this returns.
     */
    public synchronized void putDatabusObject(DatabusObject databo) {
        notifyConsumers(databo);
    }

    protected void notifyConsumers(DatabusObject databo) {
        Iterator<DataConsumer> it = consumers.keySet().iterator();
        while (it.hasNext()) {
            DataConsumer consumer = it.next();
            logger.debug("[" + name + "] Notifying consumer: " + consumer);
            if (consumers.get(consumer).filter(databo))
                notifyConsumer(consumer, databo);
        }
    }

    private void notifyConsumer(DataConsumer consumer, DatabusObject databo) {
        if (synchronousConsumers.contains(consumer))
            consumer.consume(databo);
        else
            threadPool.execute(new DatabusObjectSender(this, consumer, databo));
    }

    /**
     * Returns the map's key-set view, so it reflects later adds and removals.
     */
    public Collection<DataConsumer> getAllConsumers() {
        return consumers.keySet();
    }
}
