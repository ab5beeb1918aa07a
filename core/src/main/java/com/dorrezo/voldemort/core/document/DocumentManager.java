/*
 * Declares the operations a service offers over one document type T: reading documents, creating
 * them, saving them under a new name, deleting them, and a set of edits keyed by a document id
 * plus an element or collection id. Edits have one typed method per element kind (paragraph,
 * section, table, image) rather than one generic setter. Every method declares DocumentException.
 * The methods that create, save, commit, insert or edit values also declare ValidationException,
 * while the reads, deletes, cancel, cut and copy methods do not.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.validator.ValidationException;

import java.util.List;

public interface DocumentManager<T extends Document> {

	/**
	 * Batch counterpart of the single reads below; one forEdition flag applies to every id in the
	 * list.
	 */
	List<T> getDocumentsById(List<Integer> ids, boolean forEdition) throws DocumentException;

	T getDocumentById(Integer documentId) throws DocumentException;

	/**
	 * Takes the same documentId as commitDocument and cancelDocumentEdition, which close the
	 * editing calls of this interface.
	 */
	T getDocumentForEdition(Integer documentId) throws DocumentException;

	Integer createDocument(T document) throws DocumentException, ValidationException;

	Integer saveDocumentAs(Integer documentId, String name) throws DocumentException, ValidationException;

	void deleteDocument(Integer documentId) throws DocumentException;

	Integer commitDocument(Integer documentId) throws DocumentException, ValidationException;

	void cancelDocumentEdition(Integer documentId) throws DocumentException;

	<V extends DocumentElement> V getDocumentElementById(Integer documentId, Integer elementId) throws DocumentException;

	<V extends DocumentElement> V getDocumentElementForEditionById(Integer documentId, Integer elementId)
			throws DocumentException;

	<V extends DocumentElementCollection> V getElementCollectionForEditionById(Integer documentId,
			Integer elementCollectionId) throws DocumentException;

	/**
	 * The plain form takes no container id; the OnElementCollection form adds one so the element
	 * goes inside a collection such as a Section.
	 */
	Integer insertElement(Integer documentId, DocumentElement elemento) throws DocumentException, ValidationException;

	Integer insertElementOnElementCollection(Integer documentId, Integer elementCollectionId, DocumentElement elemento)
			throws DocumentException, ValidationException;

	void deleteElement(Integer documentId, Integer elementId) throws DocumentException;

	void editDocumentName(Integer documentId, String name) throws DocumentException, ValidationException;

	void editParagraphText(Integer documentId, Integer paragraphId, String text)
			throws DocumentException, ValidationException;

	void editParagraphNumbered(Integer documentId, Integer paragraphId, boolean numbered)
			throws DocumentException, ValidationException;

	void editSectionTitle(Integer documentId, Integer sectionId, String title)
			throws DocumentException, ValidationException;

	void editSectionNumberElements(Integer documentId, Integer sectionId, boolean numberElements)
			throws DocumentException, ValidationException;

	void editTableContent(Integer documentId, Integer tableId, String content)
			throws DocumentException, ValidationException;

	void editImageConfiguration(Integer documentId, Integer imageId, int width, int height, AlignmentEnum alignment)
			throws DocumentException, ValidationException;

	/**
	 * All four paste methods take the element to move or copy and a target element in the same
	 * document, and return an Integer. The OnElementCollection forms add the id of the collection
	 * that holds them.
	 */
	Integer cutAndPasteElement(Integer documentId, Integer elementId, Integer elementTargetId)
			throws DocumentException;

	Integer copyAndPasteElement(Integer documentId, Integer elementId, Integer elementTargetId)
			throws DocumentException;

	Integer cutAndPasteElementOnElementCollection(Integer documentId, Integer elementCollectionId, Integer elementId,
			Integer elementTargetId) throws DocumentException;

	Integer copyAndPasteElementOnElementCollection(Integer documentId, Integer elementCollectionId, Integer elementId,
			Integer elementTargetId) throws DocumentException;

}
