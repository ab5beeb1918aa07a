/*
 * Aggregation functions for expression elements, each with its operator symbol, such as OR with
 * "||".
 */
package rtm.auditoria;

public enum FuncaoAgregacaoEnum {
	AND("&&"),
	OR("||"),
	SOMA("+"),
	SUBTRACAO("-");
	
	private String operador;
	
	private FuncaoAgregacaoEnum(String operador)
	{
		this.operador = operador;
	}
	

	/**
	 * @return Returns the operador.
	 */
	public String getOperador()
	{
		return operador;
	}
	
	
	
}
