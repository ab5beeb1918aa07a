/*
 * Exception for REST client failures. The ClientResponseFailure constructor builds its message
 * from the failed response: for HTTP 500 it is the response body read as a string, otherwise the
 * failure's own message.
 */
package smart.smartswitch.util.rest;

import javax.ws.rs.core.Response;

import org.jboss.resteasy.client.ClientResponseFailure;

import smart.smartswitch.SmartSwitchCoreException;

public class SmartSwitchRestClientException extends SmartSwitchCoreException
{
	private static final long serialVersionUID = -5629300051614077188L;

	public SmartSwitchRestClientException(ClientResponseFailure crf)
	{
		super(extractMessage(crf));
	}
	
	public SmartSwitchRestClientException(Exception e)
	{
		super(e);
	}
	
	public SmartSwitchRestClientException(String msg, Exception e)
	{
		super(msg, e);
	}
	
	public SmartSwitchRestClientException(String msg)
	{
		super(msg);
	}
	
	private static String extractMessage(ClientResponseFailure crf)
	{
		// A null status is not equal to INTERNAL_SERVER_ERROR, so it falls through to the
		// failure's message.
		Response.Status statusResposta = crf.getResponse().getResponseStatus();
		if (statusResposta != null && statusResposta == Response.Status.INTERNAL_SERVER_ERROR)
		{
			// For a 500 the server's error text travels in the body, which is read here as a
			// String.
			return crf.getResponse().getEntity(String.class).toString();
		}
		else
			return crf.getMessage();
	}
	
}
