/*
 * Kinds of switch: central, bypass, normal, ground or fuse.
 */
package smart.model.topology;

public enum SwitchTypeEnum
{
  CENTRAL, 
  BYPASS, 
  NORMAL, 
  GROUND, 
  FUSE;
}
