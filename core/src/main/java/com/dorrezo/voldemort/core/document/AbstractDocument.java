/*
 * Base JPA-mapped document holding an id, a validated name and a directly owned set of elements.
 * Lookups by id or position, the existence check, the full element collection and the text form
 * are delegated to DocumentUtils with this document as argument. Ordering and iteration work on
 * the direct element set here. Subclasses supply clone and may turn on element numbering.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.document.util.DocumentUtils;
import com.dorrezo.voldemort.core.form.annotations.FormField;
import com.dorrezo.voldemort.core.search.annotations.SearchField;
import com.dorrezo.voldemort.core.validator.annotations.Length;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;

@MappedSuperclass
public abstract class AbstractDocument implements Serializable, Document {

    private static final long serialVersionUID = -3868391711131269066L;
    @Column(name = "id", nullable = false)
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    protected Integer id;
    /**
     * Required, 1 to 150 characters after trimming; also exposed as a labelled form field and as a
     * search field.
     */
    @Column(name = "name")
    @NotNull
    @Length(min = 1, max = 150, trim = true)
    @FormField(name = "Nome", description = "Nome do documento")
    @SearchField
    protected String name;
    /**
     * Elements are loaded eagerly, saved and deleted with the document, and removed from storage
     * once dropped from this set; rows link back through id_doc.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = DocumentElementImpl.class)
    @JoinColumn(name = "id_doc", nullable = true)
    protected Set<DocumentElement> elements = new HashSet<DocumentElement>();


    public AbstractDocument() {
    }

    public AbstractDocument(final String name) {
        setName(name);
    }

    @Override
    public void setId(final Integer value) {
        id = value;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setName(final String value) {
        name = value;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Replaces the set reference; no copy is made, so the caller's set becomes this document's
     * element set.
     */
    public void setElements(final Set<DocumentElement> value) {
        elements = value;
    }

    @Override
    public Set<DocumentElement> getElements() {
        return elements;
    }

    @Override
    public DocumentElement getElementByPosition(final Integer position) {
        return DocumentUtils.getElementByPosition(this, position);
    }

    @Override
    public DocumentElement getElementById(final Integer id) {
        return DocumentUtils.getElementById(this, id);
    }

    /**
     * Verifica se o elemento com o id parametrizado existe e é acessível a
     * partir do documento.
     *
     * @param id
     * @return boolean
     */
    @Override
    public boolean hasElement(final Integer id) {
        return DocumentUtils.hasElement(this, id);
    }

    @Override
    public List<DocumentElement> getOrderedElements() {
        // Copies into a list before sorting, so the set itself is not reordered; the order comes
        // from DocumentElement's natural ordering.
        List<DocumentElement> elements = new LinkedList<DocumentElement>(getElements());
        Collections.sort(elements);
        return elements;
    }

    @Override
    public Set<DocumentElement> getAllElements() {
        return DocumentUtils.getAllElements(this);
    }

    @Override
    public Iterator<DocumentElement> iterator() {
        // Iterates only the direct element set, in the set's own order rather than the sorted
        // order of getOrderedElements.
        return getElements().iterator();
    }

    @Override
    public String toString() {
        // A null name is printed as the text null ahead of the DocumentUtils part.
        return getName() + DocumentUtils.toString(this);
    }

    @Override
    public abstract AbstractDocument clone();

    @Override
    public boolean shouldNumberElements() {
        // Off by default; subclasses override this to turn numbering on.
        return false;
    }

}
