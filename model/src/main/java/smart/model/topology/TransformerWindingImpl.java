/*
 * Implements a winding that delegates its energized status and events to its power transformer.
 * The transformer is found by name in the shared TopologyManager topology on first use and then
 * cached. The name sits in the inherited property map; the winding's position comes from its own
 * name suffix. A winding is terminal unless its transformer is an elevator.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.model.scada.Event;

/**
 * Implementation of a small portion of a transformer.
 */
public class TransformerWindingImpl extends ConductingEquipmentImpl implements TransformerWinding {

	private static final String PT_NAME = "powerTransformerName";
	private static Logger logger = Logger.getLogger(TransformerWindingImpl.class);

    private SimpleSwitch bypassSwitch;
    private Breaker staticCompensatorBreaker;
    private PowerTransformer powerTransformer;

    @Override
    public EnergizedStatusEnum getEnergizedStatusFromMeasurements() {
    	return getPowerTransformer().getEnergizedStatusFromMeasurements();
    }

	public String getPowerTransformerName(){
		// Reads the transformer name stored under the property key by setPowerTransformerName.
		return (String) get(PT_NAME);
	}

	public void setPowerTransformerName(String powerTransformerName) {
		set(PT_NAME, powerTransformerName);
	}

	@Override
    public EquipmentTypeEnum getEquipmentType() {
        return EquipmentTypeEnum.TRANSFORMERWINDING;
    }

	@Override
	public Switch getBypassSwitch() {
		return bypassSwitch;
	}

	public void setBypassSwitch(SimpleSwitch bypassSwitch) {
		this.bypassSwitch = bypassSwitch;
	}

	@Override
	public boolean isTerminal() {
		// Windings of elevator transformers are not terminals; all other windings are.
		if (getPowerTransformer().isElevator()) 
			return false;
		else
			return true;
	}

	@Override
	public boolean shouldReloadEnergizedStatus() {
		// Always true, so the energized status is reloaded on every request.
		return true;
	}
	
	@Override
	public Breaker getStaticCompensatorBreaker() {
		return staticCompensatorBreaker;
	}

	@Override
	public void setStaticCompensatorBreaker(Breaker staticCompensatorBreaker) {
		this.staticCompensatorBreaker = staticCompensatorBreaker;
	}
	
	@Override
	public PowerTransformer getPowerTransformer() {
		// Resolution happens lazily through TopologyManager.getInstance(), which throws if no
		// manager exists. A lookup failure is logged and leaves the field null, so the next call
		// tries again.
		if (powerTransformer == null) {
			try {
				powerTransformer = (PowerTransformer) TopologyManager.getInstance().getTopology().getEquipment(this.getPowerTransformerName());
			} catch (ResourceNotFoundException e) {
				logger.warn("Should not being thrown! PowerTransformerName:" + getPowerTransformerName(), e);
			}
		}
		return powerTransformer;
	}
	
	@Override
	public boolean isPrimary() {
		// The position depends only on the name suffix: a winding named "T1PRIM" is primary, and a
		// name with none of the three suffixes matches no position.
		return this.getName().endsWith("PRIM");
	}

	@Override
	public boolean isSecondary() {
		return this.getName().endsWith("SEC");
	}

	@Override
	public boolean isTertiary() {
		return this.getName().endsWith("TERC");
	}
	
	@Override
	public Collection<Event> getEvents() {
		// A winding whose transformer cannot be resolved reports no events.
		if (this.getPowerTransformer() == null)
			return Collections.emptyList();
		
		return getPowerTransformer().getEvents();		
	}

	@Override
	public List<TransformerWinding> getOtherWindings() {
		List<TransformerWinding> others = new LinkedList<TransformerWinding>();
		PowerTransformer pt = getPowerTransformer();
		
		// Windings are compared by identity, so only this exact object is excluded.
		for (TransformerWinding w : pt.getWindings()) 
			if (w != this)
				others.add(w);
		
		return others;
	}
}
