/*
 * Tests EquipmentNameUtil with JUnit 3. A static block loads the test topology once, when the
 * class loads, so TopologyUtil.getEquipment can resolve equipment by name. The tests cover
 * splitting names into operational code, substation code and type-plus-sequence, completing names
 * found in free text, and picking a single substation code out of text areas.
 */
package smart.smartswitch.util.text;

import junit.framework.TestCase;

import smart.identifier.EquipmentType;
import smart.identifier.EquipmentTypeException;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.TopologyManager;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.util.topology.TopologyUtil;

public class EquipmentNameUtilTest extends TestCase
{
	
	static
	{
		try
		{
			// getTopology is called for its side effect of building the topology before any test
			// runs; its result is discarded. A failure is only printed.
			TopologyManager
				.getInstance("src/test/config/topology_tests.xml", true, false)
				.getTopology();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void testGetOperationalCode()
	{
		try
		{
			// Each equipment is fetched from the loaded topology, then its name is split. For
			// example, "14V2-PRS" gives operational code "14V2" and substation "PRS".
			assertEquals("14V2", EquipmentNameUtil.getOperationalCode(TopologyUtil.<ConductingEquipment>getEquipment("14V2-PRS")));
			assertEquals("04B2", EquipmentNameUtil.getOperationalCode(TopologyUtil.<ConductingEquipment>getEquipment("04B2-CMA")));
			assertEquals("03BP", EquipmentNameUtil.getOperationalCode(TopologyUtil.<ConductingEquipment>getEquipment("03BP-CGD")));
			assertEquals("04T2", EquipmentNameUtil.getOperationalCode(TopologyUtil.<ConductingEquipment>getEquipment("04T2-CTU")));
			assertEquals("04S3", EquipmentNameUtil.getOperationalCode(TopologyUtil.<ConductingEquipment>getEquipment("04S3-MSI")));
			// A name without a hyphen, "SRD", comes back whole, both as operational code and as
			// substation code (see the next test).
			assertEquals("SRD", EquipmentNameUtil.getOperationalCode(TopologyUtil.<ConductingEquipment>getEquipment("SRD")));
		}
		catch (SmartSwitchCoreException e)
		{
			// Either checked exception turns into a plain failure with no message.
			fail();
		}
		catch (EquipmentTypeException e)
		{
			fail();
		}
	}
	
	public void testGetSubstationCode()
	{
		try
		{
			assertEquals("PRS", EquipmentNameUtil.getSubstationCode(TopologyUtil.<ConductingEquipment>getEquipment("14V2-PRS")));
			assertEquals("CMA", EquipmentNameUtil.getSubstationCode(TopologyUtil.<ConductingEquipment>getEquipment("04B2-CMA")));
			assertEquals("CGD", EquipmentNameUtil.getSubstationCode(TopologyUtil.<ConductingEquipment>getEquipment("03BP-CGD")));
			assertEquals("CTU", EquipmentNameUtil.getSubstationCode(TopologyUtil.<ConductingEquipment>getEquipment("04T2-CTU")));
			assertEquals("MSI", EquipmentNameUtil.getSubstationCode(TopologyUtil.<ConductingEquipment>getEquipment("04S3-MSI")));
			assertEquals("SRD", EquipmentNameUtil.getSubstationCode(TopologyUtil.<ConductingEquipment>getEquipment("SRD")));
		}
		catch (SmartSwitchCoreException e)
		{
			fail();
		}
		catch (EquipmentTypeException e)
		{
			fail();
		}
	}
	
	public void testGetEquipmentTypeAndSequence()
	{
		try
		{
			// Type-plus-sequence drops the leading digits of the operational code: "14V2" gives
			// "V2".
			assertEquals("V2", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.<ConductingEquipment>getEquipment("14V2-PRS")));
			assertEquals("B2", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.<ConductingEquipment>getEquipment("04B2-CMA")));
			assertEquals("BP", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.<ConductingEquipment>getEquipment("03BP-CGD")));
			assertEquals("T2", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.<ConductingEquipment>getEquipment("04T2-CTU")));
			assertEquals("S3", EquipmentNameUtil.getEquipmentTypeAndSequence(TopologyUtil.<ConductingEquipment>getEquipment("04S3-MSI")));
		}
		catch (SmartSwitchCoreException e)
		{
			fail();
		}
		catch (EquipmentTypeException e)
		{
			fail();
		}
	}
	
	public void testIdentifyFullEquipmentNames()
	{
		try
		{
			// The same text is filtered by type: BARRAMENTO keeps 04B1, DISJUNTOR keeps 14D1, and
			// both types together keep the text's order.
			assertEquals("[04B1-CTM]", EquipmentNameUtil.identifyFullEquipmentsNames("CTM", "Abrir 14D1 e teste 04B1", EquipmentType.BARRAMENTO).toString());
			assertEquals("[14D1-CTM]", EquipmentNameUtil.identifyFullEquipmentsNames("CTM", "Abrir 14D1 e teste 04B1", EquipmentType.DISJUNTOR).toString());
			assertEquals("[14D1-CTM, 04B1-CTM]", EquipmentNameUtil.identifyFullEquipmentsNames("CTM", "Abrir 14D1 e teste 04B1", EquipmentType.DISJUNTOR, EquipmentType.BARRAMENTO).toString());
			// A hyphenated substation already in the text overrides the default: "14D1-AGL" stays
			// AGL although CTM is given.
			assertEquals("[14D1-AGL]", EquipmentNameUtil.identifyFullEquipmentsNames("CTM", "Abrir 14D1-AGL e teste 04B1", EquipmentType.DISJUNTOR).toString());
			assertEquals("[14D1-MSI]", EquipmentNameUtil.identifyFullEquipmentsNames("MSI", "Abrir 14D1/MSI", EquipmentType.DISJUNTOR).toString());
			// A "/MSI" suffix does not override the given substation: with AGL the result is
			// 14D1-AGL, while with MSI (previous line) it is 14D1-MSI.
			assertEquals("[14D1-AGL]", EquipmentNameUtil.identifyFullEquipmentsNames("AGL", "Abrir 14D1/MSI", EquipmentType.DISJUNTOR).toString());
			// The switch suffix "-6" stays part of the name, and the substation is appended after
			// it.
			assertEquals("[34Y1-6-CTU]", EquipmentNameUtil.identifyFullEquipmentsNames("CTU", "Abrir 34Y1-6", EquipmentType.CHAVE).toString());
		}
		catch (EquipmentTypeException e)
		{
			fail();
		}
		
		try
		{
			// Completing names with a null substation code must raise EquipmentTypeException.
			EquipmentNameUtil.identifyFullEquipmentsNames(null, "Abrir 14D1", EquipmentType.DISJUNTOR);
			fail();
		}
		catch (EquipmentTypeException e)
		{
			//Nothing to do..
		}
		
		try
		{
			// The test expects neither "CROS" nor "Abrir 34Y1-6" to yield exactly one substation,
			// so the completion that follows must throw as in the null case.
			String substationCode = EquipmentNameUtil.identifySubstationCode("CROS", "Abrir 34Y1-6");
			EquipmentNameUtil.identifyFullEquipmentsNames(substationCode, "Abrir 34Y1-6", EquipmentType.CHAVE);
			fail();
		}
		catch (EquipmentTypeException e)
		{
			//Nothing to do..
		}
		
	}
	
	public void testIdentifySubstationCode()
	{
		// The first area that yields exactly one code wins, here "CTM" itself.
		assertEquals("CTM", EquipmentNameUtil.identifySubstationCode("CTM", "Abrir 14D1 e teste 04B1"));
		// "a" yields no code, so the second area's "/MSI" gives MSI.
		assertEquals("MSI", EquipmentNameUtil.identifySubstationCode("a", "Abrir 14D1 e teste 04B1/MSI"));
		// No area yields exactly one code, so the result is null.
		assertNull(EquipmentNameUtil.identifySubstationCode("x!", "04B2", "04", "!!*#&!@#"));
		assertEquals("CTU", EquipmentNameUtil.identifySubstationCode("21Y1-CTU"));
		// Only "21Y1-CTU" carries a substation, so CTU is the single code found.
		assertEquals("CTU", EquipmentNameUtil.identifySubstationCode("21Y2 e 21Y1-CTU"));
		// "CROS" in this text does not count as a substation code, so nothing is found and the
		// result is null.
		assertNull(EquipmentNameUtil.identifySubstationCode("CROS - 21Y2 e 21Y1"));
		assertEquals("MSI", EquipmentNameUtil.identifySubstationCode("Abrir 14D1/MSI"));
		// "CGD/PRS" yields two codes, not exactly one, so the result is null; each alone (next
		// lines) resolves.
		assertNull(EquipmentNameUtil.identifySubstationCode("04V1-CGD/PRS"));
		assertEquals("CGD", EquipmentNameUtil.identifySubstationCode("04V1-CGD"));
		assertEquals("PRS", EquipmentNameUtil.identifySubstationCode("04V1-PRS"));
	}
	
}
