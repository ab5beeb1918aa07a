/*
 * Static helpers that turn single-line-diagram elements to their stored angle. Each helper asks
 * the shared Drawer to rotate the SVG element with a given id around a pivot point. The pivot is
 * taken from the element's coordinates array, with fixed offsets that depend on the element kind
 * and the angle. Four of the six rotate helpers first pass the angle through
 * convertAngleToAntiClockWiseDirection, which swaps 90 and 270. rotateSeccionadora also returns
 * the two end-circle drawings for the caller to render, placing them according to the switch's
 * open state and orientation.
 */
package smart.viewer.client.ui.util;

import com.google.gwt.core.client.JavaScriptObject;

import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.model.equipment.CapacitorGWT;
import smart.viewer.client.model.equipment.EnrolamentoGWT;
import smart.viewer.client.model.equipment.GroundTransformerGWT;
import smart.viewer.client.model.equipment.SeccionadoraGWT;
import smart.viewer.client.model.equipment.TrafoGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.ui.unifilar.draw.CircleDraw;
import smart.viewer.client.ui.unifilar.draw.Draw;
import smart.viewer.client.ui.unifilar.draw.Drawer;

/**
 * Classe utilizada para auxiliar os equipamentos na hora de rotacionar
 */
public class EquipmentRotateUtils {

	/**
	 * Método utilizado para girar uma seccionadora
	 * @param seccionadora Instância da seccionadora
	 * @param svg Elemento gráfico que conterá o unifilar
	 * @param idCircleLeft string do id do primeiro círculo da seccionadora
	 * @param idCircleRight string do id do segundo círculo da seccionadora
	 * @param color cor da seccionadora
	 * @return Lista de desenhos
	 */
	public static List<Draw> rotateSeccionadora(SeccionadoraGWT seccionadora, JavaScriptObject svg, String idCircleLeft,
			String idCircleRight, String color) {
		Drawer desenhador = Drawer.getInstance();
		List<Draw> draws = new LinkedList<>();
		// Radius shared by both terminal circles.
		int circleRadius = 3;
		double y1 = 0;

		// Coordinates are read as x1, y1, x2, y2, so the array needs at least four entries.
		double[] coordinates = seccionadora.getCoordinates();

		// When open and horizontal, the switch is rotated about its midpoint and the circles sit
		// on opposite corners, (x1,y2) and (x2,y1). With coordinates {0,10,20,30}, the pivot is
		// (10,20) and the circles fall at (0,30) and (20,10).
		if (seccionadora.isOpen()) {
			if (isHorizontal(seccionadora)) {
				double x1 = (coordinates[2] + coordinates[0]) / 2;
				y1 = (coordinates[3] + coordinates[1]) / 2;
				// The switch's own angle is passed unconverted, unlike in the other helpers.
				desenhador.rotate(seccionadora.getId(), seccionadora.getAngle(), x1, y1, svg);
				draws.add(new CircleDraw(idCircleLeft, color, color, coordinates[0], coordinates[3], circleRadius,
						seccionadora.getTooltip()));
				draws.add(new CircleDraw(idCircleRight, color, color, coordinates[2], coordinates[1], circleRadius,
						seccionadora.getTooltip()));
			} else {
				draws.add(new CircleDraw(idCircleLeft, color, color, coordinates[0], coordinates[1], circleRadius,
						seccionadora.getTooltip()));
				draws.add(new CircleDraw(idCircleRight, color, color, coordinates[2], coordinates[3], circleRadius,
						seccionadora.getTooltip()));
			}
		} else {
			// When closed and horizontal, both circles sit on the mid height; with {0,10,20,30}
			// they fall at (0,20) and (20,20).
			if (isHorizontal(seccionadora)) {
				double x1 = (coordinates[2] + coordinates[0]) / 2;
				y1 = (coordinates[3] + coordinates[1]) / 2;
				desenhador.rotate(seccionadora.getId(), seccionadora.getAngle(), x1, y1, svg);
				draws.add(new CircleDraw(idCircleLeft, color, color, coordinates[0], y1, circleRadius,
						seccionadora.getTooltip()));
				draws.add(new CircleDraw(idCircleRight, color, color, coordinates[2], y1, circleRadius,
						seccionadora.getTooltip()));
			} else {
				// When closed and vertical, both circles share the mid x, giving (10,10) and
				// (10,30) for the same array. Neither vertical branch calls rotate.
				double x1 = (coordinates[2] + coordinates[0]) / 2;
				draws.add(new CircleDraw(idCircleLeft, color, color, x1, coordinates[1], circleRadius,
						seccionadora.getTooltip()));
				draws.add(new CircleDraw(idCircleRight, color, color, x1, coordinates[3], circleRadius,
						seccionadora.getTooltip()));
			}
		}
		return draws;
	}

	public static boolean seccionadoraIsHorizontal(SeccionadoraGWT seccionadora) {
		// Treats 90 and 270 as horizontal, which is the opposite of isHorizontal's 0 and 180;
		// rotateSeccionadora itself uses isHorizontal.
		return seccionadora.getAngle() == 90 || seccionadora.getAngle() == 270;
	}

	public static void rotateTrafo(UnifilarElementGWT element, JavaScriptObject svg) {
		// The cast throws ClassCastException for any element that is not a TrafoGWT.
		TrafoGWT trf = (TrafoGWT) element;

		for (int i = 0; i < trf.getEnrolamentos().size(); i++) {
			EnrolamentoGWT enro = trf.getEnrolamentos().get(i);
			// Every winding turns by the same converted angle around the shared transformer
			// centroid, so the windings keep their positions relative to each other.
			int trfAngle = convertAngleToAntiClockWiseDirection(trf.getAngle());
			Drawer.getInstance().rotate(enro.getId(), trfAngle, trf.getCentroid()[0], trf.getCentroid()[1], svg);
		}
	}

	public static void rotateEnrolamento(UnifilarElementGWT element, JavaScriptObject svg) {
		// The pivot is 8 units right of the first point. Here 0 and 180 are swapped while 90 and
		// 270 pass unchanged, the reverse of convertAngleToAntiClockWiseDirection.
		double x = element.getCoordinates()[0] + 8;
		double y = element.getCoordinates()[1];
		int angle = element.getAngle();

		if (angle == 0) {
			angle = 180;
		} else if (angle == 180) {
			angle = 0;
		}
		Drawer.getInstance().rotate(element.getId(), angle, x, y, svg);
	}

	public static void rotateCapacitor(CapacitorGWT capacitor, JavaScriptObject svg) {
		// Only capacitors at 0 or 180 are rotated, about the pivot (x1, y2 − 2).
		if (isHorizontal(capacitor)) {
			double[] coordinates = capacitor.getCoordinates();
			double x = coordinates[0];
			double y = coordinates[3] - 2;
			Drawer.getInstance().rotate(capacitor.getId(),
					EquipmentRotateUtils.convertAngleToAntiClockWiseDirection(capacitor.getAngle()), x, y, svg);
		}
	}

	public static boolean isHorizontal(UnifilarElementGWT element) {
		return element.getAngle() == 0 || element.getAngle() == 180;
	}

	public static void rotateGroundTransformer(GroundTransformerGWT element, JavaScriptObject svg) {
		int angle = EquipmentRotateUtils.convertAngleToAntiClockWiseDirection(element.getAngle());
		double[] coordinates = element.getCoordinates();

		// An angle of 0 matches no branch, so the element is left as drawn. The 270 case reads
		// coordinates[4], so the array needs at least five entries for that angle.
		if (angle == 90) {
			Drawer.getInstance().rotate(element.getId(), angle, coordinates[0] + 1, coordinates[1] + 9, svg);
		} else if (angle == 270) {
			Drawer.getInstance().rotate(element.getId(), angle, coordinates[4] + 1, coordinates[3] + 1, svg);
		} else if (angle == 180) {
			Drawer.getInstance().rotate(element.getId(), angle, coordinates[0], coordinates[1] + 10, svg);
		}
	}

	public static void rotateTermLine(UnifilarElementGWT element, JavaScriptObject svg) {
		int angle = EquipmentRotateUtils.convertAngleToAntiClockWiseDirection(element.getAngle());
		// Because of the conversion, a stored 90 reaches the 270 branch and a stored 270 reaches
		// the 90 branch. Each branch offsets the pivot a few units from the first point.
		if (angle == 90) {
			Drawer.getInstance().rotate(element.getId(), angle, element.getCoordinates()[0] + 2,
					element.getCoordinates()[1] - 5, svg);
		} else if (angle == 270) {
			Drawer.getInstance().rotate(element.getId(), angle, element.getCoordinates()[0] - 2,
					element.getCoordinates()[1] - 7, svg);
		} else if (angle == 180) {
			Drawer.getInstance().rotate(element.getId(), angle, element.getCoordinates()[0],
					element.getCoordinates()[1] - 8, svg);
		}
	}

	private static int convertAngleToAntiClockWiseDirection(int angle) {
		// Maps 90 to 270 and 270 to 90; 0, 180 and any other value are returned unchanged.
		if (angle == 90) {
			return 270;
		}
		if (angle == 270) {
			return 90;
		}
		return angle;
	}
}
