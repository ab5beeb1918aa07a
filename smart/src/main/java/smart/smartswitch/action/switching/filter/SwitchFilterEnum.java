package smart.smartswitch.action.switching.filter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.interlocking.SwitchFinalStateChecker;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.SearchCriteriaEnum;

/**
 * Available types of switch filters.
 */
public enum SwitchFilterEnum {

	/**
	 * Regulation equipment which is connected to equipment should be placed back to regulation (connect to network), or
	 * To the contrary, if last equipment connected to regulation equipment is going to be disconnected, this regulation
	 * equipment should be placed out of the regulation (disconnect from network).
	 */
	BACK_TO_REGULATION( EquipmentCommandTypeEnum.NORMALIZE ) {

		@Override
		public List<ConductingEquipment> findRelatedEquipments( ConductingEquipment equipment,
				EquipmentCandidateStates states ) {
			// A non-regulation bay equipment yields its reachable linked regulation equipments,
			// and a busbar section yields its reachable regulation equipments. Anything else
			// yields an empty list.
			if ( !equipment.isRegulationEquipment() && equipment.isBayEquipment() ) {
				// equipment to be liberated/disconnected from network
				return findConnectableLinkedRegulationEquipments( equipment, states );
			} else if ( equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION ) {
				// regulation equipment to be (prepared) to be connected to network
				return findConnectableRegulationEquipments( (BusbarSection) equipment, states );
			}

			return Collections.emptyList();
		}

		@Override
		public boolean applicableTo( ConductingEquipment equipment, EquipmentCandidateStates states,
				Collection<SwitchFilter> filters ) {
			// Regulation equipment applies whenever it is not energized, with no path search.
			// Other equipment applies only if at least one connectable related equipment is found.
			return equipment.isRegulationEquipment() ? !states.isEnergized( equipment ) : !findRelatedEquipments(
					equipment, states ).isEmpty();
		}
	},

	/**
	 * Finds bays which should be left out of the regulation (only) if the equipment is the last bay which should be
	 * liberated from particular line with connected bay in substation which by default uses IS or BBT. In case actual
	 * bay has Y/Z combination, all equipments in complement bay which is connected to actual bay has to be liberated.
	 */
	COMPLEMENT_BAY( EquipmentCommandTypeEnum.LIBERATE ) {

		@Override
		public List<ConductingEquipment> findRelatedEquipments( ConductingEquipment equipment,
				EquipmentCandidateStates states ) {
			// no logic for particular 'equipment' - see parent 'key' bay
			return Collections.emptyList();
		}

		@Override
		public boolean applicableTo( ConductingEquipment equipment, EquipmentCandidateStates states,
				Collection<SwitchFilter> filters ) {
			// Only bay equipment not linked to regulation qualifies. The first component with a
			// reachable breaker-and-a-half breaker is enough.
			if ( !equipment.isLinkedRegulationEquipment() && equipment.isBayEquipment() ) {
				for ( ConductingEquipment component : TopologyUtil.getComponents( equipment ) ) {
					if ( hasConnectionWithBreakerAndAHalfBreaker( component, states ) ) {
						return true;
					}
				}
			}
			return false;
		}
	},

	/**
	 * List of breakers which can be used for bypass connection in particular switch and substation which is going to
	 * be transferred between auxiliary bus and bypass bus.
	 */
	SELECT_BYPASS_BREAKER( EquipmentCommandTypeEnum.LIBERATE ) {

		@Override
		public List<Breaker> findRelatedEquipments( ConductingEquipment equipment, EquipmentCandidateStates states ) {
			// The cast requires a Switch. Sorting by name makes the filter's getEquipment() pick
			// the alphabetically first breaker, so the choice does not depend on search order.
			return SorterUtil.getEquipmentsSortedByName( SwitchingSequenceUtil.findBypassBreakersToTransfer(
					(Switch) equipment, states ) );
		}

		@Override
		public boolean applicableTo( ConductingEquipment equipment, EquipmentCandidateStates states,
				Collection<SwitchFilter> filters ) {
			// This filter never reports itself applicable to an equipment.
			return false;
		}
	},

	/**
	 * If any equipment is connected to bypass bus via bypass breaker, which is also related to associated switch and it
	 * should be transferred from auxiliary bus to bypass bus, bypass breaker should be liberated from operating state
	 * before actual switch is going to be closed.
	 */
	LIBERATE_BYPASS_BREAKER( EquipmentCommandTypeEnum.LIBERATE ) {

		@Override
		public List<ConductingEquipment> findRelatedEquipments( ConductingEquipment equipment,
				EquipmentCandidateStates states ) {
			return null;
		}

		@Override
		public boolean applicableTo( ConductingEquipment equipment, EquipmentCandidateStates states,
				Collection<SwitchFilter> filters ) {
			// bypass breaker to use for transferring K bus to bypass bus
			SwitchFilter filter = ActionUtil.getFilterByType( filters, SELECT_BYPASS_BREAKER );

			// This depends on a SELECT_BYPASS_BREAKER filter already in 'filters'. Through the
			// two-argument applicableTo, which passes an empty list, it is always false. The
			// selected filter's first equipment is cast to Breaker.
			return ( filter != null ) && SwitchingSequenceUtil.isBypassBreakerUsed( (Breaker) filter.getEquipment(),
					states );
		}
	},

	/**
	 * Find all equipments connected to bus which should be normalized to operating state to ensure power supply for
	 * these equipments if they are not in nominal/operating state.
	 */
	EQUIPMENTS_TO_ENERGIZE( EquipmentCommandTypeEnum.NORMALIZE ) {

		@SuppressWarnings("unchecked")
		@Override
		public List<ConductingEquipment> findRelatedEquipments( ConductingEquipment equipment,
				EquipmentCandidateStates states ) {
			// The cast only holds for busbar sections, which applicableTo checks. Calling this
			// without that check can throw ClassCastException.
			BusbarSection bus = (BusbarSection) equipment;
			return bus.getAssociatedEquipments();
		}

		@Override
		public boolean applicableTo( ConductingEquipment equipment, EquipmentCandidateStates states,
				Collection<SwitchFilter> filters ) {
			// Every busbar section qualifies, whatever its energized state.
			return equipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION;
		}
	},

	/**
	 * Used for filtering equipments for providing redundancy in case main lines are 'overrated'. All operating
	 * equipments connected to overrated line via energized switch which it may interfere with switch considered for
	 * redundancy providing, should be found.
	 */
	PROVIDE_REDUNDANCY {

		@Override
		public <T extends ConductingEquipment> List<T> findRelatedEquipments( ConductingEquipment equipment,
				EquipmentCandidateStates states ) {
			return null;
		}

		@Override
		public boolean applicableTo( ConductingEquipment equipment, EquipmentCandidateStates states,
				Collection<SwitchFilter> switchFilters ) {
			return false;
		}
	},

	/**
	 * Switches which may remain open by bypass breaker making decision.
	 */
	IGNORE_OPEN_STATE {

		@Override
		public <T extends ConductingEquipment> List<T> findRelatedEquipments( ConductingEquipment equipment,
				EquipmentCandidateStates states ) {
			return null;
		}

		@Override
		public boolean applicableTo( ConductingEquipment equipment, EquipmentCandidateStates states,
				Collection<SwitchFilter> switchFilters ) {
			return false;
		}
	};

	/**
	 * Command types for equipments for which this particular filter can be applied.
	 */
	private EquipmentCommandTypeEnum[] commandTypes;

	/**
	 * Constants declared without arguments get an empty array. They are never matched by
	 * getFilters with command types, only when it is called with none.
	 */
	SwitchFilterEnum( EquipmentCommandTypeEnum... commandTypes ) {
		this.commandTypes = commandTypes;
	}

	/**
	 * Gets command types for equipments for which this particular filter is determined.
	 * 
	 * @return command types for equipments for which this particular filter is determined.
	 */
	public EquipmentCommandTypeEnum[] getCommandTypes() {
		// The internal array is returned directly, so changing its contents changes what
		// getFilters matches.
		return commandTypes;
	}

	/**
	 * Filters related equipments to 'equipment' based on candidate states.
	 * 
	 * @param <T>
	 *            type of filtered equipments.
	 * @param candidateStates
	 *            candidate state for particular equipment.
	 * @param equipment
	 *            equipment for which related equipments are filtered.
	 * @return equipments filtered by particular criteria.
	 */
	public abstract <T extends ConductingEquipment> List<T> findRelatedEquipments( ConductingEquipment equipment,
			EquipmentCandidateStates candidateStates );

	/**
	 * Checks whether particular filter is applicable to equipment using specified candidate states and current 'switch
	 * filters'.
	 * 
	 * @param equipment
	 *            equipment to check.
	 * @param states
	 *            candidate states
	 * @param switchFilters
	 *            switch filters for 'key/target' switch.
	 */
	public abstract boolean applicableTo( ConductingEquipment equipment, EquipmentCandidateStates states,
			Collection<SwitchFilter> switchFilters );

	/**
	 * Checks whether particular filter is applicable to equipment using specified candidate states.
	 * 
	 * @param equipment
	 *            equipment to check.
	 * @param states
	 *            candidate states
	 */
	public boolean applicableTo( ConductingEquipment equipment, EquipmentCandidateStates states ) {
		// use empty list to parametrized applicableTo method
		return applicableTo( equipment, states, new LinkedList<SwitchFilter>() );
	}

	/**
	 * Returns true if singleton breaker equipment with breaker-and-a-half configuration is directly connected to
	 * equipment.
	 * 
	 * @param equipment
	 *            equipment to check.
	 * @return true if singleton breaker equipment with breaker-and-a-half configuration is directly connected to
	 *         equipment.
	 */
	private static boolean hasConnectionWithBreakerAndAHalfBreaker( ConductingEquipment equipment,
			EquipmentCandidateStates states ) {
		// The search stops at busbars and does not pass switches that are open in the candidate
		// states. The first breaker-and-a-half breaker ends the loop.
		for ( Switch breaker : TopologyUtil.findBreakers( equipment, states, SearchCriteriaEnum.FINISH_ON_BUSBAR,
				SearchCriteriaEnum.SKIP_ON_OPEN_SWITCHES ) ) {
			if ( TopologyUtil.isBreakerAndAHalfSwitch( breaker ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds related linked regulation equipments to specified 'equipment' which have defined valid path between both of
	 * them.
	 * 
	 * @param equipment
	 *            equipment under consideration to which related equipments have to be found.
	 * @see ConductingEquipment#findPathsToNeighborEquipment(ConductingEquipment)
	 * @return list of connectable linked regulation equipments to specified 'equipment'.
	 */
	private static List<ConductingEquipment> findConnectableLinkedRegulationEquipments(
			ConductingEquipment equipment, EquipmentCandidateStates states ) {

		// Results from all components are concatenated without removing duplicates. An equipment
		// reachable from two components appears twice.
		List<ConductingEquipment> connectableLinkedRegulationEquipments = new LinkedList<ConductingEquipment>();

		// find linked regulation equipments
		for ( ConductingEquipment component : TopologyUtil.getComponents( equipment ) ) {

			List<ConductingEquipment> linkedRegulationEquipments = component.findNeighborLinkedRegulationEquipments();
			// Connectability is tested from each component rather than from 'equipment' itself.
			List<ConductingEquipment> connectableEquipments = filterConnectableEquipments( component,
					linkedRegulationEquipments, states );
			// add connectable linked regulation equipments
			connectableLinkedRegulationEquipments.addAll( connectableEquipments );
		}

		return connectableLinkedRegulationEquipments;
	}

	/**
	 * Finds all connectable regulation equipments to busbar section.
	 * 
	 * @param equipment
	 *            busbar section to check connectable regulation equipments to.
	 * @return all connectable regulation equipments to busbar section.
	 */
	private static List<ConductingEquipment> findConnectableRegulationEquipments( BusbarSection equipment,
			EquipmentCandidateStates states ) {
		List<ConductingEquipment> regulationEquipments = TopologyUtil.filterRegulationEquipments( equipment
				.getAssociatedEquipments() );
		return filterConnectableEquipments( equipment, regulationEquipments, states );
	}

	/**
	 * Filters 'connectedEquipments' into list of equipments to which valid path defined by 'equipment' exists. Note
	 * that valid paths may vary depending on opened/closed state of switches in substation.
	 * 
	 * @param equipment
	 *            equipment to check the path to 'connectedEquipments'.
	 * @param connectedEquipments
	 *            equipments to which connectable path is checked.
	 * @return list of equipments to which valid path is defined by 'equipment'.
	 */
	private static List<ConductingEquipment> filterConnectableEquipments( ConductingEquipment equipment,
			List<ConductingEquipment> connectedEquipments, EquipmentCandidateStates states ) {

		List<ConductingEquipment> connectableEquipments = new LinkedList<ConductingEquipment>();
		for ( ConductingEquipment connectedEquipment : connectedEquipments ) {
			// An entry is added at most once, on its first connectable path. An entry with no
			// paths is never added.
			for ( Path path : equipment.findPathsToNeighborEquipment( connectedEquipment ) ) {
				if ( isConnectable( path, states ) ) {
					connectableEquipments.add( connectedEquipment );
					break; // no need to check other paths
				}
			}
		}

		return connectableEquipments;
	}

	/**
	 * Whether path can be connected using candidate switch states from command. It should be taken into account that
	 * opened switches in command may be non-operating. At least one switch of this type signalizes that path cannot be
	 * connected.
	 */
	private static boolean isConnectable( Path path, EquipmentCandidateStates states ) {
		// A path that is already connected counts as not connectable, so equipment already
		// connected is left out. A disconnected path qualifies only if the checker allows closing
		// every one of its switches.
		if ( !path.isConnected( states ) ) {
			SwitchFinalStateChecker checker = SwitchFinalStateChecker.getInstance();
			for ( Switch sw : path.getSwitches() ) {
				if ( !checker.canBeClosed( sw, states ) ) {
					return false; // can`t be closed, due to some filters
				}
			}
			// A disconnected path with no switches also counts as connectable.
			return true;
		}
		return false; // path is already connected
	}

	/**
	 * Find filter enumerations for particular 'command type'. If 'commandTypes' is missing, all available filter
	 * enumerations are resolved.
	 * 
	 * @param commandTypes
	 *            command types (optional).
	 * @return filter enumerations marked for particular 'command type'.
	 */
	public static List<SwitchFilterEnum> getFilters( EquipmentCommandTypeEnum... commandTypes ) {
		List<SwitchFilterEnum> filters = new LinkedList<SwitchFilterEnum>();
		// Results follow declaration order, and the break keeps each filter from being added more
		// than once.
		for ( SwitchFilterEnum filter : values() ) {
			// With no command types, every filter is returned, including those declared without
			// command types.
			if ( commandTypes.length == 0 ) {
				filters.add( filter );
			} else {
				for ( EquipmentCommandTypeEnum type : commandTypes ) {
					if ( Arrays.asList( filter.getCommandTypes() ).contains( type ) ) {
						filters.add( filter );
						break;
					}
				}
			}
		}
		return filters;
	}
}
