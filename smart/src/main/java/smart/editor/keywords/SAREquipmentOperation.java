/*
 * The constructor and getOperations both throw an Error on every call, so no instance is created
 * and no operation list is returned to any caller.
 */
package smart.editor.keywords;

import org.eclipse.jface.text.IDocument;

/**
 * Computes a list of equipment operations
 */
public class SAREquipmentOperation
{

  public SAREquipmentOperation() {
    throw new Error(
        "Unresolved compilation problems: \n\tThe import smart.alarms cannot be resolved\n\tDecoratedEquipment cannot be resolved to a type\n");
  }
	
	/**
	 * The document, the line and the isEquiType flag are not read before the Error is thrown.
	 */
	public static String[] getOperations(IDocument doc, int line, boolean isEquiType){
		throw new Error(
				"Unresolved compilation problem: \n\tDecoratedEquipment cannot be resolved to a type\n");
	}
}
