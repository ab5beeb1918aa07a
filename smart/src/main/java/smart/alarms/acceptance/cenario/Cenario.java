package smart.alarms.acceptance.cenario;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.doomdark.uuid.UUIDGenerator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * [ Smart Alarms ] Uma instancia dessa classe contem todas as informacoes necessarias para a execucao de um cenario.
 * Cada cenario eh carregado de um arquivo em formato XML pelo SAXBuilder.
 */
public class Cenario implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Regiao em que o cenario pertence.
	 */
	private String regiao;

	/**
	 * Observacao a respeito do cenario.
	 */
	private String observacao = "";

	/**
	 * Nome do arquivo.
	 */
	private String filename;

	/**
	 * getFileName, toString, delete and getName use this name, while load always reads filename.
	 * Both start equal.
	 */
	private String filenameTemp;

	/**
	 * O identificador do cenario.
	 */
	private String uuid = UUIDGenerator.getInstance().generateRandomBasedUUID().toString();

	/**
	 * Alarmes.
	 */
	private List<Ponto> alr = new ArrayList<Ponto>();

	/**
	 * Pontos de estado.
	 */
	private List<Ponto> pds = new ArrayList<Ponto>();

	/**
	 * Pontos de medida.
	 */
	private List<PAS> pas = new ArrayList<PAS>();

	/**
	 * Sequencia Digital de Eventos.
	 */
	private List<Ponto> sde = new ArrayList<Ponto>();

	/**
	 * Diagnosticos esperados apos a execucao do cenario.
	 */
	private List<ComparableDiagnostic> expectedDiagnostics = new ArrayList<ComparableDiagnostic>();

	/**
	 * Texto das regras esperadas obtidos do cen.
	 */
	private List<String> textoRegrasEsperadas = new ArrayList<String>();


	public Cenario(String filename) throws CenarioException {
		if (filename == null) {
			throw new CenarioException("Nome do arquivo nao fornecido (null)!");
		}

		this.filename = filename;
		this.filenameTemp = filename;

		// The file must exist at construction, and the constructor loads it right away.
		if (new File(filename).exists()) {
			load();
		} else {
			throw new CenarioException("Arquivo " + filename + " nao foi encontrado!");
		}
	}

	public void clear() {
		alr.clear();
		pas.clear();
		sde.clear();
		pds.clear();
		expectedDiagnostics.clear();
		textoRegrasEsperadas.clear();
	}

	/**
	 * Retorna o identificador do cenario.
	 * 
	 * @return O identificador do cenario.
	 */
	public String getId() {
		return uuid;
	}

	public String getRegiao() {
		if (regiao == null) {
			return "";
		}

		return regiao;
	}

	/**
	 * Carrega o cenario a partir do arquivo.
	 */
	public void load() throws CenarioException {
		try {
			// 1 - extraindo dados do arquivo
			SAXBuilder sb = new SAXBuilder();
			// nao resolve entidades externas
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// External general and parameter entities are turned off before any file is parsed.
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document d = sb.build(new File(filename));

			// na duvida limpa os dados atuais
			clear();

			// fazendo o parser
			parseSDE(d);
			parseALR(d);
			parsePAS(d);
			parsePDS(d);
			parseRegiao(d);
			parseRegrasEsperadas(d);

		} catch (IOException e) {
			throw new CenarioException(e);
		} catch (JDOMException e) {
			// Only JDOMException prints a stack trace, but both causes are wrapped.
			e.printStackTrace();
			throw new CenarioException(e);
		}
	}

	private void parseRegrasEsperadas(Document d) {
		Element input = d.getRootElement().getChild("output");
		List<Element> diagnostics = input.getChildren("diagnostic");

		for (Element diagnostic : diagnostics) {

			// pegando os dados do diagnostico
			String type = diagnostic.getAttributeValue("type");
			String equipName = diagnostic.getAttributeValue("equipmentName");

			// pegando os atributos do diagnostico
			List<Element> attributesElements = diagnostic.getChildren("attribute");
			List<String> attributesSet = new ArrayList<String>();
			for (Element e : attributesElements) {
				attributesSet.add(e.getAttributeValue("id"));
			}

			// pegando as variaveis do diagnostico
			List<Element> variablesElements = diagnostic.getChildren("variable");
			// TreeMap keeps variables sorted by id. A repeated id keeps its last value.
			Map<String, String> variablesMap = new TreeMap<String, String>();
			for (Element e : variablesElements) {
				variablesMap.put(e.getAttributeValue("id"), e.getAttributeValue("value"));
			}

			// adicionando o diagnostico
			expectedDiagnostics.add(new ComparableDiagnostic(type, equipName, attributesSet, variablesMap));
		}
	}

	private void parseRegiao(Document d) {
		Element input = d.getRootElement().getChild("input");
		regiao = input.getAttributeValue("region");
	}

	private void parsePAS(Document d) {
		for (Element sde : parseElementFromCollect(d, "pas")) {
			List<Element> sdeElements = sde.getChildren("pasElem");
			for (Element e : sdeElements) {
				String equipment = e.getAttributeValue("equipment");
				String voltage = e.getAttributeValue("voltage");
				String mvar = e.getAttributeValue("mvar");
				String mw = e.getAttributeValue("mw");
				pas.add(new PAS(equipment, voltage, mvar, mw));
			}
		}
	}

	private void parsePDS(Document d) {
		for (Element sde : parseElementFromCollect(d, "pds")) {
			List<Element> sdeElements = sde.getChildren("pdsElem");
			for (Element e : sdeElements) {
				String equipment = e.getAttributeValue("equipment");
				String mnemonic = e.getAttributeValue("mnemonic");
				pds.add(new Ponto(equipment, mnemonic));
			}
		}
	}

	private void parseSDE(Document d) {
		for (Element sde : parseElementFromCollect(d, "sde")) {
			List<Element> sdeElements = sde.getChildren("sdeElem");
			for (Element e : sdeElements) {
				String equipment = e.getAttributeValue("equipment");
				String mnemonic = e.getAttributeValue("mnemonic");
				this.sde.add(new Ponto(equipment, mnemonic));
			}
		}
	}

	private void parseALR(Document d) {
		for (Element sde : parseElementFromCollect(d, "alr")) {
			List<Element> sdeElements = sde.getChildren("alrElem");
			for (Element e : sdeElements) {
				String equipment = e.getAttributeValue("equipment");
				String mnemonic = e.getAttributeValue("mnemonic");
				alr.add(new Ponto(equipment, mnemonic));
			}
		}
	}

	/**
	 * Adds one entry per collect that has the child. A collect without the child is
	 * skipped, so callers may call getChildren on each entry.
	 */
	private List<Element> parseElementFromCollect(Document d, String elementName) {
		Element input = d.getRootElement().getChild("input");
		List<Element> result = new LinkedList<Element>();
		List<Element> collects = input.getChildren("collect");
		for (Element c : collects) {
			Element child = c.getChild(elementName);
			if (child != null) {
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * Retorna os pontos sde (sequencia digital de eventos).
	 * 
	 * @return SDE.
	 */
	public List<Ponto> getSde() {
		return sde;
	}

	/**
	 * Retorna os pontos Alr (alarmes).
	 * 
	 * @return Alarmes.
	 */
	public List<Ponto> getAlr() {
		return alr;
	}

	/**
	 * Retorna os pontos pds (pontos de estado).
	 * 
	 * @return PDS.
	 */
	public List<Ponto> getPds() {
		return pds;
	}

	/**
	 * Retorna os pontos PAS (pontos de medida).
	 * 
	 * @return PAS.
	 */
	public List<PAS> getPas() {
		return pas;
	}

	/**
	 * Retorna os diagnosticos esperados.
	 * 
	 * @return
	 */
	public List<ComparableDiagnostic> getRegrasEsperadas() {
		return expectedDiagnostics;
	}

	public String toString() {
		return getFileName();
	}

	/**
	 * Retorna o nome do arquvio.
	 * 
	 * @return Nome do arquivo.
	 */
	public String getFileName() {
		return filenameTemp;
	}

	public String getBaseFileName() {
		return filename;
	}

	private void setBaseFileName(String filename) {
		this.filename = filename;
	}

	/**
	 * The constructor never leaves the base name null, so this changes only the temp name. load
	 * keeps reading the original file.
	 */
	public void setFileName(String filename) {
		this.filenameTemp = filename;
		if (getBaseFileName() == null) {
			setBaseFileName(filename);
		}
	}

	/**
	 * Deleta do disco este cenario.
	 */
	public void delete() throws CenarioException {
		// Deletes the file under the temp name, not the base one. The result of File.delete is
		// ignored.
		if ((getFileName() != null) && (new File(getFileName()).exists())) {
			new File(getFileName()).delete();
		} else {
			throw new CenarioException("Cenário ainda não foi salvo!");
		}
	}

	/**
	 * Retorna alguma observacao sobre o cenario.
	 * 
	 * @return Observacao.
	 */
	public String getObservacao() {
		if (observacao == null) {
			return "";
		}

		return observacao;
	}

	/**
	 * Configura a observacao do cenario.
	 * 
	 * @param observacao Qualquer texto.
	 */
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getName() {
		if (getFileName() == null) {
			return null;
		}
		// Returns only the last path part of the temp name.
		return new File(getFileName()).getName();
	}
}
