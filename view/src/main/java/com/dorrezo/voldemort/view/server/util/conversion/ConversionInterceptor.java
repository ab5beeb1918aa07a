package com.dorrezo.voldemort.view.server.util.conversion;

/**
 * Interceptor for custom operations before and after a conversion.
 * 
 * List of interceptors provided into {@link ConversionManager} together with
 * the source object.
 */
public interface ConversionInterceptor {
	
	/**
	 * Called with the source object before it is converted.
	 */
	public void beforeConvert(Object source);
	
	/**
	 * Called with both the source and its converted target.
	 */
	public void afterConvert(Object source, Object target);

}
