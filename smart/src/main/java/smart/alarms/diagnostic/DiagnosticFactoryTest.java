/*
 * Tests the static helpers of DiagnosticFactory against a topology read from the scenario path:
 * whether a load is expected to be interrupted, the diagnostic times taken from ALR and SDE
 * events, ignore rules read from properties, and the pre-formatted description. setUp reloads the
 * topology into a shared static field before each test. Each test then looks up equipment by name
 * and checks the factory results. The events and properties a test sets are not undone afterwards,
 * so they stay on the shared topology and on the properties singleton.
 */
package smart.alarms.diagnostic;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import smart.alarms.acceptance.ScenarioTest;
import smart.alarms.correlator.engine.Attribute;
import smart.alarms.correlator.engine.Rule;
import smart.alarms.util.SmartAlarmsProperties;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.xml.TopologyXmlReaderException;
import smart.util.SmartCalendar;

public class DiagnosticFactoryTest extends TestCase{

    /**
     * Shared by all test methods and reassigned in each setUp; if reading fails it keeps its
     * previous value, or stays null on the first run, so the tests fail on their first
     * getEquipment call.
     */
    private static Topology topo = null;
    
    public void setUp(){
        try {
            topo = TopologyManager.getInstance(ScenarioTest.getTopologyPath()).getTopology();
        } catch (TopologyXmlReaderException e) {
            // The read failure is only printed, so it shows up later as an error inside the test
            // rather than here.
            e.printStackTrace();
        }        
    }
    
    
    /** 
     * Test a load interruption.
     * @throws RemoteException 
     * @throws ResourceNotFoundException 
     * @throws NotBoundException 
     */
    public void testGetPreviousLoad() throws RemoteException, NotBoundException, ResourceNotFoundException{
        
        // For this line every type and priority tried, HIGH trips included, must report no
        // interrupted load.
        TransmissionLine tl = (TransmissionLine)topo.getEquipment("04S9-RLD/PEN");
        
        //Nao tem carga interrompida.
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.ENERGIZACAO, DiagnosticPriorityEnum.NORMAL));
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESARME, DiagnosticPriorityEnum.HIGH));
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESARME_LADO_DE, DiagnosticPriorityEnum.HIGH));
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESARME_LADO_PARA, DiagnosticPriorityEnum.HIGH));
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESENERGIZACAO, DiagnosticPriorityEnum.NORMAL));
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESENERGIZACAO_LADO_DE, DiagnosticPriorityEnum.NORMAL));
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESENERGIZACAO_LADO_PARA, DiagnosticPriorityEnum.NORMAL));
        // NULL priority is checked separately because on a line with load it changes the answer
        // (compare the last assertion of this test).
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESENERGIZACAO, DiagnosticPriorityEnum.NULL));
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESENERGIZACAO_LADO_DE, DiagnosticPriorityEnum.NULL));
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESENERGIZACAO_LADO_PARA, DiagnosticPriorityEnum.NULL));
        
        //Tem carga interrompida
        tl =(TransmissionLine)topo.getEquipment("02V3-TAC/XXX");
        // On this line the answer depends on type and priority: only DESARME with HIGH and
        // DESENERGIZACAO with NULL give true, while energization and DESENERGIZACAO with NORMAL
        // stay false.
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.ENERGIZACAO, DiagnosticPriorityEnum.NORMAL));
        assertTrue (DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESARME, DiagnosticPriorityEnum.HIGH));
        assertFalse(DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESENERGIZACAO, DiagnosticPriorityEnum.NORMAL));
        assertTrue (DiagnosticFactory.loadSupposedToBeInterrupted (tl, DiagnosticTypeEnum.DESENERGIZACAO, DiagnosticPriorityEnum.NULL));                
    }
    

    public void testGetDiagnosticTimeBasedOnSOE () throws RemoteException, NotBoundException, ResourceNotFoundException{

        TransmissionLineSegment tls = (TransmissionLineSegment)topo.getEquipment("04S9-PEN");

        //Cria um evento no alr --> A
        SmartCalendar t1 =new SmartCalendar(1259795291791L);
        // With only an ALR event on the segment, the ALR-based time is t1 and the SOE-based time
        // is null, since no SDE event exists yet.
        tls.addEvent(new Event(t1,"","",null,null, EventSourceEnum.ALR));
        assertTrue(DiagnosticFactory.getDiagnosticTimeBasedOnALR(tls).equals(t1));
        assertNull(DiagnosticFactory.getDiagnosticTimeBasedOnSOE(tls));        
        //Cria um evento no sde --> B
        SmartCalendar t2 = new SmartCalendar(1259795291790L);
        // t2 is 1 ms before t1. The SDE event sets the SOE time to t2 and leaves the ALR time at
        // t1, so the two sources are tracked apart.
        tls.addEvent(new Event(t2,"","",null,null, EventSourceEnum.SDE));               
        assertTrue(DiagnosticFactory.getDiagnosticTimeBasedOnALR(tls).equals(t1));
        assertTrue(DiagnosticFactory.getDiagnosticTimeBasedOnSOE(tls).equals(t2));

        
        // Events added to this other equipment are expected to change the times computed for the
        // segment tls, so the factory also looks beyond the segment's own events.
        ConductingEquipment dj = topo.getEquipment("14S9-PEN");

        //Cria um evento no alr --> C
        SmartCalendar t3 =new SmartCalendar(1259795211791L);
        dj.addEvent(new Event(t3,"","",null,null, EventSourceEnum.ALR));
        // t3 is 80,000 ms before t1 (1259795291791 - 1259795211791), and the expected ALR time
        // moves to the earlier t3.
        assertTrue(DiagnosticFactory.getDiagnosticTimeBasedOnALR(tls).equals(t3));
        assertTrue(DiagnosticFactory.getDiagnosticTimeBasedOnSOE(tls).equals(t2));
        //Cria um evento antigo no sde --> D
        SmartCalendar t4 = new SmartCalendar(1159795211791L);
        // t4 is 100,000,000,000 ms before t3, yet it becomes the SOE time, so an event this old is
        // not excluded.
        dj.addEvent(new Event(t4,"","",null,null, EventSourceEnum.SDE));
        assertTrue(DiagnosticFactory.getDiagnosticTimeBasedOnALR(tls).equals(t3));
        assertTrue(DiagnosticFactory.getDiagnosticTimeBasedOnSOE(tls).equals(t4));
                                
        
    }
    
    /**
     * getInstance() without a path relies on setUp having already loaded the topology, otherwise
     * it can throw TopologyNotInitializedException.
     */
    public void testShouldIgnoreWithRuleId () throws ResourceNotFoundException, RemoteException, TopologyNotInitializedException{
        
        //Nesse primeiro teste, o diagnostico nao sera ignorado.
        Substation subIco = (Substation)TopologyManager.getInstance().getTopology().getEquipment("ICO");        
        // At this point no ignore entry for ICO is expected, so the rule is not ignored.
        assertFalse(DiagnosticFactory.diagnosticShouldBeIgnored (subIco, "SUBESTACAO.SaiuDoBlackout"));
        
        //Nesse segundo teste, o atual diagnostico nao sera ignorado, porque na propriedade IGNORE_ICO
        //tem o nome "SUBESTACAO.SaiuDoBlackoutBlah".
        SmartAlarmsProperties.getInstance().setProperty ("IGNORE_ICO", "SUBESTACAO.SaiuDoBlackoutBlah");
        // An entry that only begins with the rule ID does not match, so IDs are compared in full,
        // not by prefix.
        assertFalse(DiagnosticFactory.diagnosticShouldBeIgnored (subIco, "SUBESTACAO.SaiuDoBlackout"));
        
        //Nesse terceiro, o atual diagnostico sera ignorado.
        SmartAlarmsProperties.getInstance().setProperty ("IGNORE_ICO", "SUBESTACAO.SaiuDoBlackout");
        assertTrue(DiagnosticFactory.diagnosticShouldBeIgnored (subIco, "SUBESTACAO.SaiuDoBlackout"));
        
        //Definindo uma lista de IDs a serem ignorados.
        SmartAlarmsProperties.getInstance().setProperty ("IGNORE_ICO", "XYZ,ABC");
        // The value is split on commas and each listed ID is ignored on its own.
        assertTrue(DiagnosticFactory.diagnosticShouldBeIgnored (subIco, "ABC"));
        assertTrue(DiagnosticFactory.diagnosticShouldBeIgnored (subIco, "XYZ"));        
        // XYZ1 only begins with the listed XYZ and is not ignored, so each entry must match the
        // whole ID.
        assertFalse(DiagnosticFactory.diagnosticShouldBeIgnored (subIco, "XYZ1"));

        
        //Testando expressoes regulares para IDs a serem ignorados.
        Substation subUsd = (Substation)TopologyManager.getInstance().getTopology().getEquipment("USD");
        Substation subUxg = (Substation)TopologyManager.getInstance().getTopology().getEquipment("UXG");        
        Substation subPen = (Substation)TopologyManager.getInstance().getTopology().getEquipment("PEN");
        
        // The part of the key after IGNORE_ acts as a regular expression on the equipment name:
        // USD and UXG match U[A-Z][A-Z] and PEN does not.
        SmartAlarmsProperties.getInstance().setProperty ("IGNORE_U[A-Z][A-Z]", "XYZ,ABC");
        assertTrue(DiagnosticFactory.diagnosticShouldBeIgnored (subUsd, "XYZ"));
        assertTrue(DiagnosticFactory.diagnosticShouldBeIgnored (subUxg, "XYZ"));
        assertFalse(DiagnosticFactory.diagnosticShouldBeIgnored (subPen, "XYZ"));
    }
    
    
    /** Teste da descricao pre-formatada do diagnostico 
     */
    public void testDescription () {

        Rule rule = new Rule();
        rule.setType(DiagnosticTypeEnum.DESARME);
        rule.setTitle("$ID DESARME");
        List<Attribute> attribs = new ArrayList<Attribute>();
        
        String description = DiagnosticFactory.getPreFormattedDescription ("05T1-RCD", rule, attribs);        
        // With no attributes, the title is returned with $ID written as @ID. The equipment name
        // passed in is not substituted.
        assertEquals("@ID DESARME", description);
                
        Attribute att1 = new Attribute();
        att1.setID("Falha");
        att1.setName("CLASSE1");
        attribs.add(att1);
        description = DiagnosticFactory.getPreFormattedDescription ("05T1-RCD", rule, attribs);        
        // Attribute names, not their IDs, are added after a space. The second name is joined with
        // ", ", and a name starting with "(" follows after a plain space with no comma.
        assertEquals("@ID DESARME CLASSE1", description);

        Attribute att2 = new Attribute();
        att2.setID("Falha");
        att2.setName("CLASSE2");
        attribs.add(att2);
        description = DiagnosticFactory.getPreFormattedDescription ("05T1-RCD", rule, attribs);        
        assertEquals("@ID DESARME CLASSE1, CLASSE2", description);
        
        Attribute att3 = new Attribute();
        att3.setID("Falha");
        att3.setName("(CLASSE3)");
        attribs.add(att3);
        description = DiagnosticFactory.getPreFormattedDescription ("05T1-RCD", rule, attribs);        
        assertEquals("@ID DESARME CLASSE1, CLASSE2 (CLASSE3)", description);        
    }
}
