/*
 * Search-result element for an operational error in a document. It carries the document name with
 * a null id, plus the error date, the equipment read and the equipment expected, each held in a
 * plain mutable field.
 */
package rtm.estatisticas;

import java.util.Date;

import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Cada elemento representa um erro operacional em um documento: o equipamento lido e o equipamento esperado.
 */
public class ElementoErroOperacionalResultadoDeBusca extends ElementoResultadoDeBusca {

	private static final long serialVersionUID = 8583988943317984966L;

	private Date data;
	private String equipamentoLido;
	private String equipamentoEsperado;

	public ElementoErroOperacionalResultadoDeBusca() {
	}

	public ElementoErroOperacionalResultadoDeBusca(String nomeDocumento, Date data, String equipamentoLido, String equipamentoEsperado) {
		super(null, nomeDocumento);
		setData(data);
		setEquipamentoLido(equipamentoLido);
		setEquipamentoEsperado(equipamentoEsperado);
	}

	/**
	 * Stores the given Date instance itself, so later changes to that object show through getData.
	 */
	public void setData(Date data) {
		this.data = data;
	}

	public Date getData() {
		return this.data;
	}

	public void setEquipamentoLido(String equipamentoLido) {
		this.equipamentoLido = equipamentoLido;
	}

	public String getEquipamentoLido() {
		return equipamentoLido;
	}

	public void setEquipamentoEsperado(String equipamentoEsperado) {
		this.equipamentoEsperado = equipamentoEsperado;
	}

	public String getEquipamentoEsperado() {
		return equipamentoEsperado;
	}

	@Override
	public boolean estaAtualizado(ElementoResultadoDeBusca outro) {
		// Always true, like the equipment element.
		return true;
	}
}
