/*
 * Remote contract for writing APPM reports to a named file: PDF for one APPM or a list of them,
 * and RTF for a single APPM. The template and image directories are passed on every call.
 */
package rtm.app.reports;

import java.util.List;

import rtm.app.Appm;
import rtm.facade.exception.RTMException;

public interface RelatoriosAppmManager {
	
	public void gerarRelatorioAppmPDF(List<Appm> listaDeAppm, String nomeArquivo,
			String jasperDir, String imageDir) throws RTMException;
	
	public void gerarRelatorioAppmPDF(Appm appm, String nomeArquivo,
			String jasperDir, String imageDir) throws RTMException;
	
	public void gerarRelatorioAppmRTF(Appm appm, String nomeArquivo,
			String jasperDir, String imageDir) throws RTMException;
}
