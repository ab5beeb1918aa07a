package smart.alarms.correlator.engine;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import smart.alarms.diagnostic.DiagnosticPriorityEnum;
import smart.alarms.diagnostic.DiagnosticTypeEnum;
import smart.alarms.equipment.DecoratedEquipment;
import smart.model.scada.Mnemonic;

/**
 * Represents all the data needed to create a rule.
 * 
 */
public class Rule implements Comparable<Rule>, Serializable {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The type of the rule.
     */
    protected DiagnosticTypeEnum type;

    /**
     * The priority of the rule.
     */
    protected DiagnosticPriorityEnum priority;

    /**
     * The name of the rule.
     */
    private String name;

    /**
     * The title of the rule.
     */
    private String title;

    /**
     * The code of the rule.
     */
    private String code;
    
    /**
     * Comentario de identificação da regra.
     */
    private String comment;
    
    /**
     * Flag que informa se regra pode ter sua expressão sobrescrita.
     */
    private boolean canBeOverwriten = true;

    /**
     * Existence condition.
     */
    private Expression existenceCondition;

    /**
     * The expression the rule is made of.
     */
    private Expression expression;

    /**
     * Initializes all the variables of the rule.
     */
    public Rule() {
        // A rule built this way has no expression, so isActivated returns false until one is set.
        expression = null;
        existenceCondition = null;
    }

    /**
     * Creates a new rule based in the given name and the given expression.
     * 
     * @param name The name of the rule.
     * @param expression The expression this rule is made of.
     */
    public Rule(String name, Expression expression) {
        this.name = name;
        this.expression = expression;
        this.existenceCondition = null;
    }

    /**
     * Creates a new rule based in the given name.
     * 
     * @param name The name of the rule.
     */
    public Rule(String name) {
        this.name = name;
        this.expression = null;
        this.existenceCondition = null;
    }

    /**
     * Creates a new rule based in the given name and in its title.
     * 
     * @param name The name of the rule.
     * @param title The title of the rule.
     */
    public Rule(String name, String title) {
        super();
        this.name = name;
        this.title = title;
        this.expression = null;
        this.existenceCondition = null;
    }

    /**
     * Creates a new rule based in the given name, title and type.
     * 
     * @param name The name of the rule.
     * @param title The title of the rule.
     * @param type The rule's type.
     */
    public Rule(String name, String title, int priority, DiagnosticTypeEnum type) {
        super();
        this.name = name;
        this.title = title;
        this.expression = null;
        this.priority = DiagnosticPriorityEnum.getDiagnosticPriorityEnum(priority);
        this.type = type;
        this.existenceCondition = null;
    }

    /**
     * Returns the name of the rule.
     * 
     * @return The name of the rule.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Changes the name of the rule.
     * 
     * @param name The new rule's name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the expression the rule is made of.
     * 
     * @return The expression the rule is made of.
     */
    public Expression getExpression() {
        return this.expression;
    }

    public String getStringExpression() {
        // The expression must be set, or this throws NullPointerException.
        return this.expression.toString();
    }

    /**
     * Changes the rule's expression.
     * 
     * @param expression The new rule's expression.
     */
    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    /**
     * Changes the rule's code.
     * 
     * @param code The new rule's code.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the code of the rule.
     * 
     * @return The code of the rule.
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Returns the type of the rule.
     * 
     * @return The type of the rule.
     */
    public DiagnosticTypeEnum getType() {
        return this.type;
    }

    /**
     * Returns the priority of the rule.
     * 
     * @return The priority of the rule.
     */
    public DiagnosticPriorityEnum getPriority() {
        return this.priority;
    }

    /**
     * Returns <i>true </i> if the rule applies to the given equipment. The
     * rule applies if the expression in question evaluates <i>true </i>.
     * 
     * @param device The device /sensor to try the diagnostic on.
     * @return <i>true </i> if the rule applies.
     */
    
    public boolean isActivated(DecoratedEquipment device) {
        // The existence condition gates the rule. When it is present and false, the main
        // expression is not evaluated at all.
        if (existenceCondition != null && !(existenceCondition.evaluate(device))) {
            return false;
        }

        // A rule without an expression is never activated.
        boolean result = false;
        if (expression != null) {
            result = this.expression.evaluate(device);
        }

        return result;

    }

    /**
     * Returns the representative text for the rule.
     * 
     * @return the representative text for the rule.
     */
    public String toString() {
    	// The title may be null. The constructors taking only a name leave it unset.
    	return title;
    }

    /**
     * Compares this diagnostics rule with the specified rule for equality.
     * 
     * @param obj The object to be compared for equality with this rule.
     * @return true only if the specified rule has the same name and the same
     *         rule expression.
     */
    public boolean equals(Object obj) {
        // Only name and expression count. Type, priority, title and code are ignored, and two null
        // names or two null expressions match.
        Rule outra;
        if (obj == null) {
            return false;
        }
        if (obj instanceof Rule) {
            outra = (Rule) obj;
            if (this.name == null && outra.name != null) {
                return false;
            }
            if ((this.expression == null) && (outra.expression != null)) {
                return false;
            }
            if (((this.name == null && outra.name == null) || this.name.equals(outra.name))
                    && ((this.expression == null && outra.expression == null) || (this.expression.equals(outra.expression)))) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    public Expression getExistenceCondition() {
        return existenceCondition;
    }

    public String getStringExistenceCondition() {
        if (existenceCondition == null) {
            return "";
        }
        return existenceCondition.toString();
    }

    public Collection<Mnemonic> getMnemonics(Class<?> type) {
        // A set, so a mnemonic used in both the expression and the existence condition appears
        // once, per Mnemonic's equals and hashCode.
        Set<Mnemonic> mnemonicos = new HashSet<Mnemonic>();
        if (expression != null) {
            mnemonicos.addAll(expression.getMnemonics(type));
        }
        if (existenceCondition != null) {
            mnemonicos.addAll(existenceCondition.getMnemonics(type));
        }
        return mnemonicos;
    }

    /**
     * Retorna o título da regra.
     * 
     * @return O título da regra.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Escreve a condição de existencia da regra
     * 
     * @param existence A nova condição de existência.
     */
    public void setExistenceCondition(Expression existence) {
        existenceCondition = existence;
    }

    /**
     * Altera o título da regra.
     * 
     * @param title O novo título.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DiagnosticTypeEnum diagType) {
        this.type = diagType;

    }

    public void setPriority(DiagnosticPriorityEnum priority) {
        this.priority = priority;
    }

    public int compareTo(Rule o) {
        // Orders by type alone, so rules of the same type compare as 0 even when equals is false.
        // This rule's type must not be null.
        return this.getType().compareTo(o.getType());
    }

    /**
     * The id is the rule code and is null until setCode is called.
     */
    public String getId() {
        return this.getCode();
    }

    /**
     * Builds a printable text describing the rule, one attribute per line.
     * 
     * @return The text describing the rule.
     */
    public String getStringToPrint() {
        // Writes one "\tKey: value;" line per attribute, using the platform line separator.
        // Priority and expression must be non-null.
        String eol = System.getProperty("line.separator");
        String result = "";

        result += "\tTitulo: " + this.getTitle() + ";" + eol;
        result += "\tCodigo: " + this.getCode() + ";" + eol;
        // Written only when false, since true is the default.
        if(!this.canBeOverwriten) {
            result += "\tPodeSerSobrescrita: NAO;" + eol;
        }
        try {
            // A failure here, such as a null type, is rethrown as RuleBaseException carrying the
            // title and code, so the rule can be located.
            result += "\tTipo: " + type.name() + ";" + eol;
        } catch (Exception e) {
            throw new RuleBaseException(this.getTitle() + " " + e.getMessage() + " " + 
                    this.getCode());
        }
        result += "\tPrioridade: " + priority.name() + ";" + eol;
        if (this.getExistenceCondition() != null) {
            result += "\tExiste se: " + this.getExistenceCondition().toString() + ";" + eol;
        }
        result += "\tRegra: " + this.getExpression().toString() + ";" + eol;
        if (this.getComment() != null) {
            result += "\tObservacao: " + this.getComment() + ";" + eol;
        }
        return result;
    }

    public boolean getCanBeOverwriten() {
        return canBeOverwriten;
    }

    public void setCanBeOverwriten(boolean canBeOverwriten) {
        this.canBeOverwriten = canBeOverwriten;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Collection<Macro> getMacros(Class<?> type) {
        // Union of both expressions' macros, with duplicates collapsed by the set.
        Set<Macro> macros = new HashSet<Macro>();
        if (expression != null) {
            macros.addAll(expression.getMacros(type));
        }
        if (existenceCondition != null) {
            macros.addAll(existenceCondition.getMacros(type));
        }
        return macros;
    }
}
