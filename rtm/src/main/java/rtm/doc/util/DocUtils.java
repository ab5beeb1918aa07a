/*
 * Static helpers over a document tree in which a ColecaoElementos holds ElementoDoc children, some
 * of them collections in turn. The clone helpers copy a set item by item, and the lookups walk the
 * tree depth-first by recursion. salvar first clears the temporary ids across the whole tree and
 * then decides between persist and merge on the EntityManager.
 */
package rtm.doc.util;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityManager;

import rtm.auditoria.TemplateDeAuditoria;
import rtm.doc.AssinaturaDoc;
import rtm.doc.ColecaoElementos;
import rtm.doc.Doc;
import rtm.doc.ElementoDoc;

public class DocUtils {

	/**
	 * Builds a new HashSet from atual.clone() of each signature: null input gives null and an
	 * empty set gives an empty set. Clones that are equal by their own equals/hashCode collapse
	 * into one entry.
	 */
	public static Set<AssinaturaDoc> clonaAssinaturas(final Set<AssinaturaDoc> assinaturas) {

		if (assinaturas == null) {
			return null;
		}

		Set<AssinaturaDoc> clones = new HashSet<AssinaturaDoc>();

		for (AssinaturaDoc atual : assinaturas) {
			clones.add(atual.clone());
		}

		return clones;
	}

	public static Set<ElementoDoc> clonaElementos(final Set<ElementoDoc> elementos) {

		if (elementos == null) {
			return null;
		}

		Set<ElementoDoc> clones = new HashSet<ElementoDoc>();

		for (ElementoDoc atual : elementos) {
			clones.add(atual.clone());
		}

		return clones;
	}

	/**
	 * Searches depth-first for the collection whose direct children include an element with the
	 * same id. Null ids never match, so an element without an id always yields null. The first
	 * match in iteration order wins.
	 */
	public static ColecaoElementos getColecaoPai(final ColecaoElementos colecaoRaiz, final ElementoDoc elemento) {

		if (colecaoRaiz != null) {

			for (ElementoDoc elementoFilho : colecaoRaiz.getElementos()) {

				if ((elementoFilho.getId() != null) && (elemento.getId() != null) && (elementoFilho.getId().equals(elemento.getId()))) {
					return colecaoRaiz; // Achou
				} else if (elementoFilho instanceof ColecaoElementos) {

					ColecaoElementos possivelColecao = getColecaoPai((ColecaoElementos) elementoFilho, elemento);
					if (possivelColecao != null) {
						return possivelColecao; //Achou
					}
				}
			}
		}
		return null;
	}

	/**
	 * Each child collection, taken in sorted order, replaces the candidate with its own recursive
	 * result, so the last one wins. Example: root with child A (empty collection) and then B
	 * (holding collection C) gives A, then C. With no child collections the argument itself is
	 * returned, and null returns null.
	 */
	public static ColecaoElementos getUltimaColecao(final ColecaoElementos colecao) {

		ColecaoElementos ultima = colecao;

		if (colecao != null) {

			for (ElementoDoc elemento : colecao.getElementosOrdenados()) {

				if (elemento instanceof ColecaoElementos) {

					ColecaoElementos ultimaSecaoFilha = getUltimaColecao((ColecaoElementos) elemento);
					if (ultimaSecaoFilha != null) {
						ultima = ultimaSecaoFilha;
					}
				}
			}
		}

		return ultima;
	}

	/**
	 * Unlike getColecaoPai, there is no null guard: colecaoElementos and every visited child id
	 * must be non-null.
	 */
	public static ElementoDoc getElementoById(final ColecaoElementos colecaoElementos, final Integer id) {

		for (ElementoDoc elemento : colecaoElementos.getElementos()) {

			if (elemento.getId().equals(id)) {
				return elemento;
			} else if (elemento instanceof ColecaoElementos) {

				ElementoDoc filho = getElementoById((ColecaoElementos) elemento, id);
				if (filho != null) {
					return filho;
				}
			}
		}
		return null;
	}

	/**
	 * The merge branch returns doc.getId() as it already was. After persist, the id is the one the
	 * provider assigned to doc.
	 */
	public static Integer salvar(EntityManager em, Doc doc) {

		anularIdsDoc(doc);

		if (doc.getId() == null) {
			em.persist(doc);
		} else {
			em.merge(doc);
		}
		return doc.getId();
	}

	private static void anularIdsDoc(final Doc doc) {
		doc.setIdTemp(null);
		anularIdsElementos(doc);
	}

	/**
	 * Recursively clears idTemp on each element and on its two audit templates, at every nesting
	 * level.
	 */
	private static void anularIdsElementos(final ColecaoElementos colecao) {

		if (colecao != null) {

			for (ElementoDoc elemento : colecao.getElementos()) {

				elemento.setIdTemp(null);

				anularIdTemplate(elemento.getCondicaoExistencia());
				anularIdTemplate(elemento.getExpressaoAuditoria());

				if (elemento instanceof ColecaoElementos) {
					anularIdsElementos((ColecaoElementos) elemento);
				}
			}
		}
	}

	private static void anularIdTemplate(final TemplateDeAuditoria template) {
		if (template != null) {
			template.setIdTemp(null);
		}
	}
}
