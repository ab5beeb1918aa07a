/*
 * Builds a rule base from one rules file and attaches its macros, rules and attributes to the
 * equipment held by the DecoratedModelManager singleton. Construction first strips all macros,
 * rules and attributes from each equipment. It then compiles macros, rules and attributes, in that
 * order, on one RuleEngine. Each block's contents go to the equipments that the block's appliesTo
 * accepts. Rules and macros are also indexed by code and name, so getRule and containsRule can
 * find a rule afterwards.
 */
package smart.alarms.correlator.engine;

import java.io.File;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedModelManager;
import smart.alarms.util.SmartAlarmsProperties;

public class RulesManager {

	/**
	 * Read once, when the class loads. A relative name is tried against the working directory
	 * first, then under src/main/resources.
	 */
	private static String  FILE_OF_RULES			= SmartAlarmsProperties.getInstance().getStringProperty("NOME_ARQUIVO_DE_REGRAS");

	private RuleEngine		re;

	private Map<String, Rule>	ruleMap				= null;
	private Map<String, Macro>	macroMap			= null;

	private Collection<BlockOfMacros>	blockOfMacros	= null;
	private Collection<BlockOfRules>	blocksOfRules	= null;
	private Collection<BlockOfAttribs>	blocksOfAttribs	= null;

	public RulesManager() {
		init();
	}

	private void init() {

		// Wipes whatever an earlier RulesManager attached, so building a new manager replaces the
		// equipment configuration instead of adding to it.
		clear();
				

		this.re = new RuleEngine();

		this.macroMap = new HashMap<>();
		this.ruleMap = new HashMap<>();
				
		if(new File(FILE_OF_RULES).exists()){
			this.blockOfMacros = this.re.compileMacros(FILE_OF_RULES);
		}else if(new File("src/main/resources"+File.separator+FILE_OF_RULES).exists()){
				// falls back to the resources directory
				this.blockOfMacros = this.re.compileMacros("src/main/resources"+File.separator+FILE_OF_RULES);
		}

		this.applyMacros(this.blockOfMacros);

		// compileRules and compileAttribs take no path; they run on the same RuleEngine, after
		// compileMacros.
		this.blocksOfRules = this.re.compileRules();
			
		this.applyRules(this.blocksOfRules);

		this.blocksOfAttribs = this.re.compileAttribs();

		this.applyAtribs(this.blocksOfAttribs);
	}
	
	
	/**
	 * For each block, every equipment it applies to gets that block's whole attribute collection;
	 * an equipment matched by two blocks receives both collections.
	 */
	private void applyAtribs(Collection<BlockOfAttribs> blocksOfAtributes){
		
		for (BlockOfAttribs blockOfAttribs: blocksOfAtributes){		
			
			Collection<Attribute> attribs = blockOfAttribs.getAttribs();

			for (DecoratedEquipment element  : DecoratedModelManager.getInstance().getDecoratedEquipments()){										
				if(blockOfAttribs.appliesTo(element)){
					element.addAttribute(attribs);					
				}
			}
		}
		
	}

	public Collection<BlockOfMacros> getBlockOfMacros() {
		return this.blockOfMacros;
	}

	public Expression getExpression(String expr) {
		return this.re.getExpression(new StringReader(expr));
	}

	private void applyMacros(Collection<BlockOfMacros> blocksOfMacros) {
		
		for (Iterator iter = blocksOfMacros.iterator(); iter.hasNext();) {
			BlockOfMacros blockOfMacros = (BlockOfMacros) iter.next();

			Collection<Macro> macros = blockOfMacros.getMacros();
			
			updateMacrosMap(blockOfMacros.getMacros());

			for (DecoratedEquipment element  : DecoratedModelManager.getInstance().getDecoratedEquipments()){							
				if(blockOfMacros.appliesTo(element)){
					element.addMacros(macros);					
				}
			}
		}
	}

	private void applyRules(Collection<BlockOfRules> blocksOfRules) {

		for (Iterator iter = blocksOfRules.iterator(); iter.hasNext();) {
			BlockOfRules blockOfRules = (BlockOfRules) iter.next();

			Collection<Rule> rules = blockOfRules.getRules();

			this.updateRulesMap(rules);

			for (DecoratedEquipment element  : DecoratedModelManager.getInstance().getDecoratedEquipments()){						
				if(blockOfRules.appliesTo(element)){
									
					element.addRules(rules);					
				}
			}

		}

	}

	/**
	 * Throws RuleBaseException instead of returning null for a code that was never indexed, so
	 * call containsRule first for a soft check.
	 */
	public Rule getRule(String ruleId) {

		if (!containsRule(ruleId)) {

			throw new RuleBaseException("Rule " + ruleId + " was not found!");
		}

		return this.ruleMap.get(ruleId);
	}

	/**
	 * First one wins: if blocks A and then B both define code "R1", A's rule is stored and B's is
	 * skipped without error, though equipments still receive B's rules through addRules.
	 */
	private void updateRulesMap(Collection<Rule> rules) {
		for (Iterator iter = rules.iterator(); iter.hasNext();) {
			Rule rule = (Rule) iter.next();
			if (!this.ruleMap.containsKey(rule.getCode())) {
				this.ruleMap.put(rule.getCode(), rule);
			}
		}
	}

	private void updateMacrosMap(Collection<Macro> macros) {
		for (Iterator iter = macros.iterator(); iter.hasNext();) {
			Macro macro = (Macro) iter.next();
			if (!this.macroMap.containsKey(macro.getName())) {
				this.macroMap.put(macro.getName(), macro);
			}
		}
	}

	public boolean containsRule(String ruleId) {
		return this.ruleMap.containsKey(ruleId);
	}

	private void clear() {
		for (DecoratedEquipment element  : DecoratedModelManager.getInstance().getDecoratedEquipments()){
			element.removeAllMacros();
			element.removeAllRules();
			element.removeAllAttributes();
			
		}
	}

}
