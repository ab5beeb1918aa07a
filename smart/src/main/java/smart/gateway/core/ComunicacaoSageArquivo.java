package smart.gateway.core;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.util.GatewayUtil;
import smart.util.MemoryLogReader;
import smart.util.SmartCalendar;

/**
 * Implementacao responsavel por efetuar alguma acao a partir da leitura dos ultimos dados a partir de umn
 * arquivo especifico do sage .
 * 
 *
 */
public class ComunicacaoSageArquivo {

    /**
     * Daily file names are the date as a month abbreviation in this locale, then day and two-digit
     * year, lowercased, plus "." and the extension.
     */
    private static final Locale DEFAULT_SAGE_FILE_LOCALE = new Locale("pt","BR");

    private String path;
    private String extensao;
    private static String DEFAULT_ENCODING = "ISO-8859-1";
    private static final Logger logger = Logger.getLogger(ComunicacaoSageArquivo.class);
    private String nomeArquivoAnterior = null;

    private String dir = GatewayUtil.getUltimaPosicaoLeituraArquivos();
    
    /**
     * Construtor
     * @param path caminho do arquivo de log do sage (SDE e ALR)
     * @param extensao extensao do nome do arquivo SEM o ponto
     *
     */
    public ComunicacaoSageArquivo(String path, String extensao){
        this.path = path;
        this.extensao = extensao;
    }

    /**
     * When the date has changed since the last successful read, the previous day's file is read
     * first so lines written before midnight are kept. A missing current file during the day
     * change gives what was gathered, possibly nothing, instead of an error.
     */
    public Coleta<String> getDadosRecentes()
    throws ProblemaArquivoSageException {
        List<String> lista = new LinkedList<String>();
        String nomeArquivoAtual = getNomeArquivoAtual();
        logger.debug("Trying to get recent data from previous day");
        if (nomeArquivoAnterior != null && !nomeArquivoAnterior.equals(nomeArquivoAtual)){
            logger.debug("Trying to get recent data from previous day, file name: "+nomeArquivoAnterior);
            lista.addAll(getDadosRecentes(nomeArquivoAnterior)); 
        }
        logger.debug("Trying to get recent data from current day, file name: "+nomeArquivoAtual);
        if(arquivoExiste(nomeArquivoAtual)){
            lista.addAll(getDadosRecentes(nomeArquivoAtual)); 
            // Updated only when the current file exists, so the previous day's file is read again
            // until then.
            nomeArquivoAnterior = nomeArquivoAtual;
        } else { // tenta verificar se estah no horario de mudanca de dia!!!!
            if (!periodoMudancaDeDia(Calendar.getInstance()))
                throw new ProblemaArquivoSageException("Problema na leitura de arquivo: arquivo nao existe!");
        }
        return new Coleta<String>(lista);
    }

    /**
     * Verifica se arquivo nao estah sendo atualizado
     * @param cal Horario do sistema
     * @return true se a hora do sitema estah entre 23:31 e 00:29.
     */
    protected boolean periodoMudancaDeDia(Calendar cal) {
        // 23:30 and 00:30 are both outside. The window is 23:31 to 00:29.
        if (cal.get(Calendar.HOUR_OF_DAY)==23 && cal.get(Calendar.MINUTE)>30)
            return true;
        if (cal.get(Calendar.HOUR_OF_DAY)==0 && cal.get(Calendar.MINUTE)<30)
            return true;
        return false;
    }

    private boolean arquivoExiste(String nomeArquivo) {
        return new File(nomeArquivo).exists();
    }

    private Collection<String> getDadosRecentes(String nomeArquivo)
    throws ProblemaArquivoSageException {
        try{
            Logger.getLogger(GatewayJavaImpl.class.getName());
            MemoryLogReader memoryLogReader = new MemoryLogReader(nomeArquivo, dir, true);
            memoryLogReader.setEncoding(DEFAULT_ENCODING);

            return memoryLogReader.getRecentData();
        } catch (IOException e){
            throw new ProblemaArquivoSageException("Problema na leitura de arquivo!",e);
        }
    }

    private String getNomeArquivoAtual(){
        // Since Java 9 (CLDR locale data) the pt_BR month abbreviation ends in a dot ("dez.1726");
        // SAGE names its files without it ("dez1726").
        String radical = new SmartCalendar().toString("MMMddyy",DEFAULT_SAGE_FILE_LOCALE).toLowerCase().replace(".", "");
        return path+File.separator+radical+"."+extensao;
    }
}
