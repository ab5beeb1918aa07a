/*
 * Builds the commands a user can apply to one or more pieces of equipment named by string, for a
 * given candidate-states id. One name is first classified by the identifier, then its boolean
 * properties are read from the property manager, and each property that is present yields the
 * command that reverses it. Equipment that is in the topology also gets liberate, normalize and
 * transfer commands, built from the topology objects and the states snapshot. For several names,
 * the first name's commands absorb matching commands from every other name, and only those that
 * end up covering all the names are returned.
 */
package smart.smartswitch.command;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentType;
import smart.identifier.EquipmentTypeException;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Switch;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevel;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.SwitchActionManager;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.property.EquipmentPropertyManager;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class EquipmentCommandGenerator {

	/**
	 * Turns an equipment name into an EquipmentType; failures are handled in getEquipmentType.
	 */
	private CHESFEquipmentIdentifier identifier = new CHESFEquipmentIdentifier();
	/**
	 * Shared singleton that resolves a statesId into the EquipmentCandidateStates used by the
	 * liberate and transfer logic.
	 */
	private EquipmentCandidateStatesManager statesManager = EquipmentCandidateStatesManager.getInstance();
	/**
	 * Used only to ask whether equipment can be transferred under the given states.
	 */
	private SwitchActionManager switchingCommandsManager = new SwitchActionManager();
	/**
	 * Source of the per-equipment property map (OPEN, BLOCKED, IS_IN_THE_TOPOLOGY, RELEASED) that
	 * drives getEquipmentCommands.
	 */
	private EquipmentPropertyManager equipmentPropertyManager = new EquipmentPropertyManager();

	/**
	 * Null or empty input gives an empty CommandList. One name takes the single path; two or more
	 * are copied into an array for the combining path.
	 */
	public CommandList getEquipmentCommands(final Collection<String> equipsName, final String statesId)
			throws SmartSwitchCoreException {
		// verifica equipamentos nulos ou sem nenhum equipamento
		if ((equipsName == null) || (equipsName.size() == 0)) {
			return new CommandList();
		}

		// verifica qtd de equip
		if (equipsName.size() == 1) {
			return getSingleEquipmentCommands(equipsName.iterator().next(), statesId);
		} else {
			return getMultipleEquipmentCommands(equipsName.toArray(new String[equipsName.size()]), statesId);
		}
	}

	/**
	 * The command objects from the first name are changed in place by combineWith. The final
	 * filter keeps a command only when its equipment-name list has one entry per input name. For
	 * example, with names A, B and C, A's OPEN is kept only if it combined with an OPEN from both
	 * B and C; if C offers only CLOSE, A's OPEN stays short and is dropped.
	 */
	protected CommandList getMultipleEquipmentCommands(final String[] equipsName, final String statesId)
			throws SmartSwitchCoreException {
		final CommandList commandList = new CommandList();

		// pega primeiro da fila e tenta combinar com todos os demais
		final List<EquipmentCommand> cmds = getSingleEquipmentCommands(equipsName[0], statesId).getEquipCommands();
		// Prints to standard output. This rebuilds the first name's commands separately from cmds,
		// so the printed objects are not the ones being combined.
		System.out.println("->" + equipsName[0] + " -> "
				+ getSingleEquipmentCommands(equipsName[0], statesId).getEquipCommands());
		for (int pos = 1; pos < equipsName.length; pos++) {
			System.out.println("->" + equipsName[pos] + " -> "
					+ getSingleEquipmentCommands(equipsName[pos], statesId).getEquipCommands());

			// Each candidate from the current name is offered to every command of the first name,
			// so one candidate may be merged into several of them.
			for (final EquipmentCommand cmdCandidate : getSingleEquipmentCommands(equipsName[pos], statesId)
					.getEquipCommands()) {

				for (final EquipmentCommand cmd : cmds) {
					if (cmd.canCombineWith(cmdCandidate)) {
						cmd.combineWith(cmdCandidate);
					}
				}
			}
		}

		// agora coloca os q puderam ser combinados em CommandList
		boolean thereAreNoOpenCloseCommands = true;
		// The flag records whether any kept command is OPEN or CLOSE; the switch fallback below
		// depends on it.
		for (final EquipmentCommand cmd : cmds) {
			if (cmd.getEquipmentNames().size() == equipsName.length) {
				commandList.addEquipCommand(cmd);

				if ((cmd.getType() == EquipmentCommandTypeEnum.CLOSE) || (cmd.getType() == EquipmentCommandTypeEnum.OPEN)) {
					thereAreNoOpenCloseCommands = false;
				}
			}
		}

		// se todos sao chaves e nenhum comando de Open/Close foi combinado, adiciona
		// os comandos de abrir e fechar para a selecao multipla
		final boolean onlySwitches = equipsAreSwitches(equipsName);
		// Covers mixed switch states. If A is open (offers CLOSE) and B is closed (offers OPEN),
		// neither command combines with the other. Both OPEN and CLOSE for the whole selection are
		// then added, each holding every name.
		if (onlySwitches && thereAreNoOpenCloseCommands) {
			commandList.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.OPEN, Arrays.asList(equipsName),
					EquipmentCommand.CombineMethod.TYPE));
			commandList.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.CLOSE, Arrays.asList(equipsName),
					EquipmentCommand.CombineMethod.TYPE));
		}

		return commandList;
	}

	/**
	 * An unidentifiable name yields a null type, which is not a switch type, so the whole
	 * selection counts as not only switches.
	 */
	private boolean equipsAreSwitches(final String[] equipsName) {
		for (final String equipName : equipsName) {
			if (!hasOpenCloseCommands(getEquipmentType(equipName))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Empty or unrecognised names give an empty CommandList without reading any properties.
	 */
	protected CommandList getSingleEquipmentCommands(final String equipName, final String statesId)
			throws SmartSwitchCoreException {

		final EquipmentType type = getEquipmentType(equipName);
		if (type == null) {
			return new CommandList();
		}

		return getEquipmentCommands(equipName, type, statesId);
	}

	/**
	 * Null, empty and unidentifiable names all collapse to null, which callers treat as "no
	 * commands".
	 */
	protected EquipmentType getEquipmentType(final String equipName) {
		if ((equipName == null) || equipName.equals("")) {
			return null;
		}

		try {
			return identifier.identifyEquipmentType(equipName);
		} catch (final EquipmentTypeException e) {
			return null;
		}
	}

	/**
	 * A missing property key adds no command for that property. Each property that is present
	 * yields its opposite: open gives CLOSE, blocked gives UNBLOCK, released gives NOT_RELEASED.
	 * Commands are added in this order: open/close, block, liberate/normalize, transfer, released.
	 */
	protected CommandList getEquipmentCommands(final String equipName, final EquipmentType equipType,
			final String statesId) throws SmartSwitchCoreException {
		final CommandList command = new CommandList();

		// pega properties
		final Map<EquipmentPropertyEnum, Boolean> map = equipmentPropertyManager.getEquipmentProperties(equipName,
				statesId);

		// verifica abre/fecha
		final Boolean open = map.get(EquipmentPropertyEnum.OPEN);
		if (open != null) {
			if (open) {
				command.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.CLOSE, equipName,
						EquipmentCommand.CombineMethod.TYPE));
			} else {
				command.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.OPEN, equipName,
						EquipmentCommand.CombineMethod.TYPE));
			}
		}

		// verifica impede/remove impedimento
		final Boolean blocked = map.get(EquipmentPropertyEnum.BLOCKED);
		if (blocked != null) {
			if (blocked) {
				command.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.UNBLOCK, equipName,
						EquipmentCommand.CombineMethod.TYPE));
			} else {
				command.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.BLOCK, equipName,
						EquipmentCommand.CombineMethod.TYPE));
			}
		}

		// verifica liberar/normalizar
		final Boolean isInTheTopology = map.get(EquipmentPropertyEnum.IS_IN_THE_TOPOLOGY);
		// A null IS_IN_THE_TOPOLOGY is treated like false, so the topology is queried only for
		// equipment flagged as present.
		if ((isInTheTopology != null) && isInTheTopology) {
			final ConductingEquipment equip = TopologyUtil.getEquipment(equipName);

			// The states object is fetched from the manager again for each call rather than held
			// in a local variable.
			if (hasLiberarNormalizarCommands(equip, equipType)) {
				command.addEquipCommands(getLiberarCommands(equip, statesManager.getStates(statesId)));
				command.addEquipCommands(getNormalizarCommands(equip, statesManager.getStates(statesId)));
			}

			// verifica transferir
			if (hasTransferirCommands(equip, statesManager.getStates(statesId))) {
				command.addEquipCommands(getTransferCommands(equip, statesManager.getStates(statesId)));
			}
		}

		// verifica liberado/não liberado
		final Boolean released = map.get(EquipmentPropertyEnum.RELEASED);
		if (released != null) {
			if (released) {
				command.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.NOT_RELEASED, equipName,
						EquipmentCommand.CombineMethod.TYPE));
			} else {
				command.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.RELEASED, equipName,
						EquipmentCommand.CombineMethod.TYPE));
			}
		}

		return command;
	}

	/**
	 * Decides by type alone, re-derived from the equipment's name: only TERMINAL and TRANSFORMADOR
	 * qualify.
	 */
	protected boolean hasTransferirCommands(final ConductingEquipment equip, final EquipmentCandidateStates states)
			throws SwitchException, TopologyException {
		final EquipmentType type = getEquipmentType(equip.getName());
		if (!hasTransferirCommand(type)) {
			return false;
		}

		return true;
	}

	/**
	 * For a line segment that has a line, adds a whole-line LIBERATE, plus one command for each
	 * terminal when there is an opposite segment; their labels use each side's substation code.
	 * For a breaker or simple switch, adds one LIBERATE per bypass breaker, each carrying a
	 * SwitchFilter that pins that breaker. With two bypass breakers X and Y, the labels are
	 * "Liberar via X" and "Liberar via Y", set to NO_COMBINE so neither merges across a
	 * multi-selection. With a single bypass breaker, the label is plain "Liberar" and the method
	 * is TYPE.
	 */
	protected List<EquipmentCommand> getLiberarCommands(final Equipment equip, final EquipmentCandidateStates states) {
		final List<EquipmentCommand> commands = new LinkedList<EquipmentCommand>();

		if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			final TransmissionLineSegment terminal = (TransmissionLineSegment) equip;
			final TransmissionLine transmissionLine = terminal.getTransmissionLine();
			if (transmissionLine != null) {
				commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE, "Liberar LT",
						transmissionLine.getName(), EquipmentCommand.CombineMethod.TYPE));

				// pode liberar terminal do seu lado
				if (terminal.getOtherSegment() != null) {
					commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE_TERMINAL,
							"Liberar " + terminal.getSubstation().getCode(), terminal.getName(),
							EquipmentCommand.CombineMethod.TYPE));
					// pode liberar terminal do outro lado tb
					commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE_OTHER_TERMINAL,
							"Liberar " + terminal.getOtherSegment().getSubstation().getCode(),
							terminal.getOtherSegment().getName(), EquipmentCommand.CombineMethod.TYPE));
				}
			}

		} else if ((equip.getEquipmentType() == EquipmentTypeEnum.BREAKER)
				|| (equip.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH)) {

			// 1 possuir um disjuntor de interligação ou de transferência ou de
			// acoplamento de transferência ou ambos
			final SwitchFilterEnum filterType = SwitchFilterEnum.SELECT_BYPASS_BREAKER;
			final List<Breaker> bypassBreakers = filterType.findRelatedEquipments((Switch) equip, states);

			for (final Breaker bypassBreaker : bypassBreakers) {
				final String text = EquipmentCommandTypeEnum.LIBERATE.getTextOneEquip()
						+ ((bypassBreakers.size() > 1) ? " via " + bypassBreaker : "");
				final EquipmentCommand.CombineMethod method = (bypassBreakers.size() > 1)
						? EquipmentCommand.CombineMethod.NO_COMBINE
						: EquipmentCommand.CombineMethod.TYPE;

				final EquipmentCommand command = new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE, text,
						equip.getName(), method);
				command.addFilter(new SwitchFilter(filterType, bypassBreaker));
				commands.add(command);
			}
		}

		// Fallback for other types, for segments without a line and for switches with no bypass
		// breaker: a single generic LIBERATE.
		if (commands.isEmpty()) {
			commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE, equip.getName(),
					EquipmentCommand.CombineMethod.TYPE));
		}

		return commands;
	}

	/**
	 * Mirrors getLiberarCommands for line segments. There is no bypass-breaker branch, so every
	 * other type gets one generic NORMALIZE.
	 */
	protected List<EquipmentCommand> getNormalizarCommands(final Equipment equip, final EquipmentCandidateStates states) {
		final List<EquipmentCommand> commands = new LinkedList<EquipmentCommand>();

		if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
			final TransmissionLineSegment terminal = (TransmissionLineSegment) equip;
			final TransmissionLine transmissionLine = terminal.getTransmissionLine();
			if (transmissionLine != null) {
				commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.NORMALIZE, "Normalizar LT",
						transmissionLine.getName(), EquipmentCommand.CombineMethod.TYPE));

				// pode normalizar terminal do seu lado
				if (terminal.getOtherSegment() != null) {
					commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.NORMALIZE_TERMINAL,
							"Normalizar " + terminal.getSubstation().getCode(), terminal.getName(),
							EquipmentCommand.CombineMethod.TYPE));
					// pode normalizar terminal do outro lado tb
					commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.NORMALIZE_OTHER_TERMINAL,
							"Normalizar " + terminal.getOtherSegment().getSubstation().getCode(),
							terminal.getOtherSegment().getName(), EquipmentCommand.CombineMethod.TYPE));
				}
			}
		}

		if (commands.isEmpty()) {
			commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.NORMALIZE, equip.getName(),
					EquipmentCommand.CombineMethod.TYPE));
		}

		return commands;
	}

	/**
	 * Each winding of a power transformer is tested on its own and labelled with its voltage, e.g.
	 * "Transferir (230 kV)". Any other equipment is tested as a whole. Transfers are NO_COMBINE,
	 * so in a multi-selection they never reach the full name count and are dropped. The list is
	 * empty when nothing can transfer.
	 */
	protected List<EquipmentCommand> getTransferCommands(final ConductingEquipment equip,
			final EquipmentCandidateStates states) throws SwitchException {
		final List<EquipmentCommand> commands = new LinkedList<EquipmentCommand>();

		if (equip.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {
			final PowerTransformer pt = (PowerTransformer) equip;

			for (final TransformerWinding w : pt.getWindings()) {
				if (switchingCommandsManager.canTransfer(Arrays.asList((ConductingEquipment) w), states)) {
					commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.TRANSFER,
							"Transferir (" + toString(w.getVoltageLevel()) + ")", w.getName(),
							EquipmentCommand.CombineMethod.NO_COMBINE));
				}
			}
		} else if (switchingCommandsManager.canTransfer(Arrays.asList(equip), states)) {
			commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.TRANSFER, equip.getName(),
					EquipmentCommand.CombineMethod.NO_COMBINE));
		}

		return commands;
	}

	protected boolean hasTransferirCommand(final EquipmentType type) {
		return (type == EquipmentType.TERMINAL) || (type == EquipmentType.TRANSFORMADOR);
	}

	protected boolean hasOpenCloseCommands(final EquipmentType type) {
		return (type == EquipmentType.RELIGADOR) || (type == EquipmentType.DISJUNTOR) || (type == EquipmentType.CHAVE)
				|| (type == EquipmentType.CHAVE_FUSIVEL);
	}

	/**
	 * An LT qualifies only when the line has both a from end and a to end; this branch casts equip
	 * to TransmissionLine.
	 */
	protected boolean hasLiberarNormalizarCommands(final Equipment equip, final EquipmentType type) {
		if ((type == EquipmentType.DISJUNTOR) || (type == EquipmentType.RELIGADOR) ||
				(type == EquipmentType.BARRAMENTO) ||
				(type == EquipmentType.BANCO_DE_CAPACITOR) || (type == EquipmentType.TRANSFORMADOR) ||
				(type == EquipmentType.REATOR) || (type == EquipmentType.CHAVE) ||
				(type == EquipmentType.COMPENSADOR_ESTATICO) || (type == EquipmentType.COMPENSADOR_SINCRONO)
				|| (type == EquipmentType.TERMINAL)) {
			return true;

		} else if (type == EquipmentType.LT) {
			final TransmissionLine tl = (TransmissionLine) equip;
			return ((tl.getFrom() != null) && (tl.getTo() != null));
		}
		return false;
	}

	/**
	 * A null level returns null, so string concatenation shows "null" in the transfer label. The
	 * number uses the default locale's grouping and decimal separator, e.g. 13.8 may appear as
	 * "13,8 kV".
	 */
	protected static String toString(final VoltageLevel voltageLevel) {
		return (voltageLevel == null) ? null
				: NumberFormat.getNumberInstance().format(voltageLevel.getBaseVoltage().getValue()) + " kV";
	}

}
