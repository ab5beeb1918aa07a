package smart.unifilar.sigdraw.elements;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.util.PointList;

/**
 * Chave dupla: two simple switches of the same name drawn side by side, which the auditor joins
 * into one element. It takes name, id, colours and style of the left (or upper) switch.
 */
public class SigChaveDupla extends SigChave {

    private static final long serialVersionUID = 1L;

    private SigChaveSimples chaveEsquerda;

    private SigChaveSimples chaveDireita;

    private boolean horizontal;

    /**
     * The switches are ordered by their centroids: along x when they lie side by side, along y
     * when one is above the other.
     */
    public SigChaveDupla(SigChaveSimples chave1, SigChaveSimples chave2) throws SmartUnifilarException {
        super();
        setType(SigType.CHAVE_DUPLA);

        double[] centro1 = chave1.getCentroid();
        double[] centro2 = chave2.getCentroid();
        if (centro1 == null || centro2 == null) {
            throw new SmartUnifilarException("Chave dupla " + chave1.getName() + " com chave sem pontos!");
        }

        double dx = centro2[0] - centro1[0];
        double dy = centro2[1] - centro1[1];
        this.horizontal = Math.abs(dx) >= Math.abs(dy);
        boolean chave1Primeiro = horizontal ? dx >= 0 : dy >= 0;
        this.chaveEsquerda = chave1Primeiro ? chave1 : chave2;
        this.chaveDireita = chave1Primeiro ? chave2 : chave1;

        this.name = chaveEsquerda.getName();
        this.id = chaveEsquerda.getId();
        this.angle = chaveEsquerda.getRotation();
        this.stroke = chaveEsquerda.getStroke();
        this.colors = chaveEsquerda.getSigColors();
        setSubstationCode(chaveEsquerda.getSubstationCode());
        setDebugMode(chaveEsquerda.isDebugMode());

        setOriginalPoints(join(chaveEsquerda.getOriginalPoints(), chaveDireita.getOriginalPoints()));
        setPoints(join(chaveEsquerda.getPoints(), chaveDireita.getPoints()));
    }

    private PointList join(PointList esquerda, PointList direita) {
        PointList pontos = new PointList();
        pontos.addAll(esquerda.getPoints());
        pontos.addAll(direita.getPoints());
        return pontos;
    }

    public SigChaveSimples getChaveEsquerda() {
        return chaveEsquerda;
    }

    public SigChaveSimples getChaveDireita() {
        return chaveDireita;
    }

    public boolean isHorizontal() {
        return horizontal;
    }
}
