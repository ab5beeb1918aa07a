package smart.smartswitch.action.protection;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

import smart.identifier.EquipmentTypeException;
import smart.model.topology.Breaker;
import smart.smartswitch.action.ActionOperation;
import smart.smartswitch.action.TextAction;
import smart.smartswitch.util.text.EquipmentNameUtil;
import smart.smartswitch.util.text.StringUtil;

/**
 * Ação Textual da Transferência da Proteção.
 */
@Entity
@DiscriminatorValue("PTC")
public class ProtectionTransferAction extends TextAction {
	
	private static final long serialVersionUID = 1626335501326330773L;
	
	/**
	 * A single shared instance marks every action of this class as a PROTECTION operation.
	 */
	private static ActionOperation ACTION_OPERATION = new ActionOperation() { @Override public Type getType() { return Type.PROTECTION; } };
	
	/**
	 * Not persisted. The breakers serve only to render the text at construction, and an instance
	 * loaded through the default constructor has both as null.
	 */
	@Transient private Breaker breaker;
	@Transient private Breaker bypassBreaker;

	/**
	 * Construtor default, usado para persistência da ação.
	 */
	public ProtectionTransferAction() { }
	
	/**
	 * Construtor usado para criação da ação, é necessário o template da mensagem e o disjuntor da ação.
	 */
	public ProtectionTransferAction(String template, Breaker breaker) {
		this(template, breaker, null);
	}
	
	/**
	 * Construtor usado para criação da ação de Transferência de Proteção, contendo o disjuntor principal
	 * e o disjuntor de transferência da proteção.
	 */
	public ProtectionTransferAction(String template, Breaker breaker, Breaker bypassBreaker) {
		this.breaker = breaker;
		this.bypassBreaker = bypassBreaker;
		// The breaker is required here because its substation is read before any null check. The
		// bypass breaker may be null.
		setResponsible(breaker.getSubstation());
		// The template is rendered once and stored as text, so later changes to the breakers do
		// not affect it.
		setText(StringUtil.replaceParameters(template, createParameters()));
	}
	
	/** {@inheritDoc} */
	@Override
	public ActionOperation getActionOperation() {
		return ACTION_OPERATION;
	}
	
	
	/**
	 * Método que cria um mapa de parâmetros contendo as propriedades {@code breaker} e 
	 * {@code bypassBreaker}, onde as suas propriedades que são os códigos operacioanais e as sequências 
	 * serão adicionadas a esse mapa. 
	 * 
	 * @return um mapa com os parâmetros contendo os códigos operacionais e as sequências dos 
	 * disjuntores envolvidos.
	 */
	private Map<String, Object> createParameters() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		
		// These keys are the placeholder names templates can refer to. When a breaker is null, its
		// keys are simply absent from the map.
		if (breaker != null) {
			parameters.put("breaker.code", getOperationalCode(breaker));
			parameters.put("breaker.sequence", getEquipmentSequence(breaker));
		}
		
		if (bypassBreaker != null) {
			parameters.put("bypassBreaker.code", getOperationalCode(bypassBreaker));
			parameters.put("bypassBreaker.sequence", getEquipmentSequence(bypassBreaker));
		}
		
		return parameters;
	}

	/**
	 * Método privado chamado internamente em {@link #createParameters()}.
	 * @param breaker objeto do tipo {@link Breaker}.
	 * @return string contendo o tipo do {@code breaker} e a sua sequência.
	 */
	private static String getEquipmentSequence(Breaker breaker) {
		try {
			return EquipmentNameUtil.getEquipmentTypeAndSequence(breaker);
		} catch (EquipmentTypeException e) {
			// A failed name lookup yields a null parameter instead of aborting construction of the
			// action.
			return null;
		}
	}
	
	/**
	 * Método privado chamado internamente em {@link #createParameters()}.
	 * @param breaker objeto do tipo {@link Breaker}.
	 * @return string contendo o código operacional do {@code breaker}. 
	 */
	private static String getOperationalCode(Breaker breaker) {
		try {
			return EquipmentNameUtil.getOperationalCode(breaker);
		}
		catch (EquipmentTypeException e) {
			return null;
		}
	}
	
}
