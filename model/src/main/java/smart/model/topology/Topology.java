/*
 * Remote, serializable view of a power network model. It looks up equipment, resources,
 * substations and regions by name, throwing ResourceNotFoundException when a name is absent. It
 * also runs breadth- and depth-first traversals from a starting equipment, driven by a
 * caller-supplied Visitor. Traversals return the visitor's own type, so collected results such as
 * paths can be read from it without a cast. Further methods manage equipment state: initialising a
 * state keeper, reloading, resetting and dumping equipment and switch states.
 */
package smart.model.topology;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract interface Topology
        extends Serializable, Remote {
    /**
     * The generic return lets callers assign the result to an equipment subtype without writing a
     * cast.
     */
    public abstract <T extends ConductingEquipment> T getEquipment(String name)
            throws ResourceNotFoundException;

    public abstract List<ConductingEquipment> getEquipments(String name)
            throws ResourceNotFoundException;

    public abstract <T extends PowerSystemResource> T getResource(String name)
            throws ResourceNotFoundException;

    public abstract boolean contains(String name);

    Substation getSubstation(String id) throws ResourceNotFoundException;

    Company getCompany();

    public abstract Collection<Substation> getSubstations();

    public abstract Collection<ConductingEquipment> getConductingEquipments();

    public abstract <T extends Visitor> T bfs(ConductingEquipment start, T visitor);

    public abstract <T extends Visitor> T bfs(ConductingEquipment start, T visitor, boolean flag);

    public abstract <T extends Visitor> T dfs(ConductingEquipment start, T visitor);

    public abstract <T extends Visitor> T dfs(ConductingEquipment start, T visitor, boolean flag);

    public abstract RegionalArea getRegion(String name)
            throws ResourceNotFoundException;

    public abstract void initStateKeeper(String name, boolean flag);

    public abstract void reloadEquipmentsStates();

    public abstract void resetEquipments();

    public abstract void dumpEquipmentsState(String outputFile);

    Map<String, Boolean> getSwitchStateDump();

    public List<BusbarSection> getBusbarToCheckVoltageChange();

    public List<TransmissionLine> getConsumerTransmissionLines();

    /**
     * Each visit receives the equipment, its path and its predecessor, and returns a Result that
     * tells the traversal how to proceed. The visitor also supplies a depth limit, is told the
     * current depth and exposes a collection of terminators.
     */
    public static abstract interface Visitor {
        public abstract Visitor.Result visit(ConductingEquipment equipment, Path path, Predecessor predecessor);

        public abstract int getMaxDepth();

        public abstract void setCurrentDeep(int depth);

        public abstract Collection<ConductingEquipment> getTerminators();

        public abstract List<Path> getPaths();

        public static enum Result {
            SKIP, SUCCESS, CONTINUE, FINISH;
        }
    }
}
