/*
 * Orthogonal junction element; its single extra token sets a dash size of 4 when it equals
 * "TRACEJADO" in any case, and 0 otherwise.
 */
package smart.unifilar.sigdraw.elements;

import java.util.StringTokenizer;

public class SigJuncaoOrtogonal extends SigElemento {

    private static final long serialVersionUID = 1L;

    public void loadMoreInformation(StringTokenizer strToken) {
        setDashedSize(strToken.nextToken().equalsIgnoreCase("TRACEJADO") ? DASHED_SIZE : EMPTY_DASHED);
    }

    public SigJuncaoOrtogonal() {
        super();

        setType(SigType.JUNCAO_ORTOGONAL);
    }
}
