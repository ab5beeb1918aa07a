/*
 * Exercises the protection-transfer scheme manager against hand-built switching routines (Roteiro)
 * for named equipment. It checks both the scheme the manager identifies and whether it reports
 * that a routine has to be serialized. Each case builds a liberation procedure, a normalization
 * procedure or both from plain action texts, using static helpers that number procedures and
 * actions in argument order. It wraps them in a routine whose name and equipment are the same
 * string, then compares the string form of the TRANSFER and REESTABLISH elements with literal
 * expectations. A static initializer loads the test topology once, before any test method runs.
 */
package smart.smartswitch.action.protection;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;

import smart.model.topology.TopologyManager;

/**
 * In junit.framework TestCase style, every public void method whose name starts with test is run
 * by the framework without annotations, and the assert methods come from TestCase.
 */
public class ProtectionTransferSchemeManagerTest extends TestCase {

	/**
	 * Initialised for each test-case instance. Class initialisation, including the static block
	 * below, finishes before any instance is built, so the topology has already been loaded when
	 * this getInstance call runs.
	 */
	private ProtectionTransferSchemeManager manager = ProtectionTransferSchemeManager.getInstance();

	static {
		// Loads the topology from the test configuration once, when the class is initialised. The
		// returned topology is discarded, because only the loading matters here. Any exception is
		// printed and not rethrown, so class loading and the tests go on.
		try {
			TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the degenerate inputs: a null routine, and a routine that has a name, equipment and
	 * type but no procedures at all.
	 */
	public void testIdentifyInvalidScheme() {
		String equipmentName = null;
		Roteiro rtm1 = null;
		// verifica qual esquema eh identificado a partir de um roteiro vazio (apenas com
		// nome/equipamento/tipo)
		equipmentName = "13C1-BNO";
		// The test expects identifyScheme to return null when the routine argument is null, so a
		// caller must check for null before calling getElements.
		assertNull(this.manager.identifyScheme(equipmentName, null));// verifica que nao existe esquema definido
		// Called with no procedure arguments, so createRTM stores an empty procedure set.
		rtm1 = createRTM(equipmentName, equipmentName); //$NON-NLS-1$ //$NON-NLS-2$
		equipmentName = "13C1-BNO";
		// Unlike the null-routine case, a scheme object is returned here, but both element lists
		// are expected to be null because neither procedure exists. Compare 12T3-CCD below, where
		// procedures exist but nothing matches and the expected result is an empty list printed as
		// [].
		assertNull(this.manager.identifyScheme(equipmentName, rtm1).getElements(TransferTypeEnum.TRANSFER));// verifica
																											// que nao
																											// existe
																											// esquema
																											// definido
		assertNull(this.manager.identifyScheme(equipmentName, rtm1).getElements(TransferTypeEnum.REESTABLISH));// verifica
																											// que nao
																											// existe
																											// esquema
																											// definido
	}

	/**
	 * A table of cases. Each expected string is a bracketed list of key:[texts] entries, in
	 * procedure order. The key is either a single position such as END, or a bracketed pair such
	 * as [AFTER X, BEFORE Y]. In every expected string here, texts starting with Fechar or Abrir
	 * never appear. Only position, selector or protection texts are listed. The comparisons run on
	 * toString output, so any change to spacing, entry order or key names breaks these assertions.
	 */
	public void testIdentifyScheme() {
		String equipmentName = null;
		Roteiro rtm1 = null;
		Procedimento normalizationProcedure = null, liberationProcedure = null;
		// --------------------------------------- BUSHING --------------------------------------------------//
		equipmentName = "13C1-BNO";
		// Actions are numbered 0 to 5 in argument order: 0 Fechar 33C1-6, 1 the ET position, 2
		// Fechar 13D1, 3 Abrir 13C1, 4 Abrir 33C1-4 e 33C1-5, 5 the T position. Every action gets
		// the responsible value BNO.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("BNO", "Fechar 33C1-6",
						"Colocar chave 43-13C1 na posição ET", "Fechar 13D1", "Abrir 13C1", "Abrir 33C1-4 e 33C1-5",
						"Colocar chave 43-13C1 na posição T");
		// A routine holding only the liberation procedure, which therefore gets procedure position
		// 0.
		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
		// Worked trace: action 1 lies between the closing at 0 and the closing at 2, and it is
		// expected under the pair [AFTER CLOSE BYPASS_SWITCH, BEFORE CLOSE BYPASS_BREAKER]. Action
		// 5 is the last action and is expected under END. The two entries print in procedure
		// order.
		assertEquals(
				"[[AFTER CLOSE BYPASS_SWITCH, BEFORE CLOSE BYPASS_BREAKER]:[Colocar chave 43-13C1 na posição ET], END:[Colocar chave 43-13C1 na posição T]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// With no normalization procedure, REESTABLISH is expected to be null, not an empty list.
		assertNull(this.manager.identifyScheme(equipmentName, rtm1)
				.getElements(TransferTypeEnum.REESTABLISH));

		equipmentName = "13C1-BNO";
		// Numbered 0 Fechar 33C1-4 e 33C1-5, 1 ET, 2 Fechar 13C1, 3 Abrir 13D1, 4 Abrir 33C1-6, 5
		// N. This object is reused in the combined routine further down.
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("BNO", "Fechar 33C1-4 e 33C1-5",
						"Colocar chave 43-13C1 na posição ET", "Fechar 13C1", "Abrir 13D1", "Abrir 33C1-6",
						"Colocar chave 43-13C1 na posição N");
		// A routine holding only normalization, so the normalization procedure is given position 0
		// here.
		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
		// The mirror of the liberation-only case: TRANSFER is expected to be null when only
		// normalization is present.
		assertNull(this.manager.identifyScheme(equipmentName, rtm1).getElements(
				TransferTypeEnum.TRANSFER));
		// Action 1 comes before the closing at 2 and is expected under the single key BEFORE CLOSE
		// BREAKER, not a pair. Action 5 follows the opening at 4 and is last, so it is expected
		// under the pair [AFTER OPEN BYPASS_SWITCH, END].
		assertEquals(
				"[BEFORE CLOSE BREAKER:[Colocar chave 43-13C1 na posição ET], [AFTER OPEN BYPASS_SWITCH, END]:[Colocar chave 43-13C1 na posição N]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		equipmentName = "13C1-BNO";
		// Reuses both procedure objects built above. createRTMProcedures overwrites their position
		// fields, so liberation now gets 0 and normalization gets 1. This replaces the 0 that
		// normalization received in the previous routine.
		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// With both procedures present, the expected TRANSFER and REESTABLISH strings are exactly
		// the ones from each single-procedure routine.
		assertEquals(
				"[[AFTER CLOSE BYPASS_SWITCH, BEFORE CLOSE BYPASS_BREAKER]:[Colocar chave 43-13C1 na posição ET], END:[Colocar chave 43-13C1 na posição T]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		assertEquals(
				"[BEFORE CLOSE BREAKER:[Colocar chave 43-13C1 na posição ET], [AFTER OPEN BYPASS_SWITCH, END]:[Colocar chave 43-13C1 na posição N]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING PARALELA -----------------------------------------------//
		equipmentName = "14L1-BNO";
		// Liberation is numbered 0 Fechar 34L1-6, 1 and 2 the two position actions, 3 Fechar 14D1,
		// 4 Abrir 14L1, and 5 and 6 separate openings of 34L1-4 and 34L1-5.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("BNO", "Fechar 34L1-6",
						"Colocar chave 43-14D1 na posição LINHA",
						"Colocar chave 43-14L1 na posição INTERLIGAçãO", "Fechar 14D1", "Abrir 14L1",
						"Abrir 34L1-4", "Abrir 34L1-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("BNO", "Fechar 34L1-4", "Fechar 34L1-5", "Fechar 14L1",
						"Colocar chave 43-14L1 na posição NORMAL",
						"Colocar chave 43-14D1 na posição DESLIGADO", "Abrir 14D1", "Abrir 34L1-6");

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// Actions 1 and 2 are adjacent, so they share one entry that lists both texts in order.
		// The entry uses the same key pair as the single-action 13C1-BNO liberation.
		assertEquals(
				"[[AFTER CLOSE BYPASS_SWITCH, BEFORE CLOSE BYPASS_BREAKER]:[Colocar chave 43-14D1 na posição LINHA, Colocar chave 43-14L1 na posição INTERLIGAçãO]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());

		// Normalization actions 3 and 4 lie between Fechar 14L1 at 2 and Abrir 14D1 at 5. Together
		// they form one entry under [AFTER CLOSE BREAKER, BEFORE OPEN BYPASS_BREAKER].
		assertEquals(
				"[[AFTER CLOSE BREAKER, BEFORE OPEN BYPASS_BREAKER]:[Colocar chave 43-14L1 na posição NORMAL, Colocar chave 43-14D1 na posição DESLIGADO]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING PARALELA
		// SEM INDICAÇÃO DE CHAVES -------------------------------------//
		equipmentName = "12V2-ABX";
		// Here the position actions, at 3 and 4, come after Abrir 12V2 at 2 rather than before the
		// closings. The responsible value for every action is ABX.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("ABX", "Fechar 32V2-6", "Fechar 12D1", "Abrir 12V2",
						"Colocar chave 43-V2 na posição T", "Colocar chave 43-D1 na posição T",
						"Abrir 32V2-4", "Abrir 32V2-5");
		/*
		 * Fechar 32V2-6 Fechar 12D1 Abrir 12V2 Colocar chave 43-V2 na posição T Colocar chave 43-D1 na posição T Abrir
		 * 32V2-4 e 32V2-5 -fim
		 */
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("ABX", "Fechar 32V2-4", "Fechar 32V2-5",
						"Colocar chave 43-D1 na posição N", "Colocar chave 43-V2 na posição N", "Fechar 12V2",
						"Abrir 12D1", "Abrir 32V2-6");
		/*
		 * Fechar 32V2-4 Fechar 32V2-5 Colocar chave 43-D1 na posição N Colocar chave 43-V2 na posição N Fechar 12V2 Abrir
		 * 12D1 Abrir 32V2-6 -fim
		 */

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// Positions 3 and 4 directly follow the opening at 2. The expected key is the single AFTER
		// OPEN BREAKER, with no BEFORE half, even though Abrir 32V2-4 comes next at 5.
		assertEquals(
				"[AFTER OPEN BREAKER:[Colocar chave 43-V2 na posição T, Colocar chave 43-D1 na posição T]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// Normalization actions 2 and 3 lie between Fechar 32V2-5 at 1 and Fechar 12V2 at 4. They
		// are expected under the single key BEFORE CLOSE BREAKER.
		assertEquals(
				"[BEFORE CLOSE BREAKER:[Colocar chave 43-D1 na posição N, Colocar chave 43-V2 na posição N]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING PARALELA -----------------------------------------------//
		equipmentName = "14F1-PAF";
		// Eleven actions, numbered 0 to 10. The two YD2 position actions sit at 5 and 6, after
		// Abrir 34F1-1 at 4 and before Fechar 34F1-6 at 7.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("PAF", "Abrir 34D2-2", "Fechar 34D2-3", "Fechar 14D2",
						"Fechar 34F1-3", "Abrir 34F1-1",
						"Colocar chave YD2 do 14D2 na posição TRANSFERE",
						"Colocar chave YD2 do 14F1 na posição TRANSFERE",
						"Fechar 34F1-6", "Abrir 14F1", "Abrir 34F1-4", "Abrir 34F1-5");
		/*
		 * Abrir 34D2-2 Fechar 34D2-3 Fechar 14D2 Fechar 34F1-3 Abrir 34F1-1 Colocar chave YD2 do 14D2 na posição
		 * TRANSFERE Colocar chave YD2 do 14F1 na posição TRANSFERE Fechar 34F1-6 Abrir 14F1 Abrir 34F1-4 e 34F1-5 -fim
		 */
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("PAF", "Fechar 34F1-4", "Fechar 34F1-5", "Fechar 14F1",
						"Abrir 34F1-6", "Colocar chave YD2 do 14F1 na posição NORMAL",
						"Colocar chave YD2 do 14D2 na posição NORMAL", "Fechar 34F1-1", "Abrir 34F1-3",
						"Abrir 14D2", "Abrir 34D2-3", "Fechar 34D2-2");
		/*
		 * Fechar 34F1-4 Fechar 34F1-5 Fechar 14F1 Abrir 34F1-6 Colocar chave YD2 do 14F1 na posição NORMAL Colocar
		 * chave YD2 do 14D2 na posição NORMAL Fechar 34F1-1 Abrir 34F1-3 Abrir 14D2 Abrir 34D2-3 Fechar 34D2-2 -fim
		 */

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
		// The expected key is the single BEFORE CLOSE BYPASS_SWITCH. The Abrir 34F1-1 just before
		// the actions adds no AFTER half.
		assertEquals(
				"[BEFORE CLOSE BYPASS_SWITCH:[Colocar chave YD2 do 14D2 na posição TRANSFERE, Colocar chave YD2 do 14F1 na posição TRANSFERE]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());

		// In normalization the YD2 actions sit at 4 and 5, right after Abrir 34F1-6 at 3. They
		// keep their procedure order, 14F1 before 14D2, in the expected string.
		assertEquals(
				"[AFTER OPEN BYPASS_SWITCH:[Colocar chave YD2 do 14F1 na posição NORMAL, Colocar chave YD2 do 14D2 na posição NORMAL]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING DUPLA PARALELA -----------------------------------------------//
		equipmentName = "12C1-CTG";
		// The position actions at 2 and 3 lie between Fechar 12D1 at 1 and Abrir 12C1 at 4.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("CTG", "Fechar 32C1-6", "Fechar 12D1",
						"Colocar chave 43T do 12D1 na posição INTERLIGAçãO",
						"Colocar chave 43T do 12C1 na posição INTERLIGAçãO", "Abrir 12C1",
						"Abrir 32C1-4", "Abrir 32C1-5");
		/*
		 * Fechar 32C1-6 Fechar 12D1 Colocar chave 43T do 12D1 na posição INTERLIGAçãO Colocar chave 43T do 12C1 na
		 * posição INTERLIGAçãO Abrir 12C1 Abrir 32C1-4 e 32C1-5 -fim
		 */
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("CTG", "Fechar 32C1-4", "Fechar 32C1-5", "Fechar 12C1",
						"Colocar chave 43T do 12C1 na posição NORMAL",
						"Colocar chave 43T do 12D1 na posição NORMAL", "Abrir 12D1", "Abrir 32C1-6");
		/*
		 * Fechar 32C1-4 Fechar 32C1-5 Fechar 12C1 Colocar chave 43T do 12C1 na posição NORMAL Colocar chave 43T do 12D1
		 * na posição NORMAL Abrir 12D1 Abrir 32C1-6 -fim
		 */

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// The expected pair is [AFTER CLOSE BYPASS_BREAKER, BEFORE OPEN BREAKER]. The string
		// literal is split only for line length.
		assertEquals(
				"[[AFTER CLOSE BYPASS_BREAKER, BEFORE OPEN BREAKER]:" +
						"[Colocar chave 43T do 12D1 na posição INTERLIGAçãO, Colocar chave 43T do 12C1 na posição INTERLIGAçãO]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());

		// Normalization actions 3 and 4 lie between Fechar 12C1 at 2 and Abrir 12D1 at 5. The
		// expected key pair is the same as in the 14L1-BNO normalization above.
		assertEquals(
				"[[AFTER CLOSE BREAKER, BEFORE OPEN BYPASS_BREAKER]:[Colocar chave 43T do 12C1 na posição NORMAL, Colocar chave 43T do 12D1 na posição NORMAL]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING DUPLA PARALELA SEM DEFINIR CHAVES ID2 E ID1 --------------------------------------------//
		equipmentName = "14L1-BNO";
		// Same equipment name as the earlier 14L1-BNO case, but with different action texts. There
		// are four actions: the selector action is first, at 0, and Abrir 34L1-4 e 34L1-5 is one
		// combined action.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("BNO",
						"Passar chave seletora BY PASS do 14L1 da posição NORMAL para a posição BY PASS", "Fechar 34L1-6",
						"Abrir 14L1", "Abrir 34L1-4 e 34L1-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("BNO", "Fechar 34L1-4 e 34L1-5", "Fechar 14L1", "Abrir 34L1-6",
						"Passar chave seletora BY PASS do 14L1 da posição BY PASS para a posição NORMAL");

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// When the kept action is the first in its procedure, the expected key pairs BEFORE CLOSE
		// BYPASS_SWITCH with START rather than with an AFTER step.
		assertEquals(
				"[[BEFORE CLOSE BYPASS_SWITCH, START]:" +
						"[Passar chave seletora BY PASS do 14L1 da posição NORMAL para a posição BY PASS]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());

		// In the same way, the last normalization action, after Abrir 34L1-6, is expected under a
		// pair ending in END.
		assertEquals(
				"[[AFTER OPEN BYPASS_SWITCH, END]:" +
						"[Passar chave seletora BY PASS do 14L1 da posição BY PASS para a posição NORMAL]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ----------------------------------------- BUSHING --------------------------------------------------//
		equipmentName = "12M1-ITH";
		// Liberation puts the position action first, at 0, and normalization puts it last, at 4.
		// The texts carry parenthesised suffixes, which the expected strings keep word for word.
		liberationProcedure = ProtectionTransferSchemeManagerTest.createLiberationProcedure("ITH",
				"Colocar chave 43M1 na posição ET (EM TRANSFERÊNCIA)", "Fechar 32M1-6",
				"Abrir 12M1", "Abrir 32M1-4", "Abrir 32M1-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("ITH", "Fechar 32M1-4", "Fechar 32M1-5", "Fechar 12M1",
						"Abrir 32M1-6", "Colocar chave 43M1 na posição N(Normal)");
		/*
		 * Fechar 32M1-4 Fechar 32M1-5 Fechar 12M1 Abrir 32M1-6 Colocar chave 43M1 na posição N(Normal) (fim)
		 */

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// Same START and END pairing as the selector case above.
		assertEquals(
				"[[BEFORE CLOSE BYPASS_SWITCH, START]:[Colocar chave 43M1 na posição ET (EM TRANSFERÊNCIA)]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		assertEquals(
				"[[AFTER OPEN BYPASS_SWITCH, END]:" +
						"[Colocar chave 43M1 na posição N(Normal)]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ----------------------------------------- INTERLIGACAODUPLA --------------------------------------------------//
		equipmentName = "12M1-CCD";
		// Same shape as 12M1-ITH, with an added Fechar 12D1 at 2 in liberation and Abrir 12D1 at 3
		// in normalization. Neither of these changes the expected keys.
		liberationProcedure = ProtectionTransferSchemeManagerTest.createLiberationProcedure("CCD",
				"Colocar chave 43-12M1 na posição INTERLIGAçãO", "Fechar 32M1-6", "Fechar 12D1",
				"Abrir 12M1", "Abrir 32M1-4", "Abrir 32M1-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("CCD", "Fechar 32M1-4", "Fechar 32M1-5", "Fechar 12M1",
						"Abrir 12D1", "Abrir 32M1-6", "Colocar chave 43-12M1 na posição NORMAL");

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		assertEquals(
				"[[BEFORE CLOSE BYPASS_SWITCH, START]:[Colocar chave 43-12M1 na posição INTERLIGAçãO]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		assertEquals(
				"[[AFTER OPEN BYPASS_SWITCH, END]:[Colocar chave 43-12M1 na posição NORMAL]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ----------------------------------------- INTERLIGACAODUPLA --------------------------------------------------//
		// FIXME: A implementação atual do reconhecedor de manobras não serve pra esse caso, o identificador seria muito
		// FIXME: complexo de implementar.
		equipmentName = "12T3-CCD";
		// Neither procedure holds anything other than Fechar and Abrir actions.
		liberationProcedure = ProtectionTransferSchemeManagerTest.createLiberationProcedure("CCD",
				"Fechar 32T3-6", "Fechar 12D1", "Abrir 12T3",
				"Abrir 32T3-4", "Abrir 32T3-5");
		// Fechar 32T3-6 Fechar 12D1 Abrir 12T3 Abrir 32T3-4 Abrir 32T3-5

		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("CCD", "Fechar 32T3-4", "Fechar 32T3-5", "Fechar 12T3",
						"Abrir 12D1", "Abrir 32T3-6");
		// Fechar 32T3-4 Fechar 32T3-5 Fechar 12T3 Abrir 12D1 Abrir 32T3-6

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// Both procedures exist but no action is kept, so the expected output is an empty list,
		// [], rather than the null seen when a procedure is missing.
		assertEquals("[]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		assertEquals("[]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------- Disjuntor Paralelo 14 KV com reabertura de retaguarda com religador
		// inoperante-------------------------------//
		equipmentName = "14S3-CCD";
		// The liberation action sits at 1, between Fechar 34S3-6 and Fechar 14D1. The
		// normalization action is last, at 5, after Abrir 34S3-6.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("CCD", "Fechar 34S3-6",
						"Colocar chave 43-14D1 na posição LINHA", "Fechar 14D1",
						"Abrir 14S3", "Abrir 34S3-4", "Abrir 34S3-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("CCD", "Fechar 34S3-4", "Fechar 34S3-5", "Fechar 14S3",
						"Abrir 14D1", "Abrir 34S3-6", "Colocar chave 43-14D1 na posição DESLIGADO");
		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// Same key pair as the 13C1-BNO liberation.
		assertEquals(
				"[[AFTER CLOSE BYPASS_SWITCH, BEFORE CLOSE BYPASS_BREAKER]:" +
						"[Colocar chave 43-14D1 na posição LINHA]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// The normalization action is last, so END forms the second half of the pair.
		assertEquals(
				"[[AFTER OPEN BYPASS_SWITCH, END]:" +
						"[Colocar chave 43-14D1 na posição DESLIGADO]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------- Disjuntor Paralelo 14 KV com Bypass transferido para a barra
		// TRANSFERÊNCIA-------------------------------//
		equipmentName = "14F2-IRE";
		// The position action sits at 3, after Fechar 14D1, Fechar 34F2-2 and Abrir 34F2-1, and
		// before Fechar 34F2-6 at 4. Normalization mirrors it at 4, with three more actions after
		// it.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("IRE", "Fechar 14D1",
						"Fechar 34F2-2", "Abrir 34F2-1",
						"Colocar chave 43-14F2 na posição T", "Fechar 34F2-6", "Abrir 14F2", "Abrir 34F2-4",
						"Abrir 34F2-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("IRE", "Fechar 34F2-4", "Fechar 34F2-5", "Fechar 14F2",
						"Abrir 34F2-6", "Colocar chave 43-14F2 na posição N", "Fechar 34F2-1", "Abrir 34F2-2",
						"Abrir 14D1");
		/*
		 * Fechar 14D1 Fechar 34F2-2 Abrir 34F2-1 Colocar chave 43-14F2 na posição T Fechar 34F2-6 Abrir 14F2 Abrir
		 * 34F2-4 e 34F2-5 -fim Fechar 34F2-4 Fechar 34F2-5 Fechar 14F2 Abrir 34F2-6 Colocar chave 43-14F2 na posição N
		 * Fechar 34F2-1 Abrir 34F2-2 Abrir 14D1 - fim
		 */

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// The single key BEFORE CLOSE BYPASS_SWITCH, as in 14F1-PAF, where the action also follows
		// other switching instead of opening the procedure.
		assertEquals(
				"[BEFORE CLOSE BYPASS_SWITCH:" +
						"[Colocar chave 43-14F2 na posição T]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// Three actions follow it, so the normalization action is expected under AFTER OPEN
		// BYPASS_SWITCH alone, without the END that 14S3-CCD gets.
		assertEquals(
				"[AFTER OPEN BYPASS_SWITCH:" +
						"[Colocar chave 43-14F2 na posição N]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING DUPLA 12 KV --------------------------------------------//
		equipmentName = "12F1-CMD";
		// Here the action texts use Transferir and Repor instead of chave and posição wording. The
		// cases below still expect both texts to be kept.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("CMD", "Fechar 32F1-6", "Fechar 12D1",
						"Transferir proteção 12F1 para 12D1", "Abrir 12F1",
						"Abrir 32F1-4", "Abrir 32F1-5");
		/*
		 * Fechar 32F1-6 Fechar 12D1 Transferir proteção 12F1 para 12D1 Abrir 12F1 Abrir 32F1-4 e 32F1-5
		 */
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("CMD", "Fechar 32F1-4", "Fechar 32F1-5", "Fechar 12F1",
						"Repor proteção sobre 12F1", "Abrir 12D1", "Abrir 32F1-6");
		/*
		 * Fechar 32F1-4 Fechar 32F1-5 Fechar 12F1 Repor proteção sobre 12F1 Abrir 12D1 Abrir 32F1-6
		 */

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// The transfer text at 2 lies between Fechar 12D1 and Abrir 12F1, and it is expected under
		// the same pair as 12C1-CTG.
		assertEquals(
				"[[AFTER CLOSE BYPASS_BREAKER, BEFORE OPEN BREAKER]:" +
						"[Transferir proteção 12F1 para 12D1]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// The restore text at 3 lies between Fechar 12F1 and Abrir 12D1. It is expected under
		// [AFTER CLOSE BREAKER, BEFORE OPEN BYPASS_BREAKER].
		assertEquals(
				"[[AFTER CLOSE BREAKER, BEFORE OPEN BYPASS_BREAKER]:" +
						"[Repor proteção sobre 12F1]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING SEM REGRA DE PARALELISMO --------------------------------------------//
		equipmentName = "12T3-ZBU";
		// Liberation is numbered 0 Fechar 32T3-6, 1 and 2 position actions, 3 Fechar 12D1, 4 Abrir
		// 12T3, 5 the T position, and 6 and 7 the openings. The position actions therefore form
		// two separate runs.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("ZBU", "Fechar 32T3-6",
						"Colocar chave 43-12T3 na posição 0", "Colocar chave 43-12D1 na posição L",
						"Fechar 12D1", "Abrir 12T3", "Colocar chave 43-12T3 na posição T", "Abrir 32T3-4",
						"Abrir 32T3-5");
		/*
		 * Fechar 32T3-6 Colocar chave 43-12T3 na posição 0 Colocar chave 43-12D1 na posição L Fechar 12D1 Abrir 12T3
		 * Colocar chave 43-12T3 na posição T Abrir 32T3-4 e 32T3-5 -fim
		 */
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("ZBU", "Fechar 32T3-4", "Fechar 32T3-5",
						"Colocar chave 43-12T3 na posição 0", "Fechar 12T3", "Abrir 12D1",
						"Colocar chave 43-12D1 na posição 0", "Colocar chave 43-12T3 na posição N", "Abrir 32T3-6");
		/*
		 * Fechar 32T3-4 Fechar 32T3-5 Colocar chave 43-12T3 na posição 0 Fechar 12T3 Abrir 12D1 Colocar chave 43-12D1
		 * na posição 0 Colocar chave 43-12T3 na posição N Abrir 32T3-6
		 */

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// Two entries, in procedure order. Run 1 to 2 falls under the pair ending BEFORE CLOSE
		// BYPASS_BREAKER. The lone action 5 falls under AFTER OPEN BREAKER.
		assertEquals(
				"[" +
						"[AFTER CLOSE BYPASS_SWITCH, BEFORE CLOSE BYPASS_BREAKER]:" +
						"[Colocar chave 43-12T3 na posição 0, " +
						"Colocar chave 43-12D1 na posição L], " +
						"AFTER OPEN BREAKER:[Colocar chave 43-12T3 na posição T]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// Normalization action 2, alone before Fechar 12T3, gives BEFORE CLOSE BREAKER. Actions 5
		// and 6, after Abrir 12D1 at 4 and before Abrir 32T3-6 at 7, form one entry under [AFTER
		// OPEN BYPASS_BREAKER, BEFORE OPEN BYPASS_SWITCH].
		assertEquals(
				"[BEFORE CLOSE BREAKER:[Colocar chave 43-12T3 na posição 0], " +
						"[AFTER OPEN BYPASS_BREAKER, BEFORE OPEN BYPASS_SWITCH]:[Colocar chave 43-12D1 na posição 0, " +
						"Colocar chave 43-12T3 na posição N]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING PARALELA COM MUDANÇA DE DISJUNTOR
		// -------------------------------------------//
		equipmentName = "14H1-BNB";
		// Upper-case COLOCAR texts with lower-case accented letters. The expected strings
		// reproduce them exactly as passed.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("BNB", "Fechar 34H1-6",
						"COLOCAR 43-14H1 NA POSIçãO ET", "COLOCAR 43-14D1 NA POSIçãO LINHA", "Fechar 14D1",
						"Abrir 14H1",
						"COLOCAR 43-14H1 NA POSIçãO T", "Abrir 34H1-4", "Abrir 34H1-5");
		// Normalization places ET at 2, DESLIGADO at 4 and N at 6, with a switching step between
		// each pair.
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("BNB", "Fechar 34H1-4", "Fechar 34H1-5",
						"COLOCAR 43-14H1 NA POSIçãO ET", "Fechar 14H1",
						"COLOCAR 43-14D1 NA POSIçãO DESLIGADO", "Abrir 14D1",
						"COLOCAR 43-14H1 NA POSIçãO N", "Abrir 34H1-6");

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		assertEquals(
				"[[AFTER CLOSE BYPASS_SWITCH, BEFORE CLOSE BYPASS_BREAKER]:" +
						"[COLOCAR 43-14H1 NA POSIçãO ET, COLOCAR 43-14D1 NA POSIçãO LINHA], " +
						"AFTER OPEN BREAKER:[COLOCAR 43-14H1 NA POSIçãO T]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// Three entries, because normalization actions 2, 4 and 6 are each separated by switching.
		// Action 2 comes before Fechar 14H1, 4 lies between Fechar 14H1 and Abrir 14D1, and 6 lies
		// between Abrir 14D1 and Abrir 34H1-6.
		assertEquals(
				"[BEFORE CLOSE BREAKER:[COLOCAR 43-14H1 NA POSIçãO ET], " +
						"[AFTER CLOSE BREAKER, BEFORE OPEN BYPASS_BREAKER]:[COLOCAR 43-14D1 NA POSIçãO DESLIGADO], [AFTER OPEN BYPASS_BREAKER, " +
						"BEFORE OPEN BYPASS_SWITCH]:[COLOCAR 43-14H1 NA POSIçãO N]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING PARALELA
		// -------------------------------------------//
		equipmentName = "14M3-GVM";
		// ------------ Esse roteiro pode ser um Bushing Paralela, uma Bushing dupla paralela ou um não paralela.

		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("GVM", "Fechar 34M3-6", "Fechar 14D1",
						"Colocar chaves 43T do 14D1 e 14M3 na posição T", "Abrir 14M3",
						"Abrir 34M3-4", "Abrir 34M3-5");
		// Each procedure here has one action whose single text names two devices. It is expected
		// as one entry, not split.
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("GVM", "Fechar 34M3-4", "Fechar 34M3-5", "Fechar 14M3",
						"Colocar chaves 43T do 14M3 e do 14D1 na posição N", "Abrir 14D1", "Abrir 34M3-6");
		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); // $NON-NLS-1$ //$NON-NLS-2$
		// The liberation action at 2 lies between Fechar 14D1 and Abrir 14M3, and gets the same
		// key pair as 12C1-CTG.
		assertEquals(
				"[[AFTER CLOSE BYPASS_BREAKER, BEFORE OPEN BREAKER]:" +
						"[Colocar chaves 43T do 14D1 e 14M3 na posição T]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// The normalization action at 3 lies between Fechar 14M3 and Abrir 14D1, and gets the same
		// pair as the 12C1-CTG normalization.
		assertEquals(
				"[[AFTER CLOSE BREAKER, BEFORE OPEN BYPASS_BREAKER]:" +
						"[Colocar chaves 43T do 14M3 e do 14D1 na posição N]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// -------------------------BUSHING PARALLELA COM TRANSFERENCIA DA PROTEÇÃO PRINCIPAL -----------------//

		equipmentName = "14F7-ITI";

		// The transfer action comes first, at 0. Normalization has seven actions, with the
		// Normalizar action at 3 followed by switching of other devices.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("ITI", "Transferir proteção do 14F7 para 14D1",
						"Fechar 34F7-6",
						"Abrir 14F7",
						"Abrir 34F7-2 e 34F7-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("ITI", "Fechar 34F7-2 e 34F7-5", "Fechar 14F7",
						"Abrir 34F7-6",
						"Normalizar proteção do 14F7", "Fechar 34F7-1",
						"Fechar 34F6-2 e 34N2-2",
						"Abrir 34F7-2, 34F6-1 e Abrir 34N2-1");
		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
		// The key literal is split across two strings only for line length. Joined, it reads
		// [BEFORE CLOSE BYPASS_SWITCH, START].
		assertEquals(
				"[[BEFORE CLOSE BYPASS_" +
						"SWITCH, START]:[Transferir proteção do 14F7 para 14D1]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// Three actions follow it, so the normalization action is expected under AFTER OPEN
		// BYPASS_SWITCH alone. The later actions on 34F7-1, 34F6 and 34N2 leave no trace in the
		// output.
		assertEquals(
				"[AFTER OPEN BYPASS_SWITCH:" +
						"[Normalizar proteção do 14F7]]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING DE CHEGADA --------------------------------------------//
		equipmentName = "12V1-BNO";
		// The equipment name is 12V1-BNO, while the action texts refer to 14L1, 14D1 and 34L1
		// devices. Liberation's only position action comes first, and normalization has none.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("BNO", "Colocar chave 43 do 12D1 na posição 12V1",
						"Fechar 34L1-6", "Fechar 14D1", "Abrir 14L1", "Abrir 34L1-4",
						"Abrir 34L1-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("BNO", "Fechar 34L1-4", "Fechar 34L1-5", "Fechar 14L1",
						"Abrir 14D1", "Abrir 34L1-6");

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(
				"[[BEFORE CLOSE BYPASS_SWITCH, START]:" +
						"[Colocar chave 43 do 12D1 na posição 12V1]]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// Normalization exists but holds only switching actions, so REESTABLISH is expected as an
		// empty list.
		assertEquals("[]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ----------------------------------------- BUSHING SEM PARALELISMO --------------------------------------------------//
		equipmentName = "14T3-AGL";
		// Texts with spaced hyphens and quoted positions. The liberation action sits at 1. The
		// normalization action sits at 4, between Abrir 14D1 at 3 and Abrir 34T3-6 at 5.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("AGL", "Fechar 34T3-6",
						"Colocar chave 43 - 14T3 na posição ' 14D1 '", "Fechar 14D1", "Abrir 14T3",
						"Abrir 34T3-4", "Abrir 34T3-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("AGL", "Fechar 34T3-4", "Fechar 34T3-5", "Fechar 14T3",
						"Abrir 14D1", "Colocar chave 43 - 14T3 na posição ' 14T3 '", "Abrir 34T3-6");

		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(
				"[[AFTER CLOSE BYPASS_SWITCH, BEFORE CLOSE BYPASS_BREAKER]:[Colocar chave" +
						" 43 - 14T3 na posição ' 14D1 ']]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());
		// The expected pair matches the 12T3-ZBU normalization entry, where the action also lies
		// between an Abrir of a D1 breaker and the Abrir of the -6 device.
		assertEquals(
				"[[AFTER OPEN BYPASS_BREAKER, BEFORE OPEN BYPASS_SWITCH]:[Colocar chave" +
						" 43 - 14T3 na posição ' 14T3 ']]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());

		// ---------------------------------- BUSHING DUPLA PARALELA de proteção com Transferência -----------------------------------------------//

		equipmentName = "14V2-PRS";
		// Same shape as 14F2-IRE: the position action sits at 3, before Fechar 34V2-6, and the
		// normalization action sits at 4, after Abrir 34V2-6, with three actions after it. These
		// same texts appear again in the serialization test.
		liberationProcedure = ProtectionTransferSchemeManagerTest
				.createLiberationProcedure("PRS", "Fechar 14D1", "Fechar 34V2-2", "Abrir 34V2-1",
						"Colocar proteção 14V2 na posição 'TRANSFERIDA'", "Fechar 34V2-6", "Abrir 14V2",
						"Abrir 34V2-2", "Abrir 34V2-5");
		normalizationProcedure = ProtectionTransferSchemeManagerTest
				.createNormalizationProcedure("PRS", "Fechar 34V2-2", "Fechar 34V2-5", "Fechar 14V2",
						"Abrir 34V2-6", "Colocar proteção 14V2 na posição 'NORMAL'", "Fechar 34V2-1",
						"Abrir 34V2-2", "Abrir 14D1");
		rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
				normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(
				"[BEFORE CLOSE BYPASS_SWITCH:[Colocar proteção 14V2 na posição 'TRANSFERIDA']]",
				this.manager.identifyScheme(equipmentName, rtm1)
						.getElements(TransferTypeEnum.TRANSFER).toString());

		assertEquals(
				"[AFTER OPEN BYPASS_SWITCH:" +
						"[Colocar proteção 14V2 na posição 'NORMAL']]",
				this.manager.identifyScheme(equipmentName, rtm1).getElements(
						TransferTypeEnum.REESTABLISH).toString());
	}

	/**
	 * Checks findIfHasToSerialize, with each routine built in its own block. In this data, every
	 * routine expected true has exactly one transfer-position action in each procedure it holds.
	 * Each routine expected false has either no position action, or a two-stage pair: an
	 * in-transfer position before the -6 closing and a transferred position after the feeder
	 * breaker opens.
	 */
	public void testIdentifyHasToSerialize() {
		String equipmentName = null;
		Roteiro rtm1 = null;
		Procedimento normalizationProcedure = null, liberationProcedure = null;

		// --------------------------------------- ROTEIRO INCOMPLETO --------------------------------------------------//
		{
			equipmentName = "14V2-PRS";

			// A routine with no procedures is expected to give false.
			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema sem sequenciador --------------------------------------------------//
		{
			equipmentName = "14V2-PRS";
			// Liberation only, with one position action at 3. It is expected true even without a
			// normalization procedure.
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("PRS", "Fechar 14D1", "Fechar 34V2-2", "Abrir 34V2-1",
							"Colocar proteção 14V2 na posição 'TRANSFERIDA'", "Fechar 34V2-6", "Abrir 14V2",
							"Abrir 34V2-2", "Abrir 34V2-5");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema sem sequenciador --------------------------------------------------//
		{
			equipmentName = "14V2-PRS";
			// Normalization only, with one NORMAL position action at 4. It is also expected true.
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("PRS", "Fechar 34V2-2", "Fechar 34V2-5", "Fechar 14V2",
							"Abrir 34V2-6", "Colocar proteção 14V2 na posição 'NORMAL'", "Fechar 34V2-1",
							"Abrir 34V2-2", "Abrir 14D1");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema sem sequenciador --------------------------------------------------//
		{
			equipmentName = "14V2-PRS";
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("PRS", "Fechar 14D1", "Fechar 34V2-2", "Abrir 34V2-1",
							"Colocar proteção 14V2 na posição 'TRANSFERIDA'", "Fechar 34V2-6", "Abrir 14V2",
							"Abrir 34V2-2", "Abrir 34V2-5");
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("PRS", "Fechar 34V2-2", "Fechar 34V2-5", "Fechar 14V2",
							"Abrir 34V2-6", "Colocar proteção 14V2 na posição 'NORMAL'", "Fechar 34V2-1",
							"Abrir 34V2-2", "Abrir 14D1");

			// Both procedures, with the same texts as the 14V2-PRS scheme case. Expected true.
			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema sem sequenciador --------------------------------------------------//
		{
			equipmentName = "14V1-JRM";
			// Fourteen actions: eight switching steps on other bays, the in-transfer position at
			// 8, Fechar 34V1-6 at 9, the openings, and the transferred position last, at 13.
			// Normalization starts with the in-transfer position.
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("JRM", "Fechar 34V6-1", "Fechar 34V4-1", "Fechar 34V2-1",
							"Fechar 34T2-1", "Abrir 34T2-2", "Abrir 34V2-2", "Abrir 34V4-2", "Abrir 34V6-2",
							"Colocar 43-14V1 na posição 'EM TRANSFER\uFFFDNCIA'", "Fechar 34V1-6", "Abrir 14V1",
							"Abrir 34V1-1", "Abrir 34V1-5", "Colocar 43-14V1 na posição 'TRANSFERIDO'");
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("JRM", "Colocar 43-14V1 na posição 'EM TRANSFER\uFFFDNCIA'",
							"Fechar 34V1-1", "Fechar 34V1-5", "Fechar 14V1", "Abrir 34V1-6",
							"Colocar 43-14V1 na posição 'NORMAL'", "Fechar 34V6-2", "Fechar 34V4-2", "Fechar 34V2-2",
							"Fechar 34T2-2", "Abrir 34T2-1", "Abrir 34V2-1", "Abrir 34V4-1", "Abrir 34V6-1");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema com sequenciador --------------------------------------------------//
		{
			equipmentName = "14V1-JRM";
			// The same sequence as the previous block, with only the wording of the in-transfer
			// position changed. The expected result stays false.
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("JRM", "Fechar 34V6-1", "Fechar 34V4-1", "Fechar 34V2-1",
							"Fechar 34T2-1", "Abrir 34T2-2", "Abrir 34V2-2", "Abrir 34V4-2", "Abrir 34V6-2",
							"Colocar 43-14V1 na posição 'Em Transferencia'", "Fechar 34V1-6", "Abrir 14V1",
							"Abrir 34V1-1", "Abrir 34V1-5", "Colocar 43-14V1 na posição 'TRANSFERIDO'");
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("JRM", "Colocar 43-14V1 na posição 'Em Transferencia'",
							"Fechar 34V1-1", "Fechar 34V1-5", "Fechar 14V1", "Abrir 34V1-6",
							"Colocar 43-14V1 na posição 'NORMAL'", "Fechar 34V6-2", "Fechar 34V4-2", "Fechar 34V2-2",
							"Fechar 34T2-2", "Abrir 34T2-1", "Abrir 34V2-1", "Abrir 34V4-1", "Abrir 34V6-1");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema com sequenciador --------------------------------------------------//
		{
			equipmentName = "14V1-JRM";
			// The same again, with different capitals in the in-transfer wording. All three
			// 14V1-JRM variants expect false.
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("JRM", "Fechar 34V6-1", "Fechar 34V4-1", "Fechar 34V2-1",
							"Fechar 34T2-1", "Abrir 34T2-2", "Abrir 34V2-2", "Abrir 34V4-2", "Abrir 34V6-2",
							"Colocar 43-14V1 na posição 'Em transferencia'", "Fechar 34V1-6", "Abrir 14V1",
							"Abrir 34V1-1", "Abrir 34V1-5", "Colocar 43-14V1 na posição 'TRANSFERIDO'");
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("JRM", "Colocar 43-14V1 na posição 'Em transferencia'",
							"Fechar 34V1-1", "Fechar 34V1-5", "Fechar 14V1", "Abrir 34V1-6",
							"Colocar 43-14V1 na posição 'NORMAL'", "Fechar 34V6-2", "Fechar 34V4-2", "Fechar 34V2-2",
							"Fechar 34T2-2", "Abrir 34T2-1", "Abrir 34V2-1", "Abrir 34V4-1", "Abrir 34V6-1");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema sem sequenciador --------------------------------------------------//
		{
			// Neither procedure has a position or protection action, only switching. Expected
			// false.
			equipmentName = "14T1-SRD";
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("SRD", "Fechar 34F4-1", "Fechar 34T2-1", "Abrir 34F4-2",
							"Abrir 34T2-2", "Fechar 34T1-6", "Abrir 14T1", "Abrir 34T1-1", "Abrir 34T1-5");
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("SRD", "Fechar 34T1-1", "Fechar 34T1-5", "Fechar 14T1",
							"Abrir 34T1-6", "Fechar 34F4-2", "Fechar 34T2-2", "Abrir 34F4-1", "Abrir 34T2-1");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema com sequenciador --------------------------------------------------//
		{
			// A two-stage protection position pair around the 34W1-6 closing and the 14W1 opening.
			// Expected false.
			equipmentName = "14W1-CTM";
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("CTM", "Fechar 34F8-1", "Abrir 34F8-2",
							"Colocar proteção 14W1 na posição 'EM TRANSFER\uFFFDNCIA'", "Fechar 34W1-6",
							"Abrir 14W1", "Abrir 34W1-1", "Abrir 34W1-5",
							"Colocar proteção 14W1 na posição 'TRANSFERIDO'");
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("CTM", "Colocar proteção 14W1 na posição 'EM TRANSFER\uFFFDNCIA'",
							"Fechar 34W1-1", "Fechar 34W1-5", "Fechar 14W1", "Abrir 34W1-6",
							"Colocar proteção 14W1 na posição 'NORMAL'", "Fechar 34F8-2", "Abrir 34F8-1");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema sem sequenciador --------------------------------------------------//
		{
			equipmentName = "14T1-SBT";
			// A single T position at 3, before Fechar 34T1-6, and a single N position after Abrir
			// 34T1-6. Expected true.
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("SBT", "Fechar 14D1", "Fechar 34T1-2", "Abrir 34T1-1",
							"COLOCAR 43-14T1 NA POSIçãO T", "Fechar 34T1-6", "Abrir 14T1", "Abrir 34T1-2",
							"Abrir 34T1-5");
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("SBT", "Fechar 34T1-2", "Fechar 34T1-5", "Fechar 14T1",
							"Abrir 34T1-6", "COLOCAR 43-14T1 NA POSIçãO N", "Fechar 34T1-1", "Abrir 34T1-2",
							"Abrir 14D1");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema sem sequenciador --------------------------------------------------//
		{
			equipmentName = "14Z5-FZD";
			// Many switching steps on other bays come before the single T position at 13. Expected
			// true, like 14T1-SBT.
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("FZD", "Fechar 14D1", "Fechar 34T2-1", "Fechar 34F4-1",
							"Fechar 34S4-1", "Fechar 34Z2-1", "Fechar 34Z4-1", "Abrir 34T2-2", "Abrir 34F4-2",
							"Abrir 34S4-2", "Abrir 34Z2-2", "Abrir 34Z4-2", "Fechar 34Z5-2", "Abrir 34Z5-1",
							"COLOCAR CHAVE 43-14Z5 NA POSIçãO T", "Fechar 34Z5-6", "Abrir 14Z5", "Abrir 34Z5-2",
							"Abrir 34Z5-5");
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("FZD", "Fechar 34Z5-2", "Fechar 34Z5-5", "Fechar 14Z5",
							"Abrir 34Z5-6", "COLOCAR CHAVE 43-14Z5 NA POSIçãO N", "Fechar 34Z5-1", "Abrir 34Z5-2",
							"Fechar 34T2-2", "Fechar 34F4-2", "Fechar 34S4-2", "Fechar 34Z2-2", "Fechar 34Z4-2",
							"Abrir 34T2-1", "Abrir 34F4-1", "Abrir 34S4-1", "Abrir 34Z2-1", "Abrir 34Z4-1",
							"Abrir 14D1");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema sem sequenciador --------------------------------------------------//
		{
			equipmentName = "14M2-ELM";
			// The 43ET and 43T texts form a two-stage pair around Fechar 34M2-6 and Abrir 14M2.
			// Normalization also repeats 43ET before closing 14M2. Expected false.
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("ELM", "Fechar 14D1",
							"Ativar, no SAGE, posição 43ET do 14M2", "Fechar 34M2-6", "Abrir 14M2",
							"Ativar, no SAGE, posição 43T do 14M2", "Abrir 34M2-1",
							"Abrir 34M2-5");
			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("ELM", "Fechar 34M2-1", "Fechar 34M2-5",
							"Ativar, no SAGE, posição 43ET do 14M2", "Fechar 14M2", "Abrir 34M2-6",
							"Ativar, no SAGE, posição 43N do 14M2", "Abrir 14D1");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(this.manager.findIfHasToSerialize(rtm1));
		}

		// --------------------------------------- Esquema sem sequenciador --------------------------------------------------//

		{
			equipmentName = "14S7-MCO";
			// A two-stage pair in liberation, EM TRANSF. then TRANSFERIDA, with the in-transfer
			// action first. Expected false.
			liberationProcedure = ProtectionTransferSchemeManagerTest
					.createLiberationProcedure("MCO", "Colocar proteção 14S7 na posição 'EM TRANSF.'", "Fechar 34S7-6",
							"Fechar 14D1", "Abrir 14S7",
							"Colocar proteção 14S7 na posição 'TRANSFERIDA'", "Abrir 34S7-4",
							"Abrir 34S7-54");

			normalizationProcedure = ProtectionTransferSchemeManagerTest
					.createNormalizationProcedure("MCO", "Fechar 34S7-4", "Fechar 34S7-5",
							"Colocar proteção 14S7 na posição 'EM TRANSF.", "Fechar 14S7", "Abrir 14D1",
							"Abrir 34S7-6", "Colocar proteção 14S7 na posição 'NORMAL'");

			rtm1 = ProtectionTransferSchemeManagerTest.createRTM(equipmentName, equipmentName, liberationProcedure,
					normalizationProcedure); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(this.manager.findIfHasToSerialize(rtm1));
		}
	}

	/**
	 * Wraps createRTMProcedure with the procedure name Liberação. In the cases above, liberation
	 * procedures feed the TRANSFER elements.
	 */
	private static Procedimento createLiberationProcedure(String responsible, String... actionTexts) {
		return createRTMProcedure("Liberação", responsible, actionTexts);
	}

	/**
	 * The same as above with the name Normalização. In the cases above, these procedures feed the
	 * REESTABLISH elements.
	 */
	private static Procedimento createNormalizationProcedure(String responsible, String... actionTexts) {
		return createRTMProcedure("Normalização", responsible, actionTexts);
	}

	/**
	 * Builds a routine of type RTM_OP. Name and equipment are separate parameters, though every
	 * call in these tests passes the same string for both. With no procedures, the set is empty
	 * rather than null.
	 */
	private static Roteiro createRTM(String name, String equipment, Procedimento... rtmProcedures) {
		Roteiro rtm1;
		rtm1 = new Roteiro();
		rtm1.setNome(name);
		rtm1.setTipo(TipoRoteiroEnum.RTM_OP);
		rtm1.setEquipamento(equipment);
		// Copying into a HashSet drops the list order, so the position numbers set by
		// createRTMProcedures are what carry procedure order.
		rtm1.setProcedimentos(new HashSet<Procedimento>(createRTMProcedures(rtmProcedures)));
		return rtm1;
	}

	/**
	 * Numbers procedures 0, 1 and so on in argument order, using the list size before each add.
	 */
	private static List<Procedimento> createRTMProcedures(
			Procedimento... rtmProcedures) {
		List<Procedimento> procedures = new LinkedList<Procedimento>();
		for (Procedimento rtmProcedure : rtmProcedures) {
			// Writes into the caller's Procedimento objects, so reusing a procedure in a second
			// routine renumbers it, as the combined 13C1-BNO routine does.
			rtmProcedure.setPosicao(procedures.size());
			procedures.add(rtmProcedure);
		}
		return procedures;
	}

	/**
	 * Creates a procedure holding a name and its actions. The responsible value passes through to
	 * every action.
	 */
	private static Procedimento createRTMProcedure(String name, String responsible,
			String... actionTexts) {
		Procedimento rtmProcedure = new Procedimento();
		rtmProcedure.setNome(name);
		// As with procedures, action order survives the HashSet only through the positions set by
		// createRTMActions.
		rtmProcedure.setAcoes(new HashSet<Acao>(createRTMActions(responsible, actionTexts)));
		return rtmProcedure;
	}

	/**
	 * Builds one action per text, all with the same responsible value. For three texts the
	 * positions are 0, 1 and 2, each taken from actions.size() before the add.
	 */
	private static List<Acao> createRTMActions(String responsible, String... actionTexts) {
		List<Acao> actions = new LinkedList<Acao>();
		for (String action : actionTexts) {
			Acao rtmAction = createRTMAction(responsible, action);
			rtmAction.setPosicao(actions.size());
			actions.add(rtmAction);
		}
		return actions;
	}

	/**
	 * Creates one action holding only the responsible value and the text. Its position is set by
	 * the caller.
	 */
	private static Acao createRTMAction(String responsible, String action) {
		Acao rtmAction = new Acao();
		rtmAction.setResponsavel(responsible);
		rtmAction.setTexto(action);
		return rtmAction;
	}

}
