package smart.alarms.regression;

/**
 * Classe implementando um teste de regressão de uma região em uma
 * data fixa.
 * 
 */
public class TestRegressions {

	/**
	 * Exemplo de uma implementação de um teste de regressão para uma
	 * região e data fixa.
	 * 
	 */
	@RegressionParameters(regiao = "leste", ano = "14", mes = "01", dia = "04", timeIntervals = "03:00-03:29;03:30-03:31")
	public static class TestRegression13 extends TestRegression {
	}

}
