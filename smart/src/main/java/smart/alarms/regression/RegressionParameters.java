package smart.alarms.regression;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Parâmetros com os dados para a análise de regressão. O filtro para buscar o
 * arquivo base da análise de regressão é {@link #regiao()} e
 * {@link #ano()}/{@link #mes()}/{@link #dia()}.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RegressionParameters {
	/**
	 * Região da análise. Ex: "leste".
	 */
	String regiao();

	/**
	 * Ano da análise. Ex: "13" (ano 2013).
	 */
	String ano();

	/**
	 * Mês da análise. Ex: "04" (01,02,...,11,12).
	 */
	String mes();

	/**
	 * Dia da análise. Ex: "31" (01,02,...,31).
	 */
	String dia();

	/**
	 * Intervalo de tempo especificado. Ex: "15:00-16:00;17:00-21:00".
	 */
	String timeIntervals();

}
