package smart.unifilar.sigdraw.elements;

import java.util.Arrays;

import smart.unifilar.util.Point;
import smart.unifilar.util.PointList;

/**
 * Gerador, drawn as a circle (SigGerador, or SigCirculo which the Harmonizer renames). Its point
 * list holds the centre and then the radius as x of the second point.
 */
public class SigGerador extends SigElemento {

    private static final long serialVersionUID = 1L;

    private static final int CENTRO = 0;

    private static final int RAIO = 1;

    public SigGerador() {
        super();
        setType(SigType.GERADOR);
    }

    /**
     * The points stay as read (centre, radius) for drawing; the geometry that distances and
     * connections use is the square inscribed in the circle.
     */
    @Override
    public void loadPoints(PointList listaPontos) {
        setPoints(listaPontos);

        double x = listaPontos.get(CENTRO).getX();
        double y = listaPontos.get(CENTRO).getY();
        double raio = listaPontos.get(RAIO).getX();

        PointList circulo = new PointList();
        circulo.addAll(Arrays.asList(new Point(x - raio, y), new Point(x, y - raio), new Point(x + raio, y),
                new Point(x, y + raio), new Point(x - raio, y)));
        setOriginalPoints(circulo);
    }
}
