/*
 * Top of the company hierarchy: regional groups keyed by upper-cased name, plus the errors
 * collected while reading. The lookups by name, path and code scan every regional in HashMap order
 * and return the first file one of them finds, or null if none does.
 */
package smart.unifilar.sigdraw.elements;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.sigdraw.error.SigError;

public class SigEmpresa {
    private Map<String, SigRegional> map = new HashMap<String, SigRegional>();

    private List<SigError> sigErrors = new LinkedList<SigError>();

    /**
     * A regional whose name matches an existing one regardless of case replaces it; a null
     * regional is ignored.
     */
    public void addSigRegional(SigRegional sigRegional) {
        if (sigRegional == null)
            return;

        this.map.put(sigRegional.getName().toUpperCase(), sigRegional);
    }

    /**
     * The lookup ignores case because the name is upper-cased; a null name throws when it is
     * upper-cased.
     */
    public SigRegional getSigRegional(String nome) {
        return this.map.get(nome.toUpperCase());
    }

    public Collection<SigRegional> getSigRegionais() {
        return this.map.values();
    }

    public void addSigError(SigError sigError) {
        sigErrors.add(sigError);
    }

    public List<SigError> getSigErrors() {
        return this.sigErrors;
    }

    /**
     * Because regionals are scanned in hash order, a file name present in two regionals may return
     * the file from either one.
     */
    public SigFile getSigFileByName(String name) throws SmartUnifilarException {
        for (SigRegional sigRegional : this.getSigRegionais()) {
            SigFile file = sigRegional.getSigFileByName(name);
            if (file != null)
                return file;
        }

        return null;
    }

    public SigFile getSigFileByPath(String path) throws SmartUnifilarException {
        for (SigRegional sigRegional : this.getSigRegionais()) {
            SigFile file = sigRegional.getSigFileByPath(path);
            if (file != null)
                return file;
        }

        return null;
    }

    public SigFile getSigFileByCode(String code) {
        for (SigRegional sigRegional : this.getSigRegionais()) {
            SigFile file = sigRegional.getSigFileByCode(code);
            if (file != null)
                return file;
        }

        return null;
    }
}
