/*
 * Enumerates the diagram element types, pairing each with the type name used in source data and a
 * drawing priority. A lookup turns a type name into its constant, and element comparison uses the
 * priority to order elements.
 */
package smart.viewer.client.model.equipment;

import java.io.Serializable;

public enum ElementTypeGWT implements Serializable {

	LINHA("SigLinha", 1),UNIDADE_MEDIDA("SigUnidadeMedida", 2), BARRA("SigBarra", 3), ENROLAMENTO("SigEnrolamento", 4), // Winding
	TRAFO("SigTrafo2", 5), // Power Transformer
	CAPACITOR("SigCapacitor", 6), // Capacitor Bank
	CONTROLE("SigControle", 7), // Control
	CIRCULO("SigCirculo", 8), // Circle
	GERADOR("SigGerador", 9), // Generator
	REATOR("SigReator", 10), TRAFO_TERRA("SigTerra", 11), // Grounding transformer
	TERMINO_DE_LINHA("SigTermLinha", 12), // Line termination
	TRANSFORMADOR_CORRENTE("SigTC", 13), // Current transformer
	TRANSFORMADOR_POTENCIAL("TP", 14),JUNCAO_ORTOGONAL("SigJuncao", 15), // Elbow
	CONECTOR("SigConector", 16), DISJUNTOR("SigDisjuntor", 17), CHAVE_DUPLA("SigChaveDuplaDistrib", 18), // Double
	SECCIONADORA("SigSeccionadora", 19), // Disconnect switch
	CHAVE("SigChaveDistrib", 20), //Simple switch
	TEXTO("SigTexto", 21), MEDIDA("SigMedida", 22), LT_CONFIG("SigLTConfig", 23),NO_ELETRICO("SigNoEletrico",24);
	
	
	private String value;
	
	/**
	 * Values run from 1 for LINHA up to 24 for NO_ELETRICO. Element comparison subtracts these
	 * values, so lower priorities sort first.
	 */
	private int drawingPriority = 0;

	private ElementTypeGWT(String value, int drawingPriority) {
		this.value = value;
		this.drawingPriority = drawingPriority;
	}
	
	public int getDrawingPriority() {
		return drawingPriority;
	}

	/**
	 * Compares against each constant's type name ignoring case, so "sigbarra" gives BARRA. A null
	 * or unknown name returns null.
	 */
	public static ElementTypeGWT toElementTypeGWT(String value) {
		if (value != null) {
			for (ElementTypeGWT type : ElementTypeGWT.values()) {
				if (value.equalsIgnoreCase(type.value)) {
					return type;
				}
			}
		}
		return null;
	}

}
