/*
 * Contract of a one-line diagram element: its identity (id, name, type, substation code), drawing
 * data (original and current points, rotation, stroke, colours, dash size), open state, debug flag
 * and link to another screen. It also places the element in the diagram graph through its
 * neighbours, the switches around it, its geometry and distances to other elements.
 */
package smart.unifilar.sigdraw.elements;

import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.List;
import java.util.StringTokenizer;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.sigdraw.error.SigErrorException;
import smart.unifilar.util.PointList;

/**
 * Elemento de um diagrama unifilar, como o le o {@link SigElemento}.
 */
public interface SigElementoIF extends Serializable {

	boolean isDrawable();

	void setDrawable(boolean drawable);

	void loadPoints(PointList listaPontos) throws SigErrorException;

	int getStroke();

	void setStroke(int stroke);

	String getId();

	void setId(String id);

	String getName();

	void setName(String code);

	List<String> getSigColors();

	void setSigColors(List<String> sigCores);

	PointList getPoints();

	void setPoints(PointList newPointList);

	PointList getOriginalPoints();

	void setOriginalPoints(PointList originalPoints);

	int getRotation();

	void setAngle(int angle);

	SigType getType();

	void setType(SigType tipo);

	boolean isOpen();

	void setOpen(boolean open);

	List<String> getRGBColors() throws SmartUnifilarException;

	void loadMoreInformation(StringTokenizer strToken) throws SmartUnifilarException, SigErrorException;

	String getLink();

	void setLink(String unifilarPath);

	double getDistanceFrom(SigElementoIF sigElemento);

	void addNeighbor(SigElementoIF sigElemento);

	List<SigElementoIF> getNeighbors();

	List<SigElementoIF> getSwitchesAroundMe();

	Geometry getGeometry();

	double getDistance(SigElementoIF sigElemento);

	void loadCommand(String command);

	boolean isDebugMode();

	void setDebugMode(boolean debugMode);

	String getSubstationCode();

	void setSubstationCode(String substationCode);

	double getDashedSize();

	void setDashedSize(double dashed);

	/**
	 * SigChaveDupla reads index 0 as x and 1 as y and rejects a switch whose centroid is null.
	 */
	double[] getCentroid();
}
