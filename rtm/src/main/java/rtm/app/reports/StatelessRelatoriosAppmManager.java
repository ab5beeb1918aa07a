/*
 * Stateless EJB that exposes RelatoriosAppmManager remotely. Every method builds a new
 * GeradorDeRelatoriosAppm and exports straight to the given file. No state is kept between calls.
 * NOT_SUPPORTED makes the container suspend any caller transaction while the report is generated.
 */
package rtm.app.reports;

import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import rtm.app.Appm;
import rtm.facade.exception.RTMException;

@Stateless(name="rtm/StatelessRelatoriosAppmManager")
@Remote({RelatoriosAppmManager.class})
public class StatelessRelatoriosAppmManager implements RelatoriosAppmManager {

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioAppmPDF(List<Appm> listaDeAppm, String nomeArquivo,
			String jasperDir, String imageDir) throws RTMException {
		
		// Throws AppmException before any export if the list is null or empty; it reaches the
		// caller as an RTMException.
		GeradorDeRelatoriosAppm gerador = new GeradorDeRelatoriosAppm(listaDeAppm, jasperDir,
				imageDir);
		
		gerador.exportarParaPDF(nomeArquivo);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioAppmPDF(Appm appm, String nomeArquivo, String jasperDir,
			String imageDir) throws RTMException {
		
		// A null appm makes this constructor throw AppmException, so no file is written.
		GeradorDeRelatoriosAppm gerador = new GeradorDeRelatoriosAppm(appm, jasperDir,
				imageDir);
		
		gerador.exportarParaPDF(nomeArquivo);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioAppmRTF(Appm appm, String nomeArquivo, String jasperDir,
			String imageDir) throws RTMException {
		
		GeradorDeRelatoriosAppm gerador = new GeradorDeRelatoriosAppm(appm, jasperDir,
				imageDir);
		
		gerador.exportarParaRTF(nomeArquivo);
	}
}
