/*
 * Checks that a rule file whose last rule title lacks a closing ";" is rejected: a temporary file
 * holding a macro block and an unterminated rule block is written, its macros compiled, then
 * compileRules must throw RuleBaseException.
 */
package smart.alarms.correlator.engine;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import smart.alarms.equipment.DecoratedModelManager;
import smart.model.facade.SmartModelServer;

/**
 * Rule files compiled the way RulesManager does: macros first, then the rules of the same file.
 */
public class RuleEngineTest {

	@Test(timeout = 10000)
	public void ruleTitleWithoutSemicolonAtEndOfFileIsAnError() throws Exception {
		File file = File.createTempFile("regras", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), ("Macros para: tipo() == BREAKER {\n\tMacro: abriu() { aberto() ; }\n}\n\n"
				+ "Regras para: tipo() == BREAKER {\n\tTitulo: $ID DESARME DO DISJUNTOR").getBytes(StandardCharsets.UTF_8));
		// The decorated model manager is set up on the fake test server before the engine is
		// built.
		DecoratedModelManager.getInstance(SmartModelServer.getSmartModelServerForFakeTests().getFacade());
		RuleEngine engine = new RuleEngine();
		engine.compileMacros(file.getAbsolutePath());
		try {
			// Takes no path, so it compiles rules from the file given to compileMacros, which must
			// run first.
			engine.compileRules();
			fail();
		} catch (RuleBaseException e) {
			// ";" esperado
		}
	}
}
