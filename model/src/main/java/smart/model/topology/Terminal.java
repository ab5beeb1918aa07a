/*
 * Contract for a connection point that links one conducting equipment to a connectivity node.
 * Terminals can be ordered against each other, can test whether they connect to a given equipment
 * or equipment type, and can list equipments from them.
 */
package smart.model.topology;

import java.util.List;

public  interface Terminal
  extends IdentifiedObject, Comparable<Terminal>
{
  public abstract ConnectivityNode getConnectivityNode();
  
  public abstract void setConnectivityNode(ConnectivityNode connectivityNode);
  
  public abstract ConductingEquipment getConductingEquipment();
  
  public abstract void setConductingEquipment(ConductingEquipment conductingEquipment);
  
  public abstract String getConnectivityNodeName();
  
  public abstract boolean isConnectedTo(ConductingEquipment equipment);
  
  public abstract boolean isConnectedTo(EquipmentTypeEnum equipmentType);
  
  public abstract List<ConductingEquipment> getEquipmentsFrom();
}
