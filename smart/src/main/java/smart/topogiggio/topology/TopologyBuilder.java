package smart.topogiggio.topology;

import java.io.IOException;
import java.io.Writer;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.Node;
import smart.topogiggio.bo.Region;

/**
 * This interface defines topology builders, which can read devices
 * from a source data stream and arrange them into a 
 * hierarchical topology database 
 */
public interface TopologyBuilder  {
    public void reset();
    
    public void buildTopology() throws IOException, TopogiggioException;

    /**
     * CHESFTopologyBuilder returns null when the substation is not found.
     */
    public String getSubstationCenter(String substationID) throws TopogiggioException;

    /**
     * Get an existing Element from the topology
     * @param id Unique ID of the element
     * @return The corresponding Element
     */
    public Element getElement(String id);

    /**
     * CHESFTopologyBuilder returns null when no bypass switch exists.
     */
    public Element bypassSwitchForElement(Element line);
    
    public boolean isFictitiousLine(String id);

    public abstract char equipmentSubtype(String id);

    public Node getNode(String nodeNumber, String substationID);

    public boolean mustShortCircuit(String id);

    /**
     * Get-or-create: repeated calls with one ID return the same node.
     */
    Node getNode(String nodeId);

    /**
     * Replace some nodes in this topology
     * @param oldNode Node to be removed
     * @param newNode New node 
     * @throws TopogiggioException If unable to replace nodes
     */
    void substituteNodeReferences(Node oldNode, Node newNode) throws TopogiggioException;

    Region getRootRegion();

    /**
     * Implementations write GraphViz dot text and flush the writer, but do not close it.
     */
    void writeDotFile(Writer output) throws IOException;

}
