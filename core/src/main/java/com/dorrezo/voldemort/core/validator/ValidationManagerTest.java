/*
 * Tests ValidationManager with documents and tables. It compares the messages of the
 * ValidationException it throws, in order, with the Portuguese texts from default.errors. Messages
 * are read through ValidationException.getValidationErrorMessages.
 */
package com.dorrezo.voldemort.core.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorrezo.voldemort.core.document.DocumentImpl;
import com.dorrezo.voldemort.core.document.TableImpl;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

/**
 * Validation of documents through their annotations, the messages coming from default.errors.
 */
public class ValidationManagerTest {

	private static final String BAD_TABLE = "O campo content contém uma tabela com sintaxe inválida.";

	private static final String BLANK_NAME = "O campo Nome deve ter entre 1 e 150 caracteres.";

	@Test
	public void validatesADocumentAndItsElementsOnlyWhenRecursive() {
		// A name of blanks only is expected to fail the 1 to 150 character rule.
		DocumentImpl document = new DocumentImpl("  ");
		document.getElements().add(new TableImpl(1, "| a | b |\n| c |"));

		// Without recursion, the bad table inside the document is not checked.
		assertEquals(Arrays.asList(BLANK_NAME), messages(document, false));
		assertEquals(Arrays.asList(BLANK_NAME, BAD_TABLE), messages(document, true));
	}

	@Test
	public void validatesEachObjectOfAList() {
		TableImpl good = new TableImpl(1, "| a | b |");
		TableImpl bad = new TableImpl(2, "| a |\n| b | c |");
		TableImpl missing = new TableImpl(3, null);

		try {
			ValidationManager.getInstance().validate(Arrays.asList(good, bad, missing));
			fail();
		} catch (ValidationException e) {
			// Messages follow the list order; the good table adds none, and the null content gives
			// the required-field message.
			assertEquals(Arrays.asList(BAD_TABLE, "O campo content é obrigatório."), e.getValidationErrorMessages());
		}
	}

	private static Collection<String> messages(Object object, boolean recursive) {
		try {
			ValidationManager.getInstance().validate(object, recursive);
			// No exception means no messages.
			return Arrays.asList();
		} catch (ValidationException e) {
			return e.getValidationErrorMessages();
		}
	}
}
