package com.dorrezo.voldemort.core.util.time;

import java.util.Date;

/**
 * Gerenciador de tempo. É um singleton que faz o papel de
 *  relógio único para todo o sistema. 
 */
public class TimeManager {

  /** Número de milisegundos em um segundo */
  public static final long SECOND = 1000;
  
  /** Número de milisegundos em um minuto */  
  public static final long MINUTE = 60 * SECOND;
  
  /** Número de milisegundos em uma hora */    
  public static final long HOUR = 60 * MINUTE;
  
  /** Número de milisegundos em um dia */  
  public static final long DAY = 24 * HOUR;
  
  /** Instancia do Singleton */
  private static final TimeManager instance = new TimeManager();
 
  /** Objeto que encapsula a lógica de medição de tempo */
  private TimekeeperIF clock;
  
// ----------------------------------------------------------------------------
// [Construtores]
// ----------------------------------------------------------------------------
  
  /**
   * Construtor privado para padrão Singleton.
   */
  private TimeManager() {
    // Defaults to the system clock. setTimekeeper replaces it for every user of the singleton,
    // including DateFormatter's idea of now.
    this.clock = new RealTimekeeper();
  }

// ----------------------------------------------------------------------------
// [Acessores]
// ----------------------------------------------------------------------------
  
  /**
   * Obtem a instancia do singleton.
   *
   * @return A única instância.
   */
  public static TimeManager getInstance() {
    return instance;
  }

  /**
   * Define o relógio atual.
   * 
   * @param timekeeper Novo relógio.
   */
  public void setTimekeeper(TimekeeperIF timekeeper) {
    this.clock = timekeeper;
  }
  
  /**
   * Define a data do relógio atual.
   * 
   * @param date A data a ser definida.
   * @throws TimeException Se não é possível alterar o relógio atual.
   */
  public void setClock(Date date) throws TimeException {
    // With the default RealTimekeeper this throws UnsupportedOperationException; install a
    // MockTimekeeper first to move time.
    clock.setClock(date);
  }

  /**
   * Obtém a hora atual.
   *
   * @return Hora atual.
   */
  public Date getClock() {
    return clock.getClock();
  }
  
  /**
   * Obtem o ano atual do sistema.
   * 
   * @return Ano atual.
   */
  public int getYear() {
    // The first use of DateFormatter.getInstance also sets the default locale to pt-BR.
    return DateFormatter.getInstance().getYear(getClock());
  }
  
  /**
   * Obtem a hora do dia.
   * 
   * @return Horas atuais do dia.
   */
  public int getHourOfDay() {
    return DateFormatter.getInstance().getHourOfDay(getClock());
  }

  /**
   * Obtem a data atual do dia anterior, sem as horas, minutos e segundos.
   * 
   * @return A data atual do dia anterior sem as horas.
   */
  public Date getYesterdayDate() {
    return DateFormatter.getInstance().getYesterdayDate(getClock());
  }
  
  /**
   * Obtem a data atual sem as horas.
   * 
   * @return A data atual sem as horas.
   */  
  public Date getTodayDate() {
    return DateFormatter.getInstance().removeTime(getClock());
  }
  
  /**
   * Obtem a hora atual sem a data.
   * 
   * @return A hora atual
   */  
  public Date getTodayTime() {
    // The clock time is placed on the fixed date used by removeDate, so it only compares
    // meaningfully with other removeDate results.
    return DateFormatter.getInstance().removeDate(getClock());
  }
}
