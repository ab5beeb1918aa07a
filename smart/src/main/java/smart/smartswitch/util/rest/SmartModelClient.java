/*
 * Gives access to the SmartModel REST service of each regional through one enum-singleton client.
 * Proxies are built lazily, one per upper-cased regional, from the URL configured for it, then
 * cached. Three dump methods build on them: one for a list of substations grouped by their
 * regional, one for a single regional, and one for every regional in the configuration. For each
 * regional queried, the results are appended to one list. Any Throwable from a regional is logged
 * and rethrown as SmartSwitchRestClientException naming that regional, and the remaining regionals
 * are not queried.
 */
package smart.smartswitch.util.rest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.log4j.Logger;
import org.jboss.resteasy.client.ProxyFactory;
import org.jboss.resteasy.client.core.executors.ApacheHttpClient4Executor;

import smart.model.rest.SmartModelRestService;
import smart.model.rest.TopologyDumpElement;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.topology.TopologyUtil;

public enum SmartModelClient
{
	INSTANCE;
	
	private static Logger LOGGER = Logger.getLogger(SmartModelClient.class);
	
	/**
	 * Proxy cache keyed by upper-cased regional; it is read and written only inside the
	 * synchronized getClientProxy.
	 */
	private Map<String, SmartModelRestService> clientProxies =
		new HashMap<String, SmartModelRestService>();
	
	private synchronized SmartModelRestService getClientProxy(String regional)
	{
		// A null regional yields no proxy. In the dump methods the following call then throws a
		// NullPointerException, which their catch blocks turn into SmartSwitchRestClientException.
		if (regional == null) {
			return null;
		}
		
		// Upper-casing makes "sul" and "SUL" share one proxy and one URL lookup, while the dump
		// requests still send the regional as the caller wrote it.
		String regionalKey = regional.toUpperCase();
		
		SmartModelRestService clientProxy = clientProxies.get(regionalKey);
		if(clientProxy == null)
		{
			String smartModelUrl = SmartSwitchProperties.getInstance()
				.getSmartModelUrl(regionalKey);
			LOGGER.info("Creaing client proxy for '" + regionalKey + "' [" + smartModelUrl + "]");
			// The cache is never cleared, so a regional keeps its first URL for the life of the
			// process.
			// One proxy serves every thread (requests, the systemic snapshots): its connections
			// come from a pool, as a single connection cannot be shared.
			clientProxy = ProxyFactory.create(SmartModelRestService.class, smartModelUrl,
				new ApacheHttpClient4Executor(new DefaultHttpClient(new PoolingClientConnectionManager())));
			LOGGER.info("Created client proxy for '" + regionalKey + "'");
			clientProxies.put(regionalKey, clientProxy);
		}
		
		return clientProxy;
	}
	
	public List<TopologyDumpElement> getSubstationDumpTopology(String... substations)
		throws SmartSwitchRestClientException
	{
		// Substations whose regional cannot be resolved are dropped without notice, so an input
		// with none resolvable returns an empty list.
		Map<String, List<String>> map = getSubstationsMap(substations);
		List<TopologyDumpElement> dump = new LinkedList<TopologyDumpElement>();
		for(Map.Entry<String, List<String>> entry : map.entrySet())
		{
			try
			{
				// One request per regional, carrying all of that regional's substations as an
				// array.
				dump.addAll(getClientProxy(entry.getKey())
					.getSubstationTopologyDump(entry.getValue().toArray(new String[entry.getValue().size()])));
			}
			catch (Throwable t)
			{
				LOGGER.warn("Not possible to get in touch with SmartModel!", t);
				// The Throwable is wrapped in a new Exception because the constructor accepts only
				// Exception.
				throw new SmartSwitchRestClientException(
					"Nao foi possivel se comunicar com o SmartModel do "+entry.getKey()+"!",
					new Exception(t));
			}
		}
		
		return dump;
	}
	
	private Map<String, List<String>> getSubstationsMap(String... substations)
		throws SmartSwitchRestClientException
	{
		// HashMap, so the order of regionals, and thus of blocks in the dump, is unspecified;
		// within a regional the input order is kept.
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		for(String substation : substations)
		{
			String regional = TopologyUtil.getRegional(substation);
			if(regional != null)
			{
				List<String> regionalSubstations = map.get(regional);
				if(regionalSubstations == null)
				{
					regionalSubstations = new LinkedList<String>();
					map.put(regional, regionalSubstations);
				}
				regionalSubstations.add(substation);
			}
		}
		return map;
	}
	
	public List<TopologyDumpElement> getRegionalDumpTopology(String regional)
		throws SmartSwitchRestClientException
	{
		try
		{
			return getClientProxy(regional).getRegionalTopologyDump(regional);
		}
		catch (Throwable t)
		{
			LOGGER.warn("Not possible to get in touch with SmartModel!", t);
			throw new SmartSwitchRestClientException(
				"Nao foi possivel se comunicar com o SmartModel do "+regional+"!",
				new Exception(t));
		}
	}
	
	public List<TopologyDumpElement> getDumpTopology() throws SmartSwitchRestClientException
	{
		List<TopologyDumpElement> dump = new LinkedList<TopologyDumpElement>();
		// The property is a comma-separated list; entries are used exactly as written, without
		// trimming.
		for(String regional : SmartSwitchProperties.getInstance().getRegionais().split(","))
		{
			try
			{
				dump.addAll(getClientProxy(regional).getRegionalTopologyDump(regional));
			}
			catch (Throwable t)
			{
				LOGGER.warn("Not possible to get in touch with SmartModel!", t);
				throw new SmartSwitchRestClientException(
					"Nao foi possivel se comunicar com o SmartModel do "+regional+"!",
					new Exception(t));
			}
		}
		
		return dump;
	}
	
}
