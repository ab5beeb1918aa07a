/*
 * Named group of diagram files keyed by upper-cased file name, together with the errors found for
 * the group. Name lookup is a direct map access and ignores case. Path lookup compares exactly,
 * and code lookup ignores case and skips files without a code. Both scans return the first match
 * in HashMap order.
 */
package smart.unifilar.sigdraw.elements;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.unifilar.sigdraw.error.SigError;

public class SigRegional {

    private String name;

    private Map<String, SigFile> files;

    private List<SigError> sigErrors;

    public SigRegional(String name) {
        this.name = name;
        this.files = new HashMap<String, SigFile>();
        this.sigErrors = new LinkedList<SigError>();
    }

    /**
     * A file whose name differs only in case from an existing one replaces it.
     */
    public void addSigFile(SigFile sigFile) {
        this.files.put(sigFile.getName().toUpperCase(), sigFile);
    }

    public Collection<SigFile> getSigFiles() {
        return this.files.values();
    }

    public SigFile getSigFileByName(String name) {
        return this.files.get(name.toUpperCase());
    }

    public SigFile getSigFileByPath(String path) {

        for (SigFile file : this.files.values()) {
            if (file.getUnifilarPath().equals(path)) {
                return file;
            }
        }

        return null;
    }

    public String getName() {
        return this.name;
    }

    public void addSigError(SigError sigError) {
        this.sigErrors.add(sigError);
    }

    public List<SigError> getSigErrors() {
        return this.sigErrors;
    }

    /**
     * Files other than the SE type keep a null code, so only those files can match here.
     */
    public SigFile getSigFileByCode(String code) {
        for (SigFile file : this.files.values()) {
            if (file.getCode() != null && file.getCode().equalsIgnoreCase(code)) {
                return file;
            }
        }

        return null;
    }

    public void addAllSigErrors(List<SigError> sigErrors) {
        this.sigErrors.addAll(sigErrors);

    }
}
