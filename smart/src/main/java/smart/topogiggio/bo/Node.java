package smart.topogiggio.bo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.util.StringUtil;
import smart.topogiggio.visitor.VisitResult;

/**
 * Node (place where elements meet)
 */
public class Node {

	static Logger logger = Logger.getLogger(Node.class.getName());

	private String name;
	private List<Element> elements;

	static int nextNodeId = 0;
	/**
	 * Numbers come from a static counter and start at 1. toString shows them as "CN<n>".
	 */
	private int nodeId = ++nextNodeId;
	
	public Node(String nome) {
		name = nome;
		elements = new LinkedList<Element>();
	}
	
	public String getName() { return name; }
	public List<Element> getElements() { return elements; }
	
	public void addElement(Element element) {
		elements.add(element);
	}

	public void addElements(Collection<Element> list) {
		elements.addAll(list);
	}

	/**
	 * Busca os alvos mais proximos
	 * do tipo (e subtipo, se aplicavel) indicado.
	 * cada alvo deve ser visitado uma unica vez por meio dos resultados contidos
	 * em visitados.
	 * Rastreamento cessa quando a distancia (numero de alvos no trajeto) for maximo indicado.
	 */
	public void findClosestGoals(int desiredGoalType, int desiredGoalSubType,
		                         int maxDiameter, Set<Element> visited,
		                         VisitResult result) {
		findClosestGoals(desiredGoalType, desiredGoalSubType, maxDiameter, 0, visited, result);
	}
	
	/**
	 * Breadth-first search. Entering this node raises diameter by one, so goals here get distance
	 * diameter+1. Starting from 0, goals at this node get distance 1 and goals one element away
	 * get 2. With maxDiameter 0 nothing is found.
	 */
	public void findClosestGoals(int desiredGoalType, int desiredGoalSubType,
                         int maxDiameter, int diameter, Set<Element> visited,
                         VisitResult result) {
		logger.debug("recurse node: "+getName());
		if(diameter >= maxDiameter) {
			logger.debug("max diameter on node "+getName());
			return;
		}
		List<Node> frontier = new LinkedList<Node>();
		frontier.add(this);
		while(diameter < maxDiameter && !frontier.isEmpty()) {
			diameter++;
			List<Node> next = new LinkedList<Node>();
			for(Node node : frontier) {
				Iterator<Element> it = node.getElements().iterator();
				logger.debug("will iterate on node "+node.getName());
				while(it.hasNext()) {
					Element element = it.next();
					if(visited.contains(element))
						continue;
					// Elements are marked when first reached, level by level, so a loop cannot
					// repeat and each element is examined once per search, at its shortest distance.
					visited.add(element);
					logger.debug("Visitando alvo "+element.getKey()+" diametro "+diameter);
					if(element.getType() == desiredGoalType) {
						// subtype 0 matches any subtype
						if(desiredGoalSubType == Element.SUBTYPE_UNDEFINED || element.getSubType() == desiredGoalSubType) {
							logger.debug("Achei alvo "+element.getKey());
							result.addGoal(element, diameter);
						}
					}
					// The walk continues through every element, whether or not it matched.
					Node otherNode = element.otherSide(node);
					if(otherNode != null) {
						logger.debug("will go to other node "+element.getKey());
						next.add(otherNode);
					}
					logger.debug("Volta ao nodo "+node.getName());
				}
			}
			frontier = next;
		}
		logger.debug("numero de alvos achados: "+result.getCount()+" no nodo "+getName());
	}
	
	public boolean directlyConnected(Element goal, Set<Element> visited) {
		logger.debug("ver se esta diretamente conectado a "+goal.getKey());
		Iterator<Element> it = getElements().iterator();
		while(it.hasNext()) {
			Element element = it.next();
			if(visited.contains(element))
				continue;
			visited.add(element);
			logger.debug("Visitando "+element.getKey());
			if(element.equals(goal)) {
				logger.debug("Igual ao alvo");
				return true;
			}
			// Only type-3 elements with normal status "F" are crossed. The cast assumes every
			// type-3 element is a Device.
			if(element.getType() == Element.TYPE_SWITCH && ((Device)element).getNormalStatus().equals("F")) {
				Node otherNode = element.otherSide(this);
				if(otherNode != null) {
					if(otherNode.directlyConnected(goal, visited)) {
						logger.debug("Igual ao alvo");
						return true;
					}
				}
			}
			logger.debug("Volta ao nodo "+getName());
		}
		return false;
	}

	public boolean directlyConnectedThroughSwitches(Element goal, Set<Element> visited) {
		logger.debug("ver se esta diretamente conectado a "+goal.getKey());
		Iterator<Element> it = getElements().iterator();
		while(it.hasNext()) {
			Element element = it.next();
			if(visited.contains(element))
				continue;
			visited.add(element);
			logger.debug("Visitando "+element.getKey());
			if(element.equals(goal)) {
				logger.debug("Igual ao alvo");
				return true;
			}
			// Unlike directlyConnected, every type-3 element is crossed, whatever its status.
			if(element.getType() == Element.TYPE_SWITCH) {
				Node otherNode = element.otherSide(this);
				if(otherNode != null) {
					if(otherNode.directlyConnectedThroughSwitches(goal, visited)) {
						logger.debug("Igual ao alvo");
						return true;
					}
				}
			}
			logger.debug("Volta ao nodo "+getName());
		}
		return false;
	}

	/**
	 * Test if the node (or any of its associated switches) is energized.
	 */
	public boolean normallyEnergized(Set<Element> visited) {
		logger.debug("inicio de normallyEnergized, node: "+toString());
		Iterator<Element> it = getElements().iterator();
		while(it.hasNext()) {
			Element element = it.next();
			if(visited.contains(element))
				continue;
			visited.add(element);
			logger.debug("Visitando "+element.getKey());
			// Stops at the first energized element. Types 3 and 1 are crossed only when their
			// normal status is "F".
			if(element.isEnergized()) {
				logger.debug("element "+element.getKey()+" eh energizado");
				return true;
			}
			int type = element.getType();
			if(( type == Element.TYPE_SWITCH       ||
				 type == Element.TYPE_BREAKER) && ((Device)element).getNormalStatus().equals("F")) {
				Node otherNode = element.otherSide(this);
				if(otherNode != null) {
					if(otherNode.normallyEnergized(visited)) {
						logger.debug("Other side of node energized");
						return true;
					}
				}
			}
			logger.debug("Volta ao nodo "+getName());
		}
		logger.debug("nao energizado");
		return false;
	}

	/**
	 * Merge the other node into this node, that is, substitute
	 * all references to the other node to this one.
	 */
	public void mergeWithNode(Node otherNode) throws TopogiggioException {
		logger.debug("merge "+getName()+"("+elementsAsString()+")"+
				     " with "+otherNode.getName()+
				     "("+otherNode.connectionsString()+")");
		// No duplicate check is made. An element attached to both nodes is listed twice after the
		// merge.
		List<Element> elementsFromOtherNode = new LinkedList(otherNode.getElements());
		addElements(elementsFromOtherNode);
		// Every reference to otherNode is redirected to this node; otherNode's own list is left as
		// it was.
		Convert.getInstance().getTopologyBuilder().substituteNodeReferences(otherNode, this);
		logger.debug("after merge: this node: "+connectionsString());
	}
	
	private String elementsAsString() {
		return StringUtil.listAsString(getElements(), ",");
	}
	
	public String connectionsString() {
		ElementList list = new ElementList();
		list.addElements(getElements());
		return list.commaSeparatedString();
	}

	public void removeStaleReferences() {
		// Removing through the iterator keeps the traversal valid while excluded elements are
		// dropped.
		for(Iterator<Element> it = getElements().iterator(); it.hasNext(); ) {
			Element element = it.next();
			if(!element.getIncludeElement()) {
				it.remove();
			}
		}
	}

	public String toString() {
		return "CN"+nodeId;
	}

	/**
	 * For element G5 on terminal 1 of node 3, this writes name "T1-G5" and connectivityNodeName
	 * "CN3".
	 */
	public void toXml(XMLStreamWriter out, String elemId, int nodeNumber) throws XMLStreamException {
		out.writeEmptyElement("Terminal");
		out.writeAttribute("name", "T"+nodeNumber+'-'+elemId);
		out.writeAttribute("connectivityNodeName", toString());
	}

}
