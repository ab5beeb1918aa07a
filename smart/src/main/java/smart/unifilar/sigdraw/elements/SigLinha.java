/*
 * Line element whose two extra tokens are read in order: first the open flag, where "ABERTO" in
 * any case means open, then the dash style, where "TRACEJADO" gives size 4 and anything else gives
 * 0.
 */
package smart.unifilar.sigdraw.elements;

import java.util.StringTokenizer;

public class SigLinha extends SigElemento {

    private static final long serialVersionUID = 1L;

    public SigLinha() {
        super();
        setType(SigType.LINHA);
    }

    public void loadMoreInformation(StringTokenizer strToken) {
        // TODO: compreender mais o codigo abaixo
        setOpen(strToken.nextToken().equalsIgnoreCase("ABERTO"));

        setDashedSize(strToken.nextToken().equalsIgnoreCase("TRACEJADO") ? DASHED_SIZE : EMPTY_DASHED);
    }
}
