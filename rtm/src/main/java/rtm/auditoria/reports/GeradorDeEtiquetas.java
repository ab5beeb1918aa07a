package rtm.auditoria.reports;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import rtm.auditoria.LocalExecucaoEnum;
import rtm.facade.exception.RTMException;

/**
 * Gera o PDF das etiquetas dos equipamentos auditaveis: uma etiqueta para
 * cada local de cada equipamento, com o codigo de barras do nome do
 * equipamento, o nome e o local.
 */
public class GeradorDeEtiquetas {

	private static final int COLUNAS_POR_PAGINA = 3;

	private static Logger logger = Logger.getLogger(GeradorDeEtiquetas.class.getName());

	private Map<String, List<LocalExecucaoEnum>> mapaEquipamentos;

	/**
	 * @param mapaEquipamentos Nome de cada equipamento e os locais das suas etiquetas.
	 */
	public GeradorDeEtiquetas(Map<String, List<LocalExecucaoEnum>> mapaEquipamentos) {
		this.mapaEquipamentos = mapaEquipamentos;
	}

	/**
	 * Exporta as etiquetas, em ordem de nome do equipamento, para o arquivo PDF dado.
	 * @param nomeArquivo Caminho do arquivo PDF a ser gerado.
	 * @throws RTMException Problemas ao gerar o PDF.
	 */
	public void exportarParaPdf(String nomeArquivo) throws RTMException {
		Document documento = new Document(PageSize.A4, 20, 20, 20, 20);
		FileOutputStream saida = null;
		try {
			saida = new FileOutputStream(nomeArquivo);
			PdfWriter writer = PdfWriter.getInstance(documento, saida);
			documento.open();

			PdfPTable tabela = new PdfPTable(COLUNAS_POR_PAGINA);
			tabela.setWidthPercentage(100);

			List<String> equipamentos = new ArrayList<String>(mapaEquipamentos.keySet());
			Collections.sort(equipamentos);
			for (String equipamento : equipamentos) {
				for (LocalExecucaoEnum local : mapaEquipamentos.get(equipamento)) {
					tabela.addCell(criarEtiqueta(writer, equipamento, local));
				}
			}
			tabela.completeRow();

			documento.add(tabela);
			documento.close();

		} catch (Exception e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			if (documento.isOpen()) {
				try {
					documento.close();
				} catch (RuntimeException erroAoFechar) {
					logger.log(Level.FINE, erroAoFechar.getMessage(), erroAoFechar);
				}
			}
			if (saida != null) {
				try {
					saida.close();
				} catch (IOException erroAoFechar) {
					logger.log(Level.FINE, erroAoFechar.getMessage(), erroAoFechar);
				}
			}
			throw new RTMException("Problemas na gera\u00e7\u00e3o das etiquetas.", e);
		}
	}

	private PdfPCell criarEtiqueta(PdfWriter writer, String equipamento, LocalExecucaoEnum local) {
		Barcode128 codigoDeBarras = new Barcode128();
		codigoDeBarras.setCode(equipamento);
		codigoDeBarras.setFont(null);

		PdfPCell etiqueta = new PdfPCell();
		etiqueta.setPadding(8);
		etiqueta.addElement(codigoDeBarras.createImageWithBarcode(writer.getDirectContent(), null, null));

		Paragraph nome = new Paragraph(equipamento, new Font(Font.HELVETICA, 12, Font.BOLD));
		nome.setAlignment(Element.ALIGN_CENTER);
		etiqueta.addElement(nome);

		Paragraph descricaoLocal = new Paragraph(local.getDescricao(), new Font(Font.HELVETICA, 10));
		descricaoLocal.setAlignment(Element.ALIGN_CENTER);
		etiqueta.addElement(descricaoLocal);
		return etiqueta;
	}
}
