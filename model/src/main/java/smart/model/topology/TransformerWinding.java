/*
 * Declares a transformer winding as conducting equipment that reaches its power transformer by
 * name and by object, lists its sibling windings, reports primary, secondary or tertiary position,
 * and carries a static compensator breaker.
 */
package smart.model.topology;

import java.util.List;

/**
 * Class representing a small portion of a transformer.
 */
public interface TransformerWinding extends ConductingEquipment {
    public String getPowerTransformerName();
    
    public Breaker getStaticCompensatorBreaker();

	public void setStaticCompensatorBreaker(Breaker staticCompensatorBreaker);

	public PowerTransformer getPowerTransformer();
	
	public boolean isPrimary();

	public boolean isSecondary();

	public boolean isTertiary();
	
	public List<TransformerWinding> getOtherWindings();
}
