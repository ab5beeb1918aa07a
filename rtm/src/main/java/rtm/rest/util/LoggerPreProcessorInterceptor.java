/*
 * Runs before each resource method. It logs the request with the session user's login, client
 * address, request URI and formatted parameters, then stores the current time on the request so
 * LoggerPostProcessorInterceptor can compute the elapsed time. The logged servlet name is always
 * the simple name of SisRTMRestService, whatever resource is called.
 */
package rtm.rest.util;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.annotations.interception.ServerInterceptor;
import org.jboss.resteasy.core.ResourceMethodInvoker;
import org.jboss.resteasy.core.ServerResponse;
import org.jboss.resteasy.spi.Failure;
import org.jboss.resteasy.spi.HttpRequest;
import org.jboss.resteasy.spi.interception.PreProcessInterceptor;

import rtm.rest.server.SisRTMRestService;
import rtm.util.LoggingUtils;
import rtm.util.SessaoUtils;

@Provider
@ServerInterceptor
public class LoggerPreProcessorInterceptor implements PreProcessInterceptor {
	private static Logger logger = Logger.getLogger(LoggerPreProcessorInterceptor.class.getName());

	@Context
	private HttpServletRequest servletRequest;

	@Override
	public ServerResponse preProcess(HttpRequest request, ResourceMethodInvoker resourceMethod) throws Failure, WebApplicationException {
		String usuario = SessaoUtils.getLoginUsuarioDaSessao(servletRequest.getSession());
		String ip = servletRequest.getRemoteAddr();
		String metodo = servletRequest.getRequestURI();
		String parametros = servletRequest.getParameterMap() == null ? "" : LoggingUtils.formatarParametros(servletRequest.getParameterMap());
		String servlet = SisRTMRestService.class.getSimpleName();

		LoggingUtils.logRequest(logger, usuario, ip, servlet, metodo, parametros);

		RestUtils.setStartTime(servletRequest, System.currentTimeMillis());

		// Returning null lets RESTEasy go on to the resource method; a non-null ServerResponse
		// would be sent in its place and end the call.
		return null;
	}
}
