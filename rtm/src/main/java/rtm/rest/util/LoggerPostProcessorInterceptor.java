/*
 * Runs after each resource method and logs the response with the session user's login, client
 * address, request URI and elapsed time. The elapsed time comes from the start time that
 * LoggerPreProcessorInterceptor stores on the request through RestUtils, so the two interceptors
 * share that request attribute.
 */
package rtm.rest.util;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.annotations.interception.ServerInterceptor;
import org.jboss.resteasy.core.ServerResponse;
import org.jboss.resteasy.spi.interception.PostProcessInterceptor;

import rtm.rest.server.SisRTMRestService;
import rtm.util.LoggingUtils;
import rtm.util.SessaoUtils;

@Provider
@ServerInterceptor
public class LoggerPostProcessorInterceptor implements PostProcessInterceptor {
	private static Logger logger = Logger.getLogger(LoggerPostProcessorInterceptor.class.getName());

	@Context
	private HttpServletRequest servletRequest;

	@Override
	public void postProcess(ServerResponse response) {
		String usuario = SessaoUtils.getLoginUsuarioDaSessao(servletRequest.getSession());
		String ip = servletRequest.getRemoteAddr();
		String metodo = servletRequest.getRequestURI();
		String servlet = SisRTMRestService.class.getSimpleName();

		Long startTime = RestUtils.getStartTime(servletRequest);
		// Logging is skipped when no start time was stored, for example when the pre-processor did
		// not run for this request.
		if (startTime != null) {
			LoggingUtils.logResponse(logger, usuario, ip, servlet, metodo, System.currentTimeMillis() - startTime);
		}
	}
}
