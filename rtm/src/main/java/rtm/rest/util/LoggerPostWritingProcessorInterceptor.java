/*
 * Wraps the writing of each response body in two memory traces, one before and one after, and
 * passes the same TraceData instance, labelled Rest Interceptor, to both calls.
 */
package rtm.rest.util;

import java.io.IOException;
import java.util.logging.Logger;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.annotations.interception.ServerInterceptor;
import org.jboss.resteasy.spi.interception.MessageBodyWriterContext;
import org.jboss.resteasy.spi.interception.MessageBodyWriterInterceptor;

import rtm.util.LoggingUtils;

@Provider
@ServerInterceptor
public class LoggerPostWritingProcessorInterceptor implements MessageBodyWriterInterceptor {
	private static Logger logger = Logger.getLogger(LoggerPostWritingProcessorInterceptor.class.getName());

	@Override
	public void write(MessageBodyWriterContext context) throws IOException, WebApplicationException {
		LoggingUtils.TraceData trace = new LoggingUtils.TraceData("Rest Interceptor");

		LoggingUtils.traceMemory(logger, "Antes de escrever resposta", trace);
		// proceed() hands over to the next writer interceptor or to the body writer itself;
		// without it the response body would not be written.
		context.proceed();
		LoggingUtils.traceMemory(logger, "Depois de escrever resposta", trace);
	}
}
