package rtm.tempo;

import java.util.Calendar;
import java.util.Date;

import rtm.facade.exception.RTMException;

/**
 * Toda vez que necessitar de data e hora, use o gerenciador.
 * <em>NUNCA</em> use <code>System</code> ou <code>new Date()</code> ao invés
 * do gerenciador de tempo.
 * 
 * 
 */
public class GerenciadorDeTempo {

    private static final GerenciadorDeTempo instancia = new GerenciadorDeTempo();

    /**
     * Durations in milliseconds. For example, SEMANA = 7 * 86400000 = 604800000, which still fits
     * in an int.
     */
    public static final int MILISEGUNDO = 1;
    public static final int SEGUNDO = 1000;
    public static final int MINUTO = 60000;
    public static final int HORA = 3600000;
    public static final int DIA = 86400000;
    public static final int SEMANA = 604800000;

    /**
     * Defaults to the system clock. setRelogio can swap in RelogioMock for tests.
     */
    private RelogioIF relogio = new RelogioReal();

    protected GerenciadorDeTempo() {
    }

    public static GerenciadorDeTempo getInstancia() {
        return instancia;
    }

    /**
     * Define um novo relógio para ser usado.
     * 
     * @param relogio
     */
    public void setRelogio(RelogioIF relogio) {
        this.relogio = relogio;
    }

    /**
     * Delegates to the current relogio. With RelogioReal this has no effect.
     */
    public void setClock(Date data) throws RTMException {
        relogio.setClock(data);
    }

    public Date getClock() {
        return relogio.getClock();
    }

    /**
     * Retorna o ano corrente de acordo com a hora do relógio.
     * 
     * @return O ano corrente.
     */
    public int getYear() {
        // Calendar uses the JVM default time zone, so year and hour depend on it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.getClock());
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Retorna a hora da hora do dia de acordo com a hora do relógio.
     * 
     * @return A hora do dia corrente.
     */
    public int getHourOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.getClock());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Retorna a data de ontem de acordo com a hora do relógio.
     * 
     * @return A data de ontem.
     */
    public Date getYesterdayDate() {
        // Midnight of the previous day. Adding to DAY_OF_MONTH rolls across months and years, so 1
        // March gives the last day of February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.getClock());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Retorna a data de hoje de acordo com a hora do relógio.
     * 
     * @return A data de hoje.
     */
    public Date getTodayDate() {
        // Truncates the current clock to 00:00:00.000 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.getClock());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

}
