/*
 * Tests whether an equipment, or a sub-equipment reached through a path of object names, contains
 * a named event. internalEvaluation first resolves the target with getRealDevice, which translates
 * each object name through the dictionary and looks up the joined path in DecoratedModelManager,
 * then calls containsEvent on it. getMnemonics follows the same path over declared field types by
 * reflection to find the target class, creates an instance to learn its equipment type, and looks
 * up the SCADA mnemonic for the event name.
 */
package smart.alarms.correlator.engine;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import smart.alarms.correlator.util.DictionaryManager;
import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedEquipmentImpl;
import smart.alarms.equipment.DecoratedModelManager;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;

public class EventExpression extends AbstractExpression implements Expression{

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(EventExpression.class.getName());
	
	protected String eventName;
	/**
	 * Object names in path order, leading from the evaluated device to the one that holds the
	 * event; an empty collection means the device itself.
	 */
	protected Collection<String> objects;

	public EventExpression(String eventName) {
		this.eventName = eventName;
		objects = new Vector<String>();
	}
	
	/**
	 * Stores the given collection itself, so addObject adds to the caller's collection.
	 */
	public EventExpression(String eventName,Collection<String> objects) {
		this.eventName = eventName;
		this.objects = objects;
	}
	
	public String getEventName() {
		return eventName;
	}

	public Collection<String> getObjects() {
		return objects;
	}
	
	public void setEventName(String name){
		eventName = name;
	}

	@Override
	protected boolean internalEvaluation(DecoratedEquipment device) {
		device = this.getRealDevice(device); //obtenho o alvo da análise...
		if(device == null)
			return false;
			
		return device.containsEvent(eventName);
	}

	/**
	 * Obtém o sub-dispositivo indicado pelos objetos da expressão;
	 * sem objetos, retorna o próprio dispositivo.
	 */
	private DecoratedEquipment getRealDevice(DecoratedEquipment device){
		if (device == null) 
			return null;
		
		// Each translated name is followed by a dot. For objects [a, b] translated to x and y,
		// this gives "x.y.", trailing dot included, and that string is passed to getStaticProperty
		// as it is.
		String subDevices = "";
		for(Object o : objects)
			subDevices += DictionaryManager.getInstance().getDictionary().translate(o.toString())+".";
		
		if(subDevices.equals("")) // não foi preciso mudar o dispositivo obtido...
			return device;
		
		Object o = DecoratedModelManager.getInstance().getStaticProperty(device.getId(), subDevices);
		
		// The looked-up property is cast to ConductingEquipment and wrapped, so the path must lead
		// to such an equipment.
		return new DecoratedEquipmentImpl((ConductingEquipment)o);
	}

	/**
	 * For objects [a, b] and event E this yields "a.b.E", using the untranslated names.
	 */
	public String toString() {
		String objs = "";
		//objects
		if (objects.size() > 0){
			Iterator it = objects.iterator();
			while (it.hasNext()){
				objs += it.next().toString()+".";
			}
		}
		return objs+this.eventName;
	}

	public boolean equals(Object obj) {
		if (obj instanceof EventExpression){
			EventExpression other = (EventExpression)obj;
			//eventName
			if (!this.eventName.equals(other.eventName))
				return false;
			//objects
			if (!this.objects.equals(other.objects))
				return false;
			return true;
		}
		return false;
	}
	
	 /**
	  * Returns at most one mnemonic. The list is empty when type is null, when reflection or
	  * instantiation fails (logged as a warning), or when no mnemonic matches the event name and
	  * equipment type.
	  */
	 public Collection<Mnemonic> getMnemonics(Class<?> type) {
		if (type == null) {
			return Collections.emptyList();
		}
		
		Mnemonic m = null;
		try {
			 Class<?> tipoRealDevice = getTypeRealDevice(type);
			
			 // Creates the resolved class through its no-argument constructor only to read its
			 // equipment type, so the class must have that constructor and implement
			 // DecoratedEquipment.
			 DecoratedEquipment device = (DecoratedEquipment) tipoRealDevice.newInstance(); 
			 EquipmentTypeEnum tipoEquip = device.getEquipmentType();
			 
			 m = Mnemonic.getByScadaCode( getEventName(), tipoEquip);
			
		} catch (Exception e) {
			logger.warn(e);
			return Collections.emptyList();
		}
		
		if (m == null)
			return Collections.emptyList();
		
		return Collections.singletonList( m ); 
	}

	
	/**
	 * Metodo que altera o tipo de equipamento, no caso em que existam objetos definidos.
	 */
	private Class<?> getTypeRealDevice(Class<?> type) {
		// Each object name replaces type with the declared type of the matching field, compared
		// without regard to case. An unmatched name or a reflection error keeps the current type,
		// and the walk goes on from there.
		if (objects.size() > 0){
			Iterator<String> it = objects.iterator();
			while (it.hasNext()){
				String name = it.next();

				try {
					Class<?> newType = getFieldType(type, name);

					if (newType != null) {  	
						type = newType;
					}
				} catch (Exception e) {
					logger.warn(e+";"+type+";"+getEventName());
				}

			}

			return type;
		}
		
		return type;
	}

	private Class<?> getFieldType(Class<?> aClass, String fieldName){
		// Searches only fields declared on this class itself, not inherited ones.
		Field[] fields = aClass.getDeclaredFields();
		for (int cont=0; cont< fields.length ; cont++){
			if (fields[cont].getName().equalsIgnoreCase(fieldName)){
				return fields[cont].getType();
			}
		}
		return null;
	}

	/**
	 * Synchronized on this expression; the collection may be a caller's, as stored by the second
	 * constructor.
	 */
	public synchronized void addObject(String string) {
		objects.add(string);
	}
	@Override
	public Collection<Macro> getMacros(Class<?> type) {
		return Collections.emptyList();
	}
	
	@Override
	protected String getKey( DecoratedEquipment device ) {
		// Combines the device id and the event name, so id 7 and event E give "7.E"; the object
		// path is not part of the key.
		return String.valueOf(device.getId()) + '.' + getEventName();
	}

}
