package smart.model.filter;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EnergizedStatusEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.VoltageLevelEnum;
import smart.model.topology.visitors.TopologyPath;
import smart.model.topology.visitors.VoltageFinderVisitor;
import smart.util.SmartCalendar;

/**
 * It is used in order 
 * to estimate the busbar voltage and analyze if a circuit breaker transfer
 * operation takes place.
 */
public class StateEstimator {

  private static Logger logger = Logger.getLogger(StateEstimator.class);
  
  /**
   * Writes only when no voltage is set or the current one is itself an estimate, so a measured
   * voltage is never overwritten. The estimate flag allows the next call to re-estimate.
   */
  public static void estimateVoltage(BusbarSection bus) {
      if (Double.isNaN(bus.getMeasurement().getVoltage()) || bus.getMeasurement().wasEstimatedVoltage()) {

          Topology topology = TopologyManager.getInstance().getTopology();
          double voltage = topology.bfs(bus, new VoltageFinderVisitor()).getVoltage();
          
          // A NaN search result leaves the measurement unchanged.
          if (!Double.isNaN(voltage)) {
              bus.getMeasurement().setVoltage(voltage);
              bus.getMeasurement().markVoltageAsEstimated(true);
          }
      }
  }

  /**
   * Same condition as estimateVoltage but nothing is written. It also returns NaN when a measured,
   * non-estimated voltage exists.
   */
  public static double getEstimatedVoltage(BusbarSection bus) {
      if (Double.isNaN(bus.getMeasurement().getVoltage()) || bus.getMeasurement().wasEstimatedVoltage()) {

          Topology topology = TopologyManager.getInstance().getTopology();
          VoltageFinderVisitor visitor = new VoltageFinderVisitor();
          double voltage = topology.bfs(bus, visitor).getVoltage();
          
          if (!Double.isNaN(voltage)) {
              return voltage;
          }
      }
      return Double.NaN;
  }
    
    /**
     * All gates must pass: analysable bypass, bypass switch closed and not closed within the last
     * hour (3600000 ms), exactly one breaker. Then either every breaker is open or the equipment
     * is bypassed.
     */
    public static boolean bypassSwitchShouldBeOpened(
            ConductingEquipment equip, Switch bypassSwitch, List<Path> pathsToTerminals, 
            EquipmentCandidateStates states) {
        
        if (!bypassedCanBeAnalysed(equip))
            return false;

        // equipment's bypass switch is closed
        if (states.isOpen(bypassSwitch))
            return false;
            
        // equipment's bypass switch has not recently been closed (within one hour)
        if (states.hasRecentlyBeenClosed(bypassSwitch, SmartCalendar.HOUR)) 
            return false;

        // Tem apenas um disjuntor
        if (equip.getBreakers().size() != 1)
            return false;
        
        return allBreakersAreOpened(equip, pathsToTerminals, states) || 
                equipIsBypassed(equip, pathsToTerminals, states);
    }
    
    private static boolean allBreakersAreOpened(ConductingEquipment equip, List<Path> pathsToTerminals,
            EquipmentCandidateStates states) {

        // all breakers are open
        if (states.isClose(equip.getBreaker1()))
            return false;
        
        // all bypass breakers are open
        for (Breaker b : equip.getBypassBreakers()) {
            // A bypass breaker must be open both in the candidate states and in its own current
            // state.
            if (states.isOpen(b) && b.isOpen())
                continue;
            return false;
        }
        
        return true;
    }

    /**
     * Main breaker closed in the candidate states, at least one connected normal path to the
     * equipment, and every bypass breaker open in the candidate states.
     */
    private static boolean equipIsBypassed(ConductingEquipment equip, List<Path> pathsToTerminals,
            EquipmentCandidateStates states) {
        
        // principal breaker should be closed
        if (states.isOpen(equip.getBreaker1()))
            return false;

        boolean existConnectedPath = false;
        for (Path path : pathsToTerminals) {
            if (path.isConnected(states) && path.isNormalEquipmentPath(equip))
                existConnectedPath = true;
        }

        // path is not connected
        if (!existConnectedPath)
            return false;
        
        // all bypass breakers are open
        for (Breaker b : equip.getBypassBreakers()) {
            if (!states.isOpen(b))
                return false;
        }

        return true;
    }
	
	/*
	 * Um equipamento está bypassado se os disjuntores do transformador estão abertos,
	 * e existe um caminha válida para a energia chegar ao transformador, sendo que
	 * esse caminho contém disjuntores de bypass dos transformadores.
	 */
	public static boolean estahBypassado(ConductingEquipment equip, List<Path> paths, EquipmentCandidateStates states) {
	    
	    // Breaker1 is checked on its current state, not the candidate states.
	    if (! bypassedCanBeAnalysed(equip))
	        return false;
	
		// Está bypassado só se o disjuntor de entrada do transformador estiver aberto.
		if(equip.getBreaker1() != null && equip.getBreaker1().isOpen()) {
			
			for(Path path: paths) {
				
				for(Breaker bypassBreaker: equip.getBypassBreakers()) {
					
					// Acha o caminho que leva até este bypass
					// Como já sabemos, o disj do transformador está aberto, então, se ele for o bypass
					// que está sendo tratado pelo if é suficiente para afirmar que o transformador está bypassado
					if(path.contains(bypassBreaker)) {
						
						if(path.isConnected(states))
							return true;
						
						// Connected in the current state, and the candidate states do not open
						// this bypass breaker.
						if(path.isConnected() && !states.willOpen(bypassBreaker))
							return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Um equipamento aparenta estar sendo bypassado se o seu disjuntor esta aparecendo,
	 * O disjuntor do bypass aparece como fechado.
	 */
	public static boolean aparentaEstahSendoBypassado(ConductingEquipment equip, List<Path> paths, EquipmentCandidateStates states) {

		// Every gate below returns false with its own debug line; the gates run in this order.
		logger.debug("States: " + states);

		if (! bypassedCanBeAnalysed(equip)) {
			logger.debug("Equip " + equip.getName() + " not in a bypass operation! !canBeBypassed");
			return false;
		}
		
		if (! states.willBeOpen(equip.getBreakers())) {
		    logger.debug("Equip " + equip.getName() + " not in a bypass operation! Breakers: " + equip.getBreakers() + ". !states.willBeOpen");
		    return false;
		}
		
		// Bypass breakers must have been closed recently (within one hour)
		// or there is a measurement that indicates that the equip is energized
		if (! (states.hasRecentlyBeenClosed(equip.getBypassBreakers(), SmartCalendar.HOUR) ||
		        equip.getEnergizedStatusFromMeasurements() == EnergizedStatusEnum.ENERGIZED)) {
			
			logger.debug("Equip " + equip.getName() + " not in a bypass operation! !states.hasRecentlyBeenClosed && !equip.measurementAreHigh");
			return false;
		}
		
		// Alguem mantem o circuito energizado se existir caminho
        if (!existeCaminhoQueContemDjTConectadoSemConsiderarChBypass(equip, paths, states)) {
            logger.debug("Equip " + equip.getName()
                    + " not in a bypass operation! !existeCaminhoQueContemDjTConectadoSemConsiderarChBypass");
            return false;
        }
		
        // só é possível bypassar mais um equipamento se houver disponibilidade de DJT
		if(! ehPossivelBypassarMaisUmEquipment(equip, states, equip.getBypassBreakers())) {
		    logger.debug("Equip " + equip.getName() + " not in a bypass operation! !ehPossivelBypassarMaisUmEquipment");
			return false;
		}
        logger.debug("Equip " + equip.getName() + " in a bypass operation!");

		return true;
	}

    /**
     * Only line segments, transformer windings and generators qualify. They need a bypass switch,
     * a voltage other than 500 kV, and non-empty lists of breakers and bypass breakers.
     */
    private static boolean bypassedCanBeAnalysed(ConductingEquipment equip) {
        
        if (equip.getEquipmentType() != EquipmentTypeEnum.TRANSMISSIONLINESEGMENT
                && equip.getEquipmentType() != EquipmentTypeEnum.TRANSFORMERWINDING
                && equip.getEquipmentType() != EquipmentTypeEnum.GENERATOR)
            return false;
            
        // bypass/jumper is empty
        if (equip.getBypassSwitch() == null)
            return false;
        
        // it is not possible to set a bypass at 500KV
        if (equip.getVoltageLevel().getBaseVoltage() == VoltageLevelEnum.KV_500)
            return false;
            
        if (equip.getBreakers().isEmpty() || equip.getBypassBreakers().isEmpty())
            return false;

        return true;
    }

	private static boolean existeCaminhoQueContemDjTConectadoSemConsiderarChBypass(
	        ConductingEquipment equip,
	        List<Path> paths,
	        EquipmentCandidateStates states) {

		// Works on a copy, so the caller's states stay unchanged. false here is the closed state,
		// matching createSwitchStates where true means open.
		EquipmentCandidateStates stateWrapper = new EquipmentCandidateStates(states);
		stateWrapper.setSwitchState(equip.getBypassSwitch(), false);
		
		for(Path path: paths) {
			for(Breaker bypassBreaker: equip.getBypassBreakers()) {
				if(path.contains(bypassBreaker) && path.isConnected(stateWrapper))
					return true;
			}
		}

		return false;
	}
	
	/** Verifica se é possível bypassar mais um equipment
	 */
	private static boolean ehPossivelBypassarMaisUmEquipment(ConductingEquipment equip, EquipmentCandidateStates states, Collection<Breaker> djsTransfFechados) {
		if(djsTransfFechados==null || djsTransfFechados.isEmpty())
			return false;

		int numEquipsBypassados = 0;
		// Counts other equipment in the same voltage level already bypassed. Example: 2 bypass
		// breakers and 1 bypassed equipment gives true; 2 bypassed gives false.
		for (ConductingEquipment currentEquipment : equip.getVoltageLevel().getContainedResources()) {
			if( (equip != currentEquipment) && 
				estahBypassado(currentEquipment, TopologyPath.getBypassPathToTerminals(currentEquipment), states)) {				
				logger.info("Equip " + currentEquipment.getName() + " is bypassed!");
				numEquipsBypassados++;
			}
		}
		
		return numEquipsBypassados<djsTransfFechados.size();
	}
}
