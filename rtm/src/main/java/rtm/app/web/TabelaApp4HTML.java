/*
 * Turns a five-level tree, obtained from a TabelaApp4HtmlIF, into rows of cells for an HTML table.
 * The constructor first copies the source tree into fresh ElementoDeTabelaApp nodes, then flattens
 * those nodes into rows, then colours each row's cells from status values stored on the row. Each
 * fifth-level element closes a row. An ancestor adds its cell only to the first row beneath it and
 * relies on its rowspan to cover the rows that follow.
 */
package rtm.app.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabelaApp4HTML implements Serializable {
	/**
	 * Rows in the order criaLinhasDaTabela stores them; the getter hands out this same list.
	 */
	private List<LinhaTabelaApp> linhasTabela = new ArrayList<LinhaTabelaApp>();
	private List<ElementoDeTabelaApp> elementosDaTabela = new ArrayList<ElementoDeTabelaApp>();
	

	public TabelaApp4HTML(TabelaApp4HtmlIF tabelaAPP) {
		montaTabela(tabelaAPP);
	}
	
	public List<LinhaTabelaApp> getLinhasTabela() {
		return linhasTabela;
	}
	
	/**
	 * The order matters: rows can only be built once the copied tree exists, and colouring reads
	 * the status fields that row building sets.
	 */
	private void montaTabela(TabelaApp4HtmlIF tabelaAPP) {
		criaElementosDaTabela(tabelaAPP.getEquipamentosDaTabela());
		criaLinhasDaTabela();
		coloreCelulas();
	}

	
	/**
	 * Later checks override earlier ones, so a row with status SUGESTAO and item status NAO_APLICA
	 * ends red, not blue. A null status just skips its check and leaves black.
	 */
	private void coloreCelulas() {
		for (LinhaTabelaApp linha : getLinhasTabela()) {
			String corDaCelula = "black";
			if (linha.getStatusApp() != null && linha.getStatusApp().equals("SUGESTAO")) {
				corDaCelula = "blue";
			}
			if (linha.getStatusItemDeAppm() != null && linha.getStatusItemDeAppm().equals("NAO_APLICA")) {
				corDaCelula = "red";
			}
			if (linha.getTipoRoteiroQueGerouAppr() != null && linha.getTipoRoteiroQueGerouAppr().equals("APPM_TR")
					&& linha.getStatusApp() != null && linha.getStatusApp().equals("DEFINITIVA")
					&& linha.getStatusItemDeAppm() != null
					&& linha.getStatusItemDeAppm().equals("APLICA")) {
				corDaCelula = "green";
			}
			int numCelulas = linha.getCelulas().size();
			for (int i = numCelulas - 1; i >= 0; i--) {
				Celula celula = linha.getCelulas().get(i);
				
				// Only single-row cells take the row colour; a cell spanning several rows stays
				// black because it also covers rows whose status may differ.
				if (celula.getRowSpan() == 1) {
					celula.setCor(corDaCelula);
				} else {
					//É organizadores
					celula.setCor("black");
				}

			}
		}
	}
	
	private void criaElementosDaTabela(List<ElementoDeAppDecoradoIF> equipamentosDaTabela) {
		for (ElementoDeAppDecoradoIF equipamento : equipamentosDaTabela) {
			ElementoDeTabelaApp elemEquipamento = new ElementoDeTabelaApp(equipamento);
			elemEquipamento.setFilhos(getListaElementosDeTabelaDeApp(equipamento.getFilhos()));
			elementosDaTabela.add(elemEquipamento);
		}
	}

	/**
	 * Copies the subtree recursively at any depth; levels below the fifth are copied but never
	 * read by criaLinhasDaTabela.
	 */
	private List<ElementoDeTabelaApp> getListaElementosDeTabelaDeApp(List<ElementoDeAppDecoradoIF> filhos) {
		List<ElementoDeTabelaApp> elementos = new ArrayList<ElementoDeTabelaApp>();
		for (ElementoDeAppDecoradoIF elemDeApp : filhos) {
			ElementoDeTabelaApp elemDeTabela = new ElementoDeTabelaApp(elemDeApp);
			elemDeTabela.setFilhos(getListaElementosDeTabelaDeApp(elemDeApp.getFilhos()));
			elementos.add(elemDeTabela);
		}
		return elementos;
	}

	/**
	 * Walks the copied tree depth-first through exactly five nested loops, and the visited flag
	 * makes each element add its cell once. With one chain E, A, P, F over measures M1 and M2, the
	 * first row gets cells E, A, P, F, M1 and the second gets only M2. Rows are stored only at the
	 * fifth level, so an element with no fifth-level descendants leaves its cell in the pending
	 * row.
	 */
	private void criaLinhasDaTabela() {
		LinhaTabelaApp linha = new LinhaTabelaApp();
		for (ElementoDeTabelaApp elemEquip : elementosDaTabela) {
			if (linha.isCompleta()) {
				linha = new LinhaTabelaApp();
			}
			if (!elemEquip.isVisitado()) {
				linha.addCelula(elemEquip.getTexto(), elemEquip.getRowspan(), "black",
						elemEquip.getIdElemento());
				elemEquip.setVisitado(true);
			}
			for (ElementoDeTabelaApp elemAtivi : elemEquip.getFilhos()) {
				if (linha.isCompleta()) {
					linha = new LinhaTabelaApp();
				}
				if (!elemAtivi.isVisitado()) {
					linha.addCelula(elemAtivi.getTexto(), elemAtivi.getRowspan(), "black",
							elemAtivi.getIdElemento());
					elemAtivi.setVisitado(true);
				}
				for (ElementoDeTabelaApp elemPeri : elemAtivi.getFilhos()) {
					if (linha.isCompleta()) {
						linha = new LinhaTabelaApp();
					}
					if (!elemPeri.isVisitado()) {
						linha.addCelula(elemPeri.getTexto(), elemPeri.getRowspan(), "black",
								elemPeri.getIdElemento());
						elemPeri.setVisitado(true);
					}
					for (ElementoDeTabelaApp elemEfei : elemPeri.getFilhos()) {
						if (linha.isCompleta()) {
							linha = new LinhaTabelaApp();
						}
						if (!elemEfei.isVisitado()) {
							linha.addCelula(elemEfei.getTexto(), elemEfei.getRowspan(), "black",
									elemEfei.getIdElemento());
							elemEfei.setVisitado(true);
						}
						for (ElementoDeTabelaApp elemMed : elemEfei.getFilhos()) {
							if (linha.isCompleta()) {
								linha = new LinhaTabelaApp();
							}
							if (!elemMed.isVisitado()) {
								linha.addCelula(elemMed.getTexto(), elemMed.getRowspan(), "black",
										elemMed.getIdElemento());
								elemMed.setVisitado(true);
							}
							// Row-wide status values come from the fifth-level element that closes
							// the row; coloreCelulas reads them afterwards.
							linha.setStatusApp(elemMed.getStatusApp());
							linha.setDataInsercao(elemMed.getDataInsercao());
							linha.setStatusItemDeAppm(elemMed.getStatusItemDeAppm());
							linha.setStatusCorrecao(elemMed.getStatusCorrecao());
							linha.setTipoRoteiroQueGerouAppr(elemMed.getTipoRoteiroQueGerouAppr());
							linha.setIdAppDaLinha(elemMed.getIdAppDoElemento());
							linhasTabela.add(linha);
							linha = new LinhaTabelaApp();
						}
					}
				}
			}
		}
	}
	
	public boolean isVazia() {
		return elementosDaTabela.isEmpty();
	}
}
