package smart.gateway.client;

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
   * Set only in the constructor; every method delegates to it.
   */
  private SmartGatewayRestService service = null;

  /**
   * URIBase is the root address; the RESTEasy proxy turns each SmartGatewayRestService method into
   * a request under it.
   */
  public RestGatewayJavaClient(String URIBase) {
    ResteasyClient client = new ResteasyClientBuilder().build();
    ResteasyWebTarget target = client.target(URIBase);
    this.service = target.proxy(SmartGatewayRestService.class);
  }

  /**
   * Whatever the proxy returns or throws is passed through unchanged.
   */
  @Override
  public Coleta<PAS> getPontosAnalogicos() throws SmartGatewayException {
    return service.getPontosAnalogicos();
  }

  @Override
  public Coleta<SDE> getEventos() throws SmartGatewayException {
    return service.getEventos();
  }

  @Override
  public Coleta<ALR> getAlarmes() throws SmartGatewayException {
    return service.getAlarmes();
  }

  @Override
  public Coleta<PDS> getPontosDigitais() throws SmartGatewayException {
    return service.getPontosDigitais();
  }
}
