/*
 * Rewrites the leading type tag of a drawing line so that a more specific reader picks it up.
 * BARRA lines whose seventeenth space-separated token is "7" become ENROLAMENTO, TEXTO lines
 * containing either font marker become UNIDADE_MEDIDA, and CIRCULO lines become GERADOR. Only the
 * first occurrence of the tag is replaced, and any other line is returned as it is.
 */
package smart.unifilar.util;

import smart.unifilar.sigdraw.elements.SigType;

public class Harmonizer {

	public static String harmonize(String line) {
		if (line.startsWith(SigType.BARRA.getSigType()) && isEnrolamento(line)) {
			line = line.replaceFirst(SigType.BARRA.getSigType(), SigType.ENROLAMENTO.getSigType());
		}
		if (line.startsWith(SigType.TEXTO.getSigType()) && line.contains("FONTE_UNID_MED")) {
			line = line.replaceFirst(SigType.TEXTO.getSigType(), SigType.UNIDADE_MEDIDA.getSigType());
		}
		if (line.startsWith(SigType.TEXTO.getSigType()) && line.contains("FONTE_MEDIDA")) {
			line = line.replaceFirst(SigType.TEXTO.getSigType(), SigType.UNIDADE_MEDIDA.getSigType());
		}
		if (line.startsWith(SigType.CIRCULO.getSigType())) {
			line = line.replaceFirst(SigType.CIRCULO.getSigType(), SigType.GERADOR.getSigType());
		}
		return line;
	}

	private static boolean isEnrolamento(String line) {
		String[] tokens = line.split(" ");
		// The length check guards the index: a line with 16 or fewer tokens never counts as a
		// winding.
		return tokens.length > 16 && tokens[16].equals("7");
	}

}
