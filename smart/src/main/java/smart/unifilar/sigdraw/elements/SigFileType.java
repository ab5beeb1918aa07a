package smart.unifilar.sigdraw.elements;

import smart.unifilar.SmartUnifilarException;

public enum SigFileType {
    RECOMPOSICAO, SE, LT, SIMPLIFICADO;

    /**
     * Checks run in a fixed order: a name containing "Recompos" wins over any path, then "/se/"
     * and "/lt/" in the path, then "Simplif" in the name. Anything else throws
     * SmartUnifilarException. The path checks use forward slashes only.
     */
    public static SigFileType getSigFileType(SigFile sigFile) throws SmartUnifilarException {

        if (sigFile.getName().contains("Recompos")) {
            return RECOMPOSICAO;
        } else if (sigFile.getUnifilarPath().contains("/se/")) {
            return SE;
        } else if (sigFile.getUnifilarPath().contains("/lt/")) {
            return LT;
        } else if (sigFile.getName().contains("Simplif")) {
            return SIMPLIFICADO;
        }

        throw new SmartUnifilarException("Tipo de unifilar não identificado!" + sigFile.toString());

    }
}
