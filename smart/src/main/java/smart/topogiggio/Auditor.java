/*
 * Runs audit passes over a converted topology tree and reports suspicious elements. Each public
 * method builds an anonymous visitor that overrides one visit callback, passes it to the root
 * region's accept, and then collects the result. String-returning audits append to the
 * resultString that the visitor inherits from AbstractVisitor and read it back with
 * getResultString. Collection-returning audits add "id(station)" entries to a final local list
 * that the visitor captures. Most callbacks first skip elements whose elementCanBeAudited is
 * false; the breaker and generator audits have no such check.
 */
package smart.topogiggio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import smart.topogiggio.bo.Device;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.ElementOneNode;
import smart.topogiggio.bo.ElementTwoNodes;
import smart.topogiggio.bo.Node;
import smart.topogiggio.bo.Region;
import smart.topogiggio.bo.Transformer;
import smart.topogiggio.bo.TransmissionLine;
import smart.topogiggio.bo.Winding;
import smart.topogiggio.visitor.AbstractVisitor;
import smart.topogiggio.visitor.Visitor;

/**
 * Esses metodos executaram diversas auditorias sobre os resultados da conversao
 */
public class Auditor {
	private static Logger logger = Logger.getLogger(Auditor.class.getName());

    /**
     * Reports each element connected to a node whose elements disagree on voltage, one
     * connectionsString per line. Phantom buses and switches with normal status "A" are skipped as
     * reporters, though they can still be members of a checked node.
     */
    public String auditarConexoesComTensoesDiferentes(Region rootRegion) throws Exception {
        Visitor visitor = new AbstractVisitor() {
            public void visitElement(Element element) throws TopogiggioException {
                if (!element.elementCanBeAudited())
                    return; //ignora

                // pula a auditagem de elementos do tipo 11 e de dispositivos do tipo 3 com status normal "A"
                if ((element.getType() == Element.TYPE_PHANTOM_BUS) ||
                        ((element.getType() == Element.TYPE_SWITCH) && ("A".equals(((Device) element).getNormalStatus()))))
                    return;

                // A two-node element is checked only at the node that getTheOtherNode returns,
                // while a one-node element is checked at getTheNode. A null node means nothing is
                // checked.
                if (element instanceof ElementTwoNodes) {
                    Node node = ((ElementTwoNodes) element).getTheOtherNode();
                    if (node != null && hasDifferentVoltages(node.getElements())) {
                        resultString += ((ElementTwoNodes) element).connectionsString() + System.getProperty("line.separator");
                    }
                }

                if (element instanceof ElementOneNode) {
                    Node node = ((ElementOneNode) element).getTheNode();
                    if (node != null && hasDifferentVoltages(node.getElements())) {
                        resultString += ((ElementOneNode) element).connectionsString() + System.getProperty("line.separator");
                    }
                }
            }
        };
        rootRegion.accept(visitor);

        return visitor.getResultString();
    }

    /**
     * Compares every element's kV against the first element's kV, not against each other. For
     * example, kV values [13, 16, 18] give false, because 16~13 and 18~13 are equivalent, even
     * though 16 and 18 would not be equivalent to each other. An empty list gives false.
     */
    protected boolean hasDifferentVoltages(List<Element> list) {
        if (list.size() <= 0)
            return false;

        Element el;

        Element first = list.get(0);
        int voltage = first.getKV();

	logger.debug("first element " + first.getId() + " " + voltage );

        for (int i = 1; i < list.size(); i++) {

            el = list.get(i);

            // pares de elementos do tipo 15 e dispositivos do tipo 3 com status normal "A" podem ter tensoes diferentes
            if ((first.getType() == Element.TYPE_WINDING && el.getType() == Element.TYPE_WINDING) ||
                    (el.getType() == Element.TYPE_SWITCH && "A".equals(((Device) el).getNormalStatus())))
                continue;

            // Returns on the first mismatch, so only that element is logged.
            if (!equivalentVoltages(el.getKV(), voltage)) {
                logger.debug(el.getId() + " type " + el.getTypeName() + " has different voltage " + el.getKV() + "(should be " + voltage +")");
                return true;
            }
        }

        return false;
    }



    /**
     * Symmetric equivalence. Exact equality counts, and so do the pairs 13/16, 13/18 and 115/138
     * in either order; any other pair, including 16/18, does not. It is not transitive.
     */
    private boolean equivalentVoltages(int v1, int v2) {
        if (v1 == v2)
            return true;
        if (v1 == 13 && v2 == 16)
            return true;
        if (v1 == 16 && v2 == 13)
            return true;
        if (v1 == 13 && v2 == 18)
            return true;
        if (v1 == 18 && v2 == 13)
            return true;
        if (v1 == 115 && v2 == 138)
            return true;
        if (v1 == 138 && v2 == 115)
            return true;
        return false;
    }

    /**
     * Lists the ids of transformers with a negative kV, each preceded by a space. A kV of zero is
     * not reported here, unlike in auditarMaisConexoesComTensoesDiferentes.
     */
    public String auditarTransformadoresComTensoesErradas(Region rootRegion) throws Exception {
        Visitor visitor = new AbstractVisitor() {
            public void visitTransformer(Element element) throws TopogiggioException {
                if (!element.elementCanBeAudited())
                    return; //ignora

                Transformer transf = (Transformer) element;
                if (transf.getKV() < 0)
                    resultString += " " + element.getId();
            }
        };
        rootRegion.accept(visitor);

        return visitor.getResultString();
    }

    /**
     * Same rule as the transformer audit, applied to windings: a strictly negative kV is reported
     * as " id".
     */
    public String auditarEnrolamentosComTensoesErradas(Region rootRegion) throws Exception {
        Visitor visitor = new AbstractVisitor() {
            public void visitWinding(Element element) throws TopogiggioException {
                if (!element.elementCanBeAudited())
                    return; //ignora

                Winding winding = (Winding) element;
                if (winding.getKV() < 0)
                    resultString += " " + element.getId();
            }
        };
        rootRegion.accept(visitor);

        return visitor.getResultString();
    }

    /**
     * Flags any auditable element with kV zero or below, one line each, giving type name, id and
     * kV. Company, region and substation elements are excluded, as are ids that start with
     * "TR-FIC".
     */
    public String auditarMaisConexoesComTensoesDiferentes(Region rootRegion) throws Exception {
        Visitor visitor = new AbstractVisitor() {
            public void visitElement(Element element) throws TopogiggioException {
                if (!element.elementCanBeAudited())
                    return; //ignora

                if (element.getType() == Element.TYPE_COMPANY || element.getType() == Element.TYPE_REGION || element.getType() == Element.TYPE_SUBSTATION)
                    return;

                if (element.getKV() <= 0 && !element.getId().startsWith("TR-FIC")) {
                    resultString += element.getTypeName() + " " + element.getId() + " tem tensao errada: " + element.getKV() + System.getProperty("line.separator");
                }
            }
        };
        rootRegion.accept(visitor);
        return visitor.getResultString();
    }

    /**
     * Collects non-fictitious lines where both associated line breakers are null. A line that has
     * either breaker is accepted.
     */
    public Collection<String> auditarLinhasSemDisjuntoresDeLinha(Region rootRegion) throws Exception {
        final List<String> list = new ArrayList<String>();
        Visitor visitor = new AbstractVisitor() {
            public void visitLine(Element element) throws TopogiggioException {
                if (!element.elementCanBeAudited())
                    return; //ignora

                TransmissionLine line = (TransmissionLine) element;
		logger.debug("visitando linha " + line.getId());

                if (!line.isFictitious()
                        && line.getAssociatedLineBreaker1() == null && line.getAssociatedLineBreaker2() == null) {
                    list.add(line.getId() + "(" + line.getStationName() + ")");
                }
            }
        };
        rootRegion.accept(visitor);

        return list;
    }

    /**
     * Collects windings whose associated transformer breakers reference is null. An empty but
     * non-null collection is not reported.
     */
    public Collection<String> auditarTrafosSemDisjuntor(Region rootRegion) throws Exception {
        final List<String> list = new ArrayList<String>();
        Visitor visitor = new AbstractVisitor() {
            public void visitWinding(Element element) throws TopogiggioException {
                if (!element.elementCanBeAudited())
                    return; //ignora

                Winding winding = (Winding) element;

                if (winding.getAssociatedTransformerBreakers() == null) {
                    list.add(winding.getId() + "(" + winding.getStationName() + ")");
                }
            }
        };
        rootRegion.accept(visitor);

        return list;
    }

    /**
     * Collects non-fictitious lines whose associated busses reference is null.
     */
    public Collection<String> auditarLinhasSemBarramento(Region rootRegion) throws Exception {
        final List<String> list = new ArrayList<String>();
        Visitor visitor = new AbstractVisitor() {
            public void visitLine(Element element) throws TopogiggioException {
                if (!element.elementCanBeAudited())
                    return; //ignora

                TransmissionLine line = (TransmissionLine) element;
		logger.debug("visitando linha " + line.getId());

                if (!line.isFictitious()
                        && line.getAssociatedBusses() == null) {
                    list.add(line.getId() + "(" + line.getStationName() + ")");
                }
            }
        };
        rootRegion.accept(visitor);

        return list;
    }

    /**
     * Every breaker is examined, not just the auditable ones. Each id is followed by ", ", so a
     * non-empty result ends with a trailing separator.
     */
    public String auditarDisjuntoresComTipoNaoDescoberto(Region rootRegion) throws Exception {
        Visitor visitor = new AbstractVisitor() {
            public void visitBreaker(Element breaker) throws TopogiggioException {
                if (breaker.getSubType() == Element.SUBTYPE_UNDEFINED)
                    resultString += breaker.getId() + ", ";
            }
        };
        rootRegion.accept(visitor);
        return visitor.getResultString();
    }

    /**
     * Lists every generator with no associated transformer, again with a trailing ", " after each
     * id.
     */
    public String auditarGeradoresSemTrafoElevador(Region rootRegion) throws Exception {
        Visitor visitor = new AbstractVisitor() {
            public void visitGenerator(Element generator) throws TopogiggioException {
                if (generator.getAssociatedTransformer() == null)
                    resultString += generator.getId() + ", ";
            }
        };
        rootRegion.accept(visitor);
        return visitor.getResultString();
    }
}
