package smart.model.topology;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractContainer<T extends PowerSystemResource> extends IdentifiedObjectImpl
        implements PowerSystemResourceContainer<T>, Iterable<T> {

    /**
     * Hash set: iteration order is unspecified, and a resource equal to one already held is
     * silently dropped.
     */
    private Set<T> containedResources = new HashSet<T>();

    /**
     * @return the containedResources
     */
    @Override
    public Set<T> getContainedResources() {
        return containedResources;
    }

    /**
     * @param containedResources the containedResources to set
     */
    public void setContainedResources(Set<T> containedResources) {
        // Replaces the backing set by reference, so later addResource calls and iterators use the
        // new set.
        this.containedResources = containedResources;
    }

    /**
     * Acrescenta um novo recurso de rede ao container
     *
     * @param resource
     */
    @Override
    public void addResource(T resource) {
        containedResources.add(resource);
    }

    @Override
    public Iterator<T> iterator() {
        return containedResources.iterator();
    }
}
