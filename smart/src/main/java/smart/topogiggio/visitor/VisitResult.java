/*
 * Collects the goal elements found by a topology search, each wrapped in a Goal with its diameter,
 * plus the set of elements the search visited. Sorting happens in place and only on demand:
 * getGoalIterator, getFirstGoal and removeDuplicatedBusses sort the list. getElement and toString
 * read the list in whatever order it currently has, so index-based reads see sorted order only
 * after one of those calls. The two filtering methods cast every goal to ElementOneNode.
 */
package smart.topogiggio.visitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.ElementOneNode;

public class VisitResult {
	static Logger logger = Logger.getLogger(VisitResult.class.getName());

	private List<Goal> goals = new ArrayList<Goal>();
	private Set<Element> visited = new HashSet<Element>();

	public VisitResult() {
	}

	public int getCount() {
		return goals.size();
	}

	public Iterator<Goal> getGoalIterator() {
		Collections.sort(this.goals);
		return goals.iterator();
	}

	public Goal getFirstGoal() {
		Collections.sort(this.goals);
		return getCount() > 0 ? goals.get(0) : null;
	}

	public Element getFirstGoalElement() {
		Goal firstGoal = getFirstGoal();
		return firstGoal != null ? firstGoal.getElement() : null;
	}

	public Element getElement(int i) {
		return goals.get(i).getElement();
	}

	public void addGoal(Element goal, int diameter) {
		goals.add(new Goal(goal,diameter));
	}

	/**
	 * Within each group of goals directly connected to an earlier kept goal, only the earliest in
	 * sort order survives. For sorted A, B, C with B connected to A, B is removed, and C is then
	 * compared only with A.
	 */
	public void removeDuplicatedBusses() {
		logger.debug("Inicio de removeDuplicatedBusses");
		Collections.sort(this.goals);
		for (int i = 0; i < this.getCount(); ++i) {
			ElementOneNode busAtual = (ElementOneNode)this.getElement(i);
			logger.debug("busAtual = " + busAtual.getId());
			for (int j = 0; j < i; ++j) {
				ElementOneNode outroBus = (ElementOneNode)this.getElement(j);
				logger.debug("outroBus = " + outroBus.getId());
				if (busAtual.directlyConnected(outroBus)) {
					logger.debug("esta conectado: removing " + busAtual.getId());
					this.goals.remove(i);
					--i;
					break;
				} else {
					logger.debug("nao esta conectado");
				}
			}
		}
	}

	public ElementOneNode getMainBus() {
		for (int i = 0; i < this.getCount(); ++i) {
			ElementOneNode busAtual = (ElementOneNode)this.getElement(i);
			if (busAtual.getId().charAt(3) == 'P') {
				return busAtual;
			}
		}
		return null;
	}

	/**
	 * Drops goals whose station does not equal substation. Decrementing i after a removal makes
	 * the loop re-read the element that shifted into that slot, so consecutive removals are not
	 * skipped.
	 */
	public void removeBussesFromAnotherSubstation(Element substation) {
		logger.debug("Inicio de removeBussesFromAnotherSubstation");
		for (int i = 0; i < this.getCount(); ++i) {
			ElementOneNode busAtual = (ElementOneNode)this.getElement(i);
			logger.debug("busAtual = " + busAtual.getId());
			if (busAtual.getStation().equals(substation)) {
				//ok, manter
			} else {
				this.goals.remove(i);
				--i;
			}
		}
	}
	
	public String toString() {
		String resposta = "";
		String separador = "";
		for (int i = 0; i < this.getCount(); ++i) {
			resposta += separador + this.getElement(i).toString();
			separador = ",";
		}
		return resposta;
	}

	public Set<Element> getVisited() {
		return visited;
	}
	public void setVisited(Set<Element> visited) {
		this.visited = visited;
	}

}
