/*
 * Checks EmailUtils.ehEmailValido against fixed addresses in one test method, requiring true for
 * the first group and false for the second.
 */
package rtm.emails;

import junit.framework.TestCase;

import rtm.email.util.EmailUtils;

public class EmailsTeste extends TestCase {
	
	public void testEmailsValidos() {
		assertTrue(EmailUtils.ehEmailValido("fulano@empresa.example"));
		assertTrue(EmailUtils.ehEmailValido("beltrano@empresa.com.example"));
		assertTrue(EmailUtils.ehEmailValido("ciclano@universidade.edu.dfdf.example"));
		assertTrue(EmailUtils.ehEmailValido("1@opa.com"));
		assertTrue(EmailUtils.ehEmailValido("-fdas-@gmail.com"));
		assertTrue(EmailUtils.ehEmailValido("fdasf@21321.com"));
		
		// Each of these must be rejected: a local part made only of symbols, no at sign, a domain
		// with no dot, or an equals sign leading the domain.
		assertFalse(EmailUtils.ehEmailValido("##@gmail.com"));
		assertFalse(EmailUtils.ehEmailValido("semnada"));
		assertFalse(EmailUtils.ehEmailValido("vai.com.br"));
		assertFalse(EmailUtils.ehEmailValido("sera@afdas"));
		assertFalse(EmailUtils.ehEmailValido("12333"));
		assertFalse(EmailUtils.ehEmailValido("/@fdas.com"));
		assertFalse(EmailUtils.ehEmailValido("23fds@=fdsa.com"));
	}
}
