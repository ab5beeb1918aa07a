/*
 * Builds a tree of regions, substations and equipment from a directory of record files, where each
 * record starts with a bare marker line followed by NAME=value lines. buildTopology reads the
 * files in a fixed order. INS creates regions and substations, EST maps station ids to those
 * substations, PDS stores normal switch states and caches ground transformer ids, and LIG turns
 * each equipment-at-station pair into an ordered list of node ids. The later tables then find
 * their substation through stationMap and their nodes through connectionTable, so they only work
 * after EST and LIG have run. An optional configuration file adds ground switches as extra PDS,
 * LIG and CNC records before those tables are processed.
 */
package smart.topogiggio.topology;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.UnknownDeviceException;
import smart.topogiggio.bo.Bus;
import smart.topogiggio.bo.Company;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.GroundTransformer;
import smart.topogiggio.bo.Node;
import smart.topogiggio.bo.Region;
import smart.topogiggio.bo.Substation;
import smart.topogiggio.bo.TransmissionLine;
import smart.util.SmartUtil;

/**
 * Components:
 * <li>INS: substation
 * <li>PDS: normal equipment status (line id)
 * <li>LIG: (line id)
 * <li>EST: substation
 * <li>CNC: switch (id, line id)
 * <li>SBA: bus
 * <li>LTR: transmission line
 * <li>TR2: 2 winding transformer
 * <li>TR3: 3 winding transformer
 * <p>
 */
public class SageFileTopologyBuilder extends CHESFTopologyBuilder {
    /**
     * Shared by every instance; almost every step logs at debug level, including each element key
     * registered.
     */
    static Logger logger = 
            Logger.getLogger(SageFileTopologyBuilder.class.getName());

    /**
     * Matches values made of colon-separated parts, for example "A:B:C" or "A:B:C:D:E";
     * readNameValue rewrites such values into dash-joined ids.
     */
    private static Pattern regex = Pattern.compile("[^:]*:([^:]*:?){2,5}");

    /**
     * Directory that every table file name is resolved against, joined with "/".
     */
    private String dirName;

    /**
     * Path of the optional ground switch configuration; stays null when the one-argument
     * constructor is used, which makes loadGroundSwitches a no-op.
     */
    private String groundSwitchConfFileName;

    /**
     * PDS id to its STINI value, plus one "A" entry per configured ground switch; read by
     * process_CNC and scanned by getGroundTransformers.
     */
    private Map<String, String> normalStateTable;

    /**
     * Key "equipment-station" to the node ids of that equipment at that station, in LIG row order;
     * index 0 and 1 are the two ends of a two-terminal device.
     */
    private Map<String, List<String>> connectionTable;

    /**
     * Ground switch id to the ids of its neighbouring equipments, as listed after '=' in the
     * configuration file.
     */
    private Map<String, List<String>> groundSwitchesMap;
    
    /**
     * EST id to the Substation found for its INS value; a null value here behaves like a missing
     * key for every lookup.
     */
    private Map<String, Substation> stationMap;

    /**
     * One parsed input line; value is null for a bare marker line such as "INS".
     */
    class NameValue {
        NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
        String name;
        String value;
    }

    
    /**
     * Table files read from dirName; each holds records that open with a marker line equal to the
     * table name, except CAR to UGE, which share load_ID_EST_Table with the marker passed in.
     */
    private static final String INS_FILE_NAME = "ins.dat";
    private static final String PDS_FILE_NAME = "pds.dat";
    private static final String LIG_FILE_NAME = "lig.dat";
    private static final String EST_FILE_NAME = "est.dat";
    private static final String CNC_FILE_NAME = "cnc.dat";
    private static final String SBA_FILE_NAME = "sba.dat";
    private static final String LTR_FILE_NAME = "ltr.dat";
    private static final String TR2_FILE_NAME = "tr2.dat";
    private static final String TR3_FILE_NAME = "tr3.dat";
    private static final String CAR_FILE_NAME = "car.dat";
    private static final String REA_FILE_NAME = "rea.dat";
    private static final String BCP_FILE_NAME = "bcp.dat";
    private static final String CRE_FILE_NAME = "cre.dat";
    private static final String CSI_FILE_NAME = "csi.dat";
    private static final String UGE_FILE_NAME = "uge.dat";
    
    
    /**
     * Delegates first, which resets the maps and skips loading because the file name is still
     * null, then sets the name and loads the configuration into a fresh map.
     */
    public SageFileTopologyBuilder(String dirName, String groundSwitchConfFileName) 
            throws TopogiggioException, IOException {
        this(dirName);
        this.groundSwitchConfFileName = groundSwitchConfFileName;
        groundSwitchesMap = new HashMap<String, List<String>>();
        loadGroundSwitches();
    }

    /**
     * All maps are created here because the loaders and processors add to them without null
     * checks.
     */
    public SageFileTopologyBuilder(String dirName) 
            throws TopogiggioException, IOException {
        this.dirName = dirName;
        logger.debug("SageFileTopologyBuilder");
        normalStateTable = new HashMap<String, String>();
        connectionTable = new HashMap<String, List<String>>();
        stationMap = new HashMap<String, Substation>();
        groundSwitchesMap = new HashMap<String, List<String>>();
        loadGroundSwitches();
    }

    /**
     * Reads lines of the form groundSwitch=equipment1,equipment2,...
     * skipping blank lines and lines starting with '#'.
     */
    private void loadGroundSwitches() throws IOException {
        // No configuration means no extra ground switch records in PDS, LIG or CNC.
        if (groundSwitchConfFileName == null) {
            return;
        }
        BufferedReader reader = new BufferedReader(
                new FileReader(groundSwitchConfFileName));
        String line = "";
        while ((line = reader.readLine()) != null) {
            // Each remaining line must contain '=' with a value after it, otherwise tokens[1] does
            // not exist; the key is taken untrimmed, e.g. "GS1=S1,S2" maps GS1 to [S1, S2].
            if (!line.trim().startsWith("#") && !line.trim().equals("")) {
                String[] tokens = line.split("=");
                groundSwitchesMap.put(tokens[0], Arrays.asList(tokens[1].split(",")));
            }
        }
        reader.close();
    }

    /**
     * Clears nothing; the maps filled by buildTopology keep their entries.
     */
    @Override
    public void reset() {
    }

    @Override
    public void buildTopology() 
            throws IOException, TopogiggioException {
        
        // Every element made below hangs under this root region, reached through regions created
        // in process_INS_Table.
        rootRegion = new Company("CHESF");
        logger.debug("buildTopology");

        logger.debug("process INS");
        process_INS_Table(rootRegion);

        logger.debug("process EST");
        // Must follow INS, because each EST record is resolved to a substation that INS
        // registered.
        process_EST_Table(rootRegion);

        logger.debug("process PDS");
        // Must precede CNC and SBA: it fills normalStateTable and builds the ground transformer
        // cache, which needs the INS elements for getId.
        process_PDS_Table(rootRegion);

        logger.debug("process LIG");
        // Must follow EST, because addConnection only records a node when the station already maps
        // to a substation.
        process_LIG_Table(rootRegion);
        
        logger.debug("process CNC");
        process_CNC_Table(rootRegion);

        logger.debug("process SBA");
        process_SBA_Table(rootRegion);

        logger.debug("process LTR");
        process_LTR_Table(rootRegion);

        logger.debug("process TR2");
        process_TR2_Table(rootRegion);

        logger.debug("process TR3");
        process_TR3_Table(rootRegion);

        logger.debug("process CAR");
        process_CAR_Table(rootRegion);

        logger.debug("process REA");
        process_REA_Table(rootRegion);

        logger.debug("process BCP");
        process_BCP_Table(rootRegion);

        logger.debug("process CRE");
        process_CRE_Table(rootRegion);

        logger.debug("process CSI");
        process_CSI_Table(rootRegion);

        logger.debug("process UGE");
        process_UGE_Table(rootRegion);

        // Logs the ground transformer ids still held in the cached set after all tables are
        // processed.
        if (!groundTransformers.isEmpty()) {
            logger.warn("Trafos terra n\u00e3o utilizados:" + groundTransformers);
        }
    }

    /**
     * Only INS records whose TELA value contains '/' produce a substation; the text before the
     * first slash names the region, e.g. "R1/x" puts the substation in region R1.
     */
    private void process_INS_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<ItemINS> table = loadINSTable();

        for (int i = 0; i < table.size(); i++) {
            ItemINS item = table.get(i);
            if (item.tela == null) {
                continue;
            }
            int indexSlash = item.tela.indexOf('/');
            if (indexSlash >= 0) {
                String regionName = item.tela.substring(0, indexSlash);
                // Reuses a region already registered under that name, so several substations with
                // the same prefix share one region.
                Element region = getElement(regionName);
                if (region == null) {
                    region = makeRegion(rootRegion, regionName);
                }
                // The substation is built from the NOME value but its id is then overwritten with
                // the INS ID.
                Element substation = makeSubstation(item.name);
                substation.setId(item.id);
                region.addElement(substation);
                aNewElement(substation);
            }
            
        }
    }

    /**
     * Later PDS records with the same ID replace earlier ones; the appended ground switch records
     * come last, so they win over a file entry with the same id.
     */
    private void process_PDS_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<ItemPDS> table = loadPDSTable();
        for (int i = 0; i < table.size(); i++) {
            ItemPDS item = table.get(i);
            normalStateTable.put(item.id, item.normalState);
        }
        // Called here to build the cache once normalStateTable is full; a call before this point
        // would cache an empty set and never rebuild it.
        getGroundTransformers();
    }
    
    private void process_LIG_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<ItemLIG> table = loadLIGTable();
        for (int i = 0; i < table.size(); i++) {
            ItemLIG item = table.get(i);
            // Each LIG row adds one node to the list of its equipment at its station, so an
            // equipment with two LIG rows at one station gets two terminals.
            addConnection(item.id, item.equipment, item.station);
        }
    }

    private void process_EST_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<ItemEST> table = loadESTTable();
        for (int i = 0; i < table.size(); i++) {
            ItemEST item = table.get(i);
            // The cast throws ClassCastException if the element found for the INS value is not a
            // Substation; a null result is stored and later reads as an unknown station.
            stationMap.put(item.id, (Substation) getElement(item.substation));
        }
    }

    private void process_CNC_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<ItemCNC> table = loadCNCTable();

        for (int i = 0; i < table.size(); i++) {
            ItemCNC item = table.get(i);
            // skipID is applied before any lookup, so skipped ids never produce warnings.
            if (skipID(item.id)) {
                continue;
            }
            
            Substation substation = getSubstationFromStation(item.station);
            if (substation == null) {
                logger.warn("CNC com EST estranho (sem subestacao)" +
                		"(" + item.id + ")");
                continue;
            }
            
            // A switch with no PDS entry defaults to open; only an explicit "F" yields a closed
            // switch, any other value becomes "A".
            String state = normalStateTable.get(item.id);
            if (state == null) {
                state = "A";
            }
            // Both terminals come from the same key "id-station", e.g. LIG rows N1 then N2 give
            // nodeID1=N1 and nodeID2=N2; ground switches get the same node twice.
            String nodeID1 = getConnection(item.id, item.station, 0);
            String nodeID2 = getConnection(item.id, item.station, 1);

            // Unlike the other devices, a switch lacking a terminal is only warned about and
            // skipped.
            if (nodeID1 == null || nodeID2 == null) {
                logger.warn("CNC sem 2 conexoes(" + item.id + ")");
                continue;
            }
            logger.debug("add device " + item.id + " nodes " + 
                    nodeID1 + ", " + nodeID2);
            
            Element newElement = substation.addDevice(
                    item.id,
                    "DISJ".equals(item.type) ? Element.TYPE_BREAKER : Element.TYPE_SWITCH,
                    "F".equals(state) ? "F" : "A",
                    nodeID1,
                    nodeID2);
            aNewElement(newElement);
        }
    }

    private void process_SBA_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<ItemSBA> table = loadSBATable();

        for (int i = 0; i < table.size(); i++) {
            ItemSBA item = table.get(i);
            if (skipID(item.id)) {
                continue;
            }

            Substation substation = getSubstationFromStation(item.station);
            if (substation == null) {
                logger.warn("SBA com EST estranho (sem subestacao)" +
                		"(" + item.id + ")");
                continue;
            }
           
            // A bus uses only its first connection at its station; a missing one aborts the whole
            // build.
            String nodeID = getConnection(item.id, item.station, 0);
            if (nodeID == null) {
                throw new TopogiggioException("SBA sem conexoes(" + item.id + ")");
            }

            Bus newBus = (Bus) substation.addBus(item.id, busType(item.id, item.type), nodeID);
            // Ground transformers selected for this bus share the bus node and are also linked to
            // the bus object.
            for (String gt : getAllGroundTransformersFor(item.id)) {
                GroundTransformer newGt = (GroundTransformer) substation.addGroundTransformer(gt, nodeID);
                newBus.addGroundTransformer(newGt);
            }
            
            aNewElement(newBus);
        }
    }

    
    /**
     * Each line becomes two halves, one per end substation, joined by a shared node named
     * "SPECIAL-" plus the line id.
     */
    private void process_LTR_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<ItemLTR> table = loadLTRTable();

        for (int i = 0; i < table.size(); i++) {
            ItemLTR item = table.get(i);
            
            if (skipID(item.id)) {
                continue;
            }
            
            
            
            Substation fromSubstation = 
                getSubstationFromStation(item.fromStation);
            if (fromSubstation == null) {
                // A missing sending-end substation aborts the build, while a missing receiving end
                // only skips the line.
                throw new TopogiggioException("LTR sem subestacao DE" +
                		item.id + ")");
            }
            Substation toSubstation = 
                getSubstationFromStation(item.toStation);
            if (toSubstation == null) {
                logger.warn("LTR sem subestacao PARA" + item.id + ")");
                continue;
            }
            
            // Each end uses the first connection of the line at its own station.
            String fromNodeNumber = getConnection(item.id, item.fromStation, 0);
            Node fromNode = getNode(fromNodeNumber);
            String toNodeNumber = getConnection(item.id, item.toStation, 0);
            Node toNode = getNode(toNodeNumber);
            Node glue = getNode("SPECIAL-" + item.id);

            TransmissionLine fromLine = 
                fromSubstation.makeLine(item.id, fromSubstation, toSubstation,
                        fromNode, glue, isFictitiousLine(item.id));
            aNewElement(fromLine);

            TransmissionLine from2 = 
                toSubstation.makeLine(item.id, fromSubstation, toSubstation,
                        toNode, glue, isFictitiousLine(item.id));
            aNewElement(from2);

            
        }
    }

    /**
     * Load records become one-ended lines in their substation, with no remote substation and no
     * glue node.
     */
    private void process_CAR_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<Item_ID_EST> table = load_ID_EST_Table(CAR_FILE_NAME, "CAR");

        for (int i = 0; i < table.size(); i++) {
            Item_ID_EST item = table.get(i);
            if (skipID(item.id)) {
                continue;
            }
            
            Substation substation = getSubstationFromStation(item.station);
            if (substation == null) {
                throw new TopogiggioException("CAR com EST estranho (sem subestacao)" +
                        "(" + item.id + ")");
            }
            
            String nodeID = getConnection(item.id, item.station, 0);
            if (nodeID == null) {
                throw new TopogiggioException("CAR sem conexoes(" + item.id + ")");
            }
            
            TransmissionLine line =
                substation.makeLine(item.id, substation, null, 
                        getNode(nodeID), null, isFictitiousLine(item.id));
            aNewElement(line);
        }
    }

    private void process_TR2_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<ItemTR2> table = loadTR2Table();

        for (int i = 0; i < table.size(); i++) {
            ItemTR2 item = table.get(i);
            if (skipID(item.id)) {
                continue;
            }
            // Rows are keyed by the canonical name, so several TR2 rows that map to one name yield
            // a single transformer, created by the first row that is not skipped.
            String id = canonicalTransformerName(item.id);
            logger.debug("adding 2-winding transformer <" + id + ">");

            // Checks the Convert singleton, not allElements, for an existing element under the
            // canonical id.
            if (Convert.getInstance().getElement(id) != null) {
                // transformer already added
                continue;
            }
            
            Substation substation = 
                getSubstationFromStation(item.primary);
            if (substation == null) {
                throw new TopogiggioException(
                        "TR2 com PRIM estranho (sem subestacao)(" + item.id + ")");
            }
            String nodeID1;
            String nodeID2;
            // When both windings are at one station, both terminals come from the same key; e.g.
            // PRIM=SEC=E1 with list [n1, n2] gives n1 and n2, instead of n1 twice.
            if (item.primary.equals(item.secondary)) {
                nodeID1 = getConnection(item.id, item.primary, 0);
                nodeID2 = getConnection(item.id, item.secondary, 1);
            } else {
                nodeID1 = getConnection(item.id, item.primary, 0);
                nodeID2 = getConnection(item.id, item.secondary, 0);
            }
            if (nodeID1 == null || nodeID2 == null) {
                throw new TopogiggioException("TR2 sem 2 conexoes(" + item.id + ")");
            }
            logger.debug("adding transformer, nodes " + nodeID1 + ", " + nodeID2);
            // Connections are looked up with the raw id, but the transformer is added under the
            // canonical id; the empty third node marks a two-winding unit.
            Element newElement = substation.addTransformer(id, nodeID1, nodeID2, "");
            aNewElement(newElement);
        }
    }


    /**
     * Each winding takes the first connection of the transformer at its own station; all three
     * must exist or the build aborts.
     */
    private void process_TR3_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<ItemTR3> table = loadTR3Table();

        for (int i = 0; i < table.size(); i++) {
            ItemTR3 item = table.get(i);
            if (skipID(item.id)) {
                continue;
            }
            logger.debug("adding 3-winding transformer <" + item.id + ">");
            Substation substation = 
                getSubstationFromStation(item.primary);
            if (substation == null) {
                throw new TopogiggioException("TR3 com PRIM estranho (sem subestacao)" +
                        "(" + item.id + ")");
            }
            String nodeID1 = getConnection(item.id, item.primary, 0);
            String nodeID2 = getConnection(item.id, item.secondary, 0);
            String nodeID3 = getConnection(item.id, item.tertiary, 0);
            if (nodeID1 == null || nodeID2 == null || nodeID3 == null) {
                throw new TopogiggioException("TR3 sem 3 conexoes(" + item.id + ")");
            }
            Element newElement = substation.addTransformer(
                    item.id, nodeID1, nodeID2, nodeID3);
            aNewElement(newElement);
        }
    }

    /**
     * REA and BCP records are both added as shunts in the same way.
     */
    private void process_REA_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<Item_ID_EST> table = load_ID_EST_Table(REA_FILE_NAME, "REA");

        for (int i = 0; i < table.size(); i++) {
            Item_ID_EST item = table.get(i);
            if (skipID(item.id)) {
                continue;
            }
            
            Substation substation = getSubstationFromStation(item.station);
            if (substation == null) {
                throw new TopogiggioException("REA com EST estranho (sem subestacao)" +
                        "(" + item.id + ")");
            }
            
            String nodeID = getConnection(item.id, item.station, 0);
            if (nodeID == null) {
                throw new TopogiggioException("REA sem conexoes(" + item.id + ")");
            }
            
            Element newElement = substation.addShunt(item.id, nodeID);
            aNewElement(newElement);
        }
    }

    private void process_BCP_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<Item_ID_EST> table = load_ID_EST_Table(BCP_FILE_NAME, "BCP");

        for (int i = 0; i < table.size(); i++) {
            Item_ID_EST item = table.get(i);
            if (skipID(item.id)) {
                continue;
            }
            
            Substation substation = getSubstationFromStation(item.station);
            if (substation == null) {
                throw new TopogiggioException("BCP com EST estranho (sem subestacao)" +
                        "(" + item.id + ")");
            }
            
            String nodeID = getConnection(item.id, item.station, 0);
            if (nodeID == null) {
                throw new TopogiggioException("BCP sem conexoes(" + item.id + ")");
            }
            
            Element newElement = substation.addShunt(item.id, nodeID);
            aNewElement(newElement);
        }
    }

    private void process_CRE_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<Item_ID_EST> table = load_ID_EST_Table(CRE_FILE_NAME, "CRE");

        for (int i = 0; i < table.size(); i++) {
            Item_ID_EST item = table.get(i);
            if (skipID(item.id)) {
                continue;
            }
            
            Substation substation = getSubstationFromStation(item.station);
            if (substation == null) {
                throw new TopogiggioException("CRE com EST estranho (sem subestacao)" +
                        "(" + item.id + ")");
            }
            
            String nodeID = getConnection(item.id, item.station, 0);
            if (nodeID == null) {
                throw new TopogiggioException("CRE sem conexoes(" + item.id + ")");
            }
            
            // CRE, CSI and UGE differ only in the element type passed to addGenerator.
            Element newElement = substation.
                addGenerator(item.id, Element.TYPE_STATIC_COMPENSATOR, nodeID);
            aNewElement(newElement);
        }
    }


    private void process_CSI_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<Item_ID_EST> table = load_ID_EST_Table(CSI_FILE_NAME, "CSI");

        for (int i = 0; i < table.size(); i++) {
            Item_ID_EST item = table.get(i);
            if (skipID(item.id)) {
                continue;
            }
            
            Substation substation = getSubstationFromStation(item.station);
            if (substation == null) {
                throw new TopogiggioException("CSI com EST estranho (sem subestacao)" +
                        "(" + item.id + ")");
            }
            
            String nodeID = getConnection(item.id, item.station, 0);
            if (nodeID == null) {
                throw new TopogiggioException("CSI sem conexoes(" + item.id + ")");
            }
            
            Element newElement = substation.
            addGenerator(item.id, Element.TYPE_SYNCHRONOUS_COMPENSATOR, nodeID);
            aNewElement(newElement);
        }
    }



    private void process_UGE_Table(Region rootRegion)
            throws IOException, TopogiggioException {
        List<Item_ID_EST> table = load_ID_EST_Table(UGE_FILE_NAME, "UGE");

        for (int i = 0; i < table.size(); i++) {
            Item_ID_EST item = table.get(i);
            if (skipID(item.id)) {
                continue;
            }
            
            Substation substation = getSubstationFromStation(item.station);
            if (substation == null) {
                throw new TopogiggioException("UGE com EST estranho (sem subestacao)" +
                        "(" + item.id + ")");
            }
            
            String nodeID = getConnection(item.id, item.station, 0);
            if (nodeID == null) {
                throw new TopogiggioException("UGE sem conexoes(" + item.id + ")");
            }
            
            Element newElement = substation.
            addGenerator(item.id, Element.TYPE_GENERATOR, nodeID);
            aNewElement(newElement);
        }
    }

    /**
     * Returns null when the key was never seen or when i is past the end, e.g. index 1 for a list
     * holding one node.
     */
    private String getConnection(String id, String station, int i) {
        List<String> list = connectionTable.get(
                getConnectionKey(id, station));
        if (list == null ) {
            return null;
        }
        if (i >= list.size()) {
            return null;
        }
        return list.get(i);
    }

    private String getConnectionKey(String id, String station) {
        return id + "-" + station;
    }

    private Substation getSubstationFromStation(String station) {
        return stationMap.get(station);
    }
    
    /**
     * Creates the list even when the station has no substation, so such equipment ends up with an
     * empty list and getConnection returns null.
     */
    private void addConnection(String id, String equipment, String station) {
        String key = getConnectionKey(equipment, station);
        logger.debug("addConnection: key: " + key);
        List<String> connectionList = connectionTable.get(key);
        
        if (connectionList == null) {
            connectionList = new ArrayList<String>();
            connectionTable.put(key, connectionList);
        }

        Substation substation = getSubstationFromStation(station);
        if (substation != null) {
            // The node id combines the LIG id with the substation id through nodeId.
            String nodeId = nodeId(id, substation.getId());
            logger.debug("addConnection " + nodeId);
            connectionList.add(nodeId);
        }
    }

    /**
     * New regions are attached directly under the given top region and registered by key.
     */
    private Element makeRegion(Region topRegion, String regionName) {
        Element newElement = 
            new Region(14, 10, regionName);
        topRegion.addElement(newElement);
        aNewElement(newElement);
        return newElement;
    }

    /**
     * Registers by key; a later element with the same key replaces the earlier one in allElements.
     */
    private void aNewElement(Element newElement) {
        logger.debug("key " + newElement.getKey());
        allElements.put(newElement.getKey(), newElement);
    }

    class ItemINS {
        String id;
        String name;
        String tela;
    }

    /**
     * Every loader uses the same pattern: a marker line starts a new item and the following
     * NAME=value lines fill it. A field line before the first marker finds item null and throws.
     * Fields with other names are ignored.
     */
    private List<ItemINS> loadINSTable() 
            throws IOException, TopogiggioException {
        String fileName = dirName + "/" + INS_FILE_NAME;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));

        List<ItemINS> table = new ArrayList<ItemINS>();
        ItemINS item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if ("INS".equals(pair.name)) {
                item = new ItemINS();
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("NOME".equals(pair.name)) {
                item.name = pair.value;
                continue;
            }
            if ("TELA".equals(pair.name)) {
                item.tela = pair.value;
                continue;
            }
        }
        reader.close();
        return table;
    }
    
    class ItemPDS {
        String id;
        String normalState;
    }

    private List<ItemPDS> loadPDSTable() 
            throws IOException, TopogiggioException {
        String fileName = dirName + "/" + PDS_FILE_NAME;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));
        
        List<ItemPDS> table = new ArrayList<ItemPDS>();
        ItemPDS item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if ("PDS".equals(pair.name)) {
                item = new ItemPDS();
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("STINI".equals(pair.name)) {
                item.normalState = pair.value;
                continue;
            }
        }
        reader.close();
        // Ground switches are appended only after the file has been read, so they are added
        // regardless of what the file holds.
        for (String groundSwName : groundSwitchesMap.keySet()) {
            loadGroundSwitchesPDSTable(table, groundSwName);
        }
        return table;
    }

    /**
     * Ground switches are added as normally open.
     */
    private void loadGroundSwitchesPDSTable(List<ItemPDS> table, String groundSwName) {
        ItemPDS itemPDS = new ItemPDS();
        itemPDS.id = groundSwName;
        itemPDS.normalState = "A";
        table.add(itemPDS);
    }
    
    class ItemLIG {
        String id;
        String equipment;
        String station;
    }
    
    private List<ItemLIG> loadLIGTable() 
            throws IOException, TopogiggioException {
        String fileName = dirName + "/" + LIG_FILE_NAME;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));
        
        List<ItemLIG> table = new ArrayList<ItemLIG>();
        ItemLIG item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if ("LIG".equals(pair.name)) {
                item = new ItemLIG();
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("EQP".equals(pair.name)) {
                item.equipment = pair.value;
                continue;
            }
            if ("EST".equals(pair.name)) {
                item.station = pair.value;
                continue;
            }
        }
        reader.close();
        for (String groundSwName : groundSwitchesMap.keySet()) {
            loadGroundSwitchesLIGTable(table, groundSwName);
        }
        return table;
    }

    /**
     * Connects the ground switch to the single connection shared by all of
     * its neighbouring equipments; the entry is added twice so the switch
     * gets two connections to that node.
     */
    private void loadGroundSwitchesLIGTable(List<ItemLIG> table, String groundSwName) {
        List<String> nearGroundSwitches = groundSwitchesMap.get(groundSwName);
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        for (String equip : nearGroundSwitches) {
            map.put(equip, new LinkedList<String>());
        }
        ItemLIG newItemLIG = new ItemLIG();
        newItemLIG.equipment = groundSwName;
        for (ItemLIG itemLIG : table) {
            if (nearGroundSwitches.contains(itemLIG.equipment)) {
                newItemLIG.station = itemLIG.station;
                map.get(itemLIG.equipment).add(itemLIG.id);
            }
        }
        // HashMap order is arbitrary, but the intersection result does not depend on which list
        // comes first; retainAll edits that list in place, so the printed map shows the narrowed
        // list.
        List<List<String>> values = new ArrayList<List<String>>(map.values());
        List<String> idsInCommon = values.get(0);
        for (int pos = 1; pos < values.size(); pos++) {
            idsInCommon.retainAll(values.get(pos));
        }
        // With zero or several shared ids the switch is left out, and only a message on standard
        // error reports it.
        if (idsInCommon.size() == 1) {
            newItemLIG.id = idsInCommon.get(0);
            table.add(newItemLIG);
            table.add(newItemLIG);
        } else {
            System.err.println("Chave terra '" + groundSwName
                    + "' nao inserida na topologia. " + "Ids em comum:" + idsInCommon.size()
                    + ", " + map);
        }
    }
    
    class ItemEST {
        String id;
        String substation;
    }
    
    private List<ItemEST> loadESTTable() 
            throws UnknownDeviceException, IOException, TopogiggioException {
        String fileName = dirName + "/" + EST_FILE_NAME;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));
        
        List<ItemEST> table = new ArrayList<ItemEST>();
        ItemEST item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if ("EST".equals(pair.name)) {
                item = new ItemEST();
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("INS".equals(pair.name)) {
                item.substation = pair.value;
                continue;
            }
        }
        reader.close();
        return table;
    }

    class ItemCNC {
        String id;
        String type;
        String station;
    }
    
    private List<ItemCNC> loadCNCTable() 
            throws UnknownDeviceException, IOException, TopogiggioException {
        String fileName = dirName + "/" + CNC_FILE_NAME;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));
        
        List<ItemCNC> table = new ArrayList<ItemCNC>();
        ItemCNC item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if ("CNC".equals(pair.name)) {
                item = new ItemCNC();
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("EST".equals(pair.name)) {
                item.station = pair.value;
                continue;
            }
            if ("TIPO".equals(pair.name)) {
                item.type = pair.value;
                continue;
            }
        }
        reader.close();
        for (String groundSwName : groundSwitchesMap.keySet()) {
            loadGroundSwitchesCNCTable(table, groundSwName);
        }
        return table;
    }

    /**
     * Adds the ground switch in the station of its first neighbouring switch.
     */
    private void loadGroundSwitchesCNCTable(List<ItemCNC> table, String groundSwName) {
        List<String> nearGroundSwitches = groundSwitchesMap.get(groundSwName);
        ItemCNC newGoundSwitchCNC = new ItemCNC();
        newGoundSwitchCNC.id = groundSwName;
        for (ItemCNC itemCNC : table) {
            if (nearGroundSwitches.contains(itemCNC.id)) {
                newGoundSwitchCNC.station = itemCNC.station;
                newGoundSwitchCNC.type = "CHAVE";
                break;
            }
        }
        table.add(newGoundSwitchCNC);
    }
    
    class ItemSBA {
        String id;
        String station;
        String type;
    }
    
    private List<ItemSBA> loadSBATable() 
            throws IOException, TopogiggioException {
        String fileName = dirName + "/" + SBA_FILE_NAME;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));
        
        List<ItemSBA> table = new ArrayList<ItemSBA>();
        ItemSBA item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if ("SBA".equals(pair.name)) {
                item = new ItemSBA();
                // Buses default to type "REAL" when the record has no TIPO line.
                item.type = "REAL";
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("EST".equals(pair.name)) {
                item.station = pair.value;
                continue;
            }
            if ("TIPO".equals(pair.name)) {
                item.type = pair.value;
                continue;
            }
        }
        reader.close();
        return table;
    }

    class ItemLTR {
        String id;
        String fromStation;
        String toStation;
    }
    
    private List<ItemLTR> loadLTRTable() 
            throws IOException, TopogiggioException {
        String fileName = dirName + "/" + LTR_FILE_NAME;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));
        
        List<ItemLTR> table = new ArrayList<ItemLTR>();
        ItemLTR item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if ("LTR".equals(pair.name)) {
                item = new ItemLTR();
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("DE".equals(pair.name)) {
                item.fromStation = pair.value;
                continue;
            }
            if ("PARA".equals(pair.name)) {
                item.toStation = pair.value;
                continue;
            }
        }
        reader.close();
        return table;
    }

    class ItemTR2 {
        String id;
        String primary;
        String secondary;
    }
    
    private List<ItemTR2> loadTR2Table() 
            throws IOException, TopogiggioException {
        String fileName = dirName + "/" + TR2_FILE_NAME;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));
        
        List<ItemTR2> table = new ArrayList<ItemTR2>();
        ItemTR2 item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if ("TR2".equals(pair.name)) {
                item = new ItemTR2();
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("PRIM".equals(pair.name)) {
                item.primary = pair.value;
                continue;
            }
            if ("SEC".equals(pair.name)) {
                item.secondary = pair.value;
                continue;
            }
        }
        reader.close();
        return table;
    }

    class ItemTR3 {
        String id;
        String primary;
        String secondary;
        String tertiary;
    }
    
    private List<ItemTR3> loadTR3Table() 
            throws IOException, TopogiggioException {
        String fileName = dirName + "/" + TR3_FILE_NAME;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));
        
        List<ItemTR3> table = new ArrayList<ItemTR3>();
        ItemTR3 item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if ("TR3".equals(pair.name)) {
                item = new ItemTR3();
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("PRIM".equals(pair.name)) {
                item.primary = pair.value;
                continue;
            }
            if ("SEC".equals(pair.name)) {
                item.secondary = pair.value;
                continue;
            }
            if ("TERC".equals(pair.name)) {
                item.tertiary = pair.value;
                continue;
            }
        }
        reader.close();
        return table;
    }

    class Item_ID_EST {
        String id;
        String station;
    }

    /**
     * Shared loader for tables holding only ID and EST; startField is the marker that opens each
     * record.
     */
    private List<Item_ID_EST> load_ID_EST_Table(String fileName, String startField) 
            throws IOException, TopogiggioException {
        fileName = dirName + "/" + fileName;
        logger.debug("process file " + fileName);

        BufferedReader reader = new BufferedReader(
                SmartUtil.getReader(fileName));
        
        List<Item_ID_EST> table = new ArrayList<Item_ID_EST>();
        Item_ID_EST item = null;
        NameValue pair;
        while ((pair = readNameValue(reader)) != null) {
            if (startField.equals(pair.name)) {
                item = new Item_ID_EST();
                table.add(item);
                continue;
            }
            if ("ID".equals(pair.name)) {
                item.id = pair.value;
                continue;
            }
            if ("EST".equals(pair.name)) {
                item.station = pair.value;
                continue;
            }
        }
        reader.close();
        return table;
    }

    /**
     * Reads the next non-empty line as a name/value pair.
     * @param reader
     * @return the pair, or null at end of file
     */
    private NameValue readNameValue(BufferedReader reader)
            throws IOException, TopogiggioException {
        String inputLine = null;
        // Skips blank and whitespace-only lines; trimming happens before the test, so indented
        // lines are read normally.
        do { 
            inputLine = reader.readLine();
            if (inputLine == null) {
                return null;
            }
            inputLine = inputLine.trim();
        } while (inputLine.length() <= 0);
      
        // Only the text between the first and second '=' is kept as the value; a line without '='
        // is returned whole as a marker name.
        String[] args = inputLine.split("=");
        
        if (args.length == 1) {
            return new NameValue(inputLine, null);
        }

        String name = args[0].trim();
        String value = args[1].trim();

        // Colon-separated values are reordered: "A:B:C" or "A:B:C:D" becomes "B-A", and
        // "A:B:C:D:E" becomes "B-A-D".
        if (regex.matcher(value).matches()) {
            String[] parts = value.split(":");
            if (parts.length > 4) {
                value = parts[1] + "-" + parts[0] + "-" + parts[3];
            } else if (parts.length >= 2) {
                value = parts[1] + "-" + parts[0];
            }
        }

        return new NameValue(name, value);
    }

    /**
     * Lazily built cache of ground transformer ids; null means not built yet.
     */
    private Set<String> groundTransformers = null;

    private Collection<String> getAllGroundTransformersFor(String bus) {
        // Only buses like "05B1-ABC" or "05BP-2-ABC" get ground transformers; any other id gets an
        // empty list.
        if (!(bus.matches("0[1-9]B[P1]-[A-Z][A-Z][A-Z]") || bus.matches("0[1-9]B[P1]-[0-9A-Z]{1,2}-[A-Z][A-Z][A-Z]"))) {
            return Collections.emptyList();
        }
        List<String> gts = new LinkedList<String>();
        for (String id : getGroundTransformers()) {
            // Matches on the second character and the last three letters, e.g. bus "05B1-ABC"
            // selects ids whose second character is '5' and that end in "ABC".
            if (id.charAt(1) == bus.charAt(1) && id.endsWith(bus.substring(bus.length() - 3))) {
                gts.add(id);
            }
        }
        return gts;
    }

    private Collection<String> getGroundTransformers() {
        if (groundTransformers != null) {
            return groundTransformers;
        }
        groundTransformers = new HashSet<String>();
        for (String line : normalStateTable.keySet()) {
            // Keys shorter than eight characters are skipped without parsing.
            if (line.length() >= 8) { //transfos de terra tem pelo menos 8 chars
                String id = getId(line);
                if (isGroundTransformer(id)) {
                    groundTransformers.add(id);
                }
            }
        }
        return groundTransformers;
    }

    /**
     * Splits on ':' and '-'. Takes the first token shaped like digit, non-zero digit, capital
     * letter, non-zero digit as the name, and the first token that getElement recognises as the
     * substation. For example, tokens "ABC" and "05T1" give "05T1-ABC" when ABC is a known
     * element. A part that is not found appears as the text "null".
     */
    private String getId(String notHarmonizedId) {
        String name = null;
        String substation = null;
        StringTokenizer st = new StringTokenizer(notHarmonizedId, ":-");
        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            if (name == null && token.matches("[0-9][1-9][A-Z][1-9]")) {
                name = token;
            }
            if (substation == null && getElement(token) != null) {
                substation = token;
            }
        }

        return name + "-" + substation;
    }

}
