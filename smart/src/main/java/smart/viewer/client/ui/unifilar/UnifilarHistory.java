package smart.viewer.client.ui.unifilar;

import java.util.Stack;

import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbarElement;

/**
 * The top of previousStack is the current element, so going back needs at least two entries;
 * nextStack holds the way forward.
 */
public class UnifilarHistory {

    private Stack<NavigatorToolbarElement> previousStack = new Stack<NavigatorToolbarElement>();

    private Stack<NavigatorToolbarElement> nextStack = new Stack<NavigatorToolbarElement>();

    /**
     * Check if there is data on previous stack.
     * @return True if the number of elements is greater than 1.
     */
    public boolean hasPrevious() {
        return previousStack.size() > 1;
    }

    /**
     * Check if there is data on next stack.
     * @return True if the number of elements is different than 0.
     */
    public boolean hasNext() {
        return !nextStack.isEmpty();
    }

    /**
     * Add a new element in the history.
     * @param element to be added in history.
     */
    public void addHistory(NavigatorToolbarElement element) {
        // A new entry drops the forward history.
        nextStack.clear();
        previousStack.push(element);
    }

    /**
     * Get the previous element in history.
     * @return previous element in history.
     */
    public NavigatorToolbarElement previous() {
        // Call only when hasPrevious() is true, otherwise pop or peek throws EmptyStackException.
        nextStack.push(previousStack.pop());
        return previousStack.peek();
    }

    /**
     * Get the next element in history.
     * @return next element in history.
     */
    public NavigatorToolbarElement next() {
        // Call only when hasNext() is true.
        previousStack.push(nextStack.pop());
        return previousStack.peek();
    }

}
