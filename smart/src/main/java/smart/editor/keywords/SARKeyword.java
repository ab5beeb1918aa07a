package smart.editor.keywords;

/**
 * Interface for keywords in SAR content
 */
public interface SARKeyword {

    String getKeyword();

    /**
     * The payload type is not constrained here; each implementation decides what it holds.
     */
    Object getKeywordData();
}
