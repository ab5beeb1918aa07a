/*
 * Command-line entry point and conversion engine. main parses the options, then drives
 * TopogiggioFacade, which calls back into the shared Convert instance to build and filter the
 * topology and finally to write it as XML. The process exit code reports the outcome: 0 when there
 * are no warnings, 2 when WarningManager holds warnings or the version was requested, and 1 on
 * syntax or fatal errors. convert first asks the TopologyBuilder to build the tree, then walks the
 * root region once with each visitor in a fixed sequence.
 */
package smart.topogiggio;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

import javanet.staxutils.IndentingXMLStreamWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.Region;
import smart.topogiggio.topology.TopologyBuilder;
import smart.topogiggio.util.StreamUtil;
import smart.topogiggio.util.StringUtil;
import smart.topogiggio.visitor.BusVisitor;
import smart.topogiggio.visitor.ChickenFootVisitor;
import smart.topogiggio.visitor.FindVoltageVisitor;
import smart.topogiggio.visitor.GeneratorVisitor;
import smart.topogiggio.visitor.HandleFictitiousLinesVisitor;
import smart.topogiggio.visitor.LineVisitor;
import smart.topogiggio.visitor.ReactorVisitor;
import smart.topogiggio.visitor.RemoveStaleReferencesVisitor;
import smart.topogiggio.visitor.ShortCircuitLinksVisitor;
import smart.topogiggio.visitor.ShortCircuitVisitor;
import smart.topogiggio.visitor.SortAssociationsVisitor;
import smart.topogiggio.visitor.SubstationLinkVisitor;
import smart.topogiggio.visitor.SwitchVisitor;
import smart.topogiggio.visitor.TransformerVisitor;
import smart.topogiggio.visitor.Visitor;
import smart.topogiggio.visitor.WindingVisitor;
import smart.topogiggio.visitor.classifiers.ClassifierVisitor138KV;
import smart.topogiggio.visitor.classifiers.ClassifierVisitor13KV;
import smart.topogiggio.visitor.classifiers.ClassifierVisitor230KV;
import smart.topogiggio.visitor.classifiers.ClassifierVisitor26KV;
import smart.topogiggio.visitor.classifiers.ClassifierVisitor500KV;
import smart.topogiggio.visitor.classifiers.ClassifierVisitor69KV;
import smart.util.SmartUtil;

/**
 * Classe principal da conversao.
 * 
 * O algoritmo de conversao eh executado da seguinte maneira:
 * 
 * 0. TopologyBuilder builder: constroi a topologia
 * 1. A topologia se encontra em builder.getRootRegion
 * 2. A saida eh gerada atraves do metodo output
 */
public class Convert {
	
	/**
	 * Process exit codes used by main, fatalError, warningError and convert.
	 */
	private static final int EXIT_OK = 0;
	private static final int EXIT_ERR = 1;
	private static final int EXIT_WARN = 2;
	
	private static Logger logger = Logger.getLogger(Convert.class.getName());
	private static final String VERSION = "1.3";
	/**
	 * Single shared instance returned by both getInstance overloads.
	 */
	private static Convert instance = null;
	/**
	 * Builder that solve and reset operate on; it is replaced on every call to
	 * getInstance(TopologyBuilder).
	 */
	private TopologyBuilder topologyBuilder;
	
	
	/**
	 * Options are read only while arguments start with "-" and are matched by prefix, so "-h" and
	 * "-help" behave alike. The input directory is always the last argument, and any extra
	 * non-option arguments before it are ignored.
	 */
	public static void main(String[] args) {
		String outputFileName = "topologia.xml";
		String chavesTerraFileName = null;

		try {
			//inicializa o log
			configLog();

			int i = 0;

			// Example: "-o out.xml dir" sets the output file to out.xml, leaves i=2, and uses
			// "dir" as the input directory.
			while (i < args.length && args[i].startsWith("-")) {
				String arg = args[i++];

				if (arg.startsWith("-h")) {
					// -help
					syntax();
				} 
				else if (arg.startsWith("-v")) {
					// -version
					System.out.println(version());

					// Printing the version ends the run with the warning code, not the success
					// code.
					System.exit(EXIT_WARN);
				} 
				else if (arg.startsWith("-o")) {
					// -output
					if (i < args.length) {
						outputFileName = args[i++];
					} 
					else {
						System.err.println("-o requer um nome de aquivo de saida");
						syntax();
					}
				} 
				else if (arg.startsWith("-c")) {
					// -chavesterra
					if (i < args.length) {
						chavesTerraFileName = args[i++];
					} 
					else {
						System.err.println("-c requer um nome de aquivo de saida");
						syntax();
					}
				} 
				else {
					syntax();
				}
			}

			// Requires at least one argument after the options; syntax exits with code 1.
			if (args.length - i < 1) {
				syntax();
			}
			
			TopogiggioFacade facade = new TopogiggioFacade();
			facade.especificaDiretorioDeEntrada(args[args.length - 1].trim());  //remove espacos em volta do diretorio
			facade.especificaArquivoChavesTerra(chavesTerraFileName);
			facade.construirTopologiaDeTabelaSAGEEmArquivo();
			facade.gerarTopologia(outputFileName);
			System.out.println("Saida disponivel no arquivo " + outputFileName);
			
                        // Warnings collected anywhere during the conversion change the exit code
                        // to 2 after the output is written.
                        if (WarningManager.getInstance().hasWarnings()) {
                            System.out.println(WarningManager.getInstance().getWarnings());
                            System.exit(EXIT_WARN);
                        }

			System.exit(EXIT_OK);

		} 
		catch (Exception ex) {
			// Any exception reaching here ends the process with code 1 and its text on stderr.
			fatalError(StringUtil.exceptionToString(ex));
		}
	}
	
	/**
	 * Writes the whole region tree as indented XML to the named file. IOExceptions pass through
	 * unchanged, and any other failure, such as a stream error, is wrapped in TopogiggioException.
	 */
	public void output(String outputFileName, Region theWholeThing)
		throws IOException, TopogiggioException {

		Writer out = null;
		try {
			System.out.println("Gerando XML...");
			out = new BufferedWriter(SmartUtil.getWriter(outputFileName)); 
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			IndentingXMLStreamWriter indenter = new IndentingXMLStreamWriter(writer);
			indenter.writeStartDocument();
			theWholeThing.toXml(indenter);
			indenter.writeEndDocument();
			indenter.close();
		}
		catch (IOException e) {
			throw e;
		}
		catch (Exception e) {
			throw new TopogiggioException(e);
		}
		finally {
			// Closing out here flushes the BufferedWriter and releases the file on both success
			// and failure.
			if (out != null) {
				out.close();
			}
		}
	}

	private static String version() {
		return "Topogiggio version " + VERSION;
	}


	public void solve() throws Exception {
		convert(topologyBuilder);
	}
	

	/**
	 * Lazily creates the singleton and always overwrites its builder, so the last caller's builder
	 * wins for every holder of the instance.
	 */
	public static Convert getInstance(TopologyBuilder topologyBuilder) {
		if (instance == null) {
			instance = new Convert();
		}
		
		instance.topologyBuilder = topologyBuilder;

		return instance;
	}
	
	/**
	 * Does not set a builder, so solve and reset need a prior call to the overload that does.
	 */
	public static Convert getInstance() {
		if (instance == null) {
			instance = new Convert();
		}
		
		return instance;
	}


 	/**
 	 * buildTopology runs outside the try block, so its exceptions propagate to the caller.
 	 * Failures in the visitor passes, however, are logged and terminate the process with code 1
 	 * instead of being thrown.
 	 */
 	public void convert(TopologyBuilder topologyBuilder)
		throws IOException, TopogiggioException {
		
		topologyBuilder.buildTopology();
		
		try {
			// The stale-reference pass runs twice: once after the short-circuit pass and again
			// after the short-circuit links pass. The classifier passes follow voltage discovery.
			Visitor[] visitors = new Visitor[] {
					/*
					 * Ordem importa!
					 */
	                new HandleFictitiousLinesVisitor(),
					new ShortCircuitVisitor(),
					new RemoveStaleReferencesVisitor(),
					new FindVoltageVisitor(), 
					new ClassifierVisitor500KV(), 
					new ClassifierVisitor230KV(),
					new ClassifierVisitor138KV(), 
					new ClassifierVisitor69KV(), 
					new ClassifierVisitor26KV(), 
					new ClassifierVisitor13KV(),
					new LineVisitor(),
					new SwitchVisitor(),
					new WindingVisitor(),
					new ReactorVisitor(),
					new BusVisitor(),
					new GeneratorVisitor(),
					new TransformerVisitor(),
	                new SubstationLinkVisitor(),
                    new ShortCircuitLinksVisitor(),
                    new RemoveStaleReferencesVisitor(),
					new SortAssociationsVisitor(),
					new ChickenFootVisitor() 
					};
			

			System.out.print("Executando filtros");
			
			// Each visitor is a full traversal from the root region, and one dot is printed per
			// pass as progress.
			for (Visitor v : visitors) {
				System.out.print('.');
				topologyBuilder.getRootRegion().accept(v);
			}
			
			System.out.println("ok!");

		} 
		catch (Exception ex) {
			logger.error("Exception in convert: " + ex.toString());
			ex.printStackTrace();
			System.exit(EXIT_ERR);
		}
	}


	/**
	 * Configures log4j from the "log.prop" resource. The facade constructor calls this too, so a
	 * command-line run configures logging twice.
	 */
	public static void configLog() throws Exception {

		final String LOG_CONFIG_FILE = "log.prop";
		
		PropertyConfigurator.configure(StreamUtil.getResourceAsStream(LOG_CONFIG_FILE));
	}


	/**
	 * Prints usage and exits with code 1, so the caller never continues after calling it.
	 */
	private static void syntax() {
		fatalError("Sintaxe: java toppogiggio.Convert "
				+ "[-help] [-versao] [-o arquivoSaida] " 
		                + "[-c arquivoChavesTerra] "
				+ "diretorio");
	}


	public static void warningError(String message) {
		System.err.println(message);
		System.err.println();

		System.exit(EXIT_WARN);
	}
	
	
	public static void fatalError(String message) {
		
		System.err.println(message);
		System.err.println();

		System.exit(EXIT_ERR);
	}



	public TopologyBuilder getTopologyBuilder() {
		return topologyBuilder;
	}
	
	
	
	public void reset() {
		topologyBuilder.reset();
	}

	public Element getElement(String id) {
		return topologyBuilder.getElement(id);
	}
	
	
	/**
	 * Same as getElement, but turns a missing id into a TopogiggioException that names the id.
	 */
	public Element getExistingElement(String id) throws TopogiggioException {
		Element element = getElement(id);
		if (element == null) {
			throw new TopogiggioException("Nao pode achar elemento <" + id + ">");
		}
		return element;
	}
}
