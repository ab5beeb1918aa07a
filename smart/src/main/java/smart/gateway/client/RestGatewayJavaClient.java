/*
 * Implements GatewayJavaClient through a RESTEasy proxy of SmartGatewayRestService, built once
 * from a base URI. All four fetch methods share that proxy and follow the same pattern. The
 * proxy's result is returned as is. A WebApplicationException goes through falha to take the
 * server's text. A ProcessingException is wrapped directly, so callers deal only with the checked
 * SmartGatewayException.
 */
package smart.gateway.client;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;

import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;

import smart.gateway.coleta.Coleta;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;
import smart.gateway.rest.SmartGatewayRestService;

public class RestGatewayJavaClient implements GatewayJavaClient {

  /**
   * Set once in the constructor and used by every fetch, so the target URI cannot change after
   * construction.
   */
  private SmartGatewayRestService service = null;

  /**
   * The proxy maps each interface method to an HTTP call under URIBase, using the JAX-RS
   * annotations on SmartGatewayRestService.
   */
  public RestGatewayJavaClient(String URIBase) {
    ResteasyClient client = new ResteasyClientBuilder().build();
    ResteasyWebTarget target = client.target(URIBase);
    this.service = target.proxy(SmartGatewayRestService.class);
  }

  /**
   * Whatever the proxy returns is passed through unchanged. HTTP errors and connection failures
   * come from the proxy as runtime exceptions and are thrown as SmartGatewayException.
   */
  @Override
  public Coleta<PAS> getPontosAnalogicos() throws SmartGatewayException {
    try {
      return service.getPontosAnalogicos();
    } catch (WebApplicationException e) {
      // WebApplicationException carries the HTTP error response, so falha can turn its body into
      // the exception message.
      throw falha(e);
    } catch (ProcessingException e) {
      // A ProcessingException has no response to read, so only the cause is kept.
      throw new SmartGatewayException(e);
    }
  }

  @Override
  public Coleta<SDE> getEventos() throws SmartGatewayException {
    try {
      return service.getEventos();
    } catch (WebApplicationException e) {
      throw falha(e);
    } catch (ProcessingException e) {
      throw new SmartGatewayException(e);
    }
  }

  /**
   * Same catch order and conversion as the other fetches, with ALR as the element type.
   */
  @Override
  public Coleta<ALR> getAlarmes() throws SmartGatewayException {
    try {
      return service.getAlarmes();
    } catch (WebApplicationException e) {
      throw falha(e);
    } catch (ProcessingException e) {
      throw new SmartGatewayException(e);
    }
  }

  @Override
  public Coleta<PDS> getPontosDigitais() throws SmartGatewayException {
    try {
      return service.getPontosDigitais();
    } catch (WebApplicationException e) {
      throw falha(e);
    } catch (ProcessingException e) {
      throw new SmartGatewayException(e);
    }
  }

  /**
   * The server sends the message of its SmartGatewayException as the body of the error response.
   */
  private static SmartGatewayException falha(WebApplicationException e) {
    // readEntity consumes the error body, and the original exception is kept as the cause, so the
    // status stays reachable through getResponse.
    return new SmartGatewayException(e.getResponse().readEntity(String.class), e);
  }
}
