/*
 * Exercises DiagnosticExplanation, which keeps breaker reports, tripped-equipment reports and
 * warnings, keyed by name, read from and written as a pipe-separated string. The union tests build
 * two explanations from strings, call joinExplanation on the first one and check the merged
 * result. testSimples checks which strings are rejected and which entries are dropped.
 * testToString builds topology objects with events, makes explanations by diagnostic type and
 * compares the rendered strings. Only testToString shares objects across its steps, so the events
 * added earlier shape every later expected string.
 */
package smart.alarms.diagnostic;

import java.rmi.RemoteException;

import junit.framework.TestCase;

import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSectionImpl;
import smart.model.topology.GroundTransformer;
import smart.model.topology.Reactor;
import smart.model.topology.Substation;
import smart.model.topology.SubstationImpl;
import smart.model.topology.TransmissionLineSegmentImpl;
import smart.util.SmartCalendar;

/**
 * JUnit 3 style: each public void method whose name starts with test runs on its own, with no
 * setUp. All state lives in local variables.
 */
public class DiagnosticExplanationTest extends TestCase {

	
	/*---------------------------------------------------------UNION----------------------------------------------------------*/

	public void testUnionSameCBInfo() throws DiagnosticExplanationException {
		//--------------------mesmo disjuntor--------------------
		//{disj1{(F)filtro#(F) atrasada}, disj2{(F)filtro#(F) atrasada}}
		DiagnosticExplanation explicacao1 = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|");
		// Both inputs are identical. The first pipe-separated section lists breakers as
		// comma-separated name:report entries. The empty section after the pipe gives no tripped
		// equipment. Joining equal data must leave the counts and reports unchanged, so repeated
		// events are not appended.
		DiagnosticExplanation explicacao2 = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|");
		// joinExplanation changes the receiver, explicacao1, and every assertion reads from it.
		// explicacao2 only supplies data.
		explicacao1.joinExplanation(explicacao2);
		assertTrue(explicacao1.getBreakers().size() == 2);
		assertTrue(explicacao1.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#"));
		assertTrue(explicacao1.getBreakerReport("14V1-RCD").equals("F(FILTRO)#F(ALR)#"));
		assertTrue(explicacao1.getTrippedEquipments().size() == 0);
	}

	public void testUnionDifferentCBInfo() throws DiagnosticExplanationException {
		// ----------------------disjuntores diferentes----------------------
		//{disj1{(F)filtro#(F) atrasada}, disj2{(F)filtro#(F) atrasada}} e disj3{atrasada}
		DiagnosticExplanation explicacao1 = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|");
		// A breaker name the receiver lacks is added with its report as is, which takes the count
		// from 2 to 3.
		DiagnosticExplanation explicacao2 = new DiagnosticExplanation("14S9-PRD:A(ALR)#|");
		explicacao1.joinExplanation(explicacao2);
		assertTrue(explicacao1.getBreakers().size() == 3);
		assertTrue(explicacao1.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#"));
		assertTrue(explicacao1.getBreakerReport("14V1-RCD").equals("F(FILTRO)#F(ALR)#"));
		assertTrue(explicacao1.getBreakerReport("14S9-PRD").equals("A(ALR)#"));
		assertTrue(explicacao1.getTrippedEquipments().size() == 0);
		
		//--------------------mesmo disjuntor--------------------
		//{disj1{atrasada, (F)disparo#} e disj2{(F)filtro#(F) atrasada}}
		DiagnosticExplanation explicacao3 = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|");
		// This is the same breaker name with a different report. The merge rule is shown by the
		// expected value checked next.
		DiagnosticExplanation explicacao4 = new DiagnosticExplanation("14S2-PRD:A(ALR)#F(SDE)#|");
		explicacao3.joinExplanation(explicacao4);
		assertTrue(explicacao3.getBreakers().size() == 2);
		// A report is a run of events, each ending in '#'. Merging "A(PDS)#F(SDE)#" with
		// "A(ALR)#F(SDE)#" keeps the receiver's events in order and skips F(SDE)#, which is
		// already present. It appends only A(ALR)#, giving "A(PDS)#F(SDE)#A(ALR)#".
		assertTrue(explicacao3.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#A(ALR)#"));
		assertTrue(explicacao3.getBreakerReport("14V1-RCD").equals("F(FILTRO)#F(ALR)#"));
		assertTrue(explicacao3.getTrippedEquipments().size() == 0);
		
		// ----------------------disjuntores diferentes----------------------
		//{disj1{(F)filtro#(F) atrasada}, disj2{(F)filtro#(F) atrasada}} e disj3{atrasada}
		DiagnosticExplanation explicacao5 = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|");
		DiagnosticExplanation explicacao6 = new DiagnosticExplanation("14S9-PRD:A(ALR)#|");
		explicacao5.joinExplanation(explicacao6);
		assertTrue(explicacao5.getBreakers().size() == 3);
		assertTrue(explicacao5.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#"));
		assertTrue(explicacao5.getBreakerReport("14V1-RCD").equals("F(FILTRO)#F(ALR)#"));
		assertTrue(explicacao5.getBreakerReport("14S9-PRD").equals("A(ALR)#"));
		assertTrue(explicacao5.getTrippedEquipments().size() == 0);
	}
	
	public void testUnionEmptyCBInfo() throws DiagnosticExplanationException {
		//--------------------unindo com explicação vazia--------------------
		DiagnosticExplanation explicacao1 = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|");
		// A string holding only the separator parses to an explanation with no breakers and no
		// equipment, so joining it changes nothing in the receiver.
		DiagnosticExplanation explicacao2 = new DiagnosticExplanation("|");
		explicacao1.joinExplanation(explicacao2);
		assertTrue(explicacao1.getBreakers().size() == 2);
		assertTrue(explicacao1.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#"));
		assertTrue(explicacao1.getBreakerReport("14V1-RCD").equals("F(FILTRO)#F(ALR)#"));
		assertTrue(explicacao1.getTrippedEquipments().size() == 0);
		
		//--------------------unindo explicações vazias--------------------
		DiagnosticExplanation explicacao3 = new DiagnosticExplanation("|");
		DiagnosticExplanation explicacao4 = new DiagnosticExplanation("|");
		// Joining two empty explanations must still give empty collections rather than throw.
		explicacao3.joinExplanation(explicacao4);
		assertTrue(explicacao3.getBreakers().size() == 0);
		assertTrue(explicacao3.getTrippedEquipments().size() == 0);
	}
	
	public void testUnionSameProtectionInfo() throws DiagnosticExplanationException {
		
		// --------------------mesmo equipamento----------------------
		//{ppto{arranque, atuagen, dist #} e pp22{ arranque, atuagen, dist}}
		DiagnosticExplanation explicacao1 = new DiagnosticExplanation(" |04S2-PRD/ASS:PPTO(sds)(ALR)#STIT()(SDE)#,04S2-PRD:PP22(111)(ALR)#ST22(asasasas)(SDE)#");
		DiagnosticExplanation explicacao2 = new DiagnosticExplanation(" |04S2-PRD/ASS:PPTO(sds)(ALR)#STIT()(SDE)#,04S2-PRD:PP22(111)(ALR)#ST22(asasasas)(SDE)#");
		
		explicacao1.joinExplanation(explicacao2);
		assertTrue(explicacao1.getBreakers().size() == 0);
		// Equipment reports follow the same merge rule as breakers: joining identical data keeps
		// two keys and unchanged reports.
		assertTrue(explicacao1.getTrippedEquipments().size() == 2);
		assertTrue(explicacao1.getTrippedEquipmentReport("04S2-PRD/ASS").equals("PPTO(sds)(ALR)#STIT()(SDE)#"));
		assertTrue(explicacao1.getTrippedEquipmentReport("04S2-PRD").equals("PP22(111)(ALR)#ST22(asasasas)(SDE)#"));
	}

	public void testUnionDifferentProtectionInfo() throws DiagnosticExplanationException {
		//--------------------------mesmo equipamento--------------------------------
		//{ppto{arranque, ATUAGEN, desarme#} pp22{arranque, atuagen, dist}} e {ppto{XXX, atuagen, disarme#}}
		DiagnosticExplanation explicacao1 = new DiagnosticExplanation(" |04S2-PRD/ASS:PPTO(sds)(ALR)#STIT()(SDE)#,04S2-PRD:PP22(111)(ALR)#ST22(asasasas)(SDE)#");
		// Only the first event differs, XPTO against PPTO. The expected report therefore appends
		// XPTO(sds)(ALR)# alone, because STIT()(SDE)# is already present.
		DiagnosticExplanation explicacao2 = new DiagnosticExplanation(" |04S2-PRD/ASS:XPTO(sds)(ALR)#STIT()(SDE)#");
		explicacao1.joinExplanation(explicacao2);
		assertTrue(explicacao1.getBreakers().size() == 0);
		assertTrue(explicacao1.getTrippedEquipments().size() == 2);
		assertTrue(explicacao1.getTrippedEquipmentReport("04S2-PRD/ASS").equals("PPTO(sds)(ALR)#STIT()(SDE)#XPTO(sds)(ALR)#"));
		assertTrue(explicacao1.getTrippedEquipmentReport("04S2-PRD").equals("PP22(111)(ALR)#ST22(asasasas)(SDE)#"));
		
		//--------------------------equipamentos diferentes--------------------------------
		//{ppto{arranque, atuagen, desarme#} pp22{arranque, atuagen, dist}} e {xpto{XXX, atuagen, disarme#}}
		DiagnosticExplanation explicacao3 = new DiagnosticExplanation(" |04S2-PRD/ASS:PPTO(sds)(ALR)#STIT()(SDE)#,04S2-PRD:PP22(111)(ALR)#ST22(asasasas)(SDE)#");
		// The new name 04S9-PRD/ASS becomes a third key, and the receiver's two reports stay as
		// they were.
		DiagnosticExplanation explicacao4 =  new DiagnosticExplanation(" |04S9-PRD/ASS:XPTO(sds)(ALR)#STIT()(SDE)#");
		explicacao3.joinExplanation(explicacao4);
		assertTrue(explicacao3.getBreakers().size() == 0);
		assertTrue(explicacao3.getTrippedEquipments().size() == 3);
		assertTrue(explicacao3.getTrippedEquipmentReport("04S2-PRD/ASS").equals("PPTO(sds)(ALR)#STIT()(SDE)#"));
		assertTrue(explicacao3.getTrippedEquipmentReport("04S9-PRD/ASS").equals("XPTO(sds)(ALR)#STIT()(SDE)#"));
		assertTrue(explicacao3.getTrippedEquipmentReport("04S2-PRD").equals("PP22(111)(ALR)#ST22(asasasas)(SDE)#"));
	}

	public void testUnionEmptyProtectionInfo() throws DiagnosticExplanationException {
		// --------------------unindo com explicação vazia--------------------
		DiagnosticExplanation explicacao1 = new DiagnosticExplanation(" |04S2-PRD/ASS:PPTO(sds)(ALR)#STIT()(SDE)#,04S2-PRD:PP22(111)(ALR)#ST22(asasasas)(SDE)#");
		DiagnosticExplanation explicacao2 = new DiagnosticExplanation(" |");
		explicacao1.joinExplanation(explicacao2);
		assertTrue(explicacao1.getBreakers().size() == 0);
		assertTrue(explicacao1.getTrippedEquipments().size() == 2);
		assertTrue(explicacao1.getTrippedEquipmentReport("04S2-PRD/ASS").equals("PPTO(sds)(ALR)#STIT()(SDE)#"));
		assertTrue(explicacao1.getTrippedEquipmentReport("04S2-PRD").equals("PP22(111)(ALR)#ST22(asasasas)(SDE)#"));

		//--------------------unindo com explicação vazia--------------------
		DiagnosticExplanation explicacao3 = new DiagnosticExplanation(" |");
		DiagnosticExplanation explicacao4 =  new DiagnosticExplanation(" |04S9-PRD/ASS:XPTO(sds)(ALR)#STIT()(SDE)#");
		// An empty receiver takes the other explanation's single entry unchanged.
		explicacao3.joinExplanation(explicacao4);
		assertTrue(explicacao3.getBreakers().size() == 0);
		assertTrue(explicacao3.getTrippedEquipments().size() == 1);
		assertTrue(explicacao3.getTrippedEquipmentReport("04S9-PRD/ASS").equals("XPTO(sds)(ALR)#STIT()(SDE)#"));
	}
	
	@SuppressWarnings("unchecked")
	public void testUnionWarnings() throws DiagnosticExplanationException{
		//warnings são mantidos na união
		DiagnosticExplanation explicacao1 = new DiagnosticExplanation(" | |asas");
		DiagnosticExplanation explicacao2 = new DiagnosticExplanation(" | |");
		explicacao1.joinExplanation(explicacao2);
		assertTrue(explicacao1.getWarnings().size() == 1);

		DiagnosticExplanation explicacao3 = new DiagnosticExplanation(" | |");
		DiagnosticExplanation explicacao4 = new DiagnosticExplanation(" | |asas");
		explicacao3.joinExplanation(explicacao4);
		assertTrue(explicacao3.getWarnings().size() == 1);

		DiagnosticExplanation explicacao5 = new DiagnosticExplanation(" | |asas");
		DiagnosticExplanation explicacao6 = new DiagnosticExplanation(" | |111");
		explicacao5.joinExplanation(explicacao6);
		assertTrue(explicacao5.getWarnings().size() == 2);
		// No order is asserted for the warnings, so each position is checked against both values.
		// The next assertions confirm the two entries differ.
		assertTrue(explicacao5.getWarnings().toArray()[0].equals("asas") || explicacao5.getWarnings().toArray()[0].equals("111"));
		assertTrue(explicacao5.getWarnings().toArray()[1].equals("asas") || explicacao5.getWarnings().toArray()[1].equals("111"));
		assertTrue(!explicacao5.getWarnings().toArray()[0].equals(explicacao5.getWarnings().toArray()[1]));
		
		DiagnosticExplanation explicacao7 = new DiagnosticExplanation(" | |asas");
		DiagnosticExplanation explicacao8 = new DiagnosticExplanation(" | |asas");
		explicacao7.joinExplanation(explicacao8);
		assertTrue(explicacao7.getWarnings().size() == 1);
	}

	

	/*---------------------------------------------------------TRIPPED EQUIPMENT/BREAKER----------------------------------------------------------*/

	public void testSimples() {
		try {
			// This string splits into four pipe-separated tokens, which the constructor rejects.
			// It throws DiagnosticExplanationException, and the message carries the token count.
			// fail() is reached only if no exception is thrown.
			new DiagnosticExplanation("14S2-PRD:A-0#F-1#,14V1-RCD:F-0#F-1#|PPTO,STIT| | |");
			fail();
		} catch (DiagnosticExplanationException e) {
			assertEquals("Invalid number of tokens (4) to create diagnostic explanation", e.getMessage());
		}

		// Inside this try, any Throwable, including a failed assertion, is caught below. Its stack
		// trace is printed and then fail() is called, so the first failing step ends the test.
		try {
			DiagnosticExplanation explicacao;

			// This is a complete two-section string: two breakers and one tripped equipment, with
			// no warning section.
			explicacao = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|04S2-PRD/ASS:PPTO(sds)(ALR)#STIT()(SDE)#");
			assertTrue(explicacao.getBreakers().size() == 2);
			assertTrue(explicacao.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#"));
			assertTrue(explicacao.getBreakerReport("14V1-RCD").equals("F(FILTRO)#F(ALR)#"));
			assertTrue(explicacao.getTrippedEquipments().size() == 1);
			assertTrue(explicacao.getTrippedEquipmentReport("04S2-PRD/ASS").equals("PPTO(sds)(ALR)#STIT()(SDE)#"));
			// ----------------------Múltiplos equipamentos desarmados---------------------
			explicacao = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|04S2-PRD/ASS:PPTO(sds)(ALR)#STIT()(SDE)#,04S2-PRD:PP22()(ALR)#ST22()(SDE)#");
			assertTrue(explicacao.getBreakers().size() == 2);
			assertTrue(explicacao.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#"));
			assertTrue(explicacao.getBreakerReport("14V1-RCD").equals("F(FILTRO)#F(ALR)#"));
			assertTrue(explicacao.getTrippedEquipments().size() == 2);
			assertTrue(explicacao.getTrippedEquipmentReport("04S2-PRD/ASS").equals("PPTO(sds)(ALR)#STIT()(SDE)#"));
			assertTrue(explicacao.getTrippedEquipmentReport("04S2-PRD").equals("PP22()(ALR)#ST22()(SDE)#"));
			// ----------------------Multiplasproteções---------------------
			explicacao = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|04S2-PRD/ASS:PPTO(sds)(ALR)#STIT()(SDE)#,04S2-PRD:PP22(111)(ALR)#ST22(asasasas)(SDE)#");
			assertTrue(explicacao.getBreakers().size() == 2);
			assertTrue(explicacao.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#"));
			assertTrue(explicacao.getBreakerReport("14V1-RCD").equals("F(FILTRO)#F(ALR)#"));
			assertTrue(explicacao.getTrippedEquipments().size() == 2);
			assertTrue(explicacao.getTrippedEquipmentReport("04S2-PRD/ASS").equals("PPTO(sds)(ALR)#STIT()(SDE)#"));
			assertTrue(explicacao.getTrippedEquipmentReport("04S2-PRD").equals("PP22(111)(ALR)#ST22(asasasas)(SDE)#"));

			// ----------------------disjuntores com explicações sem eventos---------------------
			explicacao = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:F(FILTRO)#F(ALR)#|");
			assertTrue(explicacao.getBreakers().size() == 2);
			assertTrue(explicacao.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#"));
			assertTrue(explicacao.getBreakerReport("14V1-RCD").equals("F(FILTRO)#F(ALR)#"));
			assertTrue(explicacao.getTrippedEquipments().size() == 0);

			// ----------------------nada desarmado e nem atuando---------------------
			explicacao = new DiagnosticExplanation("|");
			assertTrue(explicacao.getBreakers().size() == 0);
			assertTrue(explicacao.getTrippedEquipments().size() == 0);
			
			// ----------------------Disjuntor com explicação inválida---------------------
			explicacao = new DiagnosticExplanation("14S2-PRD:A(PDS)#F(SDE)#,14V1-RCD:|");
			assertTrue(explicacao.getBreakers().size() == 1);
			assertTrue(explicacao.getBreakerReport("14S2-PRD").equals("A(PDS)#F(SDE)#"));
			assertTrue(explicacao.getTrippedEquipments().size() == 0);

			// ----------------------Disjuntor com nome inválido---------------------
			explicacao = new DiagnosticExplanation("14S2-PRD:,14V1-RCD:|");
			assertTrue(explicacao.getBreakers().size() == 0);
			assertTrue(explicacao.getTrippedEquipments().size() == 0);
			assertTrue(explicacao.getWarnings().size() == 0);

			// ---------------------- Disjuntor com nome inválido---------------------
			explicacao = new DiagnosticExplanation("14S2-PRD:,14V1-RCD:| |");
			assertTrue(explicacao.getBreakers().size() == 0);
			assertTrue(explicacao.getTrippedEquipments().size() == 0);
			assertTrue(explicacao.getWarnings().size() == 0);

			// ---------------------- Um warning ---------------------
			explicacao = new DiagnosticExplanation("14S2-PRD:,14V1-RCD:| |asas");
			assertTrue(explicacao.getBreakers().size() == 0);
			assertTrue(explicacao.getTrippedEquipments().size() == 0);
			assertTrue(explicacao.getWarnings().size() == 1);
			assertTrue(explicacao.getWarnings().toArray()[0].equals("asas"));

			// ---------------------- Dois warnings ---------------------
			explicacao = new DiagnosticExplanation("14S2-PRD:,14V1-RCD:| |asas,111");
			assertTrue(explicacao.getBreakers().size() == 0);
			assertTrue(explicacao.getTrippedEquipments().size() == 0);
			assertTrue(explicacao.getWarnings().size() == 2);
			assertTrue(explicacao.getWarnings().toArray()[0].equals("asas") || explicacao.getWarnings().toArray()[0].equals("111"));
			assertTrue(explicacao.getWarnings().toArray()[1].equals("asas") || explicacao.getWarnings().toArray()[1].equals("111"));
			assertTrue(!explicacao.getWarnings().toArray()[0].equals(explicacao.getWarnings().toArray()[1]));

		} catch (Throwable e) {
			e.printStackTrace();
			fail();
		}
	}
	
	public void testToString() throws RemoteException {
		// The no-argument constructor renders each empty section as a single space, giving " | |
		// ".
		DiagnosticExplanation explicacao = new DiagnosticExplanation();
		assertTrue(explicacao.toString().equals(" | | "));
		
		Reactor r = new Reactor();
		r.setName("02E1-MRD");
		
		TransmissionLineSegmentImpl tl = new TransmissionLineSegmentImpl();
		tl.setReactor(r);
		tl.setName("02M1-MRD");
		Breaker b = new Breaker();
		b.setName("12D1-MRD");
		// The breaker is attached through the line's getBreakers list. Its name matches the
		// equipment name given in the Event created below.
		tl.getBreakers().add(b);
		
		// linha desenergizou-se porque seu disjuntor abriu
		b.getEvents().add(new Event(new SmartCalendar(), "", "12D1-MRD", Mnemonic.OPEN, "00", EventSourceEnum.ALR));
		// For DESENERGIZACAO the explanation takes the breaker's OPEN event, rendered as A
		// followed by its source, ALR. The line has no events yet, so the equipment section stays
		// empty.
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.DESENERGIZACAO, tl);
		assertEquals("12D1-MRD:A(ALR)#| | ", explicacao.toString());
		
		// linha desarmou-se após seu desligamento atuar
		b.getEvents().add(new Event(new SmartCalendar(), "", "12D1-MRD", Mnemonic.CLOSE, "00", EventSourceEnum.SDE));
		// For DESARME both breaker events appear in the order they were added: OPEN as A(ALR)#,
		// then CLOSE as F(SDE)#.
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.DESARME, tl);
		assertEquals("12D1-MRD:A(ALR)#F(SDE)#| | ", explicacao.toString());
		// addWarning fills the third section, and its text replaces the placeholder space in the
		// rendering.
		explicacao.addWarning("Filtro atuou!");
		assertTrue(explicacao.toString().equals("12D1-MRD:A(ALR)#F(SDE)#| |Filtro atuou!"));
		
		// linha se desarmou porque sua protecao atuou
		tl.getEvents().add(new Event(new SmartCalendar(), "", "02M1-MRD", Mnemonic.ATUAPROTECAO, "00", EventSourceEnum.ALR));
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.DESARME, tl);
		// The line's own event now gives an equipment entry. Its code comes from
		// Mnemonic.ATUAPROTECAO.getScadaCode() rather than a literal, followed by the source and
		// the detail rendered as "( )".
		assertEquals("12D1-MRD:A(ALR)#F(SDE)#|02M1-MRD:"+Mnemonic.ATUAPROTECAO.getScadaCode()+"(ALR)( )#| ", explicacao.toString());

		// reator atuou tb, mas nao deve ser incluido nesta explicacao, tera explicacao propria
		r.getEvents().add(new Event(new SmartCalendar(), "", "02M1-MRD", Mnemonic.ATUAPROTECAO, "00", EventSourceEnum.ALR));
		// This event goes into the reactor's list, not the line's, so the expected string equals
		// the previous one.
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.DESARME, tl);
		assertEquals("12D1-MRD:A(ALR)#F(SDE)#|02M1-MRD:"+Mnemonic.ATUAPROTECAO.getScadaCode()+"(ALR)( )#| ", explicacao.toString());
		
		// linha se energizou antes de atuar seu desligamento
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.ENERGIZACAO, tl);
		assertEquals("12D1-MRD:F(SDE)#| | ", explicacao.toString());
		
		// linha nao perdeu energia 
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.DESENERGIZACAO, tl);
		assertEquals(" | | ", explicacao.toString());
		
		// linha se desenergizou logo que seu desligamento atuou (ao contrario do primeiro caso)
		b.getEvents().add(new Event(new SmartCalendar(), "", "12D1-MRD", Mnemonic.OPEN, "00", EventSourceEnum.ALR));
		// With a later OPEN added, the expected report is A(ALR)# once, even though the breaker's
		// list now holds two OPEN events.
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.DESENERGIZACAO, tl);
		assertEquals("12D1-MRD:A(ALR)#| | ", explicacao.toString());

		
		GroundTransformer gt = new GroundTransformer();
		gt.setName("02A1-MRD");
		BusbarSectionImpl bus = new BusbarSectionImpl();
		bus.getGroundTransformers().add(gt);
		bus.setName("02B1-MRD");
		
		//barra desarmou mas não tem proteção logo, não tera eventos
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.DESARME, bus);
		assertEquals(" | | ", explicacao.toString());
		
		// barra atuou e desarmou por suas protecoes 
		bus.getEvents().add(new Event(new SmartCalendar(), "", "02B1-MRD", Mnemonic.ATUAPROTECAO, "00", EventSourceEnum.ALR));
		// The bar's own protection event gives one equipment entry under 02B1-MRD.
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.DESARME, bus);
		assertEquals(" |02B1-MRD:"+Mnemonic.ATUAPROTECAO.getScadaCode()+"(ALR)( )#| ", explicacao.toString());

		// o neutro tambem atuou, alem da barra
		bus.getEvents().add(new Event(new SmartCalendar(), "", "02A1-MRD", Mnemonic.ATUAPROTECAO, "00", EventSourceEnum.ALR));
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.DESARME, bus);
		assertEquals(" |02B1-MRD:"+Mnemonic.ATUAPROTECAO.getScadaCode()+"(ALR)( )#,02A1-MRD:"+Mnemonic.ATUAPROTECAO.getScadaCode()+"(ALR)( )#| ", explicacao.toString());
		
		Substation se = new SubstationImpl();
		se.setName("PEN");
		
		// The substation has no equipment attached. BLACKOUT leaves the breaker and equipment
		// sections empty and puts one warning naming the substation, PEN, in the third section.
		explicacao = new DiagnosticExplanation(DiagnosticTypeEnum.BLACKOUT, se);
		assertEquals(" | |Nenhum equipamento de PEN est\u00e1 conectado a um equipamento energizado de outra instala\u00e7\u00e3o da Companhia Exemplo.", explicacao.toString());
		
	}

}
