package rtm.diff;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe que possibilita a comparação entre duas listas, pela maior subsequência comum.
 * 
 * A saída desta comparação se dá em uma lista de ElementoDeSaidaDiff que contém os ids e o status de cada elemento.
 */
public class Diff {

	/**
	 * Entries keep sequence order. IGUAL carries both ids, REMOVIDO only the compared id, INSERIDO
	 * only the base id. Two empty lists give an empty result. Needs (M+1)*(N+1) ints of memory.
	 */
	public static List<ElementoDeSaidaDiff> getDiff(final List<ElementoDeEntradaDiff> elementos, final List<ElementoDeEntradaDiff> elementosComparados){

		List<ElementoDeSaidaDiff> elements = new ArrayList<ElementoDeSaidaDiff>();

		int M = elementosComparados.size();
		int N = elementos.size();

		// opt[i][j] = comprimento da maior subsequência comum entre os sufixos que começam em i e j.
		int[][] opt = new int[M+1][N+1];
		
		// cálculo da matriz opt
		for (int i = M-1; i >= 0; i--) {
			for (int j = N-1; j >= 0; j--) {
				if (elementosComparados.get(i).equals(elementos.get(j))) opt[i][j] = opt[i+1][j+1] + 1;
				else opt[i][j] = Math.max(opt[i+1][j], opt[i][j+1]);
			}
		}
		// comparação dos elementos
		int i = 0, j = 0;
		while(i < M && j < N) {
			if (elementosComparados.get(i).equals(elementos.get(j))) {
				elements.add(new ElementoDeSaidaDiff(elementos.get(j).getId(), elementosComparados.get(i).getId(), StatusDiffEnum.IGUAL));
				i++;
				j++;
			}
			else if (opt[i+1][j] >= opt[i][j+1]) {
				elements.add(new ElementoDeSaidaDiff(null, elementosComparados.get(i++).getId(), StatusDiffEnum.REMOVIDO));
			}
			else {
				elements.add(new ElementoDeSaidaDiff(elementos.get(j++).getId(), null, StatusDiffEnum.INSERIDO));
			}
		}

		// One list is already exhausted here, so the rest of the other is emitted.
		while(i < M || j < N) {
			if (i == M)
				elements.add(new ElementoDeSaidaDiff(elementos.get(j++).getId(), null, StatusDiffEnum.INSERIDO));
			else if (j == N)
				elements.add(new ElementoDeSaidaDiff(null, elementosComparados.get(i++).getId(), StatusDiffEnum.REMOVIDO));
		
		}

		return elements;
	}
}
