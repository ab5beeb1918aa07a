/*
 * Runs the SAGE table conversion on the sample base through TopogiggioFacade and checks both the
 * generated topology XML and the facade's lookup queries. setUp gives every test a facade already
 * pointed at the sample directory and built, so tests that switch directory must build again. The
 * XML checks index the parsed document by name attribute and read levels, connectivity nodes and
 * child texts through small DOM helpers. Two tests rebuild from temporary directories: one with no
 * tables, one with padded copies of the sample tables.
 */
package smart.topogiggio;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import smart.topogiggio.bo.AbstractElement;

/**
 * Conversao da base SAGE de amostra (sample/sage: subestacoes MRG 500/230 kV e LGN 230/69 kV,
 * ligadas pela LT 04V1-MRG/LGN) e consultas da fachada sobre ela.
 */
public class ConvertTest extends TestCase {

	/** lida do diretorio corrente ou, como aqui, do classpath */
	private static final String SAMPLE_DIR = "sample/sage";

	private TopogiggioFacade facade;

	protected void setUp() throws Exception {
		facade = new TopogiggioFacade();
		// The input directory must be set before the build, because the build reads its tables
		// from it.
		facade.especificaDiretorioDeEntrada(SAMPLE_DIR);
		facade.construirTopologiaDeTabelaSAGEEmArquivo();
	}

	public void testConverteAmostra() throws Exception {
		// A temporary file receives the generated XML and is removed when the JVM exits.
		File out = File.createTempFile("topologia", ".xml");
		out.deleteOnExit();
		facade.gerarTopologia(out.getPath());

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
		Element company = doc.getDocumentElement();
		assertEquals("Company", company.getTagName());
		assertEquals("CHESF", company.getAttribute("name"));
		Element region = (Element) company.getElementsByTagName("RegionalArea").item(0);
		assertEquals("leste", region.getAttribute("name"));

		// Every element with a name attribute goes in, terminals included; if two share a name,
		// the later one in document order wins because put replaces.
		Map<String, Element> byName = new HashMap<String, Element>();
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.hasAttribute("name")) {
				byName.put(e.getAttribute("name"), e);
			}
		}

		Element mrg = byName.get("MRG");
		assertEquals("Substation", mrg.getTagName());
		assertEquals("MORRO GRANDE", mrg.getAttribute("fullName"));
		// Levels come in document order joined by spaces, so MRG yields KV_230 before KV_500.
		assertEquals("KV_230 KV_500", levels(mrg));
		assertEquals("KV_69 KV_230", levels(byName.get("LGN")));

		// equipamento no nivel de tensao da sua subestacao
		assertEquals("KV_500", level(byName.get("15T1-MRG")));
		// Transformer windings sit under the level of their own side: the PRIM winding of 05T1 at
		// 500 kV, the SEC winding at 230 kV.
		assertEquals("KV_500", level(byName.get("05T1-MRG-PRIM")));
		assertEquals("KV_230", level(byName.get("05T1-MRG-SEC")));
		assertEquals("KV_69", level(byName.get("12J1-LGN")));
		assertEquals("Breaker", byName.get("14V1-MRG").getTagName());
		assertEquals("Switch", byName.get("34V1-4-MRG").getTagName());
		assertEquals("BusbarSection", byName.get("02B1-LGN").getTagName());
		// a unidade geradora de uge.dat, ligada a barra de 500 kV
		assertEquals("Generator", byName.get("05G1-MRG").getTagName());
		assertEquals("KV_500", level(byName.get("05G1-MRG")));

		// conexoes: cada terminal de lig.dat vira um no de conectividade
		assertEquals(node(byName, "T2-34V1-4-MRG"), node(byName, "T1-14V1-MRG"));
		assertEquals(node(byName, "T1-04BP-MRG"), node(byName, "T1-34V1-4-MRG"));
		assertEquals(node(byName, "T1-05B1-MRG"), node(byName, "T1-05G1-MRG"));
		assertEquals(node(byName, "T1-04V1-MRG"), node(byName, "T2-34V1-5-MRG"));
		// A breaker's two terminals stay on different nodes, so T1 and T2 of 14V1-MRG must differ.
		assertFalse(node(byName, "T1-14V1-MRG").equals(node(byName, "T2-14V1-MRG")));
		// os dois trechos da LT se juntam num mesmo no, e os enrolamentos no no de juncao do trafo
		assertEquals(node(byName, "T2-04V1-MRG"), node(byName, "T2-04V1-LGN"));
		assertEquals(node(byName, "T2-04T1-LGN-PRIM"), node(byName, "T2-04T1-LGN-SEC"));

		Element segment = byName.get("04V1-LGN");
		assertEquals("TransmissionLineSegment", segment.getTagName());
		assertEquals("04V1-MRG/LGN", segment.getAttribute("transmissionLineName"));
		assertEquals("TO", segment.getAttribute("source"));
		// Each association of the segment is written as a child element whose text is the
		// associated element's name.
		assertEquals("14V1-LGN", child(segment, "EquipmentBreaker"));
		assertEquals("04BP-LGN", child(segment, "TransmissionLineBus"));
		assertEquals("34V1-6-LGN", child(segment, "BypassSwitch"));
		assertEquals("14D1-LGN", child(segment, "BypassBreaker"));

		// disjuntor de transferencia e chave de by-pass normalmente abertos
		assertEquals("true", byName.get("14D1-LGN").getAttribute("normalOpen"));
		assertEquals("BYPASS", byName.get("14D1-LGN").getAttribute("type"));
		assertEquals("true", byName.get("34V1-6-LGN").getAttribute("normalOpen"));
		assertEquals("false", byName.get("14V1-LGN").getAttribute("normalOpen"));
		// a barra de transferencia so e alcancada por equipamentos abertos
		assertEquals("true", byName.get("04BP-LGN").getAttribute("normallyEnergized"));
		assertEquals("false", byName.get("04BA-LGN").getAttribute("normallyEnergized"));
	}

	public void testConsultasDaFachada() throws Exception {
		assertEquals("Barramento", facade.tipoElemento("04BA-LGN"));
		assertEquals("DisjuntorLinha", facade.subTipoElemento("14V1-MRG"));
		assertEquals("DisjuntorTrafo", facade.subTipoElemento("15T1-MRG"));
		assertEquals("DisjuntorTransferencia", facade.subTipoElemento("14D1-LGN"));
		assertEquals("ChaveBypass", facade.subTipoElemento("34V1-6-LGN"));
		// An empty string means the facade found no breaker whose type it could not determine.
		assertEquals("", facade.disjuntoresComTipoNaoDescoberto());

		// so seccionadoras fechadas ligam diretamente; disjuntores e chaves abertas nao
		assertTrue(facade.conectadosDiretamente("04BP-LGN", "34D1-4-LGN"));
		assertFalse(facade.conectadosDiretamente("04BP-LGN", "04BA-LGN"));

		// An unknown id raises TopogiggioException with the id in angle brackets rather than
		// returning a value.
		try {
			facade.tipoElemento("14V9-MRG");
			fail();
		} catch (TopogiggioException e) {
			assertEquals("Nao pode achar elemento <14V9-MRG>", e.getMessage());
		}
	}

	public void testNomeDeTodoSubtipo() {
		// as chaves fusiveis (SwitchVisitor: 4x..-6) tem subtipo 15
		assertEquals("DisjuntorFusivel", AbstractElement.getSubTypeName(smart.topogiggio.bo.Element.SUBTYPE_FUSE_BREAKER));
		assertEquals("ChaveFusivel", AbstractElement.getSubTypeName(smart.topogiggio.bo.Element.SUBTYPE_FUSE_SWITCH));
	}

	public void testDiretorioSemTabelas() throws Exception {
		// createTempFile only reserves a unique name; deleting the file and creating a directory
		// there gives an empty input directory.
		File dir = File.createTempFile("sage", "");
		dir.delete();
		dir.mkdir();
		dir.deleteOnExit();
		facade.especificaDiretorioDeEntrada(dir.getPath());
		try {
			facade.construirTopologiaDeTabelaSAGEEmArquivo();
			fail();
		} catch (FileNotFoundException e) {
			// The failure names ins.dat as the missing table.
			assertTrue(e.getMessage(), e.getMessage().endsWith("ins.dat"));
		}
	}

	public void testLinhasComEspacosNoFim() throws Exception {
		// a mesma base, com espacos no fim de cada linha (e linhas so de espacos)
		File dir = File.createTempFile("sage", "");
		dir.delete();
		dir.mkdir();
		dir.deleteOnExit();
		// new File(URI) accepts only a file URI, so this test needs the sample tables unpacked on
		// the classpath, not inside a jar.
		File amostra = new File(ConvertTest.class.getResource("/" + SAMPLE_DIR).toURI());
		for (File tabela : amostra.listFiles()) {
			// ISO-8859-1 maps each byte to one char and back, so the copy keeps every byte except
			// the added spaces.
			String texto = new String(Files.readAllBytes(tabela.toPath()), "ISO-8859-1");
			File copia = new File(dir, tabela.getName());
			copia.deleteOnExit();
			// Only \n is matched, so in a table with CRLF endings the spaces land after the \r.
			Files.write(copia.toPath(), texto.replace("\n", "  \n").getBytes("ISO-8859-1"));
		}
		facade.especificaDiretorioDeEntrada(dir.getPath());
		facade.construirTopologiaDeTabelaSAGEEmArquivo();

		assertEquals("Barramento", facade.tipoElemento("04BA-LGN"));
		assertEquals("DisjuntorLinha", facade.subTipoElemento("14V1-MRG"));
	}

	/**
	 * Descendant VoltageLevel elements of the substation, in document order, joined by single
	 * spaces; an empty string when there are none.
	 */
	private static String levels(Element substation) {
		StringBuilder sb = new StringBuilder();
		NodeList list = substation.getElementsByTagName("VoltageLevel");
		for (int i = 0; i < list.getLength(); i++) {
			sb.append(i > 0 ? " " : "").append(((Element) list.item(i)).getAttribute("baseVoltage"));
		}
		return sb.toString();
	}

	/**
	 * Relies on equipment being a direct child of its VoltageLevel element, whose baseVoltage is
	 * returned.
	 */
	private static String level(Element equipment) {
		return ((Element) equipment.getParentNode()).getAttribute("baseVoltage");
	}

	/**
	 * Terminals carry the name of their connectivity node, so equal strings mean the same node.
	 */
	private static String node(Map<String, Element> byName, String terminal) {
		return byName.get(terminal).getAttribute("connectivityNodeName");
	}

	/**
	 * Text of the first descendant with the tag; a missing tag makes item(0) null and the test
	 * fail with a NullPointerException.
	 */
	private static String child(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent();
	}
}
