package com.dorrezo.voldemort.core.util.time;

import com.dorrezo.voldemort.core.util.ObjectUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Formatador para datas.
 */
public class DateFormatter {
  
  /**
   * Indexed by the Calendar day of week minus one, with Calendar.SUNDAY (1) at index 0.
   */
  private static final String[] WEEK_DAYS_PT = { "Domingo", "Segunda-feira", "Terça-feira", "Quarta-feira", "Quinta-feira", "Sexta-feira", "Sábado" };

  // Mesmos valores dos atributos da classe TimeManager;
  private static final int MILLISECOND = 1;
  private static final int SECOND = 1000 * MILLISECOND;
  private static final int MINUTE = 60 * SECOND;

  /**
   * Logger
   */
  private static Logger logger = Logger.getLogger(DateFormatter.class.getName());

  /**
   * Instancia singleton do formatador
   */
  private static DateFormatter instance;

  /**
   * Representa o formato para datas completas com hora. Ex.: 20/10/2008
   * 15:53:43
   */
  private static final String FULL_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss Z";

  /**
   * Representa o formato para datas com hora. Ex.: 20/10/2008 - 15:53
   */
  private static final String LONG_DATE_FORMAT = "dd/MM/yyyy - HH:mm";

  /**
   * Representa o formato para datas curtas. Ex.: 20/10/2008
   */
  private static final String SHORT_DATE_FORMAT = "dd/MM/yyyy";
  
  /**
   * Hours and minutes only; used by getTime.
   */
  private static final String TIME_DATE_FORMAT = "HH:mm";

  /**
   * Formatador de data completa.
   */
  private SimpleDateFormat fullDateFormat = null;

  /**
   * Formatador de data.
   */
  private SimpleDateFormat longDateFormat = null;

  /**
   * Formatador de data curta.
   */
  private SimpleDateFormat shortDateFormat = null;
  
  /**
   * Formatador de horas.
   */
  private SimpleDateFormat timeDateFormat = null;

  /**
   * Construtor privado, nao pode ser instanciado.
   */
  private DateFormatter() {
  }

  /**
   * Obtem a instancia singleton.
   * 
   * @return Instancia singleton.
   */
  public static DateFormatter getInstance() {
    // Lazy creation. The first call also changes the JVM-wide default locale to pt-BR, which
    // affects every later default-locale formatter and Calendar in the process, not only this
    // class.
    if (instance == null) {

      try {
        Locale.setDefault(new Locale("pt", "BR"));
      } catch (Throwable t) {
        // A failure to set the locale is only logged; the instance is still created.
        logger.log(Level.WARNING, "Erro ao definir o Locale para pt-BR", t);
      }

      instance = new DateFormatter();
    }
    return instance;
  }

  /**
   * Obtem a data atual formatada.
   * 
   * @return Data atual do sistema, segundo o {@link TimeManager}.
   */
  public String getCurrentSystemDateFormatted() {
    // Goes through TimeManager, so a test timekeeper changes what "now" means here; the output
    // carries the zone offset, e.g. "20/10/2008 15:53:43 -0300".
    return getFullDateFormat().format(getCurrentSystemDate());
  }

  /**
   * Obtem a data atual do sistema segundo o {@link TimeManager}.
   * 
   * @return Data atual segundo o {@link TimeManager}.
   */
  public Date getCurrentSystemDate() {
    return TimeManager.getInstance().getClock();
  }

  /**
   * Verifica se duas datas são do mesmo dia no ano.
   * 
   * @param date1
   * @param date2
   * @return <true> se são do mesmo dia, <false> caso contrário.
   */
  public boolean hasTheSameDayOfYear(Date date1, Date date2) {
    // Compares the dd/MM/yyyy text, so the year counts too; two null dates both give "" and are
    // equal.
    return getDateWithoutHoursFormatted(date1).equals(getDateWithoutHoursFormatted(date2));
  }

  /**
   * Formata a data sem as horas.
   * 
   * @param date Data a ser formatada.
   * @return Data sem horas.
   */
  public String getDateWithoutHoursFormatted(Date date) {
    if (date == null) {
      return new String();
    }

    String completeDate = getDateFormatted(date);
    // Relies on the long format having its only "-" between date and time: "20/10/2008 - 15:53"
    // gives "20/10/2008".
    String[] dateParts = completeDate.split("-");
    dateParts[0] = dateParts[0].trim();
    return dateParts[0];
  }

  /**
   * Retorna as horas da data formatadas
   * 
   * @param date Data a ser formatada
   * @return Horas da data formatadas
   */
  public String getHourFormatted(Date date) {
    if (date == null) {
      return new String();
    }

    String completeDate = getDateFormatted(date);
    // Same split as above; index 1 is the time, "15:53" in that example.
    String[] dateParts = completeDate.split("-");
    dateParts[1] = dateParts[1].trim();
    return dateParts[1];
  }

  /**
   * Obtem a data formatada no formato definido.
   * 
   * @param date Data a ser formatada.
   * @return Data formatada.
   */
  public String getDateFormatted(Date date) {
    if (date == null) {
      return new String();
    }
    return getLongDateFormat().format(date);
  }

  /**
   * Obtem a data completa formatada no formato definido.
   * 
   * @param date Data a ser formatada.
   * @return Data formatada.
   */
  public String getCompleteDateFormatted(Date date) {
    if (date == null) {
      return new String();
    }
    return getFullDateFormat().format(date);
  }

  /**
   * Testa se a data está no formato correto.
   * 
   * @param date Data em formato textual.
   * @return <true> Se a data está no formato definido, <false> caso contrário.
   */
  public boolean isCorrectDateFormat(String date) {
    if (date == null) {
      return false;
    }

    // The formatter is picked by text length alone; see getDateFormatter.
    SimpleDateFormat formatter = getDateFormatter(date);
    if (formatter == null) {
      logger.warning("Nao existe formatter para " + date);
      return false;
    }

    try {
      // Non-lenient parsing rejects out-of-range values such as "31/02/2008".
      formatter.setLenient(false);
      formatter.parse(date);
      return true;
    } catch (ParseException e) {
      // formato invalido
    }

    return false;
  }

  private SimpleDateFormat getDateFormatter(String date) {
    if (date == null) {
      return null;
    }

    // Both patterns have fixed-width fields, so valid text is exactly as long as its pattern: 18
    // characters with hours, 10 without. Any other length gets no formatter.
    if (date.length() == LONG_DATE_FORMAT.length()) {
      return getLongDateFormat();
    } else if (date.length() == SHORT_DATE_FORMAT.length()) {
      return getShortDateFormat();
    }
    return null;
  }

  public boolean containsHours(String date) {
    if (date == null) {
      return false;
    }

    // Length is the only test, so any 18-character string counts as having hours.
    return LONG_DATE_FORMAT.length() == date.length();
  }

  /**
   * Obtem o objeto do formatar para datas.
   * 
   * @return Formatador de data.
   */
  private SimpleDateFormat getLongDateFormat() {
    if (longDateFormat == null) {
      // Cached and reused by every later call on the singleton, with whatever default locale was
      // set when it was first created.
      longDateFormat = new SimpleDateFormat(LONG_DATE_FORMAT);
      longDateFormat.setLenient(false);
    }
    return longDateFormat;
  }

  /**
   * Obtem o objeto do formatar para datas curtas, sem hora preenchida.
   * 
   * @return Formatador para datas curtas.
   */
  private SimpleDateFormat getShortDateFormat() {
    if (shortDateFormat == null) {
      shortDateFormat = new SimpleDateFormat(SHORT_DATE_FORMAT);
      shortDateFormat.setLenient(false);
    }
    return shortDateFormat;
  }

  /**
   * Obtem o objeto do formatar para datas completas.
   * 
   * @return Formatador para datas com informacao completa.
   */
  private SimpleDateFormat getFullDateFormat() {
    if (fullDateFormat == null) {
      fullDateFormat = new SimpleDateFormat(FULL_DATE_FORMAT);
      fullDateFormat.setLenient(false);
    }
    return fullDateFormat;
  }
  
  /**
   * Obtem o objeto do formatar para horas.
   * 
   * @return Formatador para horas e minutos.
   */
  private SimpleDateFormat getTimeDateFormat() {
    if (timeDateFormat == null) {
      timeDateFormat = new SimpleDateFormat(TIME_DATE_FORMAT);
      timeDateFormat.setLenient(false);
    }
    return timeDateFormat;
  }

  /**
   * Retorna um objeto <code>Date</code> do formato esperado.
   * 
   * @param date Data em formato textual.
   * @return <code>Date</code> equivalente ao parâmetro.
   */
  public Date getDate(String date) {
    try {

      SimpleDateFormat formatter = getDateFormatter(date);
      if (formatter == null) {
        logger.warning("Nao existe formatter para " + date);
        return null;
      }

      // Returns null both for an unsupported length and for a parse failure; each is logged as a
      // warning.
      return formatter.parse(date);
    } catch (ParseException e) {
      logger.log(Level.WARNING, e.getMessage(), e);
    }
    return null;
  }

  /**
   * Retorna a data a partir de uma string, formato dd/MM/yyyy sem hora preenchida, independente se a data contem hora no formato dd/MM/yyyy - HH:mm
   * 
   * @param date
   * @return Data equivalente ao parametro.
   */
  public Date getDateWithoutHour(String date) {
    try {
      SimpleDateFormat formatter = getShortDateFormat();
      if (formatter == null) {
        logger.warning("Nao existe formatter para " + date);
        return null;
      }

      // Parsing stops after dd/MM/yyyy, so a trailing " - HH:mm" is ignored and the result is at
      // midnight.
      return formatter.parse(date);
    } catch (ParseException e) {
      logger.log(Level.WARNING, e.getMessage(), e);
    }
    return null;
  }
  
  public Date getTime(String date) {
    try {
      // Text without a date yields that time on 01/01/1970 in the default time zone.
      return getTimeDateFormat().parse(date);
    } catch(ParseException pe) {
      logger.log(Level.WARNING, pe.getMessage(), pe);
    }
    
    return null;
  }

  /**
   * Retorna a data a partir de uma string.
   * 
   * @param date Data no formato completo.
   * @return Data equivalente ao parametro.
   */
  public Date getFullDate(String date) {
    try {
      // The text must include the zone offset, e.g. "20/10/2008 15:53:43 -0300".
      return getFullDateFormat().parse(date);
    } catch (ParseException e) {
      logger.log(Level.WARNING, e.getMessage(), e);
    }
    return null;
  }

  /**
   * Verifica se a data e menor que a data atual do {@link TimeManager}.
   * 
   * @param date Data a ser verificada.
   * @return <true> Se a data atual é maior que a passada, <false> caso contrário.
   */
  public boolean isDateExpired(String date) {
    // Strictly after the clock, so a date equal to it is not yet expired; the text goes through
    // getDate, so only the two supported lengths parse.
    return getCurrentSystemDate().after(getDate(date));
  }

  /**
   * Verifica se a data e menor que a data atual do {@link TimeManager}.
   * 
   * @param date Data a ser verificadada.
   * @return <true> Se a data atual é maior que a passada, <false> caso contrário.
   */
  public boolean isDateExpired(Date date) {
    return getCurrentSystemDate().after(date);
  }

  /**
   * Verifica se o ano da data passada em parametro é igual ao ano passado.
   * 
   * @param date Data da verificação.
   * @param year Ano a ser comparado.
   * @return true, se os anos são iguais, senão retorna false.
   */
  public boolean isDateYearEqualsYear(Date date, Integer year) {
    if (date == null || year == null) {
      return false;
    }

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Comparing an Integer with an int unboxes it, so this compares values, not references.
    return year == calendar.get(Calendar.YEAR);
  }

  /**
   * Retorna o último dia útil para a data passada em parâmetro. Porém as regras de negócio são:
   * <ul>
   * <li>Se o dia da data do parâmetro for útil, então o último dia útil, será um dia antes</li>
   * <li>Se o dia da data do parâmetro não for útil, então o último dia útil, será o dia útil mais próximo</li>
   * </ul>
   * 
   * @param date Data da consulta.
   * @return Último dia útil em relação à data do parâmetro, conforme as regras de negócio do método.
   */
  public Date getLastUtilDay(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // Always steps back at least one day, then skips weekends only: Monday or Sunday gives the
    // previous Friday, and Wednesday gives Tuesday.
    cal.add(Calendar.DAY_OF_MONTH, -1);
    while (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
      cal.add(Calendar.DAY_OF_MONTH, -1);
    }
    return cal.getTime();
  }

  /**
   * Obtem em português o nome do dia da semana de acordo com o dia informado
   * 
   * @param dayOfWeek número do dia da semana
   * @return Nome do dia, ou vazio se o número for inválido.
   */
  public String getDayName(int dayOfWeek) {
    // Valid input is 1 to 7 (Calendar.SUNDAY to SATURDAY); Calendar.MONDAY (2) gives
    // "Segunda-feira" and anything else gives "".
    if (dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= WEEK_DAYS_PT.length) {
      return WEEK_DAYS_PT[dayOfWeek - 1];
    }
    return "";
  }

  /**
   * Remove as informações relativas à data, inclusive as horas, em uma data.
   * 
   * @param date Data
   * @return Data sem informações de data.
   */
  public Date removeDate(Date date) {
    // Every date passed through here ends up on the same fixed date, so compareTime and equalsTime
    // are left to compare only the time of day.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.YEAR, 0);
    calendar.set(Calendar.MONTH, 0);
    calendar.set(Calendar.DAY_OF_MONTH, 0);
    return calendar.getTime();
  }

  /**
   * Remove as horas de uma data.
   * 
   * @param date Data a ser manipulada.
   * @return Data sem as horas.
   */
  public Date removeTime(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Midnight in the default time zone.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  /**
   * Remove a parte de segundos de uma data
   * 
   * @param date Data a ser manipulada.
   * @return Data sem segundos e milisegundos.
   */
  public Date removeSeconds(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  /**
   * Obtem o ano de uma data.
   * 
   * @param date Data a ser manipulada.
   * @return Ano da data.
   */
  public int getYear(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar.get(Calendar.YEAR);
  }

  /**
   * Obtem a hora do dia de uma data.
   * 
   * @param date Data a ser manipulada.
   * @return Horas do dia.
   */
  public int getHourOfDay(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar.get(Calendar.HOUR_OF_DAY);
  }

  /**
   * Obtem a data atual do dia anterior, sem as horas, minutos e segundos.
   * 
   * @param date Data a ser manipulada.
   * @return A data do dia anterior sem as horas.
   */
  public Date getYesterdayDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.add(Calendar.DAY_OF_MONTH, -1);
    // Previous day at 00:00:00.000, e.g. 20/10/2008 15:53 gives 19/10/2008 00:00.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  public boolean isValidDate(String date) {
    // Null or empty text is invalid; otherwise the text is valid exactly when getDate parses it.
    if (date == null || date.equals("")) {
      return false;
    }

    Date data = this.getDate(date);
    if (data == null) {
      return false;
    }

    return true;
  }

  public String getMinimumDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.MONTH, 0);
    calendar.set(Calendar.YEAR, 1900);

    // Yields "01/01/1900"; getMaximumDate likewise yields "01/01/2500".
    return getDateWithoutHoursFormatted(calendar.getTime());
  }

  public String getMaximumDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.MONTH, 0);
    calendar.set(Calendar.YEAR, 2500);

    return getDateWithoutHoursFormatted(calendar.getTime());
  }

  public Long getTimeDifferenceInMinutes(Date inicio, Date fim) {

    Calendar startDate = Calendar.getInstance();
    startDate.setTime(inicio);
    // Seconds and milliseconds are cleared so partial minutes do not count, and integer division truncates toward
    // zero. With whole seconds, 10:00:59 to 10:02:01 gives 2, and reversed arguments give -2.
    startDate.set(Calendar.SECOND, 0);
    startDate.set(Calendar.MILLISECOND, 0);

    Calendar endDate = Calendar.getInstance();
    endDate.setTime(fim);
    endDate.set(Calendar.SECOND, 0);
    endDate.set(Calendar.MILLISECOND, 0);

    return (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / MINUTE;
  }

  /**
   * field is a Calendar constant. Larger fields carry over, e.g. 25 hours adds a day, and adding a
   * month to 31/01 clamps to the last day of February.
   */
  public Date add(Date date, int field, int amount) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.add(field, amount);
    return calendar.getTime();
  }

  public Date addDays(Date date, int amount) {
    return add(date, Calendar.DAY_OF_MONTH, amount);
  }

  public Date addMonths(Date date, int amount) {
    return add(date, Calendar.MONTH, amount);
  }

  public Date addYears(Date date, int amount) {
    return add(date, Calendar.YEAR, amount);
  }

  public Date addHours(Date date, int amount) {
    return add(date, Calendar.HOUR_OF_DAY, amount);
  }

  public Date addMinutes(Date date, int amount) {
    return add(date, Calendar.MINUTE, amount);
  }

  public Date addSeconds(Date date, int amount) {
    return add(date, Calendar.SECOND, amount);
  }

  /**
   * Verifica a data-hora de date1 em relacao a date2.
   * <ul>
   * <li><b>-valor:</b> date1 é menor que date2.</li>
   * <li><b>=valor:</b> date1 é igual a date2.</li>
   * <li><b>+valor:</b> date1 é maior que date2.</li>
   * </ul>
   * 
   * @param date1 Primeira data a ser analisada.
   * @param date2 Segunda data a ser analisada.
   * @return Um valor negativo se a data de date1 é menor que a data de date2, 0 se são iguais e um valor positivo se a data de date1 é maior que a data de date2.
   */
  public int compareDateTime(Date date1, Date date2) {
    return date1.compareTo(date2);
  }

  /**
   * Compara a data e a hora com minutos.
   * 
   * @param date1 Primeira data a ser analisada.
   * @param date2 Segunda data a ser analisada.
   * @return Um valor negativo se a data de date1 é menor que a data de date2, 0 se são iguais e um valor positivo se a data de date1 é maior que a data de date2.
   */
  public int compareDateHourMinutes(Date date1, Date date2) {
    // Seconds and milliseconds are cleared on both sides, so 15:53:10 and 15:53:50 on the same day
    // compare as equal.
    return compareDateTime(removeSeconds(date1), removeSeconds(date2));
  }

  /**
   * Verifica a data de date1 em relacao a date2.
   * <ul>
   * <li><b>-valor:</b> date1 é menor que date2.</li>
   * <li><b>=valor:</b> date1 é igual a date2.</li>
   * <li><b>+valor:</b> date1 é maior que date2.</li>
   * </ul>
   * 
   * @param date1 Primeira data a ser analisada.
   * @param date2 Segunda data a ser analisada.
   * @return Um valor negativo se a data de date1 é menor que a data de date2, 0 se são iguais e um valor positivo se a data de date1 é maior que a data de date2.
   */
  public int compareDate(Date date1, Date date2) {
    // Both dates are reduced to midnight, so only the calendar day counts.
    return removeTime(date1).compareTo(removeTime(date2));
  }

  /**
   * Verifica o tempo de date1 em relacao a date2.
   * <ul>
   * <li><b>-valor:</b> date1 é menor que date2.</li>
   * <li><b>=valor:</b> date1 é igual a date2.</li>
   * <li><b>+valor:</b> date1 é maior que date2.</li>
   * </ul>
   * 
   * @param date1 Primeira data a ser analisada.
   * @param date2 Segunda data a ser analisada.
   * @return Um valor negativo se o tempo de date1 é menor que o de date2, 0 se são iguais e um valor positivo se o tempo de date1 é maior que o de date2.
   */
  public int compareTime(Date date1, Date date2) {
    return removeDate(date1).compareTo(removeDate(date2));
  }
  
  /**
   * Compara a hora com minutos.
   * 
   * @param date1 Primeira data a ser analisada.
   * @param date2 Segunda data a ser analisada.
   * @return Um valor negativo se o tempo de date1 é menor que o de date2, 0 se são iguais e um valor positivo se o tempo de date1 é maior que o de date2.
   */
  public int compareHourMinutes(Date date1, Date date2) {
    return compareTime(removeSeconds(date1), removeSeconds(date2));
  }

  public boolean equalsDateTime(Date date1, Date date2) {
    return ObjectUtils.safeEquals(date1, date2);
  }
  
  public boolean equalsDateHourMinutes(Date date1, Date date2) {
    return equalsDateTime(removeSeconds(date1), removeSeconds(date2));
  }
  
  public boolean equalsDate(Date date1, Date date2) {
    return ObjectUtils.safeEquals(removeTime(date1), removeTime(date2));
  }

  public boolean equalsTime(Date date1, Date date2) {
    return ObjectUtils.safeEquals(removeDate(date1), removeDate(date2));
  }
  
  public boolean equalsHourMinutes(Date date1, Date date2) {
    return equalsTime(removeSeconds(date1), removeSeconds(date2));
  }
}
