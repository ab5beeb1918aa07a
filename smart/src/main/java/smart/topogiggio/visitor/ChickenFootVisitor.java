/*
 * Pairs transmission lines that share a node and have the same raw id, meaning the id text before
 * the first '-'. The visited line is kept and marked as a chicken foot, while one partner on its
 * node is excluded. Lines within diameter 3 that have the same raw id, are still included and have
 * no '/' in their id are then excluded as well. The removedLines set lasts for the whole visitor,
 * so the order in which lines are visited decides which line of a pair survives.
 */
package smart.topogiggio.visitor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.Node;
import smart.topogiggio.bo.TransmissionLine;

public class ChickenFootVisitor extends AbstractVisitor {

    /**
     * Ids of lines already excluded as partners, so that no line is taken as a partner twice.
     */
    private Set <String> removedLines = new HashSet<>();

    public void visitLine(Element element) throws TopogiggioException {
        assert(element instanceof TransmissionLine);
        TransmissionLine line = (TransmissionLine)element;
        TransmissionLine otherLine = null;
        
        String rawId = extractRawId(line);
        Node n = line.getTheNode();
        
        if (n == null) return; // in abnormal situations n can be null;
        
        for(Element e : n.getElements()) {
            if (e.getId().equals(line.getId()) || !(e instanceof TransmissionLine))
                continue;
            if (rawId.equals(extractRawId(e))) {
                TransmissionLine candidateLine = (TransmissionLine)e;
                // Skipping chicken-foot lines keeps the kept line from being excluded later, when
                // its own partner is visited.
                if (!removedLines.contains(candidateLine.getId()) && !candidateLine.isChickenFoot()) {
                    otherLine = candidateLine;
                    removedLines.add(candidateLine.getId());
                    candidateLine.setIncludeElement(false);
                    break; // only removes one
                }
            }
        }
        
        if (otherLine != null) { 
            line.setChickenFoot(true);
            // excludes nearby lines with the same raw id and no "/" in their id
            VisitResult result = findClosestGoals(line, Element.TYPE_LINE, 0, 3);
            Iterator <Goal> it = result.getGoalIterator();
            while(it.hasNext()) {
                TransmissionLine uglyLine = (TransmissionLine)it.next().getElement();
                if (uglyLine.getIncludeElement() && !uglyLine.getId().contains("/") && rawId.equals(extractRawId(uglyLine))) {
                     uglyLine.setIncludeElement(false);
                }
            }
        }
    }
    
    private String extractRawId(Element e) {
        // "L1-2" gives "L1", and an id without '-' is returned whole.
        return e.getId().split("-")[0];
    }

}
