/*
 * Static helpers over the element tree, in which collections hold child elements that may
 * themselves be collections. They search the tree depth-first by id, find an element's parent or
 * the last nested collection, gather all descendants, read an image's pixel size, and produce
 * element numbers and a flat text dump. getElementNumber is shared with the print data sources, so
 * printed and dumped numbers follow the same per-class counter rule.
 */
package com.dorrezo.voldemort.core.document.util;

import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.DocumentElementCollection;
import com.dorrezo.voldemort.core.document.DocumentException;
import com.dorrezo.voldemort.core.document.HasDocumentElements;
import com.dorrezo.voldemort.core.document.Image;
import com.dorrezo.voldemort.core.util.ObjectUtils;
import com.dorrezo.voldemort.core.util.image.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DocumentUtils {

    /**
     * Searches depth-first in getElements order and returns the first collection that directly
     * holds a child with the element's id. It returns null when no such child exists or when root
     * is null.
     */
    public static DocumentElementCollection getParentCollection(
            DocumentElementCollection root, DocumentElement element) {
        if (root != null) {
            for (DocumentElement child : root.getElements()) {
                if (ObjectUtils.safeEquals(child.getId(), element.getId())) {
                    return root;
                } else if (child instanceof DocumentElementCollection) {
                    DocumentElementCollection candidate = getParentCollection(
                            (DocumentElementCollection) child, element);
                    if (candidate != null)
                        return candidate;
                }
            }
        }

        return null;
    }

    /**
     * Keeps the last nested collection found while recursing into each one, so the result is the
     * deepest collection on the last branch that has one. For example, with root [A, B[C]], where
     * A, B and C are collections, the result is C. With no nested collections the result is root
     * itself, and a null root gives null.
     */
    public static DocumentElementCollection getLastCollection(DocumentElementCollection root) {
        DocumentElementCollection last = root;

        if (root != null) {
            for (DocumentElement element : root.getOrderedElements()) {
                if (element instanceof DocumentElementCollection) {
                    DocumentElementCollection childLast = getLastCollection((DocumentElementCollection)element);
                    if (childLast != null) {
                        last = childLast;
                    }
                }
            }
        }

        return last;
    }

    /**
     * Searches depth-first in the root's iteration order and returns the first match, or null.
     * Element ids must not be null here, because equals is called on them.
     */
    public static DocumentElement getElementById(HasDocumentElements root, Integer id) {
        for (DocumentElement element : root) {
            if (element.getId().equals(id)) {
                return element;
            } else if (element instanceof HasDocumentElements) {
                DocumentElement candidate = getElementById((HasDocumentElements) element, id);
                if (candidate != null)
                    return candidate;
            }
        }

        return null;
    }

    public static boolean hasElement(HasDocumentElements root, Integer id) {
        return getElementById(root, id) != null;
    }

    public static boolean hasElement(HasDocumentElements root, DocumentElement element) {
        return hasElement(root, element.getId());
    }

    /**
     * Checks direct children only, not nested ones. The first child whose position equals the
     * argument wins.
     */
    public static DocumentElement getElementByPosition(HasDocumentElements root, Integer position) {
        for (DocumentElement element : root.getElements()) {
            if (element.getPosition().equals(position))
                return element;
        }

        return null;
    }

    /**
     * Decodes the bytes and stores their pixel height and width on the image. A null decode result
     * or an IOException becomes a DocumentException and leaves the dimensions unchanged.
     */
    public static void defineDimensions(Image image) throws DocumentException {
        BufferedImage bufferedImage = null;
        try {
            bufferedImage = ImageUtils.getImage(image.getBytes());
            if (bufferedImage == null) {
                throw new DocumentException("Invalid image!");
            }
        } catch (IOException e) {
            throw new DocumentException(e);
        }

        image.setHeight(bufferedImage.getHeight());
        image.setWidth(bufferedImage.getWidth());
    }

    public static String toString(DocumentElementCollection root) {
        return toString(root, "");
    }

    /**
     * Builds a one-line dump in which each child is its number followed by its toString. Leaf
     * children are joined with a space. A collection child is preceded by "; " and followed by its
     * own children, numbered with its number as prefix, as in "; 1.<section> 1.1.<paragraph>".
     */
    public static String toString(DocumentElementCollection root, String prefix) {
        String out = "";

        Map<Class<?>,Integer> elementCounter = new HashMap<Class<?>, Integer>();

        for (DocumentElement child : root.getOrderedElements()) {
            String childNumber = getElementNumber(child, prefix, elementCounter);

            String childString = childNumber + child.toString();
            if (child instanceof DocumentElementCollection) {
                DocumentElementCollection childCollection = (DocumentElementCollection) child;
                out += "; " + childString + toString(childCollection, childNumber);
            } else {
                out += " " + childString;
            }
        }

        return out;
    }

    /**
     * An unnumbered element gets "" and does not advance any counter. A numbered element takes its
     * class's count (1 if the class is unseen), the counter is incremented, and the result is
     * prefix + count + ".". With prefix "2.", the second numbered paragraph gets "2.2.". Counts
     * are kept by exact runtime class.
     */
    public static String getElementNumber(DocumentElement element, String prefix,
                                          Map<Class<?>, Integer> elementCounter) {
        if (element.isNumbered()) {
            Class<? extends DocumentElement> elementType = element.getClass();
            Integer count = elementCounter.containsKey(elementType) ? elementCounter.get(elementType) : 1;
            elementCounter.put(elementType, count + 1);
            return prefix + count + '.';
        } else {
            return "";
        }
    }

    /**
     * Adds root's children and all their descendants, but not root, to a HashSet, so elements that
     * are equal appear once and the result is not in tree order. A null element list adds nothing.
     */
    public static Set<DocumentElement> getAllElements(DocumentElementCollection root) {
        Set<DocumentElement> elements = new HashSet<DocumentElement>();

        if (root.getElements() != null) {
            for (DocumentElement element : root.getElements()) {
                elements.add(element);
                if (element instanceof DocumentElementCollection) {
                    elements.addAll(getAllElements((DocumentElementCollection)element));
                }
            }
        }

        return elements;
    }

}
