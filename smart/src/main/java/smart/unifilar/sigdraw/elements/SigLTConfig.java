package smart.unifilar.sigdraw.elements;

import java.util.StringTokenizer;

/**
 * Line of a transmission-line screen, drawn as a line. Reads one token, the dash style
 * ("TRACEJADO" gives size 4, otherwise 0).
 */
public class SigLTConfig extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigLTConfig() {
        super();
        setType(SigType.LT_CONFIG);
    }

    public void loadMoreInformation(StringTokenizer strToken) {
        setDashedSize(strToken.nextToken().equalsIgnoreCase("TRACEJADO") ? DASHED_SIZE : EMPTY_DASHED);
    }
}
