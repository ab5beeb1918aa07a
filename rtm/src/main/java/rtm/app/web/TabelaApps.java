/*
 * Builds a five-level tree from a flat list of App records, each naming an equipment, activity,
 * hazard, effect and preventive measure. Each level rescans the whole list, keeps only the records
 * whose path matches the ancestors passed in, and drops repeats with contains, so siblings appear
 * in order of first appearance. Fifth-level nodes also carry the id and status of the App that
 * introduced them. The tree is built once in the constructor, while isVazia and toString read the
 * list live.
 */
package rtm.app.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rtm.app.App;
import rtm.app.ElementoDeApp;

public class TabelaApps implements TabelaApp4HtmlIF, Serializable {
	private List<App> apps;
	private List<ElementoDeAppDecoradoIF> equipamentosDaTabela;
	
	public TabelaApps(List<App> apps) {
		this.apps = apps;		
		this.equipamentosDaTabela = getEquipamentos();
	}

	@Override
	public List<ElementoDeAppDecoradoIF> getEquipamentosDaTabela() {
		return equipamentosDaTabela;
	}

	private List<ElementoDeAppDecoradoIF> getEquipamentos() {
		List<ElementoDeAppDecoradoIF> equipamentos = new ArrayList<ElementoDeAppDecoradoIF>();
		for (App app : apps) {
			ElementoDeAppDecorado equipamento = new ElementoDeAppDecorado(app.getEquipamento());
			// Children are computed only for the first App that names a given equipment, and later
			// Apps with an equal equipment are skipped; Apps on E1, E2, E1 yield the equipment E1
			// and E2.
			if (!equipamentos.contains(equipamento)){
				equipamento.setFilhos(getAtividadesDoEquipamento(app.getEquipamento()));
				equipamentos.add(equipamento);
			}
		}
		return equipamentos;
	}
	
	private List<ElementoDeAppDecoradoIF> getAtividadesDoEquipamento(ElementoDeApp equipamento) {
		List<ElementoDeAppDecoradoIF> atividades = new ArrayList<ElementoDeAppDecoradoIF>();
		for (App app : apps) {
			ElementoDeApp equipDaApp = app.getEquipamento();
			ElementoDeAppDecorado atividade = new ElementoDeAppDecorado(app.getAtividade());
			// The path filter calls equals on each App's equipment, so no App may have a null
			// equipment.
			if (!atividades.contains(atividade) &&
					equipDaApp.equals(equipamento)) {
				atividade.setFilhos(getPerigosDaAtividade(equipamento, app.getAtividade()));
				atividades.add(atividade);
			}
		}
		return atividades;
	}
	
	/**
	 * Every level repeats a full scan of apps, so building costs roughly the number of Apps times
	 * the number of nodes produced.
	 */
	private List<ElementoDeAppDecoradoIF> getPerigosDaAtividade(
			ElementoDeApp equipamento, ElementoDeApp atividade) {
		List<ElementoDeAppDecoradoIF> perigos = new ArrayList<ElementoDeAppDecoradoIF>();
		for (App app : apps) {
			ElementoDeApp equipamentoDaApp = app.getEquipamento();
			ElementoDeApp atividadeDaApp = app.getAtividade();			
			ElementoDeAppDecorado perigo = new ElementoDeAppDecorado(app.getPerigo());
			if (!perigos.contains(perigo) &&
					equipamentoDaApp.equals(equipamento) &&
					atividadeDaApp.equals(atividade)) {
				perigo.setFilhos(getEfeitosDoPerigo(equipamento, atividade, app.getPerigo()));
				perigos.add(perigo);
			}
		}
		return perigos;
	}

	private List<ElementoDeAppDecoradoIF> getEfeitosDoPerigo(
			ElementoDeApp equipamento, ElementoDeApp atividade,
			ElementoDeApp perigo) {
		List<ElementoDeAppDecoradoIF> efeitos = new ArrayList<ElementoDeAppDecoradoIF>();
		for (App app : apps) {
			ElementoDeApp equipamentoDaApp = app.getEquipamento();
			ElementoDeApp atividadeDaApp = app.getAtividade();
			ElementoDeApp perigoDaApp = app.getPerigo();
			ElementoDeAppDecorado efeito = new ElementoDeAppDecorado(app.getEfeito());
			if (!efeitos.contains(efeito) &&
					equipamentoDaApp.equals(equipamento) &&
					atividadeDaApp.equals(atividade) &&
					perigoDaApp.equals(perigo)) {
				efeito.setFilhos(getMedidasPreventivasDoEfeito(equipamento, atividade, perigo, app.getEfeito()));
				efeitos.add(efeito);
			}
		}
		return efeitos;
	}

	private List<ElementoDeAppDecoradoIF> getMedidasPreventivasDoEfeito(
			ElementoDeApp equipamento, ElementoDeApp atividade,
			ElementoDeApp perigo, ElementoDeApp efeito) {
		List<ElementoDeAppDecoradoIF> medidasPreventivas = new ArrayList<ElementoDeAppDecoradoIF>();
		for (App app : apps) {
			ElementoDeApp equipamentoDaApp = app.getEquipamento();
			ElementoDeApp atividadeDaApp = app.getAtividade();
			ElementoDeApp perigoDaApp = app.getPerigo();
			ElementoDeApp efeitoDaApp = app.getEfeito();
			ElementoDeAppDecorado medidaPreventiva = new ElementoDeAppDecorado(app.getMedidaPreventiva());
			if (!medidasPreventivas.contains(medidaPreventiva) && 
					equipamentoDaApp.equals(equipamento) &&
					atividadeDaApp.equals(atividade) &&
					perigoDaApp.equals(perigo) &&
					efeitoDaApp.equals(efeito)){
				// When two Apps share the whole path and an equal measure, only the first App's id
				// and status are kept.
				medidaPreventiva.setIdMinhaApp(app.getId());
				medidaPreventiva.setStatusMinhaApp(app.getStatus());
				medidasPreventivas.add(medidaPreventiva);
			}
		}
		return medidasPreventivas;
	}
	
	/**
	 * Reads the App list, not the built tree.
	 */
	public boolean isVazia() {
		return apps.isEmpty();
	}
		
	@Override
	public String toString() {
		return apps.toString();
	}

}
