package smart.gateway.util;

import java.io.IOException;
import java.text.ParseException;

import smart.util.MemoryLogReader;
import smart.util.SmartCalendar;

/**
 * Analisa o log de um dado Gateway.
 * Provê ferramentas para leitura do log.
 *
 */
public class GatewayLogAnalyser {

    /**
     * String referente à última ocorrência de uma dada mensagem.
     */
    private String ultimaOcorrencia = null;
    
    /**
     * Memory log reader utilizado pelo objeto.
     */
    private MemoryLogReader gatewayLogReader = null;

    /**
     * Construtor padrão.
     * Recebe um <code>String</code> descrevendo o endereço do log.
     * @param log um <code>String</code> com o endereço do log
     */
    public GatewayLogAnalyser(String log) {
        gatewayLogReader = new MemoryLogReader(log, 50);
    }

    /**
     * Retorna a data da última ocorrência de uma mensagem
     * de evento ou alarme.
     * @param msg uma mensagem de evento ou alarme.
     * @return um <code>SmartCalendar</code> referente ao tempo,
     * ou <code>null</code> se a mensagem nunca ocorreu.
     */
    public SmartCalendar getTempoUltimaOcorrencia(String msg) throws IOException, ParseException {
        //Somente as últimas linhas lidas do log.
        for (String linha : gatewayLogReader.getRecentData()) {
            // ultimaOcorrencia is a field, so a match from an earlier call is kept when the recent
            // lines hold none. The last matching line wins. Any line ending in msg counts, even if
            // msg is only its tail.
            if (linha.endsWith(msg))
                ultimaOcorrencia = linha;
        }
        // Stays null until some call has seen a match, and getTempo then returns null.
        return GatewayLogger.getTempo(ultimaOcorrencia);
    }
    
}
