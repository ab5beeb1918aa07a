/*
 * Value holder for one indicator's figures keyed by origin name, plus a flag for whether obtaining
 * them failed. The map is kept by reference, not copied.
 */
package rtm.estatisticas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Estatisticas implements Serializable {

	private static final long serialVersionUID = 6593161480591142880L;

	private IndicadorEnum indicador;
	private Map<String, Long> valoresPorOrigem;
	private boolean houveFalhaNaObtencao;

	public Estatisticas() {
		
	}
	
	public Estatisticas(IndicadorEnum indicador, Map<String, Long> valoresPorOrigem) {
		setIndicador(indicador);
		setValoresPorOrigem(valoresPorOrigem);
	}

	public void setValoresPorOrigem(Map<String, Long> valoresPorOrigem) {
		this.valoresPorOrigem = valoresPorOrigem;
	}

	public Map<String, Long> getValoresPorOrigem() {
		return valoresPorOrigem;
	}

	public void setIndicador(IndicadorEnum indicador) {
		this.indicador = indicador;
	}

	public IndicadorEnum getIndicador() {
		return indicador;
	}
	
	public void setHouveFalhaNaObtencao(boolean houveFalhaNaObtencao) {
		this.houveFalhaNaObtencao = houveFalhaNaObtencao;
	}
	
	public boolean isHouveFalhaNaObtencao() {
		return houveFalhaNaObtencao;
	}

	/**
	 * Returns a fresh list of the map keys in the map's iteration order, but returns null rather
	 * than an empty list when the map is null or empty.
	 */
	public List<String> getOrigens() {
		if (getValoresPorOrigem() != null && !getValoresPorOrigem().isEmpty()) {
			return new ArrayList<String>(getValoresPorOrigem().keySet());
		}
		return null;
	}

	@Override
	public String toString() {
		// Example: "Indicador: X - Valores: {a=1}". The values part is left off when the map is
		// null.
		String texto = "Indicador: " + indicador;

		if (valoresPorOrigem != null) {
			texto += " - Valores: " + valoresPorOrigem.toString();
		}

		return texto;
	}
}
