package rtm.replicacao.util;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.replicacao.PropriedadesReplicacao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.util.web.ElementoResultadoDeBusca;

public class PDFHandler {

	/**
	 * Faz o download de um PDF salvando em disco o arquivo final.
	 * 
	 * @param elemento o elemento que contem as informacoes do documento
	 * @return o file manipulado
	 * @throws IOException
	 */
	public static File downloadPdf(ElementoResultadoDeBusca elemento) throws IOException {
		// The target path comes from the id, e.g. id 42 gives <diretorioDocumentos>/42.pdf. Any
		// earlier file for the same id is overwritten.
		File arquivo = getPdf(elemento.getId());
		FileUtils.copyURLToFile(getUrlDocumento(elemento), arquivo);
		// Parsing throws IOException when the downloaded content is not a readable PDF; the file
		// stays on disk in that case.
		checaPdfValido(arquivo);
		return arquivo;
	}
	
	/**
	 * Remove o PDF do diretorio.
	 * 
	 * @param id o id do documento
	 * @return true se removeu
	 * @throws SecurityException
	 */
	public static boolean removerPdf(Integer id) throws SecurityException {
		File arquivo = getPdf(id);
		// Returns false when no file exists for the id.
		return arquivo.delete();
	}
	
	/**
	 * Verifica se existe o PDF do diretorio.
	 * @param id o id do documento
	 * @return true se existir
	 */
	public static boolean existePdf(Integer id) {
		File arquivo = getPdf(id);
		return arquivo.exists();
	}
	
	/**
	 * Retorna o arquivo PDF do documento no diretorio de documentos.
	 * 
	 * @param id o id do documento
	 * @return o arquivo do documento
	 */
	public static File getPdf(Integer id) {
		String caminho = PropriedadesReplicacao.getInstance().getDiretorioDocumentos() + 
				File.separator + String.valueOf(id) + ".pdf";
		
		return new File(caminho);
	}
	
	/**
	 * Retorna uma url para download do documento da instancia principal do SisRTM
	 */
	private static URL getUrlDocumento(ElementoResultadoDeBusca elemento) throws MalformedURLException {
		String caminho = PropriedadesReplicacao.getInstance().getEnderecoSisRTM();
		if (!caminho.endsWith("/"))
			caminho = caminho + "/";
		
		if (elemento instanceof ElementoRoteiroResultadoDeBusca)
			return new URL(caminho + "exportarRoteiro?idRoteiro=" + elemento.getId() + "&tipo=pdf&imprimirPretoEBranco=false");
		else if (elemento instanceof ElementoAppmResultadoDeBusca)
			return new URL(caminho + "exportarAppm?idAppm=" + elemento.getId());
		else
			return null;
	}
	
	private static void checaPdfValido(File arquivo) throws IOException {
		FileInputStream entrada = new FileInputStream(arquivo);
		try {
			PdfReader reader = new PdfReader(entrada);
			reader.close();
		} finally {
			entrada.close();
		}
	}
	
}
