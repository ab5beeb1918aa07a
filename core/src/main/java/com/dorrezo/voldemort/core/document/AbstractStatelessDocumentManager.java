/*
 * Keeps each document in one of two states: persisted rows read through a DAO built on the
 * subclass's EntityManager, and working copies held in a TemporaryEditionCache kept per document
 * class. getDocumentForEdition loads a document and puts it on the cache the first time it is
 * asked for; every edit method then changes the object it returns without putting it back.
 * commitDocument turns the temporary ids into real ones, validates, inserts or updates, and evicts
 * the copy. New documents and inserted or pasted elements get temporary ids from IdGenerator, and
 * the static helpers keep sibling positions gap-free while an element is inserted, moved or
 * removed.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.context.Contextualizable;
import com.dorrezo.voldemort.core.context.HasContext;
import com.dorrezo.voldemort.core.document.util.DocumentUtils;
import com.dorrezo.voldemort.core.persistence.dao.DAO;
import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.POJOTransaction;
import com.dorrezo.voldemort.core.util.cache.CacheException;
import com.dorrezo.voldemort.core.util.cache.IdGenerator;
import com.dorrezo.voldemort.core.util.cache.TemporaryEditionCache;
import com.dorrezo.voldemort.core.validator.ValidationException;
import com.dorrezo.voldemort.core.validator.ValidationManager;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;

public abstract class AbstractStatelessDocumentManager<T extends Document> implements DocumentManager<T> {

	protected static Logger logger = Logger.getLogger(AbstractStatelessDocumentManager.class.getName());
	
	protected TemporaryEditionCache cache;
	
	public AbstractStatelessDocumentManager()
	{
		// This calls getDocumentClass before the subclass's fields are initialized, so an
		// implementation must return a value that does not depend on instance state.
		cache = TemporaryEditionCache.getInstance(getDocumentClass());
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<T> getDocumentsById(List<Integer> ids, boolean forEdition) throws DocumentException
	{
		// The result keeps the order of ids. One missing id throws and no partial list is
		// returned. A null list throws NullPointerException in the loop.
		List<T> documents = new LinkedList<T>();
		
		for (Integer id : ids)
		{
			if (forEdition)
			{
				documents.add(getDocumentForEdition(id));
			}
			else
			{
				documents.add(getDocumentById(id));
			}
		}
		
		return documents;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public T getDocumentById(Integer id) throws DocumentException {
		// find returns null for an unknown id, and that case becomes the DocumentException below.
		// This read goes to the persisted row, never to the edition cache.
		T document = createDAO().find(getDocumentClass(), id);
		
		if (document != null)
		{
			if (document instanceof HasContext)
			{
				HasContext context = (HasContext)document;
				// Documents that implement HasContext are contextualized before anyone sees them,
				// both on plain reads and on the first load for edition.
				context.contextualize();
			}
			
			return document;
		}
		else
			throw new DocumentException("Documento n\u00e3o encontrado!");
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public T getDocumentForEdition(Integer id) throws DocumentException
	{
		// A cache hit returns the working copy, with all its uncommitted edits. On a miss the
		// persisted document is loaded and cached, so later calls see the same entry.
		if (cache.containsKey(id))
			return getDocumentFromCache(id);
		else if (id != null)
		{
			T document = getDocumentById(id);
			return putDocumentOnCache(document);
		}
		else
			throw new DocumentException("Documento n\u00e3o encontrado!");
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer createDocument(T document) throws DocumentException, ValidationException
	{
		// Validation runs first, so an invalid document never gets a temporary id or a cache
		// entry.
		validate(document);
		setIdTemp(document);
		putDocumentOnCache(document);
		
		// The returned id is temporary: the document exists only in the cache until commitDocument
		// persists it.
		return document.getId();
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	@SuppressWarnings("unchecked")
	public Integer saveDocumentAs(Integer id, String name) throws DocumentException, ValidationException {
		
		try {
			// The clone comes from the persisted document, not the cached one, so uncommitted
			// edits to the source are not copied.
			T document = (T)getDocumentById(id).clone();
			document.setName(name);
			
			// Fresh temporary ids for the copy and all its nested elements keep it from colliding
			// with the source's ids in the cache.
			setIdTemp(document);
			
			return  createDocument(document);
		} catch (Throwable e) {
			// Any throwable from loading, cloning, validating or caching leaves this method
			// unchanged, even if the interface does not declare it.
			throw rethrow(e);
		}
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void deleteDocument(Integer id) throws DocumentException
	{
		// Runs in a required container transaction. An unknown id throws before anything is
		// removed.
		T document = getDocumentById(id);
		delete(document);
		// This drops any working copy of the deleted document, so later edition calls can no
		// longer reach it.
		removeFromCache(id);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer commitDocument(Integer id) throws DocumentException, ValidationException
	{
		// If nothing is cached for this id, the persisted document is loaded and then committed
		// unchanged.
		T document = getDocumentForEdition(id);
		// Temporary ids must be annulled before validateAndPersist, because that method picks
		// insert or update by whether the id is null.
		annulTemporaryIds(document);
		validateAndPersist(document);
		// Eviction uses the id argument rather than document.getId(), since the document's own id
		// may have changed during annulment and persisting.
		removeFromCache(id);
		
		return document.getId();
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public void cancelDocumentEdition(Integer id) throws DocumentException {
		
		// This loads the document into the cache if it is not there yet, so the call ends with no
		// cache entry either way. An unknown id throws.
		T document = getDocumentForEdition(id);
		removeFromCache(document.getId());
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public <V extends DocumentElement> V getDocumentElementById(Integer id, Integer idElement) throws DocumentException
	{
		// The lookup works on the persisted document, so elements that so far exist only in the
		// cache are not found.
		DocumentElement element = getDocumentById(id).getElementById(idElement);
		if (element == null)
			throw new DocumentException("Elemento n\u00e3o encontrado!");
		// The cast to V is unchecked; a caller expecting the wrong element type gets a
		// ClassCastException where it assigns the result.
		return (V)element;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public <V extends DocumentElement> V getDocumentElementForEditionById(Integer id, Integer idElement) throws DocumentException
	{
		DocumentElement element = getDocumentForEdition(id).getElementById(idElement);
		if (element == null)
			throw new DocumentException("Elemento n\u00e3o encontrado!");
		return (V)element;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public <V extends DocumentElementCollection> V getElementCollectionForEditionById(Integer id, Integer idElement) throws DocumentException
	{
		// This cast throws ClassCastException if the id names a plain element rather than a
		// collection.
		DocumentElementCollection collection = (DocumentElementCollection)getDocumentElementForEditionById(id, idElement);
		return (V)collection;
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer insertElement(Integer id, DocumentElement element) throws DocumentException, ValidationException
	{
		Document documentToInsert = getDocumentForEdition(id);		
		// The insert position comes from element.getPosition(), which must lie between 0 and the
		// document's current element count.
		validateAndInsertOnCollection(documentToInsert, element);
		
		return element.getId();
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer insertElementOnElementCollection(Integer id, Integer idElementCollection, DocumentElement element) throws DocumentException, ValidationException
	{
		DocumentElementCollection collectionToInsert = getElementCollectionForEditionById(id, idElementCollection);			
		// The numbering flag is copied from the target collection before validation, so validators
		// see the element as it will be stored.
		setNumberedElement(element, collectionToInsert.shouldNumberElements());
		validateAndInsertOnCollection(collectionToInsert, element);
		
		return element.getId();
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void deleteElement(Integer id, Integer idElement) throws DocumentException
	{
		Document document = getDocumentForEdition(id);
		DocumentElement element = getDocumentElementForEditionById(id, idElement);
		
		// The parent is found by searching the whole cached document, so nested elements are
		// removed from whichever collection holds them.
		removeFromParentCollection(document, element);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void editDocumentName(Integer id, String name) throws DocumentException, ValidationException
	{
		T document = getDocumentForEdition(id);
		// The name is set on the object that POJOTransaction.create returns and then passed to
		// validateAndCommit, rather than on the cached document directly. The element edit methods
		// below follow the same pattern.
		Document transactionObject = POJOTransaction.create(document);
		transactionObject.setName(name);
		POJOTransaction.validateAndCommit(transactionObject);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void editParagraphText(Integer id, Integer idParagraph, String text) throws DocumentException, ValidationException
	{
		Paragraph paragraph = getDocumentElementForEditionById(id, idParagraph);		
			
		Paragraph transactionObject = POJOTransaction.create(paragraph);
		transactionObject.setText(text);
		POJOTransaction.validateAndCommit(transactionObject);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void editParagraphNumbered(Integer id, Integer idParagraph, boolean numbered) throws DocumentException, ValidationException
	{
		Paragraph paragraph = getDocumentElementForEditionById(id, idParagraph);
			
		Paragraph transactionObject = POJOTransaction.create(paragraph);
		transactionObject.setNumbered(numbered);
		POJOTransaction.validateAndCommit(transactionObject);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void editSectionTitle(Integer id, Integer idSection, String title) throws DocumentException, ValidationException
	{
		Section section = getDocumentElementForEditionById(id, idSection);
		
		Section transactionObject = POJOTransaction.create(section);
		transactionObject.setTitle(title);
		POJOTransaction.validateAndCommit(transactionObject);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void editSectionNumberElements(Integer id, Integer idSection, boolean numberElements) throws DocumentException, ValidationException
	{
		Section section = getDocumentElementForEditionById(id, idSection);
		Section transactionObject = POJOTransaction.create(section);
		transactionObject.setNumberElements(numberElements);
		// Only direct children of the section receive the new numbering flag; deeper nested
		// elements keep their own.
		setNumberedElements(transactionObject, numberElements);
		POJOTransaction.validateAndCommit(transactionObject);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void editTableContent(Integer id, Integer idTable, String content) throws DocumentException, ValidationException
	{
		Table table = getDocumentElementForEditionById(id, idTable);
		
		Table transactionObject = POJOTransaction.create(table);
		transactionObject.setContent(content);
		POJOTransaction.validateAndCommit(transactionObject);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void editImageConfiguration(Integer id, Integer idImage, int width, int height, AlignmentEnum alignment) throws DocumentException, ValidationException
	{
		Image image = getDocumentElementForEditionById(id, idImage);
		Image transactionObject = POJOTransaction.create(image);
		transactionObject.setWidth(width);
		transactionObject.setHeight(height);
		transactionObject.setAlignment(alignment);
		POJOTransaction.validateAndCommit(transactionObject);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer cutAndPasteElement(Integer id, Integer idElementToCut, Integer positionToPaste) throws DocumentException
	{
		Document document = getDocumentForEdition(id);
		DocumentElement elementToCut = getDocumentElementForEditionById(id, idElementToCut);
		// The clone is pasted before the original is removed, and it gets new temporary ids. So
		// positionToPaste still counts the original. Example: with A0, B1, C2, cutting A and
		// pasting at 2 gives A0, B1, clone2, C3 after the paste; removing A then yields B0,
		// clone1, C2.
		DocumentElement elementToPaste = elementToCut.clone();
		pasteOnCollection(document, elementToPaste, positionToPaste);
		
		removeFromParentCollection(document, elementToCut);
		
		// The id returned is the clone's new temporary id, not idElementToCut.
		return elementToPaste.getId();
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer copyAndPasteElement(Integer id, Integer idElementToCopy, Integer positionToPaste) throws DocumentException
	{
		Document document = getDocumentForEdition(id);
		// The original stays where it is. Only the clone, carrying new temporary ids, is inserted.
		DocumentElement elementToPaste = getDocumentElementForEditionById(id, idElementToCopy).clone();
		pasteOnCollection(document, elementToPaste, positionToPaste);
		
		return elementToPaste.getId();
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer cutAndPasteElementOnElementCollection(Integer id, Integer idElementCollection, Integer idElementToCut, Integer positionToPaste) throws DocumentException
	{
		Document document = getDocumentForEdition(id);
		DocumentElementCollection collection = getElementCollectionForEditionById(id, idElementCollection);
		DocumentElement elementToCut = getDocumentElementForEditionById(id, idElementToCut);
		DocumentElement elementToPaste = elementToCut.clone();
		// The target collection is checked first, so a collection cannot be pasted into itself or
		// into a collection that reports the target through hasElement.
		pasteOnCollection(collection, elementToPaste, positionToPaste);
		
		// The original is removed from whichever parent holds it, which may differ from the target
		// collection.
		removeFromParentCollection(document, elementToCut);
		
		return elementToPaste.getId();
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer copyAndPasteElementOnElementCollection(Integer id, Integer idElementCollection, Integer idElementToCopy, Integer positionToPaste) throws DocumentException
	{
		DocumentElementCollection collection = getElementCollectionForEditionById(id, idElementCollection);
		DocumentElement elementToPaste = getDocumentElementForEditionById(id, idElementToCopy).clone();
		pasteOnCollection(collection, elementToPaste, positionToPaste);
		
		return elementToPaste.getId();
	}
	
	protected abstract EntityManager getEntityManager();
	
	protected abstract Class<T> getDocumentClass();
	
	protected void annulTemporaryIds(T document) throws DocumentException
	{
        try {
			// CacheException is wrapped so that callers only deal with DocumentException.
			cache.annulTemporaryId(document.getId());
		} catch (CacheException e) {
			throw new DocumentException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected T getDocumentFromCache(Integer id)
	{
		return (T)cache.get(id);
	}
	
	protected T putDocumentOnCache(T document) throws DocumentException
	{	
		cache.put(document);		
		return document;
	}
	
	protected void removeFromCache(Integer id) throws DocumentException
	{
		cache.remove(id);
	}

	protected void validateAndInsertOnCollection(DocumentElementCollection collection, DocumentElement element) throws ValidationException, DocumentException
	{
		validate(element);
		// Validation happens before any position is shifted, so a rejected element leaves its
		// siblings untouched.
		insertOnCollection(collection, element, element.getPosition());
	}
	
	protected void validateAndPersist(T document) throws ValidationException
	{
		// A null id after annulment means the document was never persisted and must be inserted;
		// any other id means an update.
		if (document.getId() == null)
			validateAndInsert(document);
		else
			validateAndUpdate(document);		
	}
	
	protected <V> void validate(V object) throws ValidationException
	{
		ValidationManager.getInstance().validate(object);
	}
	
	protected void validateAndInsert(T document) throws ValidationException
	{
		validate(document);
		createDAO().insert(document);
	}
	
	protected void validateAndUpdate(T document) throws ValidationException
	{
		validate(document);
		createDAO().update(document);
	}
	
	protected void delete(T document)
	{
		createDAO().remove(document);
	}
	
	protected DAO createDAO()
	{
		// A new DAO is built on each call, all sharing the subclass's EntityManager.
		return new DAO(getEntityManager());
	}
	
	//------------------------------------------------------
	//Métodos estáticos
	//------------------------------------------------------
	
	protected static void checkCanPasteOnCollection(DocumentElementCollection collection, DocumentElement elementToPaste) throws DocumentException
	{
		// The check only applies when the target is itself an element and the pasted item is a
		// collection. A Document target is not a DocumentElement, so pasting at document level
		// always passes here.
		if (collection instanceof DocumentElement && elementToPaste instanceof DocumentElementCollection)
		{
			DocumentElement elementToPasteOn = (DocumentElement)collection;
			DocumentElementCollection elementCollection = (DocumentElementCollection)elementToPaste;
			// This runs before insertOnCollection assigns fresh temporary ids, so it compares the
			// ids the clone carried when it was checked.
			if (elementToPasteOn.getId().equals(elementToPaste.getId()) || elementCollection.hasElement(elementToPasteOn.getId()))
				throw new DocumentException("Cole\u00e7\u00e3o n\u00e3o pode ser colada dentro dela mesma!");
		}
	}
	
	protected static void checkCanInsertOnCollection(DocumentElementCollection collection, DocumentElement elementToInsert, int position) throws DocumentException
	{
		// Valid positions run from 0 to size inclusive, where size means append. For three
		// elements, 0 to 3 pass and 4 or -1 throw.
		if (position < 0 || position > collection.getElements().size())
			throw new DocumentException("Posi\u00e7\u00e3o inv\u00e1lida!");
		// A plain element may not sit after any collection at the same level. For P0 and S1, where
		// S is a collection, a paragraph at 2 is rejected because S is at 1, below 2; a paragraph
		// at 1 is allowed and S shifts to 2. Collections themselves may go anywhere in range.
		if (!(elementToInsert instanceof DocumentElementCollection))
		{
			for (DocumentElement other : collection.getElements())
			{
				if (other.getPosition() < position && other instanceof DocumentElementCollection)
					throw new DocumentException("Elemento n\u00e3o pode ser inserido ap\u00f3s uma cole\u00e7\u00e3o!");
			}
		}
	}
	
	protected static void pasteOnCollection(DocumentElementCollection collection, DocumentElement elementToPaste, int position) throws DocumentException
	{
		checkCanPasteOnCollection(collection, elementToPaste);
		insertOnCollection(collection, elementToPaste, position);
	}
	
	protected static void insertOnCollection(DocumentElementCollection collection, DocumentElement elementToInsert, int position) throws DocumentException
	{
		// Ids are assigned before the checks, so even an element that is rejected leaves with new
		// temporary ids.
		setIdTemp(elementToInsert);
		checkCanInsertOnCollection(collection, elementToInsert, position);
		// When appending at position == size, no sibling needs to move. Otherwise every sibling at
		// or after the target position moves up by one to open the slot.
		if (position < collection.getElements().size())
		{
			for (DocumentElement other : collection.getElements())
			{
				if (other.getPosition() >= position)
					other.setPosition(other.getPosition() + 1);
			}
		}
		
		elementToInsert.setPosition(position);
		collection.getElements().add(elementToInsert);
		
		if (elementToInsert instanceof DocumentElementCollection)
		{
			// Inserting a collection would leave plain siblings after it, which
			// checkCanInsertOnCollection forbids. So the plain elements that follow, up to the
			// next collection, move into the collection returned by
			// DocumentUtils.getLastCollection. Example: with P0, Q1, inserting section S at 1
			// gives P0, S1, Q2, and then Q moves into S.
			DocumentElementCollection collectionToCopyElements = DocumentUtils.getLastCollection((DocumentElementCollection)elementToInsert);
			transferFromCollection(collection, collectionToCopyElements, position + 1);
		}
		
		// The context is taken over only when both the element and the collection are
		// Contextualizable.
		if (elementToInsert instanceof Contextualizable && collection instanceof Contextualizable)
		{
			Contextualizable elementContext = (Contextualizable)elementToInsert;
			Contextualizable collectionContext = (Contextualizable)collection;
			elementContext.setContext(collectionContext.getContext());
		}
	}
	
	protected static void removeFromCollection(DocumentElementCollection collection, DocumentElement elementToRemove)
	{
		// Unboxing throws NullPointerException if the element has no position.
		int position = (int)elementToRemove.getPosition();
		
		for (DocumentElement other : collection.getElements())
		{
			// Siblings after the removed one move down by one, so positions stay gap-free. For A0,
			// B1, C2, removing B gives A0, C1.
			if (other.getPosition() > position)
				other.setPosition(other.getPosition() - 1);
		}
		
		collection.getElements().remove(elementToRemove);
	}
	
	protected static void removeFromParentCollection(Document document, DocumentElement elementToRemove)
	{
		DocumentElementCollection parentCollection = DocumentUtils.getParentCollection(document, elementToRemove);
		removeFromCollection(parentCollection, elementToRemove);
	}
	
	protected static void transferFromCollection(DocumentElementCollection sourceCollection, DocumentElementCollection targetCollection, int startPosition) throws DocumentException
	{
		List<DocumentElement> elementsToTransfer = new LinkedList<DocumentElement>();
		List<DocumentElement> orderedElements = sourceCollection.getOrderedElements();
		
		// startPosition is used as a list index, which assumes the ordered positions run from 0
		// with no gaps. Collecting stops at the first collection found.
		for (;startPosition<orderedElements.size();startPosition++)
		{
			DocumentElement element = orderedElements.get(startPosition);
			
			if (element instanceof DocumentElementCollection)
				break;
			else
				elementsToTransfer.add(element);
		}
		
		// Elements are gathered first and moved afterwards, because removeFromCollection changes
		// sibling positions and the source list while it runs.
		for (DocumentElement element : elementsToTransfer)
		{
			removeFromCollection(sourceCollection, element);			
			// Each element is appended at the target's end through insertOnCollection, so it gets
			// new temporary ids and is checked again there.
			insertOnCollection(targetCollection, element, targetCollection.getElements().size());
		}
	}
	
	protected static void setNumberedElements(DocumentElementCollection collection, boolean numbered)
	{
		for (DocumentElement element : collection.getElements())
			setNumberedElement(element, numbered);
	}
	
	protected static void setNumberedElement(DocumentElement element, boolean numbered)
	{
		// Elements that are not NumberedDocumentElement are silently skipped.
		if (element instanceof NumberedDocumentElement)
		{
			NumberedDocumentElement numberedElement = (NumberedDocumentElement)element;
			numberedElement.setNumbered(numbered);
		}
	}
	
	protected static void setIdTemp(Identifiable identifiable)
	{
		// The recursion gives the document or element and every nested element a fresh id from
		// IdGenerator.
		identifiable.setId(IdGenerator.getInstance().getId());
		
		if (identifiable instanceof HasDocumentElements)
		{
			HasDocumentElements elements = (HasDocumentElements)identifiable;
			for (DocumentElement element : elements)
				setIdTemp(element);
		}
	}
	
	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E
	{
		// The cast to E is erased at runtime, so the original throwable passes through as it is.
		// The RuntimeException return type only lets callers write throw rethrow(e) so the
		// compiler sees that path end.
		throw (E)thrown;
	}
}
