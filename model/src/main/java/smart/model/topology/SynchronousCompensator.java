/*
 * Conducting equipment that keeps its breaker's name in the inherited property store under the key
 * "syncBreaker".
 */
package smart.model.topology;

public class SynchronousCompensator extends ConductingEquipmentImpl
{
  private static final String BREAKER = "syncBreaker";
  
  /**
   * Seeds the key with an empty string, so getBreakerName returns "" before a name is set.
   */
  public SynchronousCompensator()
  {
    set("syncBreaker", "");
  }
  
  public String getBreakerName()
  {
    return (String)get("syncBreaker");
  }
  
  public void setBreakerName(String value)
  {
    set("syncBreaker", value);
  }
  
  public EquipmentTypeEnum getEquipmentType()
  {
    return EquipmentTypeEnum.SYNCHRONOUSCOMPENSATOR;
  }

	public boolean shouldReloadEnergizedStatus() {
		return true;
	}
  
}
