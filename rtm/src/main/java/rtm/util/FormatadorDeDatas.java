package rtm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import rtm.facade.exception.RTMException;
import rtm.tempo.GerenciadorDeTempo;

/**
 * Classe utilizada para prover métodos utilitários para a formatação, recuperação e comparação de datas.
 */
public class FormatadorDeDatas {

    public static final String[] DIAS_DA_SEMANA = new String[]{
            "Domingo",
            "Segunda-feira",
            "Terça-feira",
            "Quarta-feira",
            "Quinta-feira",
            "Sexta-feira",
            "Sábado"};

    private static final String FORMATO_DATA_FULL = "dd/MM/yyyy HH:mm:ss Z";

    private static final String FORMATO_DATA_LONG = "dd/MM/yyyy - HH:mm";

    private static final String FORMATO_DATA_SHORT = "dd/MM/yyyy";

    private static final String FORMATO_DATA_TIME = "HH:mm";

    private SimpleDateFormat dateFormatFull = null;

    private SimpleDateFormat dateFormatLong = null;

    private SimpleDateFormat dateFormatShort = null;

    private SimpleDateFormat dateFormatTime = null;

    private static Logger logger = Logger.getLogger(FormatadorDeDatas.class.getName());

    private static FormatadorDeDatas instancia;

    private FormatadorDeDatas() {
        // Implementacao do Singleton. Nao implementar nada.
    }

    /**
     * @return Uma instância de {@code FormatadorDeDatas}.
     */
    public static FormatadorDeDatas getInstancia() {
        if(instancia == null) {
            try {
                // The default Locale is changed for the whole JVM, once, on the first call. The
                // formatters are created lazily after this, so they pick up pt-BR.
                Locale.setDefault(new Locale("pt", "BR"));
            } catch (Throwable t) {
                logger.log(Level.WARNING, "Erro ao definir o Locale para pt-BR", t);
            }
            instancia = new FormatadorDeDatas();
        }
        return instancia;
    }

    /**
     * Retorna a data atual do sistema formatada (dd/MM/yyyy HH:mm:ss Z)
     *
     * @return Retorna a data atual do sistema formatada (dd/MM/yyyy HH:mm:ss Z)
     */
    public String getDataAtualDoSistemaFormatada() {
        return getFullDateFormat().format(getDataAtualDoSistema());
    }

    /**
     * Returna a data atual do sistema.
     *
     * @return A data atual do sistema.
     */
    public Date getDataAtualDoSistema() {
        return GerenciadorDeTempo.getInstancia().getClock();
    }

    /**
     * Retorna true se data1 é igual a data2. Baseando-se no data/hora.
     *
     * @param data1 Data 1.
     * @param data2 Data 2.
     * @return Retorna true se data1 é igual a data2. Baseando-se no data/hora.
     */
    public boolean datasSaoIguais(Date data1, Date data2) {
        // Equality is at minute precision, because seconds and milliseconds are not in the long
        // format. Two nulls compare equal, since both give an empty string.
        return getDataHoraFormatada(data1).equals(getDataHoraFormatada(data2));
    }

    /**
     * Retorna true se a data1 é igual a data2. Baseando-se apenas na data (ignorando o tempo).
     *
     * @param data1 Data 1.
     * @param data2 Data 2.
     * @return Retorna true se a data1 é igual a data2. Baseando-se apenas na data (ignorando o tempo).
     */
    public boolean datasSaoIguaisSemCompararTempo(Date data1, Date data2) {
        // Equality is by calendar day in the default time zone.
        return getDataFormatada(data1).equals(getDataFormatada(data2));
    }

    /**
     * Retorna a data formatada em um string no formato (dd/MM/yyyy).
     *
     * @param data Data a ser formatada.
     * @return Retorna a data formatada em um string.
     */
    public String getDataFormatada(Date data) {
        if(data == null) {
            return new String();
        }
        String dataHora = getDataHoraFormatada(data);
        // This relies on the long format "dd/MM/yyyy - HH:mm", where the only "-" separates date
        // from time. Part 0 is the date and part 1 is the time, each trimmed of the surrounding
        // spaces.
        String[] partesData = dataHora.split("-");
        partesData[0] = partesData[0].trim();
        return partesData[0];
    }

    /**
     * Retorna o tempo formatado em um string no formato (HH:mm).
     *
     * @param data Data com o tempo a ser formatado.
     * @return Retorna o tempo formatado em um string.
     */
    public String getHoraFormatada(Date data) {
        if(data == null) {
            return new String();
        }
        String dataHora = getDataHoraFormatada(data);
        String[] partesData = dataHora.split("-");
        partesData[1] = partesData[1].trim();
        return partesData[1];
    }

    /**
     * Retorna a data formatada em um string no formato (dd/MM/yyyy - HH:mm).
     *
     * @param data Data a ser formatada.
     * @return Retorna a data formatada em um string.
     */
    public String getDataHoraFormatada(Date data) {
        if(data == null) {
            return new String();
        }
        SimpleDateFormat formatador = getSimpleDateFormatLong();
        return formatador.format(data);
    }

    /**
     * Retorna a data formatada em um string no formato completo (dd/MM/yyyy HH:mm:ss Z).
     *
     * @param data Data completa a ser formatada.
     * @return Retorna a data formatada em um string.
     */
    public String getDataCompletaFormatada(Date data) {
        if(data == null) {
            return new String();
        }
        return getFullDateFormat().format(data);
    }

    /**
     * Retorna se a data está no formato correto (dd/MM/yyyy ou dd/MM/yyyy - HH:mm).
     *
     * @param data Data no formato String.
     * @return Retorna se a data está no formato correto (dd/MM/yyyy ou dd/MM/yyyy - HH:mm).
     */
    public boolean formatoDataEstaOk(String data) {
        if(data == null) {
            return false;
        }

        SimpleDateFormat formatador = getFormatadorDatas(data);
        if (formatador == null) {
            logger.warning("Nao existe formatador para " + data);
            return false;
        }

        try {
            // Non-lenient parsing rejects impossible values such as day 31 in a 30-day month.
            formatador.setLenient(false);
            formatador.parse(data);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private SimpleDateFormat getFormatadorDatas(String data) {
        if(data == null) {
            return null;
        }

        // The formatter is chosen by length alone: 18 characters for "dd/MM/yyyy - HH:mm" and 10
        // for "dd/MM/yyyy". Any other length has no formatter.
        if(data.length() == FORMATO_DATA_LONG.length()) {
            return getSimpleDateFormatLong();
        } else if(data.length() == FORMATO_DATA_SHORT.length()) {
            return getSimpleDateFormatShort();
        }

        return null;
    }

    /**
     * Verifica se a data contém o horário.
     *
     * @param data Data no formato String.
     * @return true, se a data contém o horário e false, caso contrário.
     */
    public boolean containsHora(String data){
        if(data == null) {
            return false;
        }

        return FORMATO_DATA_LONG.length() == data.length();
    }

    private SimpleDateFormat getSimpleDateFormatLong() {
        if(dateFormatLong == null) {
            dateFormatLong = new SimpleDateFormat(FORMATO_DATA_LONG);
            dateFormatLong.setLenient(false);
        }
        return dateFormatLong;
    }

    private SimpleDateFormat getSimpleDateFormatShort() {
        if(dateFormatShort == null) {
            dateFormatShort = new SimpleDateFormat(FORMATO_DATA_SHORT);
            dateFormatShort.setLenient(false);
        }
        return dateFormatShort;
    }

    private SimpleDateFormat getFullDateFormat() {
        if(dateFormatFull == null) {
            dateFormatFull = new SimpleDateFormat(FORMATO_DATA_FULL);
            dateFormatFull.setLenient(false);
        }
        return dateFormatFull;
    }

    private SimpleDateFormat getTimeDateFormat() {
        if(dateFormatTime == null) {
            dateFormatTime = new SimpleDateFormat(FORMATO_DATA_TIME);
            dateFormatTime.setLenient(false);
        }
        return dateFormatTime;
    }

    /**
     * Devolve o data passada como parametro no formato Date.
     *
     * @param data data em String
     * @return data em Date
     */
    public Date getData(String data) {
        try {
            SimpleDateFormat formatador = getFormatadorDatas(data);
            if (formatador == null) {
                logger.warning("Nao existe formatador para " + data);
                return null;
            }
            // Parse errors are logged and returned as null. A null argument also returns null,
            // because there is no formatter for it.
            return formatador.parse(data);
        } catch (ParseException e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Retorna uma data sem hora (dd/MM/yyyy) a partir de uma data com hora (dd/MM/yyyy - HH:mm).
     *
     * @param data data em String
     * @return data em Date
     */
    public Date getDataSemHora(String data) {
        try {
            SimpleDateFormat formatador = getSimpleDateFormatShort();
            if (formatador == null) {
                logger.warning("Nao existe formatador para " + data);
                return null;
            }
            // DateFormat.parse(String) may stop before the end of the text. A "dd/MM/yyyy - HH:mm"
            // string therefore yields its date at midnight, and the time part is ignored.
            return formatador.parse(data);
        } catch (ParseException e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Devolve apenas a hora passada como parametro no formato Date. O dia mes e ano vem zerados.
     *
     * @param data data em String
     * @return Hora passada como parametro no formato format HH:mm no formato Date.
     */
    public Date getTime(String data) {
        try {
            // Only hours and minutes are set. The date part stays at the epoch day in the default
            // time zone.
            return getTimeDateFormat().parse(data);
        } catch (ParseException e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Devolve o data full passada como parametro no formato Date.
     *
     * @param data data em String
     * @return data em Date
     */
    public Date getDataFull(String data) {
        try {
            // The text must end with a numeric zone offset such as "-0300", as written by
            // getDataCompletaFormatada.
            return getFullDateFormat().parse(data);
        } catch (ParseException e) {
            logger.log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Verifica se a data será útil para alguma função.
     *
     * A data estará em condições ideais se ainda não expirou e possuir o formato correto: dd/MM/yyyy ou dd/MM/yyyy - HH:mm
     *
     * @param data Data a ser verificada.
     * @throws rtm.facade.exception.RTMException Caso a data nao esteja em condições ideais de uso.
     */
    public void verificadaCorretudeData(String data) throws RTMException {
        // The format is checked first, so dataExpirou only receives text that getData can parse.
        if (!formatoDataEstaOk(data)) {
            throw new RTMException("Formato da data não é válido.");
        } else if (dataExpirou(data)) {
            throw new RTMException("Esta data já expirou.");
        }
    }

    /**
     * Verifica se a data passada por parametro (data father) já expirou em relação a data atual do sistema.
     *
     * @param data Data father
     * @return retorna verdadeiro se a data father já expirou em relação a data atual do sistema e falso, caso contrário.
     */
    public boolean dataExpirou(String data) {
        // after() is strict, so the same instant has not expired. A date-only string means
        // midnight of that day, so it counts as expired from the first millisecond after the day
        // starts.
        return getDataAtualDoSistema().after(getData(data));
    }

    /**
     * Verifica se a data passada por parametro (data father) já expirou em relação a data atual do sistema.
     *
     * @param data Data father
     * @return retorna verdadeiro se a data father já expirou em relação a data atual do sistema e falso, caso contrário.
     */
    public boolean dataExpirou(Date data) {
        return getDataAtualDoSistema().after(data);
    }

    /**
     * Retorna o último dia útil (segunda a sexta) anterior à data informada.
     *
     * @param data Data father.
     * @return Retorna o último dia útil anterior à data informada.
     */
    public Date getUltimoDiaUtil(Date data) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        // At least one day is always subtracted, and the time of day is kept. From a Monday or a
        // Sunday the result is the previous Friday. Holidays are not considered.
        cal.add(Calendar.DAY_OF_MONTH, -1);

        while(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }

        return cal.getTime();
    }

    /**
     * Devolve o dia da semana por extenso, de acordo com o número passado.
     *
     * @param dia: Número do dia da semana.
     */
    public String getDiaDaSemanaFormatado(int dia) {
        if (dia < 1 || dia > DIAS_DA_SEMANA.length) {
            return "";
        }
        // The index is 1-based to match Calendar.SUNDAY (1) through Calendar.SATURDAY (7). Values
        // outside 1..7 give an empty string.
        return DIAS_DA_SEMANA[dia - 1];
    }

    /**
     * Zera o dia, mês e ano
     *
     * @param data
     * @return Date
     */
    public Date removeData(Date data){
        if(data == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.set(Calendar.YEAR, 0);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 0);

        return calendar.getTime();
    }

    /**
     * Zera hora/minuto/segundo/milesegundo
     *
     * @param data
     * @return Date
     */
    public Date removeHora(Date data){
        if(data == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        // The day is kept in the default time zone. Only the clock fields are zeroed.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Verifica se a data passada por parametro esta no formato correto.
     * A verificação ocorre com base nos formatos dd/MM/yyyy e dd/MM/yyyy - HH:mm
     *
     * @param data no formado dd/MM/yyyy ou dd/MM/yyyy - HH:mm
     * @return false se a data esta nulo ou "" ou formato invalido; true caso contrario
     */
    public boolean isDataValida(String data){
        if(data != null && !data.equals("")){
            // getData already logs a warning for each invalid value checked here.
            Date date = getData(data);

            if(date == null){
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Retorna a menor data permitida no sistema
     *
     * @return a menor data
     */
    public String getDataMinima(){
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //Minimal allowed day
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.YEAR, 1900);

        // Only the dd/MM/yyyy part of the result is returned.
        return getDataFormatada(calendar.getTime());
    }

    /**
     * Retorna a maior data permitida no sistema
     *
     * @return a maior data
     */
    public String getDataMaxima(){
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //Maximal allowed day
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.YEAR, 2500);

        // Only the dd/MM/yyyy part of the result is returned.
        return getDataFormatada(calendar.getTime());
    }

    /**
     * Subtrai uma data de outra e retorna em minutos
     *
     * @param fim Data depois
     * @param inicio : Data antes
     * @return : os minutos de resultado da subtracao
     */
    public Long subtraiDatasEmMinutos(Date inicio, Date fim){
        //Zera os segundos (para o teste das horas apenas)
        Calendar dataInicio = Calendar.getInstance();
        dataInicio.setTime(inicio);
        // Seconds and milliseconds are dropped before subtracting. For example, 10:00:59 to
        // 10:02:00 gives 2 minutes, not 1. Integer division truncates, and the result is negative
        // when fim is before inicio.
        dataInicio.set(Calendar.SECOND, 0);
        dataInicio.set(Calendar.MILLISECOND, 0);

        Calendar dataFim = Calendar.getInstance();
        dataFim.setTime(fim);
        dataFim.set(Calendar.SECOND, 0);
        dataFim.set(Calendar.MILLISECOND, 0);

        return (dataFim.getTimeInMillis() - dataInicio.getTimeInMillis()) / GerenciadorDeTempo.MINUTO;
    }

    /**
     * Recebe as 4 datas e retorna o maior intervalo em minutos entre elas, ou seja:
     *
     * Caso o minSubAcao seja menor que minAcao, o valor de referencia para minAcao e minSubAcao;
     * Caso o maxSubAcao seja maior que maxAcao, o valor de referencia para maxAcao e maxSubAcao;
     * @param minAcao
     * @param maxAcao
     * @param minSubAcao
     * @param maxSubAcao
     * @return tempo em minutos entra acao e subtarefa
     */
    public Long getMaiorTempoEntreDatas(Date minAcao, Date maxAcao, Date minSubAcao, Date maxSubAcao){
        // A null sub-action date falls back to the action date. minAcao and maxAcao must not be
        // null when the matching sub-action date is given.
        Date min = (minSubAcao != null && minSubAcao.before(minAcao))? minSubAcao : minAcao;
        Date max = (maxSubAcao != null && maxSubAcao.after(maxAcao))? maxSubAcao :  maxAcao;

        return subtraiDatasEmMinutos(min, max);
    }
}
