/*
 * Post-processes a parsed single-line diagram: names equipment after nearby text labels, links
 * texts to other diagram files, merges close pairs of same-named switches into double switches,
 * makes element ids unique, and then builds a neighbour graph between equipment. auditar runs
 * these passes in a fixed order, so the connection pass sees the names and double switches made
 * earlier. Each name taken from a label is the label text plus a substation code. That code is the
 * part after the last hyphen in the name of the breaker nearest the label.
 */
package smart.unifilar.sigdraw.reader;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.SmartUnifilarManager;
import smart.unifilar.sigdraw.elements.SigChaveDupla;
import smart.unifilar.sigdraw.elements.SigChaveSimples;
import smart.unifilar.sigdraw.elements.SigElementoIF;
import smart.unifilar.sigdraw.elements.SigFile;
import smart.unifilar.sigdraw.elements.SigTexto;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.elements.SigUnifilar;
import smart.unifilar.sigdraw.error.ErrorLevel;
import smart.unifilar.sigdraw.error.SigError;
import smart.unifilar.sigdraw.error.SigErrorCollector;

public class SigAuditor {
	// -----------
	// REGEX's
	// -----------
	public static final String BUSBAR_PATTERN = "0[0-9][B][0-9PA](\\-[0-9]){0,1}(\\-[A-Z][A-Z][A-Z]){0,1}";
	public static final String TRAFO_PATTERN = "0[0-9][WTR][0-9](\\-[A-Z][A-Z][A-Z]){0,1}";
	public static final String REACTOR_PATTERN = "(0[0-9]){0,1}[E][0-9](\\-[A-Z][A-Z][A-Z]){0,1}";
	public static final String TRAFO_TERRA_PATTERN = "(0[0-9]){0,1}[A][0-9](\\-[A-Z][A-Z][A-Z]){0,1}";
	/**
	 * Allows an optional "79-" prefix, so "79-03R2-ABC" matches as well as "03R2".
	 */
	public static final String TERM_LINHA_PATTERN = "(79-)?0[0-9][RYUIOPSDFGJLZXCVNM][0-9](\\-[A-Z][A-Z][A-Z]){0,1}";
	public static final String CAPACITOR_PATTERN = "(0[0-9]){0,1}[H][0-9](\\-[A-Z][A-Z][A-Z]){0,1}";
	public static final String COMPENSADOR_SINCRONO_PATTERN = "(0[0-9]){0,1}[K][0-9](\\-[A-Z][A-Z][A-Z]){0,1}";
	public static final String COMPENSADOR_ESTATICO_PATTERN = "(0[0-9]){0,1}[Q][0-9](\\-[A-Z][A-Z][A-Z]){0,1}";
	/**
	 * The prefix may have two or three digits starting with 0, so "012G1" and "G1" both match.
	 */
	public static final String GENERATOR_PATTERN = "(0[0-9]([0-9]){0,1}){0,1}[G][0-9](\\-[A-Z][A-Z][A-Z]){0,1}";
	
	/**
	 * Top-level alternation of every equipment pattern; with matches() a label qualifies if it
	 * fits any one alternative entirely.
	 */
	public static final String ALL_EQUIPS_PATTERN = BUSBAR_PATTERN + "|" + TRAFO_PATTERN + "|" + REACTOR_PATTERN
			+ "|" + TRAFO_TERRA_PATTERN + "|" + TERM_LINHA_PATTERN + "|" + CAPACITOR_PATTERN + "|"
			+ COMPENSADOR_SINCRONO_PATTERN + "|" + COMPENSADOR_ESTATICO_PATTERN + "|" + GENERATOR_PATTERN;
	
	/**
	 * Elements closer than this distance count as touching in simpleIntersects, even when their
	 * geometries do not meet.
	 */
	private static final int DISTANCIA_MAXIMA_ENTRE_SEGMENTOS = 10;
	/**
	 * A label names an element only if the element lies strictly closer than this.
	 */
	private static final int DISTANCIA_MAXIMA_ENTRE_TEXTO_E_ELEMENTOS = 75;
	/**
	 * Two same-named switches merge only if their geometries are at most this far apart.
	 */
	private static final int DISTANCIA_MAXIMA_ENTRE_AS_CHAVES_DUPLAS = 3;
	
	/**
	 * The six naming passes run first. LINHA and TERMINO_DE_LINHA share one pattern, so a single
	 * label can name one element of each type. A SmartUnifilarException can come out of the link
	 * pass; failures while building double switches are collected instead.
	 */
	public void auditar(SigUnifilar unifilar, SigErrorCollector sigErrorCollector) throws SmartUnifilarException {
		relacionarSigTextsWithSigElements(unifilar, SigType.BARRA, BUSBAR_PATTERN, sigErrorCollector);
		relacionarSigTextsWithSigElements(unifilar, SigType.GERADOR, GENERATOR_PATTERN, sigErrorCollector);
		relacionarSigTextsWithSigElements(unifilar, SigType.REATOR, REACTOR_PATTERN, sigErrorCollector);
		relacionarSigTextsWithSigElements(unifilar, SigType.LINHA, TERM_LINHA_PATTERN, sigErrorCollector);
		relacionarSigTextsWithSigElements(unifilar, SigType.TERMINO_DE_LINHA, TERM_LINHA_PATTERN, sigErrorCollector);
		relacionarSigTextsWithSigElements(unifilar, SigType.CAPACITOR, CAPACITOR_PATTERN, sigErrorCollector);

		relacionarSigTextWithLink(unifilar, sigErrorCollector);
		associarChavesSimplesAChavesDuplas(unifilar, sigErrorCollector);
		corrigirCodigosDuplicados(unifilar.getElementos());
		atualizarSigTextosClicaveis(unifilar, sigErrorCollector);
		
		conectarEquipamentos(unifilar, sigErrorCollector);
	}

	/**
	 * Every ordered pair is tested, so a connected pair gets a neighbour entry on both sides. Each
	 * test may also scan all connectors, which makes the cost grow with elements squared times
	 * connectors.
	 */
	private void conectarEquipamentos(SigUnifilar unifilar, SigErrorCollector sigErrorCollector) {
		List<SigElementoIF> elementos = unifilar.getElementsByTypes(SigType.getEquipmentSigTypes());
		for (SigElementoIF e1 : elementos) {
			for (SigElementoIF e2 : elementos) {
				if (e1 != e2 && intersects(e1, e2, unifilar)) {
					e1.addNeighbor(e2);
				}		
			}
		}	
	}

	/**
	 * For example, a busbar and a line that overlap and share a colour still stay unconnected
	 * unless some CONECTOR element touches both of them. Switching devices skip that connector
	 * requirement.
	 */
	private boolean intersects(SigElementoIF e1, SigElementoIF e2, SigUnifilar sigUnifilar) {
		if (!existsSameVoltageLevel(e1, e2)) {
			return false;
		}
		
		if (canIntersectWithoutConnector(e1) || canIntersectWithoutConnector(e2)) {
			return simpleIntersects(e1, e2);
		} else {
			if (simpleIntersects(e1, e2)) {
				for (SigElementoIF conector : sigUnifilar.getElementsByType(SigType.CONECTOR)) {
					if (simpleIntersects(e1, conector) && simpleIntersects(e2, conector)) {
						return true;
					}
				}				
			}
			return false;
		}
	}

	private boolean canIntersectWithoutConnector(SigElementoIF e) {
		return e.getType() == SigType.DISJUNTOR 
				|| e.getType() == SigType.SECCIONADORA
				|| e.getType() == SigType.CHAVE
				|| e.getType() == SigType.CHAVE_DUPLA;
	}

	/**
	 * A shared colour string stands for a shared voltage level. An element with a null colour list
	 * is never connected to anything.
	 */
	private boolean existsSameVoltageLevel(SigElementoIF e1, SigElementoIF e2) {
		if (e1.getSigColors() == null || e2.getSigColors() == null) {
			return false;
		}
		
		for (String color : e1.getSigColors()) {
			if (e2.getSigColors().contains(color)) {
				return true;
			}
		}
		
		for (String color : e2.getSigColors()) {
			if (e1.getSigColors().contains(color)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Any one test is enough. For example, a gap of 9.5 counts as touching, but a gap of exactly
	 * 10 does not.
	 */
	private boolean simpleIntersects(SigElementoIF e1, SigElementoIF e2) {
		return (e1.getGeometry().intersects(e2.getGeometry())
				|| e1.getGeometry().touches(e2.getGeometry())
				|| e1.getGeometry().crosses(e2.getGeometry())
				|| e1.getDistance(e2) < DISTANCIA_MAXIMA_ENTRE_SEGMENTOS);
	}

	/**
	 * Each pair with i < j is checked once. If one switch matches several others, it becomes part
	 * of several double switches.
	 */
	private void associarChavesSimplesAChavesDuplas(SigUnifilar unifilar, SigErrorCollector sigErrorCollector) {
		List<SigElementoIF> elements = unifilar.getElementsByType(SigType.CHAVE);
		List<SigElementoIF> elementsRemove = new LinkedList<SigElementoIF>();
		for (int i = 0; i < elements.size(); i++) {
			SigElementoIF chave1 = elements.get(i);
			for (int j = i + 1; j < elements.size(); j++) {
				SigElementoIF chave2 = elements.get(j);
				if (chave1.getName() != null && chave2.getName() != null && chave1.getName().equals(chave2.getName()) 
						&& temDistanciaMinima(chave1, chave2)) {
					try {
						elementsRemove.add(chave1);
						elementsRemove.add(chave2);
						// The original switches are hidden from drawing but are still in the
						// diagram alongside the new double switch.
						chave1.setDrawable(false);
						chave2.setDrawable(false);
						
						unifilar.addElement(
							new SigChaveDupla(
								(SigChaveSimples)chave1, (SigChaveSimples)chave2
							)
						);
					} catch (SmartUnifilarException e) {
						// The error is recorded against the first switch. Both switches were
						// already hidden, and the loop goes on with the next pair.
						sigErrorCollector.addSigError(
							new SigError(
								unifilar.getNome(), 
								chave1,
								e.getMessage(),
								ErrorLevel.NOT_EXPECTED
							)
						);
					}
				}
			}
		}
		elements.removeAll(elementsRemove);
	}

	/**
	 * The bound is inclusive, so switches exactly 3 apart are merged.
	 */
	private boolean temDistanciaMinima(SigElementoIF chave1, SigElementoIF chave2) {
		return chave1.getGeometry().distance(chave2.getGeometry()) <= DISTANCIA_MAXIMA_ENTRE_AS_CHAVES_DUPLAS; 
	}

	/**
	 * The first element with a given id keeps it. Each later duplicate gets "-" plus a random
	 * number appended, retried until unused, so a second "X" might become "X-123456".
	 */
	private void corrigirCodigosDuplicados(List<SigElementoIF> elementos) {
		List<String> codigos = new LinkedList<String>();
		for (SigElementoIF elem : elementos) {
			while (codigos.contains(elem.getId())) {
				elem.setId(elem.getId() + "-" + new Random().nextInt(Integer.MAX_VALUE));
			}
			codigos.add(elem.getId());
		}
	}

	/**
	 * Renames the text elements themselves, not the equipment. A label whose nearest breaker gives
	 * no substation code keeps its name.
	 */
	private void atualizarSigTextosClicaveis(SigUnifilar unifilar, SigErrorCollector sigErrorCollector) {
		List<SigTexto> textos = getTextosPorPattern(unifilar.getElementsByType(SigType.TEXTO), Pattern.compile(ALL_EQUIPS_PATTERN));
		for (SigTexto texto : textos) {
			String substationCode = getSubstationCode(texto, unifilar.getElementsByType(SigType.DISJUNTOR));
			if (substationCode != null) {
				texto.setName(texto.getTexto() + "-" + substationCode);
			}
		}
	}

	/**
	 * Each matching label names the nearest still-unnamed element of the given type. That element
	 * is then dropped from the candidates, so two labels never name the same one. The earlier
	 * label in list order wins.
	 */
	private void relacionarSigTextsWithSigElements(SigUnifilar unifilar, SigType type, String pattern, SigErrorCollector sigErrorCollector) {
		List<SigTexto> textos = getTextosPorPattern(unifilar.getElementsByType(SigType.TEXTO), Pattern.compile(pattern));
		// This copy lets candidates be removed without changing the diagram's own list.
		List<SigElementoIF> elementos = new LinkedList<SigElementoIF>(unifilar.getElementsByType(type));
		for (SigTexto elemTexto : textos) {
			SigElementoIF elem = getElementWithMinimumDistance(elementos, elemTexto, DISTANCIA_MAXIMA_ENTRE_TEXTO_E_ELEMENTOS);
			String substationCode = getSubstationCode(elemTexto, unifilar.getElementsByType(SigType.DISJUNTOR));
			
			if (elem != null && elemTexto != null && elemTexto.getTexto() != null && substationCode != null) {
				elem.setName(elemTexto.getTexto() + "-" + substationCode);
				if ((elemTexto.getTexto() + "-" + substationCode).equals("04V3-RCD")) {
				}
				elementos.remove(elem);
			}
		}
	}
	
	/**
	 * A label is looked up first as a file code and then as a file name. The first hit supplies
	 * the label's link to that file's diagram path.
	 */
	private void relacionarSigTextWithLink(SigUnifilar unifilar, SigErrorCollector sigErrorCollector) throws SmartUnifilarException {
		List<SigElementoIF> textos = unifilar.getElementsByType(SigType.TEXTO);
		for (SigElementoIF elem : textos) {
			SigTexto texto = (SigTexto)elem;
			SigFile sigFile = SmartUnifilarManager.getInstancia().getSigEmpresa().getSigFileByCode(texto.getTexto());
			if (sigFile == null) {
				sigFile = SmartUnifilarManager.getInstancia().getSigEmpresa().getSigFileByName(texto.getTexto());
			}
			if (sigFile != null) {
				texto.setLink(sigFile.getUnifilarPath());
			}
		}
	}

	/**
	 * Every element is cast to SigTexto, so callers pass only TEXTO elements. Labels with null
	 * text are skipped.
	 */
	private List<SigTexto> getTextosPorPattern(List<SigElementoIF> elementos, Pattern pattern) {
		List<SigTexto> output = new LinkedList<SigTexto>();
		for (SigElementoIF e : elementos) {
			SigTexto txt = (SigTexto)e;
			if (txt.getTexto() != null) {
				if (pattern.matcher(txt.getTexto()).matches()) {
					output.add(txt);
				}
			}
		}
		return output;
	}

	/**
	 * Double.MAX_VALUE lets any breaker at a finite distance qualify. For example, a nearest
	 * breaker named "52-1-ABC" yields "ABC", and a name without a hyphen yields null.
	 */
	private String getSubstationCode(SigElementoIF elem, List<SigElementoIF> breakers) {
		SigElementoIF breakerWithMinimumDistance = getElementWithMinimumDistance(breakers, elem, Double.MAX_VALUE);
		if (breakerWithMinimumDistance == null) {
			return null;
		}
		String name = breakerWithMinimumDistance.getName();
		if (name != null && name.lastIndexOf("-") != -1) {
			return name.substring(name.lastIndexOf("-") + 1);
		}
		return null;
	}
	
	/**
	 * minDist is an exclusive, shrinking bound. Ties keep the earlier element, an element exactly
	 * at the bound is never chosen, and an empty list gives null.
	 */
	private SigElementoIF getElementWithMinimumDistance(List<? extends SigElementoIF> elemsToVerify, SigElementoIF elem, double minDist) {
		SigElementoIF elemWithMinimumDist = null; 
		for (SigElementoIF elemToVerify : elemsToVerify) {
			double d = elem.getDistance(elemToVerify);
			if (d < minDist) {
				minDist = d;
				elemWithMinimumDist = elemToVerify;
			}
		}
		return elemWithMinimumDist;
	}

}
