/*
 * Writes three lists of statistics into an Excel workbook with the jxl library, one sheet each for
 * centres, services and installations, in that order. exportarParaExcel builds the workbook
 * through criaWorkbook, which fills each sheet with criaPlanilha, then writes and closes it. Any
 * failure is logged and rethrown as RTMException, and on every error path the workbook is closed
 * quietly. Each sheet has a header row of sorted origin labels and then one row per indicator.
 */
package rtm.estatisticas.reports;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import jxl.CellView;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import rtm.estatisticas.Estatisticas;
import rtm.facade.exception.RTMException;
import rtm.origem.TipoOrigemEnum;

public class GeradorDeRelatoriosEstatisticas {

	private static Logger logger = Logger.getLogger(GeradorDeRelatoriosEstatisticas.class.getName());

	private List<Estatisticas> dadosCentros;
	private List<Estatisticas> dadosServicos;
	private List<Estatisticas> dadosInstalacoes;

	public GeradorDeRelatoriosEstatisticas(List<Estatisticas> dadosCentros, List<Estatisticas> dadosServicos,
			List<Estatisticas> dadosInstalacoes) {
		this.dadosCentros = dadosCentros;
		this.dadosServicos = dadosServicos;
		this.dadosInstalacoes = dadosInstalacoes;
	}

	public void exportarParaExcel(String nomeArquivo) throws RTMException {
		exportarParaExcel(new File(nomeArquivo));
	}

	public void exportarParaExcel(File arquivo) throws RTMException {
		WritableWorkbook workbook = null;
		try {
			workbook = criaWorkbook(arquivo);
			workbook.write();
			workbook.close();
			// Clearing the reference after a successful close keeps the finally block from closing
			// the workbook a second time.
			workbook = null;
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RTMException("Não foi possível exportar estatísticas para excel!", e);
		} finally {
			fechaSilenciosamente(workbook);
		}
	}

	/**
	 * Close errors are only logged at FINE, so they never replace the exception already on its way
	 * out.
	 */
	private void fechaSilenciosamente(WritableWorkbook workbook) {
		if (workbook == null) {
			return;
		}
		try {
			workbook.close();
		} catch (Exception e) {
			logger.log(Level.FINE, e.getMessage(), e);
		}
	}

	private WritableWorkbook criaWorkbook(File arquivo) throws BiffException, IOException, WriteException {
		WritableWorkbook workbook = Workbook.createWorkbook(arquivo);
		// Stays false if any sheet fails, so the finally block closes the half-built workbook
		// before the exception propagates.
		boolean criado = false;
		try {
			criaPlanilha(workbook, getNomePlanilha(TipoOrigemEnum.CENTRO_DE_OPERACAO), dadosCentros);
			criaPlanilha(workbook, getNomePlanilha(TipoOrigemEnum.SERVICO_DE_OPERACAO), dadosServicos);
			criaPlanilha(workbook, getNomePlanilha(TipoOrigemEnum.INSTALACAO), dadosInstalacoes);
			criado = true;
		} finally {
			if (!criado) {
				fechaSilenciosamente(workbook);
			}
		}
		return workbook;
	}

	private void criaPlanilha(WritableWorkbook workbook, String nomePlanilha, List<Estatisticas> dados)
			throws RowsExceededException, WriteException {

		// Each sheet goes after the existing ones; an empty list still yields a named but empty
		// sheet.
		WritableSheet sheet = workbook.createSheet(nomePlanilha, workbook.getNumberOfSheets());
		if (dados.isEmpty()) {
			return;
		}
		int row = 0;

		// Origin labels come from the first statistic that has them and are sorted, so origins [B,
		// A] give the header Indicador, A, B with A in column 1.
		List<String> origens = getOrigens(dados);
		Collections.sort(origens);

		CellView autoSizeView = new CellView();
		autoSizeView.setAutosize(true);

		sheet.setColumnView(0, autoSizeView);
		sheet.addCell(new Label(0, row, "Indicador")); //$NON-NLS-1$
		for (int i = 0; i < origens.size(); i++) {
			String origem = origens.get(i);
			sheet.addCell(new Label(i + 1, row, origem));
		}

		for (Estatisticas dado : dados) {
			row++;
			sheet.addCell(new Label(0, row, dado.getIndicador().getDescricao()));

			for (int i = 0; i < origens.size(); i++) {
				String origem = origens.get(i);

				// When fetching failed for this indicator, every origin cell in its row shows "?"
				// instead of a number.
				if (dado.isHouveFalhaNaObtencao()) {
					sheet.addCell(new Label(i + 1, row, "?"));
				} else {
					// The value is read by origin label, so column i+1 always matches the header
					// origens.get(i).
					sheet.addCell(new jxl.write.Number(i + 1, row,
							dado.getValoresPorOrigem().get(origem).longValue()));
				}
			}
		}
	}

	private String getNomePlanilha(TipoOrigemEnum tipoOrigem) {
		switch (tipoOrigem) {
		case CENTRO_DE_OPERACAO:
			return "Centros"; //$NON-NLS-1$
		case INSTALACAO:
			return "Instalações"; //$NON-NLS-1$
		case EMPRESA:
			return "Empresas"; //$NON-NLS-1$
		case SERVICO_DE_OPERACAO:
			return "Serviços"; //$NON-NLS-1$
		}
		// Fallback name when the constant matches no case.
		return ""; //$NON-NLS-1$
	}

	private List<String> getOrigens(List<Estatisticas> dados) {
		for (Estatisticas estatisticas : dados) {
			if (estatisticas.getOrigens() != null) {
				return estatisticas.getOrigens();
			}
		}
		// With no origins anywhere, the header holds only the Indicador column.
		return new ArrayList<String>();
	}
}
