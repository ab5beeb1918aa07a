/*
 * Keeps an in-memory map from equipment name to Roteiro, reached through one lazily created shared
 * instance. createRTM builds a roteiro, signs it with a fixed mock user, numbers its procedures,
 * stores it under its equipment and returns a sequential id. Lookups go by equipment directly
 * through the map, or by id by scanning the stored values.
 */
package rtm.rest.server;

import java.util.HashMap;
import java.util.Map;

import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoAssinaturaEnum;
import rtm.roteiro.TipoRoteiroEnum;

public class RoteiroMockManager {
	private static RoteiroMockManager INSTANCE;

	private Map<String, Roteiro> roteiros = new HashMap<String, Roteiro>();

	private RoteiroMockManager() {
	}

	public static RoteiroMockManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RoteiroMockManager();
		}
		return INSTANCE;
	}

	public void put(String equipamento, Roteiro r) {
		roteiros.put(equipamento, r);
	}

	/**
	 * Static counter shared by every createRTM call: the first roteiro gets id 0, the next 1, and
	 * so on.
	 */
	private static int id = 0;

	public Integer createRTM(Integer version, TipoRoteiroEnum documentType, String equipment, String instalacao, Procedimento... procedimentos) {

		Roteiro roteiro = new Roteiro();
		roteiro.setEquipamento(equipment);
		roteiro.setNumEdicao(version);
		roteiro.setTipo(documentType);
		roteiro.setNome(roteiro.getTipo().getPrefixo() + "-" + equipment);
		roteiro.setOrigem(new Origem(instalacao));
		roteiro.setId(id++);

		// ASSINA CRIACAO RTM
		try {
			Usuario mockUser = new Usuario("mock", "mock", "mock", "mock");
			// A LoginException skips any signature not yet made, but the roteiro is still built
			// and stored.
			roteiro.assinar(TipoAssinaturaEnum.MODIFICACAO_RTM, mockUser);
			roteiro.assinar(TipoAssinaturaEnum.CRIACAO_RTM, mockUser);
		} catch (LoginException e) {
		}

		for (Procedimento p : procedimentos) {
			if (p != null) {
				// Position is the list size before adding, so procedures (a, null, b) get
				// positions 0 and 1, with the null skipped.
				p.setPosicao(roteiro.getProcedimentos().size());
				roteiro.getProcedimentos().add(p);
			}
		}

		// A roteiro for an equipment already present replaces the earlier one.
		put(equipment, roteiro);
		return roteiro.getId();
	}

	public Roteiro get(String equipamento) {
		return roteiros.get(equipamento);
	}

	public Roteiro get(Integer id) {
		// Linear scan over all stored roteiros; returns null when no id matches.
		for (Roteiro elem : roteiros.values()) {
			if (elem.getId().equals(id)) {
				return elem;
			}
		}
		return null;
	}

}
