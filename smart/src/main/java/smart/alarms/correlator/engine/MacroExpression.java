/*
 * Evaluates one macro reference from a rule against a piece of equipment, returning a Boolean or a
 * raw value. getEvaluationResult tries three sources in turn: a Macro defined on the device or on
 * the sub equipment reached through the objects path, then a reflected method of that sub
 * equipment, then a dynamic property looked up by the translated absolute name. getRealDevice
 * resolves the objects path and is shared by the macro and method lookups. The method found for
 * each device class is cached. Integer properties can be turned into booleans with the operator
 * and operand held in compParameters.
 */
package smart.alarms.correlator.engine;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import smart.alarms.correlator.engine.parser.Symbol;
import smart.alarms.correlator.util.DictionaryManager;
import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedEquipmentImpl;
import smart.alarms.equipment.DecoratedModelManager;
import smart.alarms.facade.SmartAlarmsServer;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;

/**
 * Represents a macro inside a rule.
 * 
 */
public class MacroExpression extends AbstractExpression implements Expression {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The name of this macro.
     */
    protected String macroName;

    /**
     * Built lazily by getAbsoluteMacroName on its first call and returned unchanged afterward;
     * null until then.
     */
    protected String absoluteMacroName;

    /**
     * The list of parameters of this macro.
     */
    protected List parameters;

    /**
     * Comparison settings for an Integer dynamic property: index 0 holds an Integer operator code
     * and index 1 a String holding the integer operand.
     */
    protected List compParameters;

    /**
     * The path of sub equipments the macro is applied to.
     */
    protected Collection<?> objects;

    /**
     * Maps a device's runtime class to the method matched for it; transient, so it is null after
     * deserialization and getFromCache recreates it.
     */
    private transient Hashtable<Class<?>, Method> cacheOfMethods;

    /**
     * <code>Logger</code> used to log information about macro expressions.
     */
    private static Logger logger = Logger.getLogger(RuleEngine.class);

    /**
     * Builds a simple macro.
     * 
     * @param macroName  Macro's name
     */
    public MacroExpression(String macroName) {
        super();
        this.macroName = macroName;
        this.parameters = new ArrayList(3);
        this.compParameters = new ArrayList(2);
        // An empty path makes getRealDevice return the device itself.
        this.objects = new Vector();
        this.cacheOfMethods = new Hashtable();
        this.absoluteMacroName = null;
    }

    /**
     * Initiates the macro.
     * 
     * @param macroName Macro's name.
     * @param objects List of objects of the macro.
     */
    public MacroExpression(String macroName, Collection<?> objects) {
        super();
        this.macroName = macroName;
        this.parameters = new ArrayList(3);
        this.compParameters = new ArrayList(2);
        // Stores the caller's collection itself, so later changes to it change the path this macro
        // follows.
        this.objects = objects;
        this.cacheOfMethods = new Hashtable();
        this.absoluteMacroName = null;
    }

    /**
     * Retrieves the name of the macro this expression represents.
     * 
     * @return Expression's macro name.
     */
    public String getMacroName() {
        return macroName;
    }

    /**
     * Retrieves the name of the macro prefixed by its sub equipments and
     * followed by its parameters.
     * 
     * @return Expression's absolute macro name.
     */
    public String getAbsoluteMacroName() {
        // Once built, the cached value is returned even if the name, parameters or objects have
        // changed since.
        if (this.absoluteMacroName != null) {
            return this.absoluteMacroName;
        }
        String subDevices = "";
        for (Object o : objects) {
            subDevices += o.toString() + ".";
        }
        String params = "";
        for (Object o : parameters) {
            params += o.toString() + ".";
        }
        // Each part is followed by a dot and the name has no dot after it, e.g. objects [a, b],
        // name m and parameters [x] give "a.b.mx.".
        this.absoluteMacroName = subDevices + getMacroName() + params;
        return this.absoluteMacroName;
    }

    /**
     * Changes the macro's name.
     * 
     * @param name The new macro's name.
     */
    public void setMacroName(String name) {
        this.macroName = name;

    }

    /**
     * Calculates the value of the expression based on the value on the device.
     * 
     * @param device The device to base the calculation on.
     * @return The value of the expression or of the method.
     */
    protected boolean internalEvaluation(DecoratedEquipment device) {
        Object result = getEvaluationResult(device);
        if (result != null) {
            // Every source must yield a Boolean here for the cast to hold; a null result counts as
            // false.
            return ((Boolean) result).booleanValue();
        }
        return false;
    }

    /**
     * The first non-null result wins, in the order macro, method, remote property; a null device
     * yields false without any lookup.
     */
    protected Object getEvaluationResult(DecoratedEquipment device) {
        if (device == null) {
            return new Boolean(false);
        }

        Object result = evaluateMacro(device);
        if (result != null) {
            return result;
        }
        result = evaluateMethods(device);
        if (result != null) {
            return result;
        }
        result = evaluateRemoteProperty(device);
        if (result != null) {
            return result;
        }
        logger.warn("Macro, method or remote property '" + getAbsoluteMacroName() + "' not found for " + device + "!");
        return null;

    }
  

    /**
     * Looks the macro up under the plain name on the device first and falls back to the sub
     * equipment from the objects path only if the device has none.
     */
    private Object evaluateMacro(DecoratedEquipment device) {
        //First try to evaluate a macro in the device
        Macro macro = device.getMacro(getMacroName());
        if (macro == null) {
            //Getting macro from some sub equipment...
            DecoratedEquipment realDevice = getRealDevice(device);
            if (realDevice == null) {
                return null;
            }
            macro = realDevice.getMacro(getMacroName());
            if (macro != null) {
                return macro.evaluate(realDevice);
            }
        }

        // A macro found on the outer device is evaluated against that device, not against the sub
        // equipment.
        if (macro != null) {
            return macro.evaluate(device);
        }

        return null;
    }

   
    private Object evaluateRemoteProperty(DecoratedEquipment device) {
        // Unlike the method lookup, this uses the full absolute name, so path and parameters are
        // part of the translated property key.
        String absoluteMacroNameTranslated = DictionaryManager.getInstance().
                getDictionary().translate(this.getAbsoluteMacroName());
        Object dynamicProperty = DecoratedModelManager.getInstance().
                getDynamicProperty(device.getId(), absoluteMacroNameTranslated);
        // Only an Integer property with comparison settings is turned into a boolean; any other
        // value is returned as found.
        if (itsCompExpression(dynamicProperty)) {
            return evaluateWithParam(dynamicProperty);
        }
        return dynamicProperty;
    }


    private boolean itsCompExpression(Object dynamicProperty) {
        if (dynamicProperty != null && (dynamicProperty instanceof java.lang.Integer)
                && this.compParameters.size() > 0) {
            return true;
        }
        return false;
    }


    private Object evaluateWithParam(Object dynamicProperty) {
        int result = (Integer) dynamicProperty;
        int operacao = (Integer) this.compParameters.get(0);
        // E.g. property 7, operator code for >= and operand "5" give true. An operator code
        // outside the four cases returns the raw Integer.
        int valor = Integer.parseInt((String) this.compParameters.get(1));
        switch (operacao) {
            case Symbol.OP_MAIOR_IGUAL: // >=
                if (result >= valor) return true;
                return false;
            case Symbol.OP_MAIOR: // >
                if (result > valor) return true;
                return false;
            case Symbol.OP_MENOR_IGUAL: // <=
                if (result <= valor) return true;
                return false;
            case Symbol.OP_MENOR: // <
                if (result < valor) return true;
                return false;
            default:
                return dynamicProperty;
        }
    }


    private DecoratedEquipment getRealDevice(DecoratedEquipment device) {
        if (device == null) {
            return null;
        }
        // Builds the path with a trailing dot, e.g. [a, b] gives "a.b.", before translating it.
        String subDevices = "";
        for (Object o : objects) {
            subDevices += o.toString() + '.';
        }

        // No path means the macro applies to the device directly.
        if (subDevices.equals("")) {
            return device;
        }
        subDevices = DictionaryManager.getInstance().getDictionary().
                translate(subDevices);
        Object o = DecoratedModelManager.getInstance().
                getStaticProperty(device.getId(), subDevices);
        if (o == null) {
            logger.warn("Macro expression trying to access a null equipment: " +
                    this.getMacroName());
            return null;
        }
        // A registered decorated instance with the same name is preferred; otherwise the static
        // property is wrapped, so it must be a ConductingEquipment.
        DecoratedEquipment deco = 
                DecoratedModelManager.getInstance().
                getDecoratedEquipment(((Equipment) o).getName());
        if (deco != null) {
            return deco;
        }
        return new DecoratedEquipmentImpl((ConductingEquipment) o);
    }

    private Object evaluateMethods(DecoratedEquipment device) {
        Method method;

        // Only the bare macro name is translated here, without path or parameters.
        String absoluteMacroNameTranslated = DictionaryManager.getInstance().
                getDictionary().translate(macroName);
        DecoratedEquipment realDevice = getRealDevice(device);

        if (realDevice == null) {
            return null;
        }

        Method[] methods;

        // The cache is keyed by class, so the method scan runs once per class of sub equipment for
        // this expression.
        method = getFromCache(realDevice.getClass());

        if (method == null) {
            methods = realDevice.getAllMethods();

            for (int i = 0; i < methods.length; i++) {
                // Matching ignores case and accepts the name itself or the name with a get prefix;
                // the first match in the array wins.
                if (methods[i].getName().equalsIgnoreCase(absoluteMacroNameTranslated) || methods[i].getName().equalsIgnoreCase("get" + absoluteMacroNameTranslated)) {
                    method = methods[i];
                    putInCache(realDevice.getClass(), method);
                    break;
                }
            }
        }

        if (method == null) {
            return null;
        }


        // Parameters are passed positionally; if their count or types do not fit the method,
        // invoke throws, the exception is logged and null lets the remote property lookup run.
        Object[] args = new Object[parameters.size()];
        Iterator it = parameters.iterator();
        int j = 0;
        while (it.hasNext()) {
            args[j++] = it.next();
        }
        try {
            return method.invoke(realDevice, args);
        } catch (Exception e) {
            logger.warn("Exception thrown while invoking remote method", e);
        }

        return null;

    }


    private void putInCache(Class<?> deviceClass, Method method) {
        this.cacheOfMethods.put(deviceClass, method);
    }


    private Method getFromCache(Class<?> deviceClass) {
        // Needed because the transient cache is null after deserialization.
        if (this.cacheOfMethods == null) {
            this.cacheOfMethods = new Hashtable();
        }
        return this.cacheOfMethods.get(deviceClass);
    }


    /**
     * Retrieves the parameters of the method.
     * 
     * @return List of parameters.
     */
    public List<?> getParameters() {
        return parameters;
    }

    /**
     * Adds a new parameter to the method.
     * 
     * @param parameter The new parameter to be included in the list.
     */
    public void addParameter(Object parameter) {
        parameters.add(parameter);
    }

    /**
     * Adds a collection of parameters to this macro.
     * 
     * @param params The collection of new parameters to be included in the
     * list. These parameters could be a set or any other collections
     */
    public void addParameters(Collection<?> params) {
        parameters.addAll(params);

    }

    public void addCompParameter(Object numeric) {
        compParameters.add(numeric);

    }

    /**
     * Creates a string representing the macro.
     * 
     * @return The string representing the macro.
     */
    public String toString() {

        // Only the first two entries of objects appear, e.g. objects [a, b], name m and parameters
        // [1, 2] print as "a.b.m(1, 2)".
        Iterator it1 = objects.iterator();
        String objs = "";
        if (objects.size() > 0) {
            objs += it1.next().toString();
            if (it1.hasNext()) {
                objs += "." + it1.next().toString();
            }
            objs += ".";
        }


        String params = "";

        Iterator it = parameters.iterator();
        if (it.hasNext()) {
            params += it.next().toString();
        }
        while (it.hasNext()) {
            params += ", " + it.next().toString();
        }

        return objs + macroName + "(" + params + ")";

    }

    /**
     * Return true if the two macros are equal, both macro name and parameters
     * are equal.
     * 
     * @return <i>True</i> if the other macro is equal to this one.
     */
    public boolean equals(Object obj) {

        // Equality uses name, parameters and objects; compParameters and the cached absolute name
        // are not compared.
        if (obj instanceof MacroExpression) {
            MacroExpression other = (MacroExpression) obj;
            if (macroName.equals(other.macroName) && parameters.equals(other.parameters) && objects.equals(other.objects)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // Combines the same three fields as equals, so equal macros hash alike.
        return 31 * (31 * macroName.hashCode() + parameters.hashCode()) + objects.hashCode();
    }

    /**
     * A macro reference contributes no mnemonics.
     */
    public Collection<Mnemonic> getMnemonics(Class<?> type) {
        return Collections.emptyList();
    }

    public Collection<Macro> getMacros(Class<?> type) {
        if (type == null) {
            return Collections.emptyList();
        }
        Macro macro = null;
        try {
            // Follows the objects path through declared field types to the class the macro really
            // applies to, then creates it with its no-argument constructor.
            Class<?> typeRealDevice = getTypeRealDevice(type);
            DecoratedEquipment device = (DecoratedEquipment) typeRealDevice.newInstance();
            Collection<BlockOfMacros> lista = SmartAlarmsServer.getInstance().getFacade().getRulesManager().getBlockOfMacros();
            for (BlockOfMacros block : lista) {
                // The first block that applies to the device decides; if it lacks the macro, later
                // blocks are not searched and the result is empty.
                if (block.appliesTo(device)) {
                    macro = block.getMacroByName(this.getMacroName());
                    break;
                }
            }
        } catch (Exception e) {
            logger.warn(e);
            return Collections.emptyList();
        }        
        if (macro == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(macro);
    }

    private Class<?> getTypeRealDevice(Class<?> type) {
        if (this.objects.size() > 0) {
            for (Object name : objects) {
                try {
                    // Each path element is matched case-insensitively against fields declared on
                    // the current class; an unmatched element leaves the type as it was and the
                    // next element is tried from there.
                    Class<?> newType = getFieldType(type, name.toString());
                    if (newType != null) {
                        type = newType;
                    }
                } catch (Exception e) {
                    logger.warn(e + ";" + type + ";" + this.macroName);
                }
            }
            return type;
        }
        return type;
    }

    private Class<?> getFieldType(Class<?> aClass, String fieldName) {
        Field[] fields = aClass.getDeclaredFields();
        for (int cont = 0; cont < fields.length; cont++) {
            if (fields[cont].getName().equalsIgnoreCase(fieldName)) {
                return fields[cont].getType();
            }
        }
        return null;
    }

    @Override
    protected String getKey(DecoratedEquipment device) {
        // E.g. device id D1, absolute name "a.m", no parameters and no comparison settings give
        // "D1.a.m([]):[]".
        return device.getId() + "." + getAbsoluteMacroName() + "("
                + parameters + ")" + ":" + compParameters;
    }

}
