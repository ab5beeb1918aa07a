/*
 * Decides whether a class or method may be logged, which holds when it lacks the NotLoggable
 * annotation. It also formats the request, response and exception lines a servlet logs, each
 * ending with the current used heap and maximum heap in megabytes.
 */
package com.dorrezo.voldemort.view.server.util.log;

import java.lang.reflect.Method;

public class LoggingUtils {

	private static final long MEGABYTE = 1024L * 1024L;
	
	public static boolean loggable(Method method) {
		return method != null && !method.isAnnotationPresent(NotLoggable.class);
	}
		
	public static boolean loggable(Class<?> type) {
		return type != null && !type.isAnnotationPresent(NotLoggable.class);
	}
	
	/**
	 * Only public methods are looked at, inherited ones included, and the first one whose name
	 * matches decides; with overloads, which one is checked depends on getMethods order. Returns
	 * false when the type is null or annotated, or when no public method has that name.
	 */
	public static boolean loggable(Class<?> type, String methodName) {
		if (loggable(type)) {
			for (Method method : type.getMethods()) {
				if (method.getName().equals(methodName)) {
					return loggable(method);
				}
			}
		}
		return false;
	}
	
	public static String buildLogResponseMessage(String user, String ip, String servletName, String method, long duration) {
		return "Servlet Response: [" + user + "] [" + ip + "] [" + servletName + ": " + method + " - " + duration + " ms - " + buildLogMemoryMessage() + "]";
	}
	
	public static String buildLogRequestMessage(String user, String ip, String servletName, String method, String parameters) {
		return "Servlet Request: [" + user + "] [" + ip + "] [" + servletName + ": " + method + "(parameters: " + parameters + ") - " + buildLogMemoryMessage() + "]";
	}
	
	public static String buildLogExceptionMessage(String user, String ip, String servletName, String method) {
		return "Servlet Exception: [" + user + "] [" + ip + "] [" + servletName + ": " + method + " - " + buildLogMemoryMessage() + "]";
	}
	
	public static String buildLogMemoryMessage() {
		return getUsedMemory() + " mb - " + getMaxMemory() + " mb";
	}
	
	/**
	 * Used heap is total minus free memory, truncated to whole megabytes, so 1,572,864 bytes gives
	 * 1.
	 */
	private static long getUsedMemory() {
    	return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / MEGABYTE;
	}
	
	private static long getMaxMemory() {
	    return Runtime.getRuntime().maxMemory() / MEGABYTE;
	}
}
