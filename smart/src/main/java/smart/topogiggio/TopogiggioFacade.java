/*
 * Exposes the conversion as plain methods so that scripts and tests can drive it. Callers first
 * set the input directory and the optional ground-switch file, then call
 * construirTopologiaDeTabelaSAGEEmArquivo. That creates a SageFileTopologyBuilder, converts
 * through the shared Convert singleton, and runs the region audit. Query, XML and audit methods
 * then read from that builder and from the static convert reference, so calling them before
 * construction fails.
 */
package smart.topogiggio;

import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.ElementOneNode;
import smart.topogiggio.bo.Substation;
import smart.topogiggio.bo.Transformer;
import smart.topogiggio.topology.SageFileTopologyBuilder;
import smart.topogiggio.topology.TopologyBuilder;
import smart.topogiggio.util.StringUtil;

import util.MultiFileReader;

/**
 * Classe de fachada que apresenta os metodos necessarios a automacao de testes do topogiggio
 */
public class TopogiggioFacade {

	/**
	 * Static fields, so every facade instance shares the same Convert and MultiFileReader; each
	 * new facade replaces the reader.
	 */
	private static Convert convert = null;
    private static MultiFileReader mfr;
    private String dirName;
    private String chavesTerraFilename;
    private TopologyBuilder builder;	

    public TopogiggioFacade() throws Exception {
		Convert.configLog();
		mfr = new MultiFileReader();
    }

    public void especificaDiretorioDeEntrada(String dirName) throws FileNotFoundException {
		this.dirName = dirName;
    }
    
    public void especificaArquivoChavesTerra(String chavesTerraFilename) throws FileNotFoundException {
		this.chavesTerraFilename = chavesTerraFilename;
    }
    
    public void adicionaArquivoDeEntrada(String fileName) throws FileNotFoundException {
		mfr.addFile(fileName);
    }

    public void construirTopologiaDeTabelaSAGEEmArquivo() throws Exception {
		builder = new SageFileTopologyBuilder(dirName, chavesTerraFilename);
		construirTopologia(builder);
    }

    /**
     * Order matters: reset clears the builder's state, solve builds the topology and applies the
     * visitor passes, and audit runs on the filtered tree.
     */
    private void construirTopologia(TopologyBuilder builder) throws Exception {
		convert = Convert.getInstance(builder);
		convert.reset();
		convert.solve();
		builder.getRootRegion().audit();
    }
    
    public void gerarTopologia(String arquivoSaida) throws Exception {
    	convert.output(arquivoSaida, builder.getRootRegion());
    }

    /**
     * Devolve o subtipo de um elemento
     * @param id
     * @return nome do subtipo
     * @throws TopogiggioException 
     */
    public String subTipoElemento(String id) throws TopogiggioException {
    	return convert.getExistingElement(id).getSubTypeName();
    }
    
    /**
     * Devolve o tipo de um elemento
     * @param id
     * @return nome do tipo
     */
    public String tipoElemento(String id) throws TopogiggioException {
    	return convert.getExistingElement(id).getTypeName();
    }

    private String xmlFromElement(Element e) throws XMLStreamException {
    	Writer out = new StringWriter(); 
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		writer.writeStartDocument();
		e.toXml(writer);
		writer.writeEndDocument();
		writer.flush();
		String result = out.toString(); 
		writer.close();
		return result;
    	
    }
    
    /**
     * A transformer has no single XML form here: the result is one complete XML document per
     * winding, concatenated. Any other element gives a single document.
     */
    public String xmlDoElemento(String id) throws TopogiggioException, XMLStreamException {
    	Element elem = convert.getExistingElement(id);
    	if (elem instanceof Transformer) {
    		Transformer t = (Transformer) elem;
    		StringBuffer result = new StringBuffer();
    		for (Element e: t.getWindings()) {
    			result.append(xmlFromElement(e));
    		}
    		return result.toString();
    	}
    	else {
    		return xmlFromElement(elem);
    	}
    }
    
    /**
     * side must be exactly "DE" or "PARA"; the element looked up is id + "-" + side. For example,
     * "X" with "PARA" becomes "X-PARA".
     */
    public String xmlDoElemento(String id, String side) 
							throws TopogiggioException, 
								   XMLStreamException {
    	if ("DE".equals(side) || "PARA".equals(side)) {
	    	return xmlFromElement(convert.getExistingElement(id + "-" + side));
    	}
    	else {
    		throw new TopogiggioException("Lado deve ser 'de' ou 'para'");
    	}
    }

    
    /**
     * Both ids must resolve to ElementOneNode instances, otherwise the cast throws
     * ClassCastException.
     */
    public boolean conectadosDiretamente(String id1, String id2)
    							throws TopogiggioException {
    	ElementOneNode el1 = (ElementOneNode) convert.getExistingElement(id1);
    	ElementOneNode el2 = (ElementOneNode) convert.getExistingElement(id2);
    	return el1.directlyConnected(el2);
    }
    
    public boolean elementoIncluido(String id) throws TopogiggioException {
    	return convert.getExistingElement(id).getIncludeElement();
    }

    /**
     * Auditoria
     */
    public String conexoesComTensoesDiferentes() throws Exception {
    	return new Auditor().auditarConexoesComTensoesDiferentes(builder.getRootRegion());
    }
    
    public String transformadoresComTensoesErradas() throws Exception {
     	return new Auditor().auditarTransformadoresComTensoesErradas(builder.getRootRegion());
    }

    public String enrolamentosComTensoesErradas() throws Exception {
     	return new Auditor().auditarEnrolamentosComTensoesErradas(builder.getRootRegion());
     }

    public String maisConexoesComTensoesDiferentes() throws Exception {
     	return new Auditor().auditarMaisConexoesComTensoesDiferentes(builder.getRootRegion());
     }

    public String geradoresSemTrafoElevador() throws Exception {
     	return new Auditor().auditarGeradoresSemTrafoElevador(builder.getRootRegion());
     }

    public void printLinhasSemDisjuntoresDeLinha() throws Exception {
    	printLista("Advertencia: Linhas sem disjuntor de linha:", new Auditor().auditarLinhasSemDisjuntoresDeLinha(builder.getRootRegion()));
    }

    public void printLinhasSemBarramento() throws Exception {
    	printLista("Advertencia: Linhas sem barramento:", new Auditor().auditarLinhasSemBarramento(builder.getRootRegion()));
    }

    public void printTrafosSemDisjuntor() throws Exception {
    	printLista("Advertencia: Trafos sem disjuntor:", new Auditor().auditarTrafosSemDisjuntor(builder.getRootRegion()));
    }

    /**
     * Prints the heading and the items only when the joined list text is non-empty, so an audit
     * with no findings prints nothing.
     */
    public void printLista(String mensagem, Collection<?> col) throws Exception {
		String lsb = listAsString(col); 
		if (lsb.length() > 0) {
			System.out.println(mensagem);
			System.out.println(lsb);
		}
    }
    
    public String listAsString(Collection<?> col) throws Exception {
    	return StringUtil.listAsString(col, System.getProperty("line.separator"));
    }
    
    public String disjuntoresComTipoNaoDescoberto() throws Exception {
    	return new Auditor().auditarDisjuntoresComTipoNaoDescoberto(builder.getRootRegion());
    }

    
    /**
     * The element must be a Substation; its links are returned as the Substation formats them.
     */
    public String getSubstationLinks(String substationId) 
	    throws TopogiggioException {
    		
    	Substation substation = (Substation) convert.getExistingElement(substationId);
	return substation.getSubstationLinks();
	    	
	}
    
}
