/*
 * Servlet filter that lets the rest of the chain handle the request and then closes the Hibernate
 * session entity manager through HibernateSessionProvider. Its init and destroy methods only log.
 */
package com.dorrezo.voldemort.view.server.util.persistence;

import com.dorrezo.voldemort.core.persistence.hibernate.HibernateSessionProvider;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class HibernateSessionRequestFilter implements Filter {
	
	private Logger logger = Logger.getLogger(HibernateSessionRequestFilter.class.getName());

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		logger.info("Hibernate Session Request Filter initialized.");
	}

	@Override
	public void destroy() {
		logger.info("Hibernate Session Request Filter destroyed.");
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// The finally block runs the close even when a later filter or the servlet throws an
		// exception.
		try {
			chain.doFilter(request, response);
		} finally {
			HibernateSessionProvider.getInstance().closeSessionEntityManager();
		}
	}
}
