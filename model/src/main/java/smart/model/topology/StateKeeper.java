/*
 * Keeps switch open or closed states in a properties file that maps each switch name to OPEN or
 * CLOSE. The constructor reads the file and applies every entry to the topology. With autoSave, it
 * also starts a timer that rewrites the file periodically. It always registers a shutdown hook,
 * which writes the file at exit only when autoSave is set.
 */
package smart.model.topology;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import smart.model.util.SmartModelProperties;
import smart.util.SmartUtil;

/**
 * Class to set initial switch state using a file and periodically save current state back into that same file.
 */
public class StateKeeper
{
	private static final String CLOSE = "CLOSE";

	private static final String OPEN = "OPEN";

	private static Logger logger = Logger.getLogger(StateKeeper.class);

	// Saves current equipment state to the state file every X seconds
	private static final int STATE_SAVE_INTERVAL = SmartModelProperties.getStateSaveInterval() * 1000;

	private Topology topology;

	private final String fileName;

	private Timer timer;

	/**
	 * Read by the shutdown hook. disableAutoSave stops the timer but leaves this true, so the save
	 * at exit still happens.
	 */
	private boolean autoSave = false;

	public StateKeeper(Topology topology, String fileName, boolean autoSave)
	{
		this.topology = topology;
		this.fileName = fileName;
		this.autoSave = autoSave;
		loadInitialStates();
		if (autoSave)
		{
			createSaveTask();
		}
		createShutdownHook();
	}

	/**
	 * A second call does nothing, because timer is null after the first.
	 */
	public void disableAutoSave()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;

			logger.info("Disabling auto save");
		}
	}

	/**
	 * Reads the initial switch states from "fileName" and applies them to the topology.
	 */
	private void loadInitialStates()
	{
		try
		{
			Properties properties = new Properties();
			Reader reader = SmartUtil.getReader(fileName);
			try
			{
				properties.load(reader);
			}
			finally
			{
				reader.close();
			}

			// Properties iterate in hash order, not file order. A RemoteException from any entry
			// ends the loop and skips the remaining entries, while an unknown name only logs and
			// moves on.
			for (Map.Entry<Object, Object> entry : properties.entrySet())
			{
				setSwitchState(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		catch (FileNotFoundException e)
		{
			logger.error("Initial state not loaded - file not found: \"" + fileName + "\"", e);
		}
		catch (RemoteException e)
		{
			logger.error(e);
		}
		catch (IOException e)
		{
			logger.error("Inicial state not loaded!", e);
		}
	}

	private void setSwitchState(String equipmentCode, String equipState) throws RemoteException
	{
		// Only the exact text OPEN opens the switch; CLOSE or any other value closes it.
		boolean equipmentState = equipState.equals(OPEN);
		
		try
		{
			((Switch) topology.getEquipment(equipmentCode)).setOpen(equipmentState);
		}
		catch (ResourceNotFoundException e)
		{
			logger.error("Equipment " + equipmentCode + " not found while loading initial state!");
		}
	}

	/**
	 * Saves the current equipment state to "fileName" file.
	 */
	private void saveStates()
	{
		saveStates(fileName);
	}

	/**
	 * Writes every Switch in the topology and replaces the file's contents; IO failures are
	 * logged, not thrown.
	 */
	public void saveStates(String fileName)
	{
		try
		{
			Properties properties = new Properties();

			for (ConductingEquipment equipment : topology.getConductingEquipments())
			{
				if (equipment instanceof Switch)
				{
					Switch sw = (Switch) equipment;
					properties.setProperty(sw.getName(), sw.isOpen() ? OPEN : CLOSE);
				}
			}

			OutputStream fos = new BufferedOutputStream(new FileOutputStream(fileName));
			try
			{
				properties.store(fos, "System states at " + new Date());
			}
			finally
			{
				fos.close();
			}
		}
		catch (IOException e)
		{
			logger.error("Error saving state file: ", e);
		}
	}

	private void createSaveTask()
	{
		timer = new Timer();

		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				logger.info("Saving topology states to " + fileName);
				saveStates();
			}
		};

		// The interval serves as both the first delay and the period, in milliseconds derived from
		// the configured seconds; for example, 60 gives 60000. new Timer() runs a non-daemon
		// thread until it is cancelled.
		timer.schedule(task, STATE_SAVE_INTERVAL, STATE_SAVE_INTERVAL);
	}

	private void createShutdownHook()
	{
		// Registered even when autoSave is false, in which case it does nothing.
		Thread hook = new Thread("Smart Model - StateKeeper Hook")
		{
			@Override
			public void run()
			{
				if (autoSave)
				{
					saveStates();
				}
			}
		};

		Runtime.getRuntime().addShutdownHook(hook);
	}
}
