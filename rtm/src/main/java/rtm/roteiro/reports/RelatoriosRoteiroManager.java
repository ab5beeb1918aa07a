/*
 * Declares the operations that render one or several decorated roteiros into an RTF or PDF file.
 * Each takes the output file name plus the directories holding the compiled report templates and
 * the images. The wider PDF variants also carry a black-and-white flag, period, responsible names
 * and reference text, and the widest adds a continuous flag. Failures surface as RTMException.
 */
package rtm.roteiro.reports;

import java.util.List;

import rtm.facade.exception.RTMException;
import rtm.roteiro.web.RoteiroDecorado;

public interface RelatoriosRoteiroManager {

	public abstract void gerarRelatorioRTF(RoteiroDecorado roteiro,
			String nomeArquivo, String jasperDir, String imgDir)
			throws RTMException;

	public abstract void gerarRelatorioPDF(RoteiroDecorado roteiro,
			String nomeArquivo, String jasperDir, String imgDir)
			throws RTMException;

	public abstract void gerarRelatorioRTF(List<RoteiroDecorado> roteiros,
			String nomeArquivo, String jasperDir, String imgDir)
			throws RTMException;

	public abstract void gerarRelatorioPDF(List<RoteiroDecorado> roteiros,
			String nomeArquivo, String jasperDir, String imgDir)
			throws RTMException;

	public abstract void gerarRelatorioPDF(RoteiroDecorado roteiro,
			String nomeArquivo, String jasperDir, String imgDir,
			boolean imprimirPretoEBranco, String nomePeriodo,
			String nomesResponsaveis, String nomeReferencia)
			throws RTMException;

	public abstract void gerarRelatorioPDF(List<RoteiroDecorado> roteiros,
			String nomeArquivo, String jasperDir, String imgDir,
			boolean imprimirPretoEBranco, String nomePeriodo,
			String nomesResponsaveis, String nomeReferencia)
			throws RTMException;

	/**
	 * Same as the list-based PDF variant above, with the extra ehContinuo flag.
	 */
	public abstract void gerarRelatorioPDF(List<RoteiroDecorado> roteiros,
			   String nomeArquivo, String jasperDir, String imgDir,
			   boolean imprimirPretoEBranco, String nomePeriodo,
			   String nomesResponsaveis, String nomeReferencia, boolean ehContinuo)
			   throws RTMException;
}
