/*
 * Reconfigures java.util.logging at the root logger, named "", whose handlers receive records from
 * every logger that propagates to it. redirectLogs replaces all root handlers with one file
 * handler. The formatter methods restyle whatever handlers are attached at the time of the call.
 */
package com.dorrezo.voldemort.core.util;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LogUtils {
	public static void redirectLogs(String file) throws IOException {
		for (Handler handler : getAllHandlers()) {
			getRootLogger().removeHandler(handler);
			// Each removed handler is also closed so its stream is released before the new
			// FileHandler is attached.
			handler.close();
		}
		
		Handler handler = new FileHandler(file);
		handler.setFormatter(new SimpleFormatter());
		getRootLogger().addHandler(handler);
	}

	public static Handler[] getAllHandlers() {
		return getRootLogger().getHandlers();
	}
	
	public static Logger getRootLogger() {
		return Logger.getLogger("");
	}
	
	public static void setFormatter(Formatter formatter) {
		for (Handler handler : getAllHandlers()) {
			handler.setFormatter(formatter);
		}
	}
	
	public static void setSimpleFormatter(String format) {
		// SimpleFormatter takes its pattern from the java.util.logging.SimpleFormatter.format
		// property rather than from a constructor argument, so the property is set before the
		// formatter is built.
		System.setProperty("java.util.logging.SimpleFormatter.format", format);
		SimpleFormatter simpleFormatter = new SimpleFormatter();
		setFormatter(simpleFormatter);
		
	}
	
}
