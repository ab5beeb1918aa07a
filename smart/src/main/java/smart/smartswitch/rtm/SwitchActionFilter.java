/*
 * Turns an RTM action text into switch open or close actions. Two pattern filters, loaded from
 * files named in SmartSwitchProperties, recognise the text and extract the part matched by
 * $equipArea. That area, with the action's responsible and the RTM's equipment, yields a
 * substation code and then full equipment names of the DISJUNTOR, CHAVE, CHAVE_FUSIVEL and
 * RELIGADOR types, each fetched or created in the topology and wrapped in a SwitchAction.
 */
package smart.smartswitch.rtm;

import java.util.LinkedList;
import java.util.List;

import rtm.roteiro.Acao;
import rtm.roteiro.Roteiro;

import smart.identifier.EquipmentType;
import smart.identifier.EquipmentTypeException;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.text.EquipmentNameUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

public class SwitchActionFilter extends AbstractActionFilter<SwitchAction> {
	private static final String EQUIPMENT_AREA_PARAMETER = "$equipArea";
	private ActionPatternTextFilter openFilter;
	private ActionPatternTextFilter closeFilter;
	
	
	/*
	 * Métodos de inicialização
	 */
	
	public SwitchActionFilter() {
		try {
			openFilter = new ActionPatternTextFilter (
					SmartSwitchProperties.getInstance().getOpenSwitchPatternFileName(),
					EQUIPMENT_AREA_PARAMETER );
			closeFilter = new ActionPatternTextFilter (
					SmartSwitchProperties.getInstance().getCloseSwitchPatternFileName(),
					EQUIPMENT_AREA_PARAMETER );
		} catch (Throwable t) {
			// Any failure reading either pattern file becomes an Error, so callers catching
			// Exception won't see it.
			throw new ExceptionInInitializerError(t);
		}
	}
	
	
	
	/*
	 * Métodos públicos principais
	 */
	@Override
	public List<SwitchAction> filterActions(Roteiro rtm, Acao rtmAction)
			throws RTMFilterException {
		try {
			List<SwitchAction> actions = new LinkedList<SwitchAction>();
			
			// Open is tried first; a text matching both filters yields only open actions, and one
			// matching neither yields an empty list.
			if(openFilter.matches(rtmAction))
				actions.addAll(createSwitchAction(rtm, rtmAction,
						openFilter.getPatternArea(rtmAction), SwitchOperation.OPEN ));
			else if(closeFilter.matches(rtmAction))
				actions.addAll(createSwitchAction(rtm, rtmAction,
						closeFilter.getPatternArea(rtmAction), SwitchOperation.CLOSE ));
			
			return actions;
		} catch (TopologyException e) {
			throw new RTMFilterException(e);
		} catch (EquipmentTypeException e) {
			// Equipment-type failures get a message naming the RTM, while topology failures are
			// wrapped as they are.
			throw new RTMFilterException
					("Falha ao interpretar o conteúdo do RTM " + rtm.getNome(), e);
		} 
	}
	
	
	private List<SwitchAction> createSwitchAction(Roteiro rtm, Acao rtmAction, String equipmentArea,
			SwitchOperation operation) throws EquipmentTypeException,
			TopologyException {
		String substationCode = EquipmentNameUtil.identifySubstationCode
					(rtmAction.getResponsavel(), rtm.getEquipamento(), equipmentArea );
		
		List<String> fullEquipmentsNames = EquipmentNameUtil.
				identifyFullEquipmentsNames(substationCode, equipmentArea, 
						EquipmentType.DISJUNTOR, EquipmentType.CHAVE,
						EquipmentType.CHAVE_FUSIVEL, EquipmentType.RELIGADOR );
		List<SwitchAction> actions = new LinkedList<SwitchAction>();
		
		for(String equipmentName : fullEquipmentsNames) {
			// The cast expects every name of these types to resolve to a Switch in the topology.
			Switch sw = (Switch) TopologyUtil.getEquipmentCreateIfDoesntExist(equipmentName);
			actions.add(new SwitchAction(sw, operation));
		}
		
		return actions;
	}



	@Override
	public boolean matches(Acao rtmAction) {
		// Uses the same two filters as filterActions, so true here means filterActions takes one
		// of its two branches.
		return openFilter.matches(rtmAction) ||
				closeFilter.matches(rtmAction);
	}


	
}
