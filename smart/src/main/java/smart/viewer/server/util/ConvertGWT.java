/*
 * Static helpers that turn server-side model objects (scripts, diagrams, snapshots, users,
 * trainings, filters, voltage levels) into the client-side GWT objects and, for switch actions,
 * filters and user action types, back again. Nothing is shared between calls except the constant
 * color index, so the methods can be called in any order. Scripts flow through convertScript,
 * which numbers each procedure and hands it to convertProcedure, which numbers and converts each
 * action through convertAction. Diagrams are flattened into one element list grouped by element
 * type. Enum conversions mostly match constants by name, while a few fall back to a default
 * constant.
 */
package smart.viewer.server.util;

import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;

import smart.identifier.VoltageLevel;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Switch;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.ActionOperation;
import smart.smartswitch.action.AuditStatus;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.action.ProcedureNotFoundException;
import smart.smartswitch.action.Script;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.action.training.SessionStatus;
import smart.smartswitch.action.training.SessionTreinament;
import smart.smartswitch.action.training.Treinament;
import smart.smartswitch.action.training.TreinamentResult;
import smart.smartswitch.command.CommandList;
import smart.smartswitch.command.EquipmentCommand;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.snapshot.RealTimeCollect;
import smart.smartswitch.snapshot.Snapshot;
import smart.smartswitch.snapshot.SnapshotResult;
import smart.smartswitch.snapshot.SnapshotType;
import smart.smartswitch.user.User;
import smart.smartswitch.user.UserActionResult;
import smart.smartswitch.user.UserActionType;
import smart.smartswitch.user.UserType;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.unifilar.SmartUnifilarException;
import smart.unifilar.sigdraw.elements.SigChaveDupla;
import smart.unifilar.sigdraw.elements.SigChaveSimples;
import smart.unifilar.sigdraw.elements.SigElementoIF;
import smart.unifilar.sigdraw.elements.SigEmpresa;
import smart.unifilar.sigdraw.elements.SigEnrolamento;
import smart.unifilar.sigdraw.elements.SigFile;
import smart.unifilar.sigdraw.elements.SigGerador;
import smart.unifilar.sigdraw.elements.SigMedida;
import smart.unifilar.sigdraw.elements.SigRegional;
import smart.unifilar.sigdraw.elements.SigTexto;
import smart.unifilar.sigdraw.elements.SigTrafo;
import smart.unifilar.sigdraw.elements.SigTransformadorCorrente;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.elements.SigUnifilar;
import smart.viewer.client.model.command.ActionGWT;
import smart.viewer.client.model.command.ActionOperationGWT;
import smart.viewer.client.model.command.ProcedureGWT;
import smart.viewer.client.model.command.ScriptGWT;
import smart.viewer.client.model.command.ScriptSearchResultGWT;
import smart.viewer.client.model.command.SwitchFilterEnumGWT;
import smart.viewer.client.model.command.SwitchFilterGWT;
import smart.viewer.client.model.command.SwitchingSequenceGWT;
import smart.viewer.client.model.equipment.BreakerGWT;
import smart.viewer.client.model.equipment.BusbarGWT;
import smart.viewer.client.model.equipment.CapacitorGWT;
import smart.viewer.client.model.equipment.CommandListGWT;
import smart.viewer.client.model.equipment.ConectorGWT;
import smart.viewer.client.model.equipment.DoubleSimpleSwitchGWT;
import smart.viewer.client.model.equipment.ElementTypeGWT;
import smart.viewer.client.model.equipment.EletricNodeGWT;
import smart.viewer.client.model.equipment.EnrolamentoGWT;
import smart.viewer.client.model.equipment.EquipmentCommandGWT;
import smart.viewer.client.model.equipment.EquipmentCommandTypeEnumGWT;
import smart.viewer.client.model.equipment.EquipmentPropertyEnumGWT;
import smart.viewer.client.model.equipment.GeneratorGWT;
import smart.viewer.client.model.equipment.GroundTransformerGWT;
import smart.viewer.client.model.equipment.JunctionOrthogonalGWT;
import smart.viewer.client.model.equipment.LineGWT;
import smart.viewer.client.model.equipment.MeasurementGWT;
import smart.viewer.client.model.equipment.ReactorGWT;
import smart.viewer.client.model.equipment.SeccionadoraGWT;
import smart.viewer.client.model.equipment.SimpleSwitchGWT;
import smart.viewer.client.model.equipment.TermLinhaGWT;
import smart.viewer.client.model.equipment.TextGWT;
import smart.viewer.client.model.equipment.TrafoGWT;
import smart.viewer.client.model.equipment.TransformadorCorrenteGWT;
import smart.viewer.client.model.equipment.TransformerWindingGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.model.equipment.UnifilarGWT;
import smart.viewer.client.model.error.VoltageLevelGWT;
import smart.viewer.client.model.snapshot.RealTimeCollectGWT;
import smart.viewer.client.model.snapshot.SnapshotPropertyGWT;
import smart.viewer.client.model.snapshot.SnapshotTypeGWT;
import smart.viewer.client.model.treinament.SessionStatusGWT;
import smart.viewer.client.model.treinament.SessionTreinamentGWT;
import smart.viewer.client.model.treinament.TreinamentGWT;
import smart.viewer.client.model.unifilar.EmpresaGWT;
import smart.viewer.client.model.unifilar.RegionalGWT;
import smart.viewer.client.model.unifilar.SigFileGWT;
import smart.viewer.client.model.unifilar.SigFileTypeGWT;
import smart.viewer.client.model.user.UserActionGWT;
import smart.viewer.client.model.user.UserActionTypeGWT;
import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.model.user.UserTypeGWT;

public class ConvertGWT {
	
	/**
	 * Index into each diagram element's RGB color list; only the first color is sent to the
	 * client, so every element needs at least one color.
	 */
	private final static int INDEX_COLOR = 0;
	
	/**
	 * Walks the procedures by index so each one knows its zero-based position, which becomes the
	 * number prefixed to its name. A procedure lookup failure is rethrown as
	 * ApplicationViewException, which stops the whole conversion with no partial script returned.
	 */
	public static ScriptGWT convertScript(Script script) throws ApplicationViewException {
		ScriptGWT scriptGWT = new ScriptGWT();
		scriptGWT.setId(script.getId());
		
		for (int positionProcedure = 0; positionProcedure < script.getProcedures().size(); positionProcedure++) {
			try {
				scriptGWT.addProcedure(convertProcedure(script.getProcedure(positionProcedure), positionProcedure));
			} catch (ProcedureNotFoundException e) {
				throw new ApplicationViewException(e);
			}
		}
		return scriptGWT;
	}	

	/**
	 * Builds the display name by prefixing the one-based position, so position 0 and name "Open
	 * bay" give "1-Open bay"; the same formatted name is passed to every action. Action numbering
	 * only advances after an exportable action, so a non-exportable action shares the number of
	 * the action that follows it. Example: actions exportable, not exportable, exportable get
	 * positions 0, 1, 1 and are displayed as 1, 2, 2.
	 */
	public static ProcedureGWT convertProcedure(Procedure procedure, int positionProcedure) throws ApplicationViewException {
		ProcedureGWT procedureGWT = new ProcedureGWT();		
		String procedureName = (1+positionProcedure) + "-" + procedure.getName();
		procedureGWT.setNameFormatted(procedureName);		
		procedureGWT.setName(procedure.getName());

		int position = 0;
		List<Action> actions = procedure.getActions();
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			ActionGWT actionGWT = convertAction(action, procedureName, positionProcedure, position);
			procedureGWT.addAction(actionGWT);
			
			// Skipping the increment for non-exportable actions keeps the exported sequence free
			// of gaps.
			if (actionGWT.isExportable()) position++;	
		}
		
		return procedureGWT;
	}

	/**
	 * Collects only the equipment names, turns a null audit status or explanation into an empty
	 * string, and passes one-based procedure and action numbers to ActionGWT. Every exception
	 * raised while reading the action, including null pointers, is wrapped in
	 * ApplicationViewException.
	 */
	public static ActionGWT convertAction(Action action, String procedureName, int positionProcedure, int positionAction) throws ApplicationViewException {
		try {
			List<String> equipmentNames = new LinkedList<String>();
			for (Equipment equipment : action.getEquipments()) {	
				equipmentNames.add(equipment.getName());
			}
			
			// The audit status is sent as its enum constant name so the client needs no copy of
			// the core enum.
			String auditoriaStatus = action.getAuditStatus() != null ? action.getAuditStatus().name() : "";
			String auditoriaExplanation = action.getAuditExplanation() != null ? action.getAuditExplanation() : "";
			
			return new ActionGWT(
					1 + positionProcedure, 1 + positionAction, 
					action.getResponsible(), action.getText(), equipmentNames, 
					auditoriaStatus, auditoriaExplanation, convertActionOperation(action.getActionOperation()), procedureName, action.isExportable());
		} catch (Exception e) {
			throw new ApplicationViewException(e);
		}
	}
	
	/**
	 * Compares by identity against the two switch operations; any other operation, including null,
	 * is reported as PROTECTION.
	 */
	private static ActionOperationGWT convertActionOperation(ActionOperation actionOperation) {
		if (actionOperation == SwitchOperation.CLOSE) 
			return ActionOperationGWT.SWITCH_CLOSE;
		
		if (actionOperation == SwitchOperation.OPEN) 
			return ActionOperationGWT.SWITCH_OPEN;
		
		return ActionOperationGWT.PROTECTION;
	}
	
	/**
	 * A null list yields null rather than an empty list. Each equipment command keeps its names,
	 * filters and text, and its type is matched to the GWT enum by constant name; a name with no
	 * matching constant makes valueOf throw, which is wrapped in ApplicationViewException.
	 */
	public static CommandListGWT convertCommandList(CommandList command) throws ApplicationViewException {
		if (command == null) return null;
		
		try {
			CommandListGWT commandGWT = new CommandListGWT();
			for (EquipmentCommand type : command.getEquipCommands()) {
				EquipmentCommandGWT cmdGWT = new EquipmentCommandGWT();
				cmdGWT.setEquipmentName(type.getEquipmentNames());
				cmdGWT.setFilters(convertFilters(type.getFilters()));
				cmdGWT.setText(type.getText());
				cmdGWT.setType(EquipmentCommandTypeEnumGWT.valueOf(type.getType().name()));
				
				commandGWT.addEquipmentCommandType(cmdGWT);
			}
			return commandGWT;
		} catch (Exception e) {
			throw new ApplicationViewException(e);
		}
	}
	
	/**
	 * Fills the grid row from a search result; unlike convertSnapshot it also sets the snapshot
	 * type and takes the diagram path from the current substation.
	 */
	public static SnapshotPropertyGWT convertSnapshotResult(SnapshotResult snap) {
		SnapshotPropertyGWT snapshotGrid = new SnapshotPropertyGWT();
		snapshotGrid.setDate(snap.getDate());
		snapshotGrid.setId(snap.getId());
		snapshotGrid.setName(snap.getName());
		snapshotGrid.setUnifilarPath(snap.getCurrentSubstation());
		snapshotGrid.setUserLogin(snap.getUserLogin());
		snapshotGrid.setType(convertSnapshotType(snap.getType()));
		return snapshotGrid;
	}
	
	/**
	 * Matches by constant name: USER and TREINAMENT map to their GWT twins and every other type
	 * falls back to SYSTEMIC. A null type throws.
	 */
	private static SnapshotTypeGWT convertSnapshotType(SnapshotType type) {
		if (type.name().equals(SnapshotTypeGWT.USER.name())) {
			return SnapshotTypeGWT.USER;
		}
		
		if (type.name().equals(SnapshotTypeGWT.TREINAMENT.name())) {
			return SnapshotTypeGWT.TREINAMENT;
		}
		
		return SnapshotTypeGWT.SYSTEMIC;
	}
	
	/**
	 * Produces the same grid row as convertSnapshotResult but leaves the type unset and reads the
	 * path from the current unifilar.
	 */
	public static SnapshotPropertyGWT convertSnapshot(Snapshot snap) {
		SnapshotPropertyGWT snapshotGrid = new SnapshotPropertyGWT();
		snapshotGrid.setDate(snap.getDate());
		snapshotGrid.setId(snap.getId());
		snapshotGrid.setName(snap.getName());
		snapshotGrid.setUserLogin(snap.getUserLogin());
		snapshotGrid.setUnifilarPath(snap.getCurrentUnifilar());
		return snapshotGrid;
	}

	/**
	 * Delegates to the GWT enum's own lookup, passing the element type's SIG code.
	 */
	private static ElementTypeGWT getElementType(SigElementoIF elem) {
		return ElementTypeGWT.toElementTypeGWT(elem.getType().getSigType());
	}
	
	/**
	 * Builds the client diagram by querying the diagram once per element type and appending the
	 * results, so the returned list is ordered by type (connectors first, current transformers
	 * last) rather than in the diagram's own order. Each element gets a fresh id, its first color
	 * as a string, drawable and debug flags, its points as a double array, centroid, type and
	 * rotation; some types add extra values. Name, centroid and substation code of the diagram are
	 * copied after all elements are added.
	 */
	public static UnifilarGWT convertUnifilar(SigUnifilar unifilar) throws SmartUnifilarException {
		UnifilarGWT unifilarGWT = new UnifilarGWT();
		unifilarGWT.setBackgroundColor(unifilar.getBackgroundColor());

		List<UnifilarElementGWT> elements = new LinkedList<UnifilarElementGWT>();

		for (SigElementoIF equip : unifilar.getElementsByType(SigType.CONECTOR)) {
			elements.add(new ConectorGWT(createUniqueId(equip.getId()), equip.getName(), equip.getRGBColors().get(INDEX_COLOR)
					.toString(), equip.isDrawable(), equip.getPoints()
					.parseArrayDouble(), equip.getCentroid(), getElementType(equip), 
					equip.isDebugMode(),equip.getRotation()));
		}

		// Transformers carry their windings as children, each converted with its own id, color and
		// points; the transformer itself is always marked drawable, whatever the source says.
		for (SigElementoIF equip : unifilar.getElementsByType(SigType.TRAFO)) {
			TrafoGWT trafoGWT = new TrafoGWT();
			trafoGWT.setType(getElementType(equip));

			for (SigEnrolamento enro : ((SigTrafo) equip).getEnrolamentos()) {
				EnrolamentoGWT enroGWT =
						new EnrolamentoGWT(createUniqueId(enro.getId()), enro.getName(), enro.getRGBColors().get(INDEX_COLOR)
								.toString(), enro.isDrawable(), enro
								.getPoints().parseArrayDouble(), enro.getCentroid(), getElementType(enro), 
								enro.isDebugMode(),enro.getRotation());
				trafoGWT.addEnrolamento(enroGWT);
			}

			trafoGWT.setDrawable(true);
			trafoGWT.setAngle(equip.getRotation());
			trafoGWT.setCentroid(equip.getCentroid());
			elements.add(trafoGWT);
		}

		for (SigElementoIF equip : unifilar.getElementsByType(SigType.BARRA)) {
			elements.add(new BusbarGWT(createUniqueId(equip.getId()), equip.getName(), equip.getRGBColors().get(INDEX_COLOR)
					.toString(), equip.isDrawable(), equip.getPoints()
					.parseArrayDouble(), equip.getCentroid(), getElementType(equip),
					equip.isDebugMode(),equip.getRotation()));
		}

		for (SigElementoIF equip : unifilar
				.getElementsByType(SigType.CAPACITOR)) {
			elements.add(new CapacitorGWT(createUniqueId(equip.getId()), equip.getName(),
					equip.getRGBColors().get(INDEX_COLOR).toString(), equip
							.isDrawable(), equip.getPoints()
							.parseArrayDouble(), equip.getCentroid(), getElementType(equip),
							equip.isDebugMode(),equip.getRotation()));
		}

		for (SigElementoIF equip : unifilar
				.getElementsByType(SigType.TRAFO_TERRA)) {
			elements.add(new GroundTransformerGWT(createUniqueId(equip.getId()), equip.getName(),
					equip.getRGBColors().get(INDEX_COLOR).toString(), equip
							.isDrawable(), equip.getPoints()
							.parseArrayDouble(), equip.getCentroid(), getElementType(equip),
							equip.isDebugMode(),equip.getRotation()));
		}

		// Orthogonal junctions and lines also pass their dash size so the client can draw dashed
		// strokes.
		for (SigElementoIF equip : unifilar
				.getElementsByType(SigType.JUNCAO_ORTOGONAL)) {
			elements.add(new JunctionOrthogonalGWT(createUniqueId(equip.getId()), equip.getName(),
					equip.getRGBColors().get(INDEX_COLOR).toString(), equip
							.isDrawable(), equip.getPoints()
							.parseArrayDouble(), equip.getCentroid(), getElementType(equip),
							equip.isDebugMode(),equip.getRotation(),equip.getDashedSize()));
		}

		for (SigElementoIF equip : unifilar.getElementsByType(SigType.LINHA)) {
			elements.add(new LineGWT(createUniqueId(equip.getId()), equip.getName(),
					equip.getRGBColors().get(INDEX_COLOR).toString(), equip.isDrawable(), equip
							.getPoints().parseArrayDouble(), equip.getCentroid(), 
							getElementType(equip), equip.isDebugMode(), equip.getRotation(), equip.getDashedSize()));
		}

		for (SigElementoIF equip : unifilar.getElementsByType(SigType.REATOR)) {
			elements.add(new ReactorGWT(createUniqueId(equip.getId()), equip.getName(), equip.getRGBColors()
					.get(INDEX_COLOR).toString(), equip.isDrawable(), equip
					.getPoints().parseArrayDouble(), equip.getCentroid(), getElementType(equip),
					equip.isDebugMode(),equip.getRotation()));
		}

		for (SigElementoIF equip : unifilar.getElementsByType(SigType.SECCIONADORA)) {
			elements.add(new SeccionadoraGWT(createUniqueId(equip.getId()), equip.getName(), equip
					.getRGBColors().get(INDEX_COLOR).toString(), equip
					.isDrawable(), equip.getPoints().parseArrayDouble(), equip.getCentroid(), 
					getElementType(equip), equip.isDebugMode(),equip.getRotation()));
		}

		for (SigElementoIF equip : unifilar.getElementsByType(SigType.CHAVE)) {
			elements.add(new SimpleSwitchGWT(createUniqueId(equip.getId()), equip.getName(),
					equip.getRGBColors().get(INDEX_COLOR)
					.toString(), equip.isDrawable(), equip
					.getPoints().parseArrayDouble(), equip.getCentroid(), 
					getElementType(equip), equip.isDebugMode(),equip.getRotation()));
		}

		// The generator receives an extra value, the X coordinate of its second point, so its
		// point list must hold at least two points.
		for (SigElementoIF equip : unifilar.getElementsByType(SigType.GERADOR)) {
			SigGerador generator = (SigGerador) equip;
			
			elements.add(new GeneratorGWT(createUniqueId(equip.getId()), generator.getName(),
					generator.getRGBColors().get(INDEX_COLOR).toString(), generator.getPoints().get(1).getX().doubleValue(), 
					equip.isDrawable(), generator.getPoints().parseArrayDouble(), 
					equip.getCentroid(), getElementType(equip),equip.isDebugMode(),equip.getRotation()));
		}

		// A double switch is sent as two simple switches. Each half keeps its own id, name, color
		// and points, but both take drawable flag, centroid, type, debug flag and rotation from
		// the parent element; the horizontal flag decides how the pair is laid out.
		for (SigElementoIF equip : unifilar.getElementsByType(SigType.CHAVE_DUPLA)) {
			SigChaveDupla equipmentConverted = (SigChaveDupla) equip;

			SigChaveSimples chaveDistribEsquerda = equipmentConverted.getChaveEsquerda();
			SimpleSwitchGWT chaveEsquerda = new SimpleSwitchGWT(createUniqueId(chaveDistribEsquerda.getId()), 
					chaveDistribEsquerda.getName(), chaveDistribEsquerda.getRGBColors().get(INDEX_COLOR).toString(),
					equip.isDrawable(), chaveDistribEsquerda.getPoints().parseArrayDouble(), equip.getCentroid(),
					getElementType(equip), equip.isDebugMode(),equip.getRotation());


			SigChaveSimples chaveDistribDireita = equipmentConverted.getChaveDireita();
			SimpleSwitchGWT chaveDireita = new SimpleSwitchGWT(createUniqueId(chaveDistribDireita.getId()), 
					chaveDistribDireita.getName(), chaveDistribDireita.getRGBColors().get(INDEX_COLOR).toString(),
					equip.isDrawable(), chaveDistribDireita.getPoints().parseArrayDouble(), equip.getCentroid(),
					getElementType(equip), equip.isDebugMode(),equip.getRotation());

			DoubleSimpleSwitchGWT doubleSwitch = new DoubleSimpleSwitchGWT(
					chaveEsquerda, 
					chaveDireita,
					equipmentConverted.isHorizontal());

			doubleSwitch.setDrawable(equip.isDrawable());
			doubleSwitch.setType(getElementType(equip));
			doubleSwitch.setCentroid(equipmentConverted.getCentroid());

			elements.add(doubleSwitch);
		}

		// Line terminations pass their link as well, which the client can use to reach another
		// diagram.
		for (SigElementoIF equip : unifilar.getElementsByType(SigType.TERMINO_DE_LINHA)) {
			elements.add(new TermLinhaGWT(createUniqueId(equip.getId()), equip.getName(), equip.getRGBColors()
					.get(INDEX_COLOR).toString(), equip.isDrawable(), equip
					.getPoints().parseArrayDouble(), equip.getCentroid(), 
					getElementType(equip), equip.isDebugMode(),equip.getRotation(), equip.getLink()));
		}		

		// Texts with a link are drawn in bold and texts without one in normal weight; both
		// branches pass the link, which is null in the second case.
		for (SigElementoIF equip : unifilar.getElementsByType(SigType.TEXTO)) {
			TextGWT textGWT;
			if (equip.getLink()!=null){
				textGWT = new TextGWT(createUniqueId(equip.getId()), equip.getName(),  ((SigTexto) equip).getTexto(), 
						equip.getRGBColors().get(INDEX_COLOR).toString(), equip.isDrawable(), equip.getPoints().parseArrayDouble(),
						equip.getCentroid(), equip.getLink(), getElementType(equip),
						"bold", equip.getRotation());	
			} else {
				textGWT = new TextGWT(createUniqueId(equip.getId()), equip.getName(), 
						((SigTexto) equip).getTexto(), 
						equip.getRGBColors().get(INDEX_COLOR).toString(), equip.isDrawable(), equip.getPoints().parseArrayDouble(), equip.getCentroid(), equip.getLink(), getElementType(equip), "normal", equip.getRotation());
			}

			elements.add(textGWT);			
		}

		for (SigElementoIF equip : unifilar.getElementsByType(SigType.DISJUNTOR)) {
			elements.add(new BreakerGWT(createUniqueId(equip.getId()), equip.getName(), equip.getRGBColors()
					.get(INDEX_COLOR).toString(), equip.isDrawable(), equip
					.getPoints().parseArrayDouble(), equip.getCentroid(),
					getElementType(equip),
					equip.isDebugMode(),equip.getRotation()));
		}		

		for (SigElementoIF equip : unifilar.getElementsByType(SigType.ENROLAMENTO)) {
			elements.add(new TransformerWindingGWT(createUniqueId(equip.getId()), equip.getName(),
					equip.getRGBColors().get(INDEX_COLOR).toString(), equip.isDrawable(),equip.getPoints().parseArrayDouble(), equip.getCentroid(), getElementType(equip),equip.isDebugMode(),equip.getRotation()));
		}				

		// Measurements are always drawn in normal weight and also carry the measurement kind and
		// whether the element holds only text.
		for (SigElementoIF equip : unifilar.getElementsByType(SigType.MEDIDA)) {
			elements.add(new MeasurementGWT(createUniqueId(equip.getId()), equip.getName(), 
					((SigMedida) equip).getTexto(), equip.getRGBColors().get(INDEX_COLOR).toString(), 
					equip.isDrawable(), equip.getPoints().parseArrayDouble(), equip.getCentroid(),
					getElementType(equip), "normal", equip.getRotation(), ((SigMedida) equip).getTipoMedida(), ((SigMedida) equip).containsOnlyText()));
		}		
		
		for (SigElementoIF equip : unifilar.getElementsByType(SigType.NO_ELETRICO)) {
			elements.add(new EletricNodeGWT(createUniqueId(equip.getId()), equip.getName(), equip.getRGBColors().get(INDEX_COLOR).toString(), equip.isDrawable(), equip.getPoints().parseArrayDouble(), equip.getCentroid(),
					getElementType(equip), equip.isDebugMode(),equip.getRotation()));
		}
		
		// Line configuration entries become ordinary lines, but only when they have points;
		// entries without geometry are skipped instead of failing on a null point list.
		for (SigElementoIF equip : unifilar.getElementsByType(SigType.LT_CONFIG)) {
			if (equip.getPoints() != null) { // Verifies if exists line
				elements.add(new LineGWT(createUniqueId(equip.getId()), equip.getName(), equip.getRGBColors().get(INDEX_COLOR).toString(), equip.isDrawable(), equip.getPoints().parseArrayDouble(), equip.getCentroid(),
						getElementType(equip), equip.isDebugMode(),equip.getRotation(), equip.getDashedSize()));
			}
		}
		
		// The centroid passed to the constructor is set again right after construction, so the
		// transformer ends with the element's centroid either way.
		for (SigElementoIF equip : unifilar.getElementsByType(SigType.TRANSFORMADOR_CORRENTE)) {
			SigTransformadorCorrente sigTc = (SigTransformadorCorrente) equip;
			TransformadorCorrenteGWT tc = new TransformadorCorrenteGWT(
					createUniqueId(sigTc.getId()), sigTc.getName(), 
					sigTc.getRGBColors().get(INDEX_COLOR).toString(), 
					sigTc.isDrawable(), sigTc.getPoints().parseArrayDouble(), 
					equip.getCentroid(), getElementType(sigTc), sigTc.isDebugMode(),sigTc.getRotation());
			tc.setCentroid(equip.getCentroid());
			elements.add(tc);
		}

		unifilarGWT.addElements(elements);
		unifilarGWT.setName(unifilar.getNome());
		unifilarGWT.setCentroid(unifilar.getCentroid());
		unifilarGWT.setSubstationsCode(unifilar.getSubstationCode());

		return unifilarGWT;
	}

	/**
	 * Appends the current time in milliseconds to the source id, so id "SW1" at millisecond 1234
	 * becomes "SW11234". Elements converted within the same millisecond receive the same suffix,
	 * and each new conversion of the same diagram yields new ids.
	 */
	private static String createUniqueId(String originalId) {
		return originalId + System.currentTimeMillis();
	}

	/**
	 * The password slot is always null. Regionals are copied into a new list, or an empty list
	 * when the user has none, so the client never receives a null regional list.
	 */
	public static UserGWT convertUser(User user) {	
		UserGWT userGWT = new UserGWT(user.getLogin(), null, convertUserType(user.getPermissionType()), user.isUserSisRTM());
		userGWT.setRegionals(user.getRegionals() == null ? new LinkedList<String>() : new LinkedList<String>(user.getRegionals()));
		userGWT.setGroup(user.getGroup());
		
		return userGWT;
	}
	
	/**
	 * Users from the external login system always become editors flagged as coming from that
	 * system; their origin names are sorted alphabetically before being handed over. A null user
	 * gives null.
	 */
	public static UserGWT convertUser(Usuario usuarioSisRTM) {
		List<String> listOrigens = new LinkedList<String>();
		
		if (usuarioSisRTM != null) {
			for (Origem origem : usuarioSisRTM.getOrigens()) {
				listOrigens.add(origem.getNome());
			}
			
			Collections.sort(listOrigens);
		 
			return new UserGWT(usuarioSisRTM.getLogin(), null, convertUserType(UserType.EDITOR_PGM), true, listOrigens);
		}
		
		return null;
	}
	
	/**
	 * Null stays null; otherwise the GWT constant with the same name is returned, and valueOf
	 * throws if no constant has that name.
	 */
	private static UserTypeGWT convertUserType(UserType userType) {
		if (userType == null)
			return null;
		
		return UserTypeGWT.valueOf(userType.name());
	}

	/**
	 * Converts every regional of the company in turn; the company itself carries no other data
	 * here.
	 */
	public static EmpresaGWT convertEmpresa(SigEmpresa sigEmpresa) {
		EmpresaGWT empresaGWT = new EmpresaGWT();
		for (SigRegional sigRegional : sigEmpresa.getSigRegionais()) {
			empresaGWT.addRegionalGWT(convertRegional(sigRegional));
		}
		
		return empresaGWT;
	}

	/**
	 * Each file keeps its regional, name, diagram path and type, the type being matched by
	 * constant name.
	 */
	public static RegionalGWT convertRegional(SigRegional sigRegional) {
		RegionalGWT regionalGWT = new RegionalGWT();
		regionalGWT.setName(sigRegional.getName());
		for (SigFile sigFile : sigRegional.getSigFiles()) {
			regionalGWT.addFile(new SigFileGWT(sigFile.getRegional(), sigFile.getName(), sigFile.getUnifilarPath(),
					SigFileTypeGWT.valueOf(sigFile.getType().name())));
		}
		
		return regionalGWT;
	}

	/**
	 * Converts loose actions that belong to no procedure, so each one gets the fixed procedure
	 * name "procedure" and is numbered 1 within procedure 1.
	 */
	public static List<ActionGWT> convertActions(List<Action> actions) throws ApplicationViewException {
		List<ActionGWT> actionsGWT = new LinkedList<ActionGWT>();
		
		for (Action action : actions) {
			actionsGWT.add(convertAction(action, "procedure", 0, 0));
		}
		
		return actionsGWT;
	}
	
	/**
	 * Converts in order with convertSwitchCommand; actions whose equipment cannot be resolved come
	 * back as null entries, so the result always has the same size as the input.
	 */
	public static List<SwitchAction> convertSwitchActions(List<ActionGWT> actions) {
		List<SwitchAction> convertedActions = new LinkedList<SwitchAction>();
		for (ActionGWT action : actions) {
			convertedActions.add(convertSwitchCommand(action));
		}
		return convertedActions;
	}

	/**
	 * Derives the core operation by stripping the "SWITCH_" prefix from the client operation name,
	 * so SWITCH_OPEN becomes OPEN. Equipment names are resolved through the topology; a core
	 * lookup failure is swallowed and returns null, while a null action also returns null.
	 */
	public static SwitchAction convertSwitchCommand(ActionGWT action) {
		if (action == null) return null;
		
		try {
			SwitchOperation op = SwitchOperation.valueOf(action.getActionOperation().name().replace("SWITCH_", ""));
			List<Switch> switches = TopologyUtil.getEquipments(action.getEquipments());
			
			return new SwitchAction(switches, op);
		} catch (SmartSwitchCoreException e) {
			return null;
		}
	}

	/**
	 * Converts each filter type by name, keeping the input order.
	 */
	public static List<SwitchFilterEnumGWT> convertFilterTypes(List<SwitchFilterEnum> types) {
		List<SwitchFilterEnumGWT> typesGWT = new LinkedList<SwitchFilterEnumGWT>();
		for (SwitchFilterEnum filter : types) {
			typesGWT.add(convertFilterType(filter));
		}
		return typesGWT;
	}

	/**
	 * The GWT enum must declare a constant with every core filter type name, otherwise valueOf
	 * throws IllegalArgumentException.
	 */
	public static SwitchFilterEnumGWT convertFilterType(SwitchFilterEnum type) {
		return SwitchFilterEnumGWT.valueOf(type.name());
	}

	/**
	 * Keeps the equipment names as they are and converts only the filter type; the result list has
	 * the same order and size as the input.
	 */
	public static List<SwitchFilterGWT> convertFilters(List<SwitchFilter> filters) {
		List<SwitchFilterGWT> filtersGWT = new LinkedList<SwitchFilterGWT>();
		
		for (SwitchFilter filter : filters) {
			SwitchFilterGWT filterGWT = new SwitchFilterGWT();
			filterGWT.setEquipmentNames(filter.getEquipmentNames());
			filterGWT.setSwitchFilterEnumGWT(convertFilterType(filter.getType()));
			
			filtersGWT.add(filterGWT);
		}
		
		return filtersGWT;
	}

	/**
	 * A null list yields a null array, not an empty one; otherwise the array has one core filter
	 * per client filter at the same index. Each filter's equipment names are resolved through the
	 * topology, and the first name that cannot be resolved stops the conversion with a
	 * TopologyException.
	 */
	public static SwitchFilter[] convertFiltersToCore(List<SwitchFilterGWT> filters) throws TopologyException {
		SwitchFilter[] switchFilters = null;
		
		if (filters != null) {
			switchFilters = new SwitchFilter[filters.size()];
			for (int i = 0; i < filters.size(); i++) {
				List<ConductingEquipment> conductingEquipments = getEquipments(filters.get(i));
				
				SwitchFilterEnumGWT switchFilterEnumGWT = filters.get(i).getSwitchFilterEnumGWT();
				switchFilters[i] = new SwitchFilter(SwitchFilterEnum.valueOf(switchFilterEnumGWT.name()), conductingEquipments);
			}
		}
		
		return switchFilters;
	}

	/**
	 * Looks up each name in turn and keeps the order of the names, so the resulting equipment list
	 * lines up with the client's list.
	 */
	private static List<ConductingEquipment> getEquipments(SwitchFilterGWT switchFilterGWT) throws TopologyException {
		List<ConductingEquipment> conductingEquipments = new LinkedList<ConductingEquipment>();
		
		for (String equipmentName : switchFilterGWT.getEquipmentNames()) {
			conductingEquipments.add(TopologyUtil.getEquipment(equipmentName));
		}
		
		return conductingEquipments;
	}

	/**
	 * Copies id, name, origin and last modification date of each search hit, in the order the
	 * search returned them.
	 */
	public static List<ScriptSearchResultGWT> convertElementScriptResults(List<ElementoRoteiroResultadoDeBusca> searchDocumentsFromSisRTM) {
		List<ScriptSearchResultGWT> elements = new LinkedList<ScriptSearchResultGWT>();
		
		for (ElementoRoteiroResultadoDeBusca element : searchDocumentsFromSisRTM) {
			elements.add(new ScriptSearchResultGWT(element.getId(), element.getNome(), element.getOrigem(), element.getDataUltimaModificacao()));
		}
		
		return elements;
	}

	/**
	 * Keeps only the names, preserving the order of the input list.
	 */
	public static List<String> convertConductingEquipment(List<ConductingEquipment> conductingEquipments) {
		List<String> conductingEquipmentNames = new LinkedList<String>();
		
		for (ConductingEquipment equipment : conductingEquipments) {
			conductingEquipmentNames.add(equipment.getName());
		}
		
		return conductingEquipmentNames;
	}

	/**
	 * Copies name, IP, date and log of each entry and maps its type through the private
	 * convertUserActionType overload.
	 */
	public static List<UserActionGWT> convertUserActions(List<UserActionResult> userActions) {
		List<UserActionGWT> userActionsGWT = new LinkedList<UserActionGWT>();
		
		for (UserActionResult userAction : userActions) {
			userActionsGWT.add(new UserActionGWT(userAction.getName(), userAction.getIp(), 
					userAction.getDate(), userAction.getLog(), convertUserActionType(userAction.getUserActionType())));
		}
		
		return userActionsGWT;
	}

	/**
	 * LOGIN maps to LOGIN; every other type, including null, is reported as GERANDO_MANOBRAS.
	 */
	private static UserActionTypeGWT convertUserActionType(UserActionType type) {
		if (type == UserActionType.LOGIN) {
			return UserActionTypeGWT.LOGIN;
		}	
		
		return UserActionTypeGWT.GERANDO_MANOBRAS;
	}
	
	/**
	 * Reverse of the private overload: only LOGIN and GERANDO_MANOBRAS are recognised, and any
	 * other value, including null, gives null.
	 */
	public static UserActionType convertUserActionType(UserActionTypeGWT type) {
		if (type == UserActionTypeGWT.LOGIN) {
			return UserActionType.LOGIN;
		}
		
		if (type == UserActionTypeGWT.GERANDO_MANOBRAS) {
			return UserActionType.GERANDO_MANOBRAS;
		}

		return null;
	}
	
	/**
	 * Builds a new outer map with the same equipment keys, converting each inner property map; the
	 * Boolean values themselves are reused.
	 */
	public static Map<String, Map<EquipmentPropertyEnumGWT,Boolean>> convertEquipmentPropertiesMap(final Map<String, Map<EquipmentPropertyEnum, Boolean>> map) {
		final Map<String, Map<EquipmentPropertyEnumGWT,Boolean>> mapGWT = new HashMap<String, Map<EquipmentPropertyEnumGWT,Boolean>>();
		for (Map.Entry<String, Map<EquipmentPropertyEnum, Boolean>> entry : map.entrySet()) {
			mapGWT.put(entry.getKey(), convertEquipmentPropertyInternalMap(entry.getValue()));
		}
		return mapGWT;
	}

	/**
	 * Each property key is matched to the GWT constant with the same name; a property missing on
	 * the client side makes valueOf throw.
	 */
	public static Map<EquipmentPropertyEnumGWT, Boolean> convertEquipmentPropertyInternalMap(final Map<EquipmentPropertyEnum, Boolean> map) {
		final Map<EquipmentPropertyEnumGWT, Boolean> newMap = new HashMap<EquipmentPropertyEnumGWT, Boolean>();
		for (final Map.Entry<EquipmentPropertyEnum, Boolean> entry : map.entrySet()) {
			newMap.put(EquipmentPropertyEnumGWT.valueOf(entry.getKey().name()), entry.getValue());
		}
		return newMap;
	}
	
	/**
	 * Besides the basic fields, list results also carry the counts of canceled, finished and
	 * running sessions, which convertTreinament does not set.
	 */
	public static List<TreinamentGWT> convertTreinaments(List<TreinamentResult> treinamentsCreatedByUser) {
		List<TreinamentGWT> treinamentsGWT = new LinkedList<TreinamentGWT>();
		
		for (TreinamentResult treinament : treinamentsCreatedByUser) {
			// The raw date value from the result is wrapped in a java.util.Date for the client.
			TreinamentGWT treinamentGWT = new TreinamentGWT(treinament.getId(), treinament.getName(), 
					treinament.getDescription(), treinament.getUserLogin(), 
							new Date(treinament.getDate()), treinament.getSnapshotId());
			treinamentGWT.setNumberOfSessionsCanceled(treinament.getNumberOfSessionsCanceled());
			treinamentGWT.setNumberOfSessionsFinished(treinament.getNumberOfSessionsFinished());
			treinamentGWT.setNumberOfSessionsRunning(treinament.getNumberOfSessionsRunning());
			
			treinamentsGWT.add(treinamentGWT);
		}
		
		return treinamentsGWT;
	}

	/**
	 * Converts a single training with its basic fields only; the session counters stay at the
	 * TreinamentGWT defaults.
	 */
	public static TreinamentGWT convertTreinament(Treinament treinament) {
		return new TreinamentGWT(treinament.getId(), treinament.getName(), 
				treinament.getDescription(), treinament.getUserLogin(), new Date(
				treinament.getDate()), treinament.getSnapshotId());
	}

	/**
	 * Measurement values are passed as they are, while the equipment property map is rebuilt with
	 * GWT enum keys.
	 */
	public static RealTimeCollectGWT convertRealTimeCollect(RealTimeCollect collect) {
		RealTimeCollectGWT collectGWT = new RealTimeCollectGWT();
		collectGWT.setMeasurementsValues(collect.getMeasurementsValues());
		collectGWT.setEquipProperties(convertEquipmentPropertiesMap(collect.getEquipProperties()));
		
		return collectGWT;
	}

	/**
	 * Copies each session's plain fields and reformats both logs for display; the script log goes
	 * through convertScriptLog and the session log through convertSessionLog. A null log makes
	 * those helpers throw.
	 */
	public static List<SessionTreinamentGWT> convertSessionTreinaments(List<SessionTreinament> allTreinamentSessions) {
		List<SessionTreinamentGWT> sessions = new LinkedList<SessionTreinamentGWT>();
		
		for (SessionTreinament session : allTreinamentSessions) {
			SessionTreinamentGWT sessionGWT = new SessionTreinamentGWT();
			sessionGWT.setId(session.getId());
			sessionGWT.setDate(session.getDate());
			sessionGWT.setFeedBack(session.getTreinamentSessionFeedBack());
			sessionGWT.setScriptId(session.getScriptId());
			sessionGWT.setSessionScriptLog(convertScriptLog(session.getSessionScript()));
			sessionGWT.setStatus(convertSessionTreinamentStatus(session.getStatus()));
			
			sessionGWT.setSessionLog(convertSessionLog(session.getSessionLog()));
			
			sessionGWT.setTreinamentId(session.getTreinamentId());
			sessionGWT.setUserLogin(session.getUserLogin());
			sessionGWT.setObservation(session.getObservation());
			sessions.add(sessionGWT);
		}
		
		return sessions;
	}

	/**
	 * Splits the log on newlines, drops the first line and numbers the rest from 1, then strips
	 * every square bracket. Example: "header\n[a]\nb" becomes "\n1. a\n2. b". A log of a single
	 * line gives just "\n"; the empty branch is reached only when split returns no pieces, as for
	 * a log made only of newlines.
	 */
	private static String convertSessionLog(String sessionLog) {
		//Formatando string
		String sessionLogFormatted = "";
		String[] sessionLogArray = sessionLog.split("\n");
		int indexLog = 1;
		
		if (sessionLogArray.length > 0) {
			sessionLogFormatted += "\n"; // pular uma linha 
			
			for (int i = 1; i < sessionLogArray.length; i++) { // pular a linha 0, pois não possui dados do log
				if (i != sessionLogArray.length-1) {
					sessionLogFormatted += indexLog++ + ". " + sessionLogArray[i] +"\n";
				} else {
					sessionLogFormatted += indexLog++ + ". " + sessionLogArray[i];				
				} 
			}
		} else {
			sessionLogFormatted = "";
		}
		
		sessionLogFormatted = sessionLogFormatted.replace("]", "");
		sessionLogFormatted = sessionLogFormatted.replace("[", "");
	
		return sessionLogFormatted;
	}

	/**
	 * First cuts all audit status markers out of the log, then turns "|" and "}" into line breaks
	 * so each action and each procedure end starts a new line. Lines containing "{" open a new
	 * procedure and are numbered 1, 2, ...; the lines after them are numbered procedure.action,
	 * restarting at 1 each time. Example: "P1{a|b}" becomes "\n1 - P1\n1.1 - a\n1.2 - b". Lines
	 * before the first "{" are numbered under procedure 0. A log that yields only one line ends as
	 * an empty string.
	 */
	private static String convertScriptLog(String scriptLog) {
		scriptLog = removeStringAuditStatus(scriptLog, AuditStatus.CAN_NOT_CLOSE);
		scriptLog = removeStringAuditStatus(scriptLog, AuditStatus.CAN_NOT_OPEN);
		scriptLog = removeStringAuditStatus(scriptLog, AuditStatus.OK);
		scriptLog = removeStringAuditStatus(scriptLog, AuditStatus.UNAUDITABLE); 
		
		scriptLog = scriptLog.replace("|", "\n");
		scriptLog = scriptLog.replace("}", "\n");
		
		int indexProcedure = 0;
		int indexAction = 1; 
		String scriptLogFormatted = ""; 
		
		//Formatando string
		String[] script = scriptLog.split("\n");
		// With a single line there is nothing to number, so the formatted log stays empty.
		if (script.length > 1 ) {
			scriptLogFormatted += "\n"; // pular uma linha 
			
			for (int i = 0; i < script.length; i++) {
				if (script[i].contains("{")) {
					indexAction = 1;
					indexProcedure++;
					scriptLogFormatted += indexProcedure + " - " + script[i]; 
				}
				else {
					scriptLogFormatted += indexProcedure + "." + indexAction++ + " - " + script[i];	
				}
				if (i != script.length -1) {
					scriptLogFormatted +="\n";
				}
			}
		}
		
		// The "{" markers are only removed after numbering because they are what identifies a
		// procedure line; semicolons are shown as periods.
		scriptLogFormatted = scriptLogFormatted.replace("{", "");
		scriptLogFormatted = scriptLogFormatted.replace(";", ".");
		
		return scriptLogFormatted;
	}

	/**
	 * Removes every occurrence of the status name together with the two characters on each side of
	 * it. Example: "abc (OK) def" with status OK becomes "abcdef", since " (" and ") " go with the
	 * name. Each occurrence needs at least two characters before it and two after, otherwise
	 * substring throws; the loop ends only when no occurrence remains.
	 */
	private static String removeStringAuditStatus(final String scriptLog, final AuditStatus status) {
		String tempScriptLog = scriptLog;
		final int INDEX_REMOVE_PARENTHESES = 2;
		
		while (tempScriptLog.contains(status.name())) {
			tempScriptLog = tempScriptLog.substring(0, tempScriptLog.indexOf(status.name())-INDEX_REMOVE_PARENTHESES)
					+ tempScriptLog.substring(tempScriptLog.indexOf(status.name())+status.name().length()+INDEX_REMOVE_PARENTHESES,
					tempScriptLog.length());
		}
		
		return tempScriptLog;
	}

	/**
	 * Matches by constant name: FINALIZADA and CANCELADA map to their GWT twins and any other
	 * status is reported as EM_EXECUCAO. A null status throws.
	 */
	private static SessionStatusGWT convertSessionTreinamentStatus(SessionStatus status) {
		if (status.name().equals(SessionStatusGWT.FINALIZADA.name())) {
			return SessionStatusGWT.FINALIZADA;
		}

		if (status.name().equals(SessionStatusGWT.CANCELADA.name())) {
			return SessionStatusGWT.CANCELADA;
		}

		return SessionStatusGWT.EM_EXECUCAO;
	}

	/**
	 * Converts each level in order; null levels and levels with no GWT counterpart appear as null
	 * entries, so the output size always equals the input size.
	 */
	public static List<VoltageLevelGWT> getSSWVoltageLevelList(List<VoltageLevel> voltageLevelList) {
		List<VoltageLevelGWT> sswVoltageLevelList = new LinkedList<VoltageLevelGWT>();
		
		for (VoltageLevel voltageLevel : voltageLevelList) {
			sswVoltageLevelList.add(getSSWVoltageLevel(voltageLevel));
		}
		
		return sswVoltageLevelList;
	}

	/**
	 * Scans the GWT constants for one with the same name instead of calling valueOf, so an
	 * unmatched name gives null rather than an exception.
	 */
	private static VoltageLevelGWT getSSWVoltageLevel(VoltageLevel voltageLevel) {
		if (voltageLevel == null) return null;

		
		for (VoltageLevelGWT sswVoltageLevel : VoltageLevelGWT.values()) {
			if (sswVoltageLevel.name().equals(voltageLevel.name())) {
				return sswVoltageLevel;
			}
		}
		
		return null;
	}

	/**
	 * Only the generation log is carried over to the client.
	 */
	public static SwitchingSequenceGWT convertSwitchingSequence(SwitchingSequence switchingSequence) {
		return new SwitchingSequenceGWT(switchingSequence.getGenerationLog());
	}
}
