package smart.unifilar.sigdraw.reader;

/**
 * Font types named in the text lines of a diagram ("TamanhoFonte FONTE_..."), with their size.
 */
public enum SigFontSize {

	FONTE_PADRAO("FONTE_PADRAO", "12"),

	FONTE_MEDIDA("FONTE_MEDIDA", "11"),

	FONTE_UNID_MED("FONTE_UNID_MED", "10");

	private String name;

	private String size;

	private SigFontSize(String name, String size) {
		this.name = name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}
}
