package smart.alarms.acceptance.cenario;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedModelManager;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Switch;
import smart.model.topology.TopologyNotInitializedException;
import smart.model.topology.TransmissionLine;
import smart.util.SmartCalendar;

/**
 * Applies a Cenario to the shared model from DecoratedModelManager: switch states, measurements
 * and the events built from its points.
 */
public class AdaptadorDeCenarios {
	private static final String TOKEN = "#";
	private Collection<?> equipsNaoExistentes = null;
	private Collection<?> equipsSemSupervisaoPas = null;
	private Cenario cenario = null;
	private List<String> estadoInicialDosEquipamentos;

	private static Logger logger = Logger.getLogger(AdaptadorDeCenarios.class);

	public AdaptadorDeCenarios(Cenario cenario) {
		this.cenario = cenario;
	}

	public AdaptadorDeCenarios(Cenario cenario, Collection<?> equipsNaoExistentes, Collection<?> equipsSemSupervisaoPas) {
		this.cenario = cenario;
		this.equipsNaoExistentes = equipsNaoExistentes;
		this.equipsSemSupervisaoPas = equipsSemSupervisaoPas;
	}

	/**
	 * Order matters. The model's normal states are applied first, and the scenario PDS then
	 * overrides them. Energizing runs last. PAS values from atualizarMedidasDoCenario must be
	 * applied after this call, or the defaults overwrite them.
	 */
	public void prepararCenario() {
		atualizaEstadosNormaisAntesDoTeste(getEstadoInicialDosEquipamentos());
		atualizaEstadosNormaisAntesDoTeste(converteCollection(cenario.getPds()));
		this.energizeEquipments();
	}

	/**
	 * Each PAS value goes through Double.parseDouble. A missing or non-numeric voltage, mw or mvar
	 * throws instead of being skipped.
	 */
	public void atualizarMedidasDoCenario() {
		for (PAS ponto : cenario.getPas()) {
			atualizarMedida(ponto);
		}
	}

	/**
	 * SDE events always come before ALR events in the returned list.
	 */
	public List<Event> getEvents() {
		List<Event> events = new ArrayList<Event>();
		events.addAll(getEvents(cenario.getSde()));
		events.addAll(getEvents(cenario.getAlr()));
		return events;
	}

	private List<Event> getEvents(List<Ponto> pontos) {
		List<Event> events = new ArrayList<Event>();
		for (Ponto ponto : pontos) {
			Event event = getEvent(ponto);
			if (event != null) {
				events.add(event);
			}
		}
		return events;
	}

	/**
	 * Cria um evento a partir de um ponto, pode ser alarme ou sde. O equipName pode ser o nome do equipamento ou ate
	 * #, sendo que quando o equipName eh # o evento representa alarmes de sistema, caso contrario pega-se o mnemonico
	 * e monta o tipo de evento
	 * 
	 * @param ponto
	 * @return
	 */
	private Event getEvent(Ponto ponto) {
		SmartCalendar tempo = new SmartCalendar();
		String codEquipamento = ponto.getEquipName();

		// tratando eventos de sistema
		if (codEquipamento.equals(TOKEN)) {
			return new Event(tempo, "", codEquipamento, Mnemonic.getByScadaCode(ponto.getMnemonic(),
					EquipmentTypeEnum.SMART), "", EventSourceEnum.SYSTEM);
		}

		// tratando eventos de equipamento
		String tipoEvent = ponto.getMnemonic();
		// A non-system point whose equipment is not in the model yields no event.
		Equipment eq = getConductingEquipament(codEquipamento);
		if (eq == null) {
			logger.warn("Equipamento nao encontrado no modelo: " + codEquipamento);
			return null;
		}

		// casos que o equipamento esta descrito no modelo
		Event event = new Event(tempo, "", codEquipamento, Mnemonic.getByScadaCode(tipoEvent, eq.getEquipmentType()),
				"", EventSourceEnum.ALR);

		// Remote, smart and scada times are all the same instant. System events returned above
		// skip these setters.
		event.setRemoteTime(tempo);
		event.setSmartTime(tempo);
		event.setScadaTime(tempo);
		return event;
	}

	/**
	 * Coloca nos equipamentos em suas medidas padroes, ligado a 1000kV, 100MW e 100Mvar. As medidas sao inseridas se o
	 * equipamento for energizado e o equipamento nao estiver na lista dos equipamentos nao existentes Mais do que
	 * energizar o equipamento eh preciso estar supervisionado por pas
	 */
	private void energizeEquipments() {
		for (DecoratedEquipment equip : DecoratedModelManager.getInstance().getDecoratedEquipments()) {
			// equipsNaoExistentes is matched against the decorated wrapper, while
			// equipsSemSupervisaoPas is matched against the conducting equipment.
			if ((equipsNaoExistentes == null || !equipsNaoExistentes.contains(equip))) {
				if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING
						|| equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT
						|| equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION
						|| equip.getEquipmentType() == EquipmentTypeEnum.GENERATOR) {
					// Only these four types get the 1000 kV, 100 MW and 100 Mvar defaults. Other
					// types keep their current measurements.
					energizarEquipamento(equip.getConductingEquipment());
				}
			}
		}
	}

	private void energizarEquipamento(Equipment equip) {
		if (equip == null) {
			return;
		}
		// nao deve estar na lista de equipamentos sem supervisao por pas
		if (equipsSemSupervisaoPas != null && equipsSemSupervisaoPas.contains(equip)) {
			return;
		}
		equip.getMeasurement().setVoltage(1000.0);
		equip.getMeasurement().setMw(100.0);
		equip.getMeasurement().setMvar(100.0);
	}

	private void atualizarMedida(PAS ponto) {
		String codigo = ponto.getEquipment();
		double kv = Double.parseDouble(ponto.getVoltage());
		double mw = Double.parseDouble(ponto.getMw());
		double mvar = Double.parseDouble(ponto.getMvar());
		atualizarMedida(codigo, kv, mw, mvar);
	}

	private void atualizarMedida(String codigo, double kv, double mw, double mvar) {
		Equipment equip = getEquipamento(codigo);

		// se nao tem o equipamento ja retorna
		if (equip == null) {
			return;
		}

		// A substation code applies the same three values to each of its equipments by recursion
		// on their names. Each name is resolved again, so a line inside the substation gets its
		// from end.
		if (equip.getEquipmentType() == EquipmentTypeEnum.SUBSTATION) {
			Substation sub = (Substation) equip;
			for (Equipment equipSub : sub.getEquipments()) {
				atualizarMedida(equipSub.getName(), kv, mw, mvar);
			}
		} else {
			equip.getMeasurement().setVoltage(kv);
			equip.getMeasurement().setMw(mw);
			equip.getMeasurement().setMvar(mvar);
		}
	}

	/**
	 * Pega o equipamento, se o equipamento nao possuir os sufixos de barras ou terminais (-DE ou -PA) verifica se no
	 * modelo eh uma linha, se for retorna o equipamento no seu inicio Pois a convencao eh que as medidas estao
	 * associadas a esse local
	 * 
	 * @param cod
	 * @return
	 */
	private Equipment getEquipamento(String cod) {
		String codEquip = "";
		Equipment equip = null;
		// The suffix picks the line end. For example, "L1-PA" looks up "L1" and returns getTo().
		// If the stripped name is not a line, that equipment itself is returned. With no suffix, a
		// line resolves to its from end.
		if (cod.endsWith("-DE")) {
			codEquip = cod.substring(0, cod.length() - 3);
			equip = getConductingEquipament(codEquip);
			if ((equip != null) && (equip.getEquipmentType().equals(EquipmentTypeEnum.TRANSMISSIONLINE))) {
				equip = ((TransmissionLine) equip).getFrom();
			}
		} else if (cod.endsWith("-PA")) {
			codEquip = cod.substring(0, cod.length() - 3);
			equip = getConductingEquipament(codEquip);
			if ((equip != null) && (equip.getEquipmentType().equals(EquipmentTypeEnum.TRANSMISSIONLINE))) {
				equip = ((TransmissionLine) equip).getTo();
			}
		} else {
			equip = getConductingEquipament(cod);

			if ((equip != null) && (equip.getEquipmentType().equals(EquipmentTypeEnum.TRANSMISSIONLINE))) {
				equip = ((TransmissionLine) equip).getFrom();
			}
		}

		return equip;

	}

	/**
	 * Both lookup failures map to null, and callers treat null as absent equipment.
	 */
	private ConductingEquipment getConductingEquipament(String codEquip) {
		try {
			return DecoratedModelManager.getInstance().getEquipment(codEquip);
		} catch (ResourceNotFoundException e) {
			return null;
		} catch (TopologyNotInitializedException e) {
			return null;
		}
	}

	public String getRegiao() {
		return cenario.getRegiao();
	}

	public Collection<ComparableDiagnostic> getExpectedDiagnostics() {
		return cenario.getRegrasEsperadas();
	}

	public Collection<String> getTextoRegrasEsperadas() {
		List<String> textoRegrasEsperadas = new LinkedList<String>();
		for (ComparableDiagnostic regra : cenario.getRegrasEsperadas()) {
			textoRegrasEsperadas.add(regra.toString());
		}
		return textoRegrasEsperadas;
	}

	/**
	 * Atualiza o estado dos equipamentos a partir de expressoes no formato nome do equipamento + token (#) + estado
	 */
	private void atualizaEstadosNormaisAntesDoTeste(Collection<String> estados) {
		for (String expressao : estados) {
			// StringTokenizer drops empty tokens, so "#A" yields one token and is only logged. A
			// name containing "#" also fails the two-token check.
			StringTokenizer token = new StringTokenizer(expressao, TOKEN);
			if (token.countTokens() == 2) {
				String idEquipamento = token.nextToken();
				String estado = token.nextToken();
				// The named equipment must be a Switch, or the cast throws ClassCastException.
				Switch equip = (Switch) getConductingEquipament(idEquipamento);

				if (equip != null) {
					// "A" means open and "F" means closed. "true"/"false" set the state and mark
					// it supervised. "SEM_SUPERVISAO" only clears supervision and keeps the open
					// state. Any other state is ignored.
					if (estado.equals("A"))
						estado = "true";
					else if (estado.equals("F"))
						estado = "false";

					if (estado.equals("true") || estado.equals("false")) {
						equip.setOpen(Boolean.valueOf(estado));
						equip.setSupervised(true);
					} else if (estado.equals("SEM_SUPERVISAO")) {
						equip.setSupervised(false);
					}
				}
			} else {
				logger.warn("Formato de estado esta incorreto:  " + expressao);
			}
		}
	}

	private Collection<String> converteCollection(List<Ponto> pds) {
		List<String> estados = new LinkedList<String>();
		for (Ponto ponto : pds) {
			estados.add(ponto.getEquipName() + TOKEN + ponto.getMnemonic());
		}
		return estados;
	}

	/**
	 * Busca no modelo cada equipamento do tipo Breaker ou SimpleSwitch coloca na colecao com o seguinte formato Nome do
	 * equipamento + token (#) + estado normal. Todo equipamento desses tipos entra na lista, nao importa se esta aberto
	 * ou fechado. Nao eh realizada a comparacao de ser REV no modelo.
	 * 
	 * @return
	 */
	private Collection<String> getEstadoInicialDosEquipamentos() {
		// mecanismo de cache
		if (estadoInicialDosEquipamentos != null) {
			return estadoInicialDosEquipamentos;
		}
		// Built once per adapter. Later changes to normal-open states in the model are not seen.
		// States are "true"/"false", taken from the boolean.
		estadoInicialDosEquipamentos = new LinkedList<String>();
		for (DecoratedEquipment equip : DecoratedModelManager.getInstance().getDecoratedEquipments()) {
			if (equip.getEquipmentType().equals(EquipmentTypeEnum.BREAKER)
					|| equip.getEquipmentType().equals(EquipmentTypeEnum.SIMPLESWITCH)) {
				Switch sw = (Switch) equip.getConductingEquipment();
				estadoInicialDosEquipamentos.add(equip.getConductingEquipment().getName() + TOKEN + sw.isNormalOpen());
			}
		}
		return estadoInicialDosEquipamentos;
	}
}
