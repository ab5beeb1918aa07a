/*
 * Builds the same five-level tree as TabelaApps, but from ItemDeAppmDecorado entries, reading each
 * path through the App they wrap. Equipment and fifth-level nodes also take the insertion date and
 * correction diff of the entry that introduced them. Fifth-level nodes additionally get that
 * entry's own id and its App's status. Only the top level is sorted, and Collections.sort needs
 * those elements to be mutually comparable; deeper levels keep their order of first appearance.
 */
package rtm.app.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rtm.app.ElementoDeApp;

public class TabelaItemDeAppm implements TabelaApp4HtmlIF, Serializable {
	private List<ItemDeAppmDecorado> itensDeAppm;
	private List<ElementoDeAppDecoradoIF> equipamentosDaTabela;

	public TabelaItemDeAppm(List<ItemDeAppmDecorado> apps) {
		itensDeAppm = apps;
		// The tree is built once here; later changes to the passed list show in isVazia but not in
		// the tree.
		equipamentosDaTabela = getEquipamentos();
	}

	@Override
	public List<ElementoDeAppDecoradoIF> getEquipamentosDaTabela() {
		return equipamentosDaTabela;
	}

	private List<ElementoDeAppDecoradoIF> getEquipamentos() {
		List<ElementoDeAppDecoradoIF> equipamentos = new ArrayList<ElementoDeAppDecoradoIF>();
		for (ItemDeAppmDecorado itemDeAppm : itensDeAppm) {
			ElementoDeItemDeAppmDecorado equipamento = new ElementoDeItemDeAppmDecorado(itemDeAppm.getApp()
					.getEquipamento());
			if (!equipamentos.contains(equipamento)) {
				// Only the entry that first introduces an equipment supplies its date and diff;
				// activities, hazards and effects get neither.
				equipamento.setDataInsercao(itemDeAppm.getDataInsercao());
				equipamento.setCorrecaoDiff(itemDeAppm.getCorrecaoDiff());
				equipamento.setFilhos(getAtividadesDoEquipamento(itemDeAppm.getApp().getEquipamento()));
				equipamentos.add(equipamento);
			}
		}
		// Sorting runs after every equipment has its children, date and diff set; activities and
		// the levels below them stay unsorted.
		Collections.sort(equipamentos);
		return equipamentos;
	}

	private List<ElementoDeAppDecoradoIF> getAtividadesDoEquipamento(ElementoDeApp equipamento) {
		List<ElementoDeAppDecoradoIF> atividades = new ArrayList<ElementoDeAppDecoradoIF>();
		for (ItemDeAppmDecorado itemDeAppm : itensDeAppm) {
			ElementoDeApp equipDaApp = itemDeAppm.getApp().getEquipamento();
			ElementoDeItemDeAppmDecorado atividade = new ElementoDeItemDeAppmDecorado(itemDeAppm.getApp()
					.getAtividade());

			// Path matching calls equals on each entry's App equipment, so neither the App nor its
			// equipment may be null.
			if (!atividades.contains(atividade) && equipDaApp.equals(equipamento)) {
				atividade.setFilhos(getPerigosDaAtividade(equipamento, itemDeAppm.getApp().getAtividade()));
				atividades.add(atividade);
			}
		}

		return atividades;
	}

	private List<ElementoDeAppDecoradoIF> getPerigosDaAtividade(ElementoDeApp equipamento, ElementoDeApp atividade) {
		List<ElementoDeAppDecoradoIF> perigos = new ArrayList<ElementoDeAppDecoradoIF>();
		for (ItemDeAppmDecorado itemDeAppm : itensDeAppm) {
			ElementoDeApp equipamentoDaApp = itemDeAppm.getApp().getEquipamento();
			ElementoDeApp atividadeDaApp = itemDeAppm.getApp().getAtividade();
			ElementoDeItemDeAppmDecorado perigo = new ElementoDeItemDeAppmDecorado(itemDeAppm.getApp().getPerigo());

			if (!perigos.contains(perigo) && equipamentoDaApp.equals(equipamento)
					&& atividadeDaApp.equals(atividade)) {
				// Effects are computed only for the first entry carrying an equal hazard under
				// this equipment and activity.
				List<ElementoDeAppDecoradoIF> efeitosDoPerigo = getEfeitosDoPerigo(equipamento, atividade, itemDeAppm
						.getApp().getPerigo());
				perigo.setFilhos(efeitosDoPerigo);
				perigos.add(perigo);
			}
		}
		return perigos;
	}

	private List<ElementoDeAppDecoradoIF> getEfeitosDoPerigo(ElementoDeApp equipamento, ElementoDeApp atividade,
			ElementoDeApp perigo) {
		List<ElementoDeAppDecoradoIF> efeitos = new ArrayList<ElementoDeAppDecoradoIF>();
		for (ItemDeAppmDecorado itemDeAppm : itensDeAppm) {
			ElementoDeApp equipamentoDaApp = itemDeAppm.getApp().getEquipamento();
			ElementoDeApp atividadeDaApp = itemDeAppm.getApp().getAtividade();
			ElementoDeApp perigoDaApp = itemDeAppm.getApp().getPerigo();
			ElementoDeItemDeAppmDecorado efeito = new ElementoDeItemDeAppmDecorado(itemDeAppm.getApp().getEfeito());

			if (!efeitos.contains(efeito) && equipamentoDaApp.equals(equipamento)
					&& atividadeDaApp.equals(atividade) && perigoDaApp.equals(perigo)) {
				List<ElementoDeAppDecoradoIF> medidasDoEfeito = getMedidasPreventivasDoEfeito(equipamento, atividade,
						perigo, itemDeAppm.getApp().getEfeito());
				efeito.setFilhos(medidasDoEfeito);
				efeitos.add(efeito);
			}

		}
		return efeitos;
	}

	private List<ElementoDeAppDecoradoIF> getMedidasPreventivasDoEfeito(ElementoDeApp equipamento,
			ElementoDeApp atividade, ElementoDeApp perigo, ElementoDeApp efeito) {
		List<ElementoDeAppDecoradoIF> medidasPreventivas = new ArrayList<ElementoDeAppDecoradoIF>();
		for (ItemDeAppmDecorado itemDeAppm : itensDeAppm) {
			ElementoDeApp equipamentoDaApp = itemDeAppm.getApp().getEquipamento();
			ElementoDeApp atividadeDaApp = itemDeAppm.getApp().getAtividade();
			ElementoDeApp perigoDaApp = itemDeAppm.getApp().getPerigo();
			ElementoDeApp efeitoDaApp = itemDeAppm.getApp().getEfeito();
			ElementoDeItemDeAppmDecorado medidaPreventiva = new ElementoDeItemDeAppmDecorado(itemDeAppm.getApp()
					.getMedidaPreventiva());
			if (!medidasPreventivas.contains(medidaPreventiva) && equipamentoDaApp.equals(equipamento)
					&& atividadeDaApp.equals(atividade) && perigoDaApp.equals(perigo) && efeitoDaApp.equals(efeito)) {
				// The id stored is the entry's own id, not the wrapped App's as in TabelaApps.
				// With duplicate paths and equal measures, only the first entry's id, status, date
				// and diff are kept.
				medidaPreventiva.setIdMinhaApp(itemDeAppm.getId());
				medidaPreventiva.setStatusApp(itemDeAppm.getApp().getStatus());
				medidaPreventiva.setDataInsercao(itemDeAppm.getDataInsercao());
				medidaPreventiva.setCorrecaoDiff(itemDeAppm.getCorrecaoDiff());
				medidasPreventivas.add(medidaPreventiva);
			}
		}

		return medidasPreventivas;
	}

	public boolean isVazia() {
		return itensDeAppm.isEmpty();
	}
}
