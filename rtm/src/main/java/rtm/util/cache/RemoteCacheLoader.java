package rtm.util.cache;

import oracle.ias.cache.CacheException;
import oracle.ias.cache.CacheLoader;

/**
 * Custom CacheLoader that forces the Cache to lookup data via a netSearch()
 * rather than relying on the local memory.
 */
public class RemoteCacheLoader extends CacheLoader
{

	@Override
	public Object load(Object handle, Object args) throws CacheException {
		
        Object obj = null;
        
        // Do a Network Load always 
        try {
            // Every load searches the network rather than local memory. Exceptions reach the
            // caller unchanged.
            obj = netSearch(handle, 10000, true);
        } 
        catch (CacheException ex) {
            throw ex;
        }
		return obj;
	}

}
