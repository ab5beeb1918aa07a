/*
 * Builds vertical JFreeChart bar and line charts from a CategoryDataset and gives both the same
 * finishing touches. Each create method asks ChartFactory for a chart, casts the plot to
 * CategoryPlot and the renderer to the type the factory installs for that chart kind, then styles
 * it. Both then call configureItemLabels and rotateCategoryAxis on the same plot. These two
 * helpers act on the plot's current renderer and domain axis, so they must run after any renderer
 * change.
 */
package com.dorrezo.voldemort.core.report.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Ellipse2D;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;

public class ChartUtils {

	/**
	 * Tilts the category labels upward by PI/6 radians, which is 30 degrees, so long category
	 * names along the bottom axis overlap less.
	 */
	public static void rotateCategoryAxis(CategoryPlot categoryPlot) {
		CategoryAxis categoryAxis = categoryPlot.getDomainAxis();
		categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6.0));
	}

	/**
	 * Acts on whatever renderer the plot holds at call time; a renderer installed afterwards would
	 * not get these labels.
	 */
	public static void configureItemLabels(CategoryPlot categoryPlot) {
        // Configures item labels
		CategoryItemRenderer categoryItemRenderer = categoryPlot.getRenderer();
		categoryItemRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		categoryItemRenderer.setBaseItemLabelsVisible(true);
	}

	/**
	 * seriesLabel is only tested against null to decide whether a legend is shown; its text is
	 * never placed on the chart.
	 */
	public static JFreeChart createBarChart(String categoryAxisLabel, String valueAxisLabel, 
                                                    String seriesLabel, String title, 
                                                    CategoryDataset dataSet) {
		// Creates the chart
        final JFreeChart chart = ChartFactory.createBarChart(
            title,
            categoryAxisLabel,
            valueAxisLabel,
            dataSet,
            PlotOrientation.VERTICAL,
            (seriesLabel != null), // include legend
            true,  // include tooltips
            false  // include urls
        );
        // Configures the chart
        final CategoryPlot categoryPlot = (CategoryPlot) chart.getPlot();
        categoryPlot.setDomainGridlinesVisible(true);
        categoryPlot.setRangeCrosshairVisible(true);
        categoryPlot.setRangeCrosshairPaint(Color.blue);
        // Configure the bar renderer
        BarRenderer barRenderer = (BarRenderer) categoryPlot.getRenderer();
        // The cast above holds because createBarChart installs a BarRenderer; with outlines off,
        // bars are drawn as plain fills.
        barRenderer.setDrawBarOutline(false);
        
        configureItemLabels(categoryPlot);
        
		rotateCategoryAxis(categoryPlot);
		
		return chart;
	}
	
	/**
	 * Unlike the bar chart, tooltips are off here as well as URLs; the legend again depends only
	 * on seriesLabel being non-null.
	 */
	public static JFreeChart createLineChart(String categoryAxisLabel, String valueAxisLabel, 
                                                    String seriesLabel, String title, 
                                                    CategoryDataset dataSet) {
		// Creates the chart
        final JFreeChart chart = ChartFactory.createLineChart(
            title,
            categoryAxisLabel,
            valueAxisLabel,
            dataSet,
            PlotOrientation.VERTICAL,
            (seriesLabel != null), // include legend
            false,  // include tooltips
            false   // include urls
        );
        
		// Configures the chart
		final CategoryPlot categoryPlot = (CategoryPlot) chart.getPlot();
		categoryPlot.setRangePannable(true);
		categoryPlot.setRangeGridlinesVisible(false);
		
		// Configures the series renderer
		LineAndShapeRenderer lineAndShapeRenderer = (LineAndShapeRenderer) categoryPlot.getRenderer();
		// Draws a marker at every data point, outlined and filled white, so each marker shows as a
		// ring on the line.
		lineAndShapeRenderer.setBaseShapesVisible(true);
		lineAndShapeRenderer.setDrawOutlines(true);
		lineAndShapeRenderer.setUseFillPaint(true);
		lineAndShapeRenderer.setBaseFillPaint(Color.white);
		// Only series 0 gets the width-3 line, the width-2 marker outline and the custom shape;
		// any other series keeps the renderer defaults.
		lineAndShapeRenderer.setSeriesStroke(0, new BasicStroke(3f));
		lineAndShapeRenderer.setSeriesOutlineStroke(0, new BasicStroke(2f));
		// A circle of diameter 10 centred on the data point: the bounding box starts at (-5, -5),
		// so its middle falls at (0, 0).
		lineAndShapeRenderer.setSeriesShape(0, new Ellipse2D.Double(-5d, -5d, 10d, 10d));
        
        configureItemLabels(categoryPlot);
        
		rotateCategoryAxis(categoryPlot);
        
		return chart;
	}
}
