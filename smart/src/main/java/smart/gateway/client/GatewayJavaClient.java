package smart.gateway.client;

import smart.gateway.coleta.Coleta;
import smart.gateway.core.SmartGatewayException;
import smart.gateway.parser.ALR;
import smart.gateway.parser.PAS;
import smart.gateway.parser.PDS;
import smart.gateway.parser.SDE;

/**
 * Each call performs one collection from the gateway; any failure surfaces as
 * SmartGatewayException.
 */
public interface GatewayJavaClient {

  /**
   * Coleta dos Pontos Analogicos
   *
   * @throws SmartGatewayException
   */
  Coleta<PAS> getPontosAnalogicos() throws SmartGatewayException;

  /**
   * Coleta dos Eventos
   *
   * @throws SmartGatewayException
   */
  Coleta<SDE> getEventos() throws SmartGatewayException;

  /**
   * Coleta dos Alarmes
   *
   * @throws SmartGatewayException
   */
  Coleta<ALR> getAlarmes() throws SmartGatewayException;

  /**
   * Digital-point counterpart of getPontosAnalogicos.
   */
  Coleta<PDS> getPontosDigitais() throws SmartGatewayException;
}
