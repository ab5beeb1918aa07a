/*
 * Declares a serializable boolean condition that is evaluated against a decorated device and can
 * report its mnemonics and macros for a given class argument.
 */
package smart.alarms.correlator.engine;

import java.io.Serializable;
import java.util.Collection;

import smart.alarms.equipment.DecoratedEquipment;
import smart.model.scada.Mnemonic;

public interface Expression extends Serializable {
		        
    boolean evaluate(DecoratedEquipment device);
				
	@Override
	public boolean equals(Object obj);
	
	public Collection<Mnemonic> getMnemonics(Class<?> type);
	
	public Collection<Macro> getMacros(Class<?> type);
	
}
