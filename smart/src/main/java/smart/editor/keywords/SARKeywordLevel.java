package smart.editor.keywords;

/**
 * Interface for keyword priority levels
 */
public interface SARKeywordLevel {

    /**
     * Sections take level 0 and their items level 1.
     */
    int SECTION_PRIORITY = 0;

    int SECTION_ITEM_PRIORITY = 1;

}
