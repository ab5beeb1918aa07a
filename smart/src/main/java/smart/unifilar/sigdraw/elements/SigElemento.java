/*
 * Base drawing element of a single-line diagram, holding type, name, id, rotation, stroke, dash
 * size, open flag, palette colour codes and two point lists, one original and one current.
 * Subclasses set their type in the constructor and parse extra tokens in loadMoreInformation,
 * which does nothing here. Elements are linked through a neighbour list, and getSwitchesAroundMe
 * walks that graph to collect the nearest switching devices. Geometry, distance and centroid are
 * all derived from the original points through JTS, so an element with no original points has no
 * geometry.
 */
package smart.unifilar.sigdraw.elements;

import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.error.SigErrorException;
import smart.unifilar.util.PointList;
import smart.unifilar.util.StringManipulation;

public class SigElemento implements SigElementoIF {

    private static final long serialVersionUID = 1L;

    protected static final int DASHED_SIZE = 4;

    protected static final int EMPTY_DASHED = 0;

    protected SigType type;

    protected String name;

    protected String id;

    private String unifilarPath;

    private String substationCode;

    protected int angle;

    protected int stroke;

    private double dashed;

    private boolean open;

    protected boolean drawable = true;

    private boolean debugMode = false;

    protected boolean invalidElement;

    protected PointList originalPoints;

    protected PointList points;

    protected List<String> colors;

    private List<SigElementoIF> neighbors = new LinkedList<SigElementoIF>();

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public void loadPoints(PointList listaPontos) throws SigErrorException {
        setPoints(listaPontos);
    }

    public int getStroke() {
        return this.stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String code) {
        // A null code leaves the current name unchanged; any other code is reduced by
        // StringManipulation.getEquipmentName before it is stored.
        if (code == null)
            return;

        this.name = StringManipulation.getEquipmentName(code);
    }

    public List<String> getSigColors() {
        return this.colors;
    }

    public void setSigColors(List<String> sigCores) {
        this.colors = sigCores;
    }

    public PointList getPoints() {
        return this.points;
    }

    public void setPoints(PointList newPointList) {
        this.points = newPointList;
    }

    public PointList getOriginalPoints() {
        return originalPoints;
    }

    public void setOriginalPoints(PointList originalPoints) {
        this.originalPoints = originalPoints;
    }

    public int getRotation() {
        return this.angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public SigType getType() {
        return this.type;
    }

    public void setType(SigType tipo) {
        this.type = tipo;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Maps each palette code in colors to the value loaded from the palette file, e.g. an
     * "rgb(r,g,b)" string; a code with no entry becomes the empty string. setSigColors must have
     * been called first, since a null list cannot be iterated.
     */
    public List<String> getRGBColors() throws SmartUnifilarException {

        List<String> cores = new ArrayList<String>();
        for (String cor : this.getSigColors()) {
            cores.add(SmartUnifilarProperties.getInstance().getProperty(cor));
        }
        return cores;

    }

    public void loadMoreInformation(StringTokenizer strToken) throws SmartUnifilarException, SigErrorException {
    }

    public String getLink() {
        return this.unifilarPath;
    }

    public void setLink(String unifilarPath) {
        this.unifilarPath = unifilarPath;
    }

    /**
     * Always returns the largest double, so this method never reports elements as near;
     * getDistance gives the geometric distance.
     */
    public double getDistanceFrom(SigElementoIF sigElemento) {
        return Double.MAX_VALUE;
    }

    public void addNeighbor(SigElementoIF sigElemento) {
        this.neighbors.add(sigElemento);
    }

    public List<SigElementoIF> getNeighbors() {
        return this.neighbors;
    }

    /**
     * Marks itself visited and then explores from each neighbour, so each branch stops at its
     * first switching device and devices beyond it are not returned. For example, the chain this,
     * line, switch, line, breaker yields only the switch.
     */
    public List<SigElementoIF> getSwitchesAroundMe() {

        List<SigElementoIF> switches = new LinkedList<SigElementoIF>();
        List<SigElementoIF> visited = new LinkedList<SigElementoIF>();

        visited.add(this);

        for (SigElementoIF n : this.getNeighbors()) {
            findSwitches(n, visited, switches, 1);
        }

        return switches;
    }

    /**
     * Depth-first search; the visited list is shared by all branches, so each element is examined
     * once and cycles in the neighbour graph end.
     */
    private void findSwitches(SigElementoIF e, List<SigElementoIF> visited, List<SigElementoIF> switches, int k) {

        if (visited.contains(e)) {
            return;
        }

        visited.add(e);
        // A switch is added but not expanded, which keeps the result to the nearest devices on
        // each path.
        if (isTerminalEquipment(e)) {
            switches.add(e);
            return;
        } else {
            int kk = k + 1;
            for (SigElementoIF n : e.getNeighbors()) {
                findSwitches(n, visited, switches, kk);
            }
        }
    }

    /**
     * Treats CHAVE, SECCIONADORA, CHAVE_DUPLA and DISJUNTOR as switching equipment; every visited
     * element must have a non-null type.
     */
    private boolean isTerminalEquipment(SigElementoIF e) {
        return e.getType().equals(SigType.CHAVE) || e.getType().equals(SigType.SECCIONADORA)
                || e.getType().equals(SigType.CHAVE_DUPLA) || e.getType().equals(SigType.DISJUNTOR);
    }

    public Geometry getGeometry() {
        if (getOriginalPoints() == null)
            return null;

        return getOriginalPoints().getGeometryWithLine();
    }

    /**
     * Gives the JTS distance between the two original-point geometries, which is 0 when they touch
     * or overlap. It returns Double.MAX_VALUE when either side lacks original points.
     */
    public double getDistance(SigElementoIF sigElemento) {

        if (this.getOriginalPoints() == null || sigElemento.getOriginalPoints() == null) {
            return Double.MAX_VALUE;
        }

        return getGeometry().distance(sigElemento.getGeometry());
    }

    /**
     * Uses the text after the last '=' as the name, e.g. "NOME = 21D4" gives "21D4", which setName
     * then normalises. Without an '=', lastIndexOf returns -1, so the whole trimmed command is
     * used.
     */
    public void loadCommand(String command) {

        if (command == null || command.trim().equals("")) {
            return;
        }

        int posName = command.lastIndexOf("=");
        String name = command.substring(posName + 1).trim();
        setName(name);

    }

    public String toString() {
        return this.getName() + " " + this.getId() + " " + this.getType() + " " + this.getOriginalPoints();
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getSubstationCode() {
        return substationCode;
    }

    /**
     * Stores what StringManipulation.getSubstation derives from the argument, not the argument
     * itself.
     */
    public void setSubstationCode(String substationCode) {
        this.substationCode = StringManipulation.getSubstation(substationCode);
    }

    public double getDashedSize() {
        return this.dashed;
    }

    public void setDashedSize(double dashed) {
        this.dashed = dashed;
    }

    /**
     * Returns the x and y of the JTS centroid of the original-point geometry, or null when there
     * are no original points.
     */
    public double[] getCentroid() {
        if (getGeometry() == null || getGeometry().getCentroid() == null)
            return null;

        return new double[] { getGeometry().getCentroid().getX(), getGeometry().getCentroid().getY() };
    }
}
