package smart.model.dynamicwindow;

import java.util.Vector;

/**
 * Test listener that records every non-empty closure it receives, in arrival order, so tests can
 * inspect them by position.
 */
class BalaioListenerMock implements BalaioListener {

    private Vector<Closure> closures;

    public BalaioListenerMock() {
        closures = new Vector<Closure>();
    }

    @Override
    public void consumeClosure(Closure closure) {
        // Skips the empty closure Balaio sends when no closure is valid, so getNumClosures counts
        // only real groups.
        if(!closure.events().isEmpty())
            closures.add(closure);
    }
    
    public Closure getClosure(int pos)  {
        // Returns null instead of throwing when pos is at or past the end.
        if(pos>=closures.size())
            return null;
        return closures.get(pos);
    }
    
    public int getNumClosures() {
        return closures.size();
    }
    


}
