package smart.unifilar.warning;

/**
 * Origem de um {@link Warning}: o diagrama (erro de leitura de uma tela) ou o modelo (diferenca
 * entre as telas e a topologia).
 */
public enum WarningType {
	DIAGRAM, MODEL
}
