/*
 * Builds small charts from fixed array data, paints them into 400 x 300 images or an SVG document,
 * and judges the result by counting pixels of a fill color or the ink measured by CellPainterTest.
 * A shared builder gives every chart the categories A, B and C, so the fills come from
 * ChartCoreConstants.CHART_COLOR_ARRAY in order. Other tests bind a chart to table data inside a
 * sheet, check legends and markers, check the stock chart's series-count rule, and write a chart
 * to template XML, read it back and write it again to compare the text.
 */
package com.fr.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fr.base.background.GradientBackground;
import com.fr.chart.core.ChartBindPainter;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.StockChartStyle;
import com.fr.chart.style.XYScatterChartStyle;
import com.fr.chart.style.marker.Marker;
import com.fr.chart.style.marker.NullMarker;
import com.fr.chart.style.marker.SquareFilledMarker;
import com.fr.data.core.bind.ChartBind;
import com.fr.data.core.bind.SourceInnerDefinition;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.ChartSummaryColumn;
import com.fr.data.core.define.SortColumn;
import com.fr.data.impl.ArrayChartData;
import com.fr.data.impl.TableModelTableData;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.SumFunction;
import com.fr.report.FloatElement;
import com.fr.report.WorkSheet;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.painter.CellPainterTest;
import com.fr.report.painter.JFreeChartPainter;
import com.fr.cell.core.DoubleDimension2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;

import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.jfree.chart.ChartFactory;
import org.jfree.data.general.DefaultPieDataset;
import org.junit.Test;

/**
 * Charts in report cells, executed into a page and painted.
 */
public class ChartTest {

    /**
     * Series s is named "S" + s and holds 10 + s, 30 - s and 20 + 2s for A, B and C; series 1, for
     * example, gets 11, 29 and 22, and every value stays positive below 30 series.
     */
    static Chart chart(ChartStyle style, int seriesCount) {
        String[] series = new String[seriesCount];
        Object[][] values = new Object[seriesCount][];
        for (int s = 0; s < seriesCount; s++) {
            series[s] = "S" + s;
            values[s] = new Object[]{new Integer(10 + s), new Integer(30 - s), new Integer(20 + 2 * s)};
        }
        Chart chart = new Chart(new ArrayChartData(series, new String[]{"A", "B", "C"}, values));
        chart.getChartDescriptor().setChartStyle(style);
        return chart;
    }

    /**
     * A new TYPE_INT_RGB image starts all black, so any pixel of a chart fill counted later was
     * put there by the chart itself.
     */
    static BufferedImage paint(Chart chart) {
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        chart.paint(img.createGraphics(), 400, 300, null);
        return img;
    }

    /**
     * Only the low 24 bits are compared, so alpha is ignored; a pixel must match the color
     * exactly, so edges blended with a neighbouring color are not counted.
     */
    static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xFFFFFF) == (c.getRGB() & 0xFFFFFF)) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * One style per chart type, seven in all; the stock style gets sub type 1, while
     * stockSeriesCount uses the stock style as constructed.
     */
    static ChartStyle[] allStyles() {
        StockChartStyle ohlc = new StockChartStyle();
        ohlc.setSubType(1);
        return new ChartStyle[]{new BarChartStyle(), new LineChartStyle(), new AreaChartStyle(),
                new PieChartStyle(), new RadarChartStyle(), ohlc, new XYScatterChartStyle()};
    }

    /** Each chart type, in a cell of a sheet, paints on the page. */
    @Test
    public void everyChartTypeInCell() {
        ChartStyle[] styles = allStyles();
        for (int i = 0; i < styles.length; i++) {
            // Four series each; the failure message names the style class and the ink it reached,
            // against a threshold of 1000.
            int ink = CellPainterTest.inkOfCell(chart(styles[i], 4), null);
            assertTrue(styles[i].getClass().getName() + " " + ink, ink > 1000);
        }
    }

    /** A chart bound to table data, as a float element, sums its data when the sheet executes. */
    @Test
    public void boundChartFloat() throws Exception {
        // East appears twice, 10 and 5, so its summed Sales is 15, while West's is 30; the last
        // check expects East's sum in the first data position.
        DefaultTableModel model = new DefaultTableModel(new Object[][]{
                {"East", new Integer(10)}, {"West", new Integer(30)}, {"East", new Integer(5)}}, new Object[]{"Region", "Sales"});
        ChartBind bind = new ChartBind();
        bind.setSourceDefinition(new SourceInnerDefinition("t", new TableModelTableData(model)));
        bind.setChartDataDefinition(new ChartDataDefinition(new SortColumn[]{new SortColumn("Region", new SortOrder(0))},
                new ChartSummaryColumn[]{new ChartSummaryColumn("Sales", new SumFunction())}));
        WorkSheet sheet = new WorkSheet();
        // The float element is 300 x 200 and its painter wraps the bind, so the chart data comes
        // from the table only when inkOfPage executes the sheet.
        sheet.addFloatElement(new FloatElement(0, 0, 0, 0, new DoubleDimension2D(300, 200), new ChartBindPainter(bind)));
        assertTrue(CellPainterTest.inkOfPage(sheet) > 3000);
        assertEquals(15, bind.createChartData().getValueAt(0, 0).intValue());
    }

    @Test
    public void jFreeChart() {
        DefaultPieDataset data = new DefaultPieDataset();
        data.setValue("A", 1);
        data.setValue("B", 2);
        // Two slices, 1 and 2, in a JFreeChart pie wrapped by the report's painter; it must leave
        // more than 3000 of ink.
        assertTrue(CellPainterTest.inkOfCell(new JFreeChartPainter(ChartFactory.createPieChart("Pie", data)), null) > 3000);
    }

    /** A stock chart with an empty cell, and a 3D bar chart on a gradient with percent value labels, paint. */
    @Test
    public void emptyCellGradientAndPercentLabels() throws Exception {
        // Series L has null for category B, the empty cell; this part passes if painting does not
        // throw.
        Chart stock = new Chart(new ArrayChartData(new String[]{"H", "L", "C"}, new String[]{"A", "B"},
                new Object[][]{{new Integer(30), new Integer(40)}, {new Integer(10), null}, {new Integer(20), new Integer(25)}}));
        stock.getChartDescriptor().setChartStyle(new StockChartStyle());
        paint(stock);
        BarChartStyle style = new BarChartStyle();
        style.set3D(true);
        style.setPlotBackground(new GradientBackground());
        style.setShowValues(true);
        style.setValuesFormat(new DecimalFormat("0%"));
        // One series, so its first fill is counted; more than 300 pixels show the 3D bars were
        // drawn over the gradient while percent labels were added.
        assertTrue(count(paint(chart(style, 1)), ChartCoreConstants.CHART_COLOR_ARRAY[0]) > 300);

        // without a format the values are written as numbers, not as dates
        style.setValuesFormat(null);
        // The SVG keeps the drawn text, so a value label turned into a date near the epoch would
        // put "1970" in the stream.
        SVGGraphics2D svg = new SVGGraphics2D(GenericDOMImplementation.getDOMImplementation().createDocument(null, "svg", null));
        chart(style, 1).paint(svg, 400, 300, null);
        StringWriter text = new StringWriter();
        svg.stream(text, false);
        assertEquals(-1, text.toString().indexOf("1970"));
    }

    /** With one series every bar takes its category's fill, as the legend shows them. */
    @Test
    public void singleSeriesBarsPerCategoryFill() {
        // The legend is hidden so its swatches add nothing; each of the three category fills then
        // needs more than 300 pixels from the bars alone.
        Chart chart = chart(new BarChartStyle(), 1);
        chart.getLegend().setVisible(false);
        BufferedImage img = paint(chart);
        for (int i = 0; i < 3; i++) {
            assertTrue("fill " + i, count(img, ChartCoreConstants.CHART_COLOR_ARRAY[i]) > 300);
        }
    }

    /** The legend, on the right by default, shows each category's fill beside the pie; hidden, nothing is there. */
    @Test
    public void legendOnAndOff() {
        Chart chart = chart(new PieChartStyle(), 1);
        // The strip from x 350 to 399 is where the default right-side legend sits; hiding the
        // legend must leave none of the three fills there.
        BufferedImage shown = paint(chart).getSubimage(350, 0, 50, 300);
        chart.getLegend().setVisible(false);
        BufferedImage hidden = paint(chart).getSubimage(350, 0, 50, 300);
        for (int i = 0; i < 3; i++) {
            assertTrue("fill " + i, count(shown, ChartCoreConstants.CHART_COLOR_ARRAY[i]) > 20);
            assertEquals("fill " + i, 0, count(hidden, ChartCoreConstants.CHART_COLOR_ARRAY[i]));
        }
    }

    /**
     * The line takes its series fill with or without markers; the marker is drawn when the style
     * shows markers; every marker kind but the null one draws.
     */
    @Test
    public void markers() {
        LineChartStyle style = new LineChartStyle();
        Chart chart = chart(style, 1);
        chart.getLegend().setVisible(false);
        chart.getChartDescriptor().setLineMarker(0, new SquareFilledMarker());
        Color fill = ChartCoreConstants.CHART_COLOR_ARRAY[0];
        int withMarkers = count(paint(chart), fill);
        style.setShowMarker(false);
        int without = count(paint(chart), fill);
        // With three categories there are three markers, so the marker version must beat the plain
        // line by more than 3 x 30 pixels of the series fill.
        assertTrue(withMarkers + " " + without, without > 200 && withMarkers > without + 3 * 30);
        style.setShowMarker(true);
        chart.getChartDescriptor().setLineMarker(0, new NullMarker());
        // A NullMarker with markers on must give exactly the count of the line with markers off.
        assertEquals(without, count(paint(chart), fill));

        // Each marker is drawn in black at the centre of a white 20 x 20 image with size 4; only
        // NullMarker may leave no ink.
        Marker[] markers = ChartCoreConstants.MarkerArray;
        for (int i = 0; i < markers.length; i++) {
            BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(Color.white);
            g.fillRect(0, 0, 20, 20);
            g.setPaint(Color.black);
            markers[i].paint(g, 10, 10, 4);
            assertEquals(markers[i].getClass().getName(), markers[i] instanceof NullMarker, CellPainterTest.ink(img) == 0);
        }
    }

    /** A stock chart with the wrong number of series shows the red error text instead. */
    @Test
    public void stockSeriesCount() {
        // Four series draw the red error text with the default stock style; three series draw
        // none.
        StockChartStyle hlc = new StockChartStyle();
        assertTrue(count(paint(chart(hlc, 4)), Color.red) > 50);
        assertEquals(0, count(paint(chart(hlc, 3)), Color.red));
    }

    /** Every style, the title, legend, fills, markers and the hyperlink survive the template XML. */
    @Test
    public void xmlRoundTrip() throws Exception {
        // The text is compared rather than fields, so everything the writer emits, including the
        // extra style and fill for series index 1, must be read back.
        ChartStyle[] styles = allStyles();
        for (int i = 0; i < styles.length; i++) {
            Chart chart = chart(styles[i], 1);
            chart.getChartDescriptor().setChartStyle(1, new LineChartStyle());
            chart.getChartDescriptor().setChartFill(1, Color.orange);
            chart.getTitle().setText("Title");
            chart.getLegend().setPosition(1);
            chart.setHotHyperlink(new WebHyperlink("http://localhost/"));
            String xml = xml(chart);
            // ChartBindPainter is used here as a plain Chart that readXML fills in.
            Chart read = new ChartBindPainter();
            read.readXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
            assertEquals(xml, xml(read));
        }
    }

    /**
     * The Object wrapper becomes the parsed document's root, which readXML receives; both compared
     * strings carry the same wrapper.
     */
    static String xml(Chart chart) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        writer.println("<Object type=\"Chart\">");
        chart.writeXML(writer);
        writer.println("</Object>");
        writer.flush();
        return out.toString();
    }
}
