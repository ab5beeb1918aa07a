/*
 * Checked failure raised by the REST clients. Its message comes from the caller, from a wrapped
 * exception, or from a RESTEasy response failure.
 */
package rtm.rest.client;

import javax.ws.rs.core.Response.Status;

import org.jboss.resteasy.client.ClientResponseFailure;

import rtm.facade.exception.RTMException;

public class RestClientException extends RTMException {

	private static final long serialVersionUID = -2518200565183959209L;

	public RestClientException(String mensagem) {
		super(mensagem);
	}

	public RestClientException(Exception e) {
		super(e.getMessage(), e);
	}

	public RestClientException(ClientResponseFailure crf) {
		super(extrairMensagem(crf));
	}

	/**
	 * For a 500 response, the body text sent by the server becomes the message. Any other status,
	 * or no status at all, falls back to the failure's own message.
	 */
	private static String extrairMensagem(ClientResponseFailure crf) {
		Status statusResposta = crf.getResponse().getResponseStatus();

		if ((statusResposta != null)
				&& statusResposta == Status.INTERNAL_SERVER_ERROR) {
			String excecaoNoServidor = crf.getResponse()
					.getEntity(String.class).toString();
			return excecaoNoServidor;
		}

		return crf.getMessage();
	}

}
