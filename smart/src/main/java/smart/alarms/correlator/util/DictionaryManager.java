/*
 * Keeps one instance, created when the class initializes, that loads a Dictionary once from the
 * path in the DICTIONARY_FILE property. It tries that path as given first, then the same name
 * under src/main/resources. Callers reach the dictionary through getInstance().getDictionary().
 */
package smart.alarms.correlator.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

import smart.alarms.util.SmartAlarmsProperties;
import smart.util.dictionary.Dictionary;

/**
 * Singleton class that holds a dictionary instance.
 */
public class DictionaryManager
{
	// The logger.
	private static final Logger logger = Logger.getLogger(DictionaryManager.class);
	
	/**
	 * The dictionary's instance
	 */
	private Dictionary dic = null;
	
	/**
	 * The dictionary's reverse instance
	 */
	private Dictionary reverseDic = null;
	
	/**
	 * The manager's instance
	 */
	private static final DictionaryManager INSTANCE = new DictionaryManager();
	
	/**
	 * Returns the manager's instance.
	 * @return
	 */
	public static DictionaryManager getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Private constructor.
	 */
	private DictionaryManager()
	{
		// Runs during static initialization of INSTANCE, so the property is read and the file
		// loaded only once.
		init();
	}
	
	/**
	 * Initializes the dictionary
	 */
	private void init()
	{
		String dicFileName = SmartAlarmsProperties.getInstance().getStringProperty("DICTIONARY_FILE");
		
		try
		{
			// If neither path exists, or loading throws an IOException (logged as a warning), dic
			// stays null and getDictionary returns null.
			if (new File(dicFileName).exists() == true)
			{
				dic = new Dictionary(dicFileName);
			}
			else if(new File("src/main/resources" + File.separator + dicFileName).exists() == true)
			{
				dic = new Dictionary("src/main/resources" + File.separator + dicFileName);
			}
		}
		catch (FileNotFoundException e)
		{
			logger.warn("Could not initialize dictionary! Cause: ", e);
		}
		catch (IOException e)
		{
			logger.warn("Could not initialize dictionary! Cause: ", e);
		}
	}
	
	public Dictionary getDictionary()
	{
		return dic;
	}
}
