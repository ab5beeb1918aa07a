package smart.unifilar.util;

/**
 * Colour codes of SigPaleta.dat that the code itself asks for.
 */
public enum SigCorEnum {

	COR_FUNDO_TELA;

	/**
	 * @return the palette code, the key under which SmartUnifilarProperties holds the colour.
	 */
	public String value() {
		return name();
	}
}
