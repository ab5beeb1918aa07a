package smart.smartswitch.plan.powerrestoration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Substation;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.plan.ConstraintParameter;
import smart.smartswitch.plan.ConstraintType;
import smart.smartswitch.plan.DefaultInstructionTranslator;
import smart.smartswitch.plan.InstructionParameter;
import smart.smartswitch.plan.InstructionTranslator;
import smart.smartswitch.plan.InstructionType;
import smart.smartswitch.plan.InstructionTypeEnum;
import smart.smartswitch.plan.Parameter;
import smart.smartswitch.plan.PlanException;
import smart.smartswitch.plan.TemplateUtils;
import smart.smartswitch.plan.TranslationException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Gerenciamento de planos de restauração de energia.
 */

public class PowerRestorationPlanManager {

	/**
	 * Define o modo de tradução.
	 */

	public static enum TranslationMode {
		/**
		 * ONLINE hands the caller's states to the translator. Any other mode hands it a new
		 * EquipmentCandidateStates built from them.
		 */
		ONLINE, OFFLINE;
	}

	/**
	 * Plans are keyed by name. addPlan's checkIfExists keeps one plan per name. The map is a plain
	 * HashMap and the manager does no locking.
	 */
	private Map<String, PowerRestorationPlan> plans;
	private InstructionTranslator translator;

	/**
	 * Construtor.
	 */

	public PowerRestorationPlanManager() {
		this(new DefaultInstructionTranslator());
	}

	/**
	 * Construtor.
	 * 
	 * @param translator tradutor de instruções.
	 */

	public PowerRestorationPlanManager(InstructionTranslator translator) {
		this.plans = new HashMap<String, PowerRestorationPlan>();
		this.translator = translator;
	}

	/**
	 * Remove o plano de restauração de energia, a partir do nome.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @throws PlanException caso ocorra algum problema relacionado ao plano de restauração de energia.
	 */

	public void removePlan(String name) throws PlanException {
		// getPlanByName throws when the name is unknown, so removing a missing plan raises
		// PlanException rather than doing nothing.
		PowerRestorationPlan plan = getPlanByName(name);
		unregister(plan);
	}

	/**
	 * Adiciona um plano de restauração de energia.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @param substationName nome da subestação.
	 * @throws PlanException caso ocorra algum problema relacionado ao plano de restauração de energia.
	 */

	public PowerRestorationPlan addPlan(String name, String substationName) throws PlanException {
		// The name is validated before the duplicate check. The substation lookup runs before
		// register, so a failed lookup leaves nothing registered.
		checkName(name);
		checkIfExists(name);
		// The varargs constructor gives the new plan an empty mutable procedure list, which
		// addProcedure appends to.
		PowerRestorationPlan plan = new PowerRestorationPlan(name, getSubstation(substationName));
		register(plan);
		return plan;
	}

	/**
	 * Adiciona um procedimento no plano de restauração de energia.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @param procedureName nome do procedimento.
	 * @throws PlanException caso ocorra algum problema relacionado ao plano de restauração de energia.
	 */

	public PowerRestorationProcedure addProcedure(String name, String procedureName) throws PlanException {
		// The plan lookup runs first, so a missing plan is reported before any problem with the
		// procedure name. Names are compared with equals, untrimmed, so " A" and "A" are distinct
		// procedures.
		PowerRestorationPlan plan = getPlanByName(name);
		checkName(procedureName);
		checkIfExists(name, procedureName);
		PowerRestorationProcedure procedure = new PowerRestorationProcedure(procedureName);
		register(plan, procedure);
		return procedure;
	}

	/**
	 * Adiciona um grupo de instruções no plano de restauração de energia.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @param procedureName nome do procedimento.
	 * @param instructions instruções a serem adicionadas no plano de restauração de energia.
	 * @param constraints restrições associadas ao grupo de instruções.
	 * @throws PlanException caso ocorra algum problema relacionado ao plano de restauração de energia.
	 */

	public PowerRestorationInstructionGroup addInstructionGroup(String name, String procedureName, List<PowerRestorationInstruction> instructions,
			List<PowerRestorationConstraint> constraints) throws PlanException {
		// All lookups and checks run before the group is built. An invalid instruction or
		// constraint therefore leaves the procedure unchanged.
		PowerRestorationProcedure procedure = getProcedureByName(name, procedureName);
		checkInstructions(instructions);
		checkConstraints(constraints);
		PowerRestorationInstructionGroup instructionGroup = new PowerRestorationInstructionGroup(instructions, constraints);
		// The group is appended at the end, so its position equals the previous group count. After
		// two groups, the new one is at position 2.
		register(procedure, instructionGroup);
		return instructionGroup;
	}

	/**
	 * Adiciona uma instrução no plano de restauração de energia.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @param procedureName nome do procedimento.
	 * @param instructionType orientação de tarefa da instrução.
	 * @param parameters parâmetros da instrução.
	 * @param constraints restrições associadas ao grupo de instruções.
	 * @throws PlanException caso ocorra algum problema relacionado ao plano de restauração de energia.
	 */

	public PowerRestorationInstruction addInstruction(String name, String procedureName, InstructionTypeEnum instructionType, List<InstructionParameter> parameters,
			List<PowerRestorationConstraint> constraints) throws PlanException {
		// The instruction is built before validation. A null type or a wrong parameter count is
		// reported by checkInstructions inside addInstructionGroup, and the group constructor
		// copies the singletonList into a mutable list.
		PowerRestorationInstruction instruction = new PowerRestorationInstruction(instructionType, parameters);
		addInstructionGroup(name, procedureName, Collections.singletonList(instruction), constraints);
		return instruction;
	}

	/**
	 * Obtém um plano de restauração de energia, a partir do nome.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @return o objeto que representa o plano de restauração de energia.
	 * @throws PlanException caso ocorra algum problema relacionado ao plano de restauração de energia.
	 */

	public PowerRestorationPlan getPlanByName(String name) throws PlanException {
		PowerRestorationPlan plan = get(name);
		if (plan == null) {
			throw new PlanException("Plano não encontrado!");
		}
		return plan;
	}

	/**
	 * Obtém um procedimento de um plano de restauração de energia, a partir do nome.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @param procedureName nome do procedimento.
	 * @return o objeto que representa o procedimento.
	 * @throws PlanException caso ocorra algum problema relacionado ao plano de restauração de energia.
	 */

	public PowerRestorationProcedure getProcedureByName(String name, String procedureName) throws PlanException {
		PowerRestorationPlan plan = getPlanByName(name);
		// The plan returns null for a missing procedure. That null is turned into a PlanException
		// here.
		PowerRestorationProcedure procedure = plan.getProcedureByName(procedureName);
		if (procedure == null) {
			throw new PlanException("Procedimento não encontrado!");
		}
		return procedure;
	}

	/**
	 * Obtém um grupo de instruções de um plano, a partir da posição.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @param procedureName nome do procedimento.
	 * @param position posição do grupo de instruções no plano de restauração de energia.
	 * @return o objeto que representa o grupo de instruções.
	 * @throws PlanException caso ocorra algum problema relacionado ao plano de restauração de energia.
	 */

	public PowerRestorationInstructionGroup getInstructionGroupByPosition(String name, String procedureName, int position) throws PlanException {
		PowerRestorationProcedure procedure = getProcedureByName(name, procedureName);
		// Positions are zero-based. A negative position or one at or past the group count yields
		// null, which is reported as an exception.
		PowerRestorationInstructionGroup instruction = procedure.getInstructionGroupByPosition(position);
		if (instruction == null) {
			throw new PlanException("Grupo de instrução não encontrado!");
		}
		return instruction;
	}

	/**
	 * Traduz um grupo de instruções pertencente a um plano de restauração de energia em um sequenciamento de operações.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @param procedureName nome do procedimento.
	 * @param instructionGroupPosition posição do grupo de instruções no plano de restauração de energia.
	 * @param states estados dos equipamentos.
	 * @param translationMode modo de tradução.
	 * @return o sequenciamento de operações.
	 * @throws PlanException caso ocorra algum problema relacionado ao plano de restauração de energia.
	 */

	public SwitchingSequence translate(String name, String procedureName, int instructionGroupPosition, EquipmentCandidateStates states,
			TranslationMode translationMode) throws PlanException {
		// Lookup failures surface as PlanException. Translation failures surface as
		// TranslationException, which is a subclass of PlanException.
		PowerRestorationInstructionGroup instructionGroup = getInstructionGroupByPosition(name, procedureName, instructionGroupPosition);
		return translate(instructionGroup, states, translationMode);
	}

	/**
	 * Traduz uma instrução em um sequenciamento de operações.
	 * 
	 * @param instruction instrução de restauração de energia a ser traduzida.
	 * @param states estados dos equipamentos.
	 * @param translationMode modo de tradução.
	 * @return o sequenciamento de operações.
	 * @throws TranslationException caso ocorra algum problema na tradução.
	 */

	public SwitchingSequence translate(PowerRestorationInstruction instruction, EquipmentCandidateStates states, TranslationMode translationMode)
			throws TranslationException {
		// The translation mode only decides which states object the translator receives.
		return translator.translate(instruction, getStatesForTranslation(states, translationMode));
	}

	/**
	 * Traduz um grupo de instruções em um sequenciamento de operações.
	 * 
	 * @param instructionGroup grupo de instruções de restauração de energia a ser traduzido.
	 * @param states estados dos equipamentos.
	 * @param translationMode modo de tradução.
	 * @return o sequenciamento de operações.
	 * @throws TranslationException caso ocorra algum problema na tradução.
	 */

	public SwitchingSequence translate(PowerRestorationInstructionGroup instructionGroup, EquipmentCandidateStates states, TranslationMode translationMode)
			throws TranslationException {
		return translator.translate(instructionGroup, getStatesForTranslation(states, translationMode));
	}

	/**
	 * Verifica se um plano de restauração de energia existe, a partir do nome.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @return true caso o plano de restauração de energia exista, ou false, caso contrário.
	 */

	public boolean exists(String name) {
		// This never throws. An unknown name, or null, which HashMap accepts as a key, returns
		// false.
		return get(name) != null;
	}

	/**
	 * Verifica se um procedimento em um plano de restauração de energia existe, a partir do nome.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @param procedureName nome do procedimento.
	 * @return true caso o procedimento em um plano de restauração de energia exista, ou false, caso contrário.
	 */

	public boolean exists(String name, String procedureName) {
		PowerRestorationPlan plan = get(name);
		// A missing plan returns false instead of throwing, which is unlike getProcedureByName.
		return plan != null && plan.getProcedureByName(procedureName) != null;
	}

	/**
	 * Remove todos os planos de restauração de energia associados.
	 */

	public void clearPlans() {
		// Delegates to the protected clear, so a subclass that overrides clear also changes this
		// method.
		clear();
	}

	/**
	 * Remove todos os planos de restauração de energia associados.
	 */

	protected void clear() {
		this.plans.clear();
	}

	/**
	 * Obtém um plano, a partir do nome.
	 * 
	 * @param name nome do plano de restauração de energia.
	 * @return o objeto que representa o plano de restauração de energia.
	 */

	protected PowerRestorationPlan get(String name) {
		return plans.get(name);
	}

	/**
	 * Remove o registro de um plano de restauração de energia.
	 * 
	 * @param plan plano de restauração de energia a ser removido.
	 */

	protected void unregister(PowerRestorationPlan plan) {
		// The plan is removed under the name it reports now, not the key it was stored with.
		plans.remove(plan.getName());
	}

	/**
	 * Registra um plano de restauração de energia.
	 * 
	 * @param plan plano de restauração de energia a ser registrado.
	 */

	protected void register(PowerRestorationPlan plan) {
		// put replaces any plan with the same name. Only addPlan guards against that through
		// checkIfExists.
		plans.put(plan.getName(), plan);
	}

	/**
	 * Registra um procedimento em um plano de restauração de energia.
	 * 
	 * @param plan plano de restauração de energia.
	 * @param procedure procedimento associado ao plano de restauração de energia.
	 */

	protected void register(PowerRestorationPlan plan, PowerRestorationProcedure procedure) {
		// Appends to the plan's own list. This fails if that list is null or fixed-size.
		plan.getProcedures().add(procedure);
	}

	/**
	 * Registra um grupo de instruções em um procedimento em um plano de restauração de energia.
	 * 
	 * @param procedure procedimento associado ao plano de restauração de energia.
	 * @param instructionGroup grupo de instruções associado ao procedimento.
	 */

	protected void register(PowerRestorationProcedure procedure, PowerRestorationInstructionGroup instructionGroup) {
		// Appends at the end of the procedure's list. The group's position is its index in that
		// list.
		procedure.getInstructionGroups().add(instructionGroup);
	}

	/**
	 * Checa o nome.
	 * 
	 * @param name nome a ser checado.
	 * @throws PlanException caso algum problema aconteça com o nome.
	 */

	protected void checkName(String name) throws PlanException {
		// Whitespace-only names are rejected, but the name is kept untrimmed.
		if (name == null || name.trim().equals("")) {
			throw new PlanException("Nome deve ser preenchido!");
		}
	}

	/**
	 * Checa as instruções.
	 * 
	 * @param instructions instruções a serem checadas.
	 * @throws PlanException caso algum problema aconteça com a lista de instruções.
	 */

	protected void checkInstructions(List<PowerRestorationInstruction> instructions) throws PlanException {
		// The list must be non-null and non-empty. A null element throws NullPointerException at
		// getType rather than PlanException.
		if (instructions == null) {
			throw new PlanException("Lista de instruções inválida (nula)!");
		}
		if (instructions.isEmpty()) {
			throw new PlanException("Lista de instruções inválida (vazia)!");
		}
		for (PowerRestorationInstruction instruction : instructions) {
			checkInstruction(instruction.getType(), instruction.getParameters());
		}
	}

	/**
	 * Checa a instrução.
	 * 
	 * @param instructionType orientação de tarefa a ser checada.
	 * @param parameters lista de parâmetros a ser checada.
	 * @throws PlanException caso algum problema aconteça com a lista de instruções.
	 */

	protected void checkInstruction(InstructionType instructionType, List<InstructionParameter> parameters) throws PlanException {
		if (instructionType == null) {
			throw new PlanException("Tipo da instrução inválido (nulo)!");
		}
		checkParameters(instructionType.getTemplate(), parameters);
	}

	/**
	 * Checa as restrições.
	 * 
	 * @param constraints restrições a serem checadas.
	 * @throws PlanException caso algum problema aconteça com a lista de restrições.
	 */

	protected void checkConstraints(List<PowerRestorationConstraint> constraints) throws PlanException {
		// Unlike instructions, an empty constraint list is accepted. Only null is rejected.
		if (constraints == null) {
			throw new PlanException("Lista de pré-condições inválida (nula)!");
		}
		for (PowerRestorationConstraint constraint : constraints) {
			checkConstraint(constraint.getType(), constraint.getParameters());
		}
	}

	/**
	 * Checa a restrição.
	 * 
	 * @param constraintType tipo da restrição a ser checado.
	 * @param parameters lista de parâmetros a ser checada.
	 * @throws PlanException caso algum problema aconteça com a lista de restrições.
	 */

	protected void checkConstraint(ConstraintType constraintType, List<ConstraintParameter> parameters) throws PlanException {
		if (constraintType == null) {
			throw new PlanException("Tipo da pré-condição inválido (nulo)!");
		}
		checkParameters(constraintType.getTemplate(), parameters);
	}

	/**
	 * Checa a lista de parâmetros.
	 * 
	 * @param template template a ser checado.
	 * @param parameters lista de parâmetros a serem checados.
	 * @throws PlanException caso algum problema aconteça com a lista de parâmetros.
	 */

	protected void checkParameters(String template, List<? extends Parameter> parameters) throws PlanException {
		if (template == null) {
			throw new PlanException("Template inválido (nulo)!");
		}
		if (parameters == null) {
			throw new PlanException("Lista de parâmetros inválida (nula)!");
		}
		// Only the count is checked, not the parameter contents. For a template from which two
		// names are extracted, exactly two parameters must be given.
		if (TemplateUtils.getNumberOfParameters(template) != parameters.size()) {
			throw new PlanException("Tamanho da lista de parâmetros inválido!");
		}
	}

	/**
	 * Verifica se um plano existe.
	 * 
	 * @param name nome do plano a ser checado.
	 */

	protected void checkIfExists(String name) throws PlanException {
		if (exists(name)) {
			throw new PlanException("Plano já cadastrado: " + name + "!");
		}
	}

	/**
	 * Verifica se um procedimento existe.
	 * 
	 * @param name nome do plano a ser checado.
	 * @param procedureName nome do procedimento a ser checado.
	 */

	protected void checkIfExists(String name, String procedureName) throws PlanException {
		if (exists(name, procedureName)) {
			throw new PlanException("Procedimento já cadastrado: " + procedureName + "!");
		}
	}

	/**
	 * Obtém a subestação a partir do nome.
	 * 
	 * @param substationName nome da subestação.
	 * @return o objeto que representa a subestação a partir do nome.
	 */

	protected Substation getSubstation(String substationName) throws PlanException {
		try {
			// Only TopologyException is wrapped, and its message is kept. If the equipment is not
			// a Substation, the cast throws ClassCastException, which is not wrapped.
			return (Substation) TopologyUtil.getEquipment(substationName);
		} catch (TopologyException e) {
			throw new PlanException(e);
		}
	}

	/**
	 * Obtém os estados para a tradução.
	 * 
	 * @param states estados dos equipamentos.
	 * @param translationMode modo de tradução.
	 * @return os estados para a tradução.
	 */

	protected EquipmentCandidateStates getStatesForTranslation(EquipmentCandidateStates states, TranslationMode translationMode) {
		// Any mode other than ONLINE, including null, takes the copy branch.
		return translationMode == TranslationMode.ONLINE ? states : new EquipmentCandidateStates(states);
	}
}
