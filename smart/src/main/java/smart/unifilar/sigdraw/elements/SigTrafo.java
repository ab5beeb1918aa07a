package smart.unifilar.sigdraw.elements;

import java.util.LinkedList;
import java.util.List;

import smart.unifilar.util.Point;
import smart.unifilar.util.PointList;

/**
 * Grafico de um transformador de dois enrolamentos. Para ser desenhado,
 * informar apenas os pontos extremos do elemento
 */
public class SigTrafo extends SigElemento {

	/**
	 * Index of the upper-left extreme in the point list given to loadPoints.
	 */
	protected static final int PONTO_SUPERIOR = 0;
	/**
	 * Index of the lower-right extreme in the point list given to loadPoints.
	 */
	protected static final int PONTO_INFERIOR = 1;
	
	protected static final int PONTO_INICIAL = 0;
	
	protected static final int DISTANCIA_VERTICAL = 15;
	/**
	 * Must stay odd: one start point plus a midpoint and an end point per curve, so 9 gives 4
	 * curves.
	 */
	protected static final int NUMERO_DE_PONTOS = 9;
	
	private static final long serialVersionUID = 1L;

	private List<SigEnrolamento> enrolamentos = new LinkedList<SigEnrolamento>();
	
	public SigTrafo() {
		setType(SigType.TRAFO);
	}

	public void addEnrolamento(SigEnrolamento enro) {
		enrolamentos.add(enro);
	}
	
	public List<SigEnrolamento> getEnrolamentos() {
		return enrolamentos;
	}
	
	@Override
	public void loadPoints(PointList pontos) {
		Point pontoEsqSup = pontos.get(PONTO_SUPERIOR);
		Point pontoDirInf = pontos.get(PONTO_INFERIOR);
		
		// Moves both extremes 2 units inward on the passed points themselves before the missing
		// corners are derived from them.
		pontoEsqSup.setX(pontoEsqSup.getX() + 2);
		pontoDirInf.setX(pontoDirInf.getX() - 2);
		
		Point pontoDirSup = null;
		Point pontoEsqInf = null;
		
		pontoDirSup = new Point(pontoDirInf.getX(), pontoEsqSup.getY());
		pontoEsqInf = new Point(pontoEsqSup.getX(), pontoDirInf.getY());
		
		addEnrolamento(generateEnrolamento(pontoEsqSup, pontoDirSup, true));
		addEnrolamento(generateEnrolamento(pontoEsqInf, pontoDirInf, false));
	}

	/**
	 * The id suffix tells the two windings of one transformer apart. Original points keep only the
	 * two extremes, not the generated curve.
	 */
	protected SigEnrolamento generateEnrolamento(Point pontoEsq, Point pontoDir, boolean isSup) {
		PointList originalPoints = new PointList();
		originalPoints.add(pontoEsq);
		originalPoints.add(pontoDir);
		
		SigEnrolamento enro = new SigEnrolamento();
		enro.setOriginalPoints(originalPoints);
		enro.setPoints(generateEnroPoints(pontoEsq, pontoDir, isSup));
		enro.setSigColors(getSigColors());
		enro.setAngle(getRotation());
		enro.setDrawable(true);
		enro.setId(getId() + "-" + (isSup ? "sup" : "inf"));
		enro.setName(getName());
		enro.setStroke(getStroke());
		return enro;
	}

	@Override
	public PointList getOriginalPoints() {
		PointList points = new PointList();
		
		for (SigEnrolamento enro : enrolamentos) {
			points.addAll(enro.getOriginalPoints().getPoints());
		}
		
		return points;
	}

	@Override
	public PointList getPoints() {
		PointList points = new PointList();
		for (SigEnrolamento elem : enrolamentos) {
			points.addAll(elem.getPoints().getPoints());
		}
		return points;
	}
	
	/*
	 * Gera os pontos de um enrolamento a partir do ponto inicial:
	 * para cada curva, calcula o proximo ponto na mesma altura e o ponto
	 * medio entre ele e o anterior, deslocado verticalmente de acordo com
	 * o enrolamento (superior ou inferior).
	 */
	private PointList generateEnroPoints(Point pontoEsq, Point pontoDir, boolean isSup) {
		// The Euclidean distance is split into 8 steps. For example, a distance of 80 gives 10,
		// and the end points land at x0+20, x0+40, x0+60 and x0+80.
		double distanciaEntreCadaPonto = PointList.getDistancia(pontoEsq, pontoDir)/ (NUMERO_DE_PONTOS - 1);
		PointList pontos  = new PointList();
		
		/* adiciona o ponto de inicio */
		pontos.add(pontoEsq);

		double y = 0;
		/* adiciona uma curva */
		for(int i = 1; i < NUMERO_DE_PONTOS; i+=2) {
			
			// Every end point stays at the height of the start point; only the midpoints leave
			// that line.
			double x = pontos.get(PONTO_INICIAL).getX() + (distanciaEntreCadaPonto * (i + 1));
			y = pontos.get(PONTO_INICIAL).getY();

			Point proximoPonto = new Point(x, y);
			// Index i-1 is always the last end point added, because each pass adds exactly two
			// points.
			Point pontoMedio   = PointList.getPontoMedio(pontos.get(i-1), proximoPonto);
			
			// The upper winding bulges to +15 in y and the lower one to -15, so the two coils face
			// each other.
			if(isSup) {
				pontoMedio.setY(pontoMedio.getY() + DISTANCIA_VERTICAL);
			} else {
				pontoMedio.setY(pontoMedio.getY() - DISTANCIA_VERTICAL);
			}
			
			pontos.add(pontoMedio);
			pontos.add(proximoPonto);
		}
		
		return pontos;
	}
}
