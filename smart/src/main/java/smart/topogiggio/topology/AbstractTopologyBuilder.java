package smart.topogiggio.topology;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.Node;
import smart.topogiggio.bo.Region;
import smart.topogiggio.bo.Substation;
import smart.topogiggio.util.StreamUtil;
import smart.topogiggio.visitor.SubstituteNodeReferencesVisitor;
import smart.util.SmartUtil;

/**
 * Base class providing the basic services for building a topology of a particular system and format.
 * It keeps the registry of nodes and elements and loads the topology properties,
 * the exclusion list and the short-circuit list.
 */
public abstract class AbstractTopologyBuilder implements TopologyBuilder {
    static Logger logger = Logger.getLogger(AbstractTopologyBuilder.class.getName());

    /** Name of the topology properties file */
    private static final String topologyPropFile = "topology.prop";
    
    // Default property values
    public static final String DEFAULT_EXCLUSION_FILE = "excluir.txt";
    public static final String DEFAULT_SHORT_CIRCUIT_FILE = "curtocircuitar.txt";
    
    /** Compiled list of exclusions */
    protected List<Pattern> elementsToExcludeList;
    /** Compiled list of elements to be shorted */
    protected List<Pattern> elementsToShortCircuitList;


    /**
     * Keyed by element ID. This class only creates and reads the map and never fills it, so
     * getElement returns null until a subclass adds entries.
     */
    protected Map<String, Element> allElements;

    /** Registry of all nodes - in order to prevent duplication of nodes. 
     * The key is the String representation of the node, in the format (node number)-(substation name)
     */
    private HashMap<String, Node> nodes;
    
    /** The main, root Region that is the default one when a node is not in another part of the hierarchy */
    protected Region rootRegion;
    
    /** A regex that represents a pattern of ID's that are fictitious lines. */
    private String fictitiousLinePattern;

    private String exclusionFile;
    private String shortCircuitFile;

    @Override
    public abstract void reset();

    @Override
    public abstract void buildTopology() throws IOException, TopogiggioException;

	/**
     * Initialize this object.
     * @throws TopogiggioException
     * @throws IOException
     */
    public AbstractTopologyBuilder() 
    throws TopogiggioException, IOException {
        // The order matters: initTopologyProperties sets exclusionFile and shortCircuitFile, and
        // both lists are loaded from those names only after it runs.
        initNodes();
        initAllElements();
        initTopologyProperties();
        elementsToExcludeList = loadElementsFromFile(exclusionFile);
        elementsToShortCircuitList = loadElementsFromFile(shortCircuitFile);
    }

    /**
     * Read a list of regular expressions, one per line; empty lines and lines starting with '#' are ignored
	 * @param fileName Name of the file to be read
	 * @return The compiled patterns
	 */
	private List<Pattern> loadElementsFromFile(String fileName) throws IOException {
		// Each kept line is compiled as a regular expression, so one malformed line throws
		// PatternSyntaxException and the constructor fails.
		BufferedReader file = new BufferedReader(SmartUtil.getReader(fileName));
        String line;
        List<Pattern> list = new LinkedList<Pattern>();
        
        try {
        while ((line = file.readLine()) != null) {
            line = line.trim();
            // The line is trimmed before this test, so whitespace-only lines and indented '#'
            // lines are skipped as well.
            if (line.length() > 0 && line.charAt(0) != '#')
                list.add(Pattern.compile(line));
        }
        } finally {
            file.close();
        }
        
		return list;
	}

	/**
     * Load the topology properties
     * @throws IOException 
     * @throws TopogiggioException 
     */
    private void initTopologyProperties() throws TopogiggioException, IOException {
        Properties prop = new Properties();
        
        // The lookup order of StreamUtil applies: the working directory first, then
        // src/main/resources, then the classpath.
        BufferedInputStream propStream = new BufferedInputStream(
    			StreamUtil.getResourceAsStream(AbstractTopologyBuilder.topologyPropFile));
        try {
            prop.load(propStream);
        } finally {
            propStream.close();
        }

        fictitiousLinePattern = prop.getProperty("fictitiousLine", "");
        exclusionFile = prop.getProperty("exclusionFile", DEFAULT_EXCLUSION_FILE);
        shortCircuitFile = prop.getProperty("shortCircuitFile", DEFAULT_SHORT_CIRCUIT_FILE);
    }

    /**
     * @return the fictitiousLinePattern
     */
    public String getFictitiousLinePattern() {
        return fictitiousLinePattern;
    }

    /**
     * Initialize all of the nodes of the topology
     */
    private void initNodes() {
        this.nodes = new HashMap<String,Node>();
    }
    
    /**
     * Initialize data structures used for element lookup 
     */
    private void initAllElements() {
        // Initialize set of all elements
        allElements = new HashMap<String, Element>();
    }
    
    /**
     * Get or create a node for the topology
     * @param nodeID String representation for the node
     * @return A Node BO
     */
    public Node getNode(String nodeID) {
        // Get-or-create: every later call with the same ID returns the same Node instance, so
        // elements attached through either getNode overload share it.
        if (!nodes.containsKey(nodeID))
            nodes.put(nodeID, makeNode(nodeID));
        return nodes.get(nodeID);
    }

    /**
     * Get or create a node for the topology
     * @param nodeNumber String representation of the node number
     * @param substationID Name of the substation
     * @return A Node BO
     */
    public Node getNode(String nodeNumber, String substationID) {
        // The key is number, dash, substation, e.g. ("12", "XYZ") gives "12-XYZ". Subclasses may
        // change the format by overriding nodeId.
        return getNode(nodeId(nodeNumber, substationID));
    }

    protected String nodeId(String nodeNumber, String substationID) {
        return nodeNumber + "-" + substationID;
    }
    

    /**
     * Make a node with the given ID
     * @param nodeId Unique identifier of the node
     * @return New node object
     */
    protected Node makeNode(String nodeId) {
        // Hook for subclasses that need their own Node type. It is called only the first time an
        // ID is requested.
        return new Node(nodeId);
    }
    
    protected Substation makeSubstation(String name) {
        return new Substation(name);
    }
    
    /**
     * Get an existing Element from the topology
     * @param id Unique ID of the element
     * @return The corresponding Element
     */
    public Element getElement(String id) {
        // Returns null when no element has this ID.
        return allElements.get(id);
    }

    
    /**
     * Issue a warning.
     * @param message String with an error message
     */
    protected void warningError(String message) {
        Convert.warningError(message);
    }

    /**
     * Replace some nodes in this topology
     * @param oldNode Node to be removed
     * @param newNode New node 
     * @throws TopogiggioException If unable to replace nodes
     */
    public void substituteNodeReferences(Node oldNode, Node newNode) 
    throws TopogiggioException {
        // Replace the given node throughout the whole topology
        rootRegion.accept(new SubstituteNodeReferencesVisitor(oldNode, newNode));
    }

    /**
     * @return The root region object of this topology
     */
    public Region getRootRegion() {
        // This class never assigns rootRegion. A subclass must set it before this method or
        // substituteNodeReferences is used, or they see null.
        return rootRegion;
    }

    /**
     * Output the topology in GraphViz "dot" format - useful for visualization
     * @throws IOException
     */
    public void writeDotFile(Writer output) 
    throws IOException {
        // The size attribute limits the drawing to 11 by 11 inches in GraphViz.
        output.write("digraph Topologia {\nsize=\"11,11\"\n");
        for (Node node : nodes.values()) {
            // Draws one edge from each element to each node it is attached to. An element on
            // several nodes gets several edges. Nodes are labelled by their toString.
            for (Element e : node.getElements()) 
                output.write("\"" + e.getId() + "\" -> \"" + node + "\"\n");
        }
        output.write("}\n");
        // The writer is flushed but not closed; the caller keeps ownership of it.
        output.flush();
    }
    
}
