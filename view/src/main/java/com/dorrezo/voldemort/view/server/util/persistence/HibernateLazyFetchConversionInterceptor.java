/*
 * Conversion hook that hands each non-null source object to HibernateUtils.updateSession before it
 * is converted, and does nothing after conversion.
 */
package com.dorrezo.voldemort.view.server.util.persistence;

import com.dorrezo.voldemort.core.persistence.hibernate.HibernateUtils;
import com.dorrezo.voldemort.view.server.util.conversion.ConversionInterceptor;

public class HibernateLazyFetchConversionInterceptor implements ConversionInterceptor {

	@Override
	public void beforeConvert(Object source) {
		if (source != null) {
			HibernateUtils.updateSession(source);
		}
	}
	
	@Override
	public void afterConvert(Object source, Object target) {
	}
}
