/*
 * Remote stateless session bean that implements RelatoriosRoteiroManager by delegating each call
 * to a new GeradorDeRelatoriosRoteiro. The generator is built from the given roteiro or list,
 * template directory and image directory, then asked for PDF or RTF output at the given address.
 * No state is kept between calls, so each request builds its own generator. Every method runs with
 * NOT_SUPPORTED, meaning the container suspends any caller transaction while the report is
 * produced.
 */
package rtm.roteiro.reports;

import java.util.List;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import rtm.facade.exception.RTMException;
import rtm.roteiro.web.RoteiroDecorado;

@Stateless(name="rtm/StatelessRelatoriosManager")
@Remote(RelatoriosRoteiroManager.class)
public class StatelessRelatoriosRoteiroManager implements RelatoriosRoteiroManager{

	/**
	 * Simplest single-roteiro PDF: only the template and image directories reach the generator,
	 * with no period, responsible or reference text.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioPDF(RoteiroDecorado roteiro, String endereco, String jasperDir, String imgDir) throws RTMException {
		new GeradorDeRelatoriosRoteiro(roteiro, jasperDir, imgDir).exportarParaPDF(endereco);
	}
	
	/**
	 * Not declared in RelatoriosRoteiroManager, so the remote view does not expose it; ehContinuo
	 * goes straight to the generator constructor.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioPDF(RoteiroDecorado roteiro, String endereco, String jasperDir, String imgDir, boolean ehContinuo) throws RTMException {
		new GeradorDeRelatoriosRoteiro(roteiro, jasperDir, imgDir, ehContinuo).exportarParaPDF(endereco);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioPDF(RoteiroDecorado roteiro, String endereco, String jaspers, String  imagens,
			boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia) throws RTMException {
		
		// The extra print options reach the generator in parameter order: black-and-white flag,
		// period, responsible names, reference.
		new GeradorDeRelatoriosRoteiro(roteiro, jaspers, imagens, 
				                       imprimirPretoEBranco, periodo, responsaveis, referencia )
		    .exportarParaPDF(endereco);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioPDF(List<RoteiroDecorado> roteiros,String endereco, String jaspers, String  imagens,
			boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia) throws RTMException {
		
		new GeradorDeRelatoriosRoteiro(roteiros, jaspers, imagens, 
				                       imprimirPretoEBranco, periodo, responsaveis, referencia )
		    .exportarParaPDF(endereco);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioPDF(List<RoteiroDecorado> roteiros,String endereco, String jaspers, String  imagens,
			boolean imprimirPretoEBranco, String periodo, String responsaveis, String referencia, boolean ehContinuo) throws RTMException {
		
		// Same as the previous list variant, with ehContinuo appended as the last constructor
		// argument.
		new GeradorDeRelatoriosRoteiro(roteiros, jaspers, imagens, 
				                       imprimirPretoEBranco, periodo, responsaveis, referencia, ehContinuo )
		    .exportarParaPDF(endereco);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioRTF(RoteiroDecorado roteiro, String endereco, String jasperDir, String imgDir) throws RTMException {
		// RTF output uses the same three-argument generator as the basic PDF call; only the export
		// method differs.
		new GeradorDeRelatoriosRoteiro(roteiro, jasperDir, imgDir).exportarParaRTF(endereco);
	}

	/* (non-Javadoc)
	 * @see rtm.roteiro.reports.RelatoriosRoteiroManager#gerarRelatorioPDF(java.util.List, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioPDF(List<RoteiroDecorado> roteiros, String endereco,String jaspers, String  imagens) throws RTMException {
		new GeradorDeRelatoriosRoteiro(roteiros, jaspers, imagens).exportarParaPDF(endereco);
	}
	
	/* (non-Javadoc)
	 * @see rtm.roteiro.reports.RelatoriosRoteiroManager#gerarRelatorioRTF(java.util.List, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void gerarRelatorioRTF(List<RoteiroDecorado> roteiros, String endereco,String jasperDir, String  imgDir) throws RTMException {
		new GeradorDeRelatoriosRoteiro(roteiros, jasperDir, imgDir).exportarParaRTF(endereco);
	}
	
}
