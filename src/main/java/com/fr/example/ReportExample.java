package com.fr.example;

import com.fr.cell.JGroupReport;
import com.fr.cell.JWorkSheet;
import com.fr.data.core.EmbeddedTableData;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.view.PreviewFrame;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Reads a template, executes it, exports it to PDF and template XML, and shows it in the grid
 * control and the print preview; beside it, a group report built on a small table is shown in its
 * grid control. With -Djava.awt.headless=true it only exports.
 * <br>
 * Arguments: [template] [output folder], by default the server's example template and
 * target/example.
 */
public class ReportExample {
    /**
     * Missing arguments fall back to the defaults; arguments past the second are ignored.
     */
    public static void main(String[] args) throws Exception {
        final File template = new File(args.length > 0 ? args[0] : "src/main/webapp/WEB-INF/reportlets/example.cpt");
        File outputFolder = new File(args.length > 1 ? args[1] : "target/example");
        // mkdirs also creates missing parent folders and leaves an existing folder as it is.
        outputFolder.mkdirs();
        // Only the last extension is cut: "example.cpt" gives "example", "a.b.cpt" gives "a.b",
        // and a name with no dot stays unchanged.
        String name = template.getName().replaceFirst("\\.[^.]*$", "");

        final Report report = new TemplateImporter(template).generateReport();
        // as the server does: asking the parameters also reads the table data the bound cells name
        report.getParameters();
        // report and result are kept apart: report feeds the PDF and the preview, result the XML
        // and the grid.
        final Report result = report.execute();

        // the PDF is made from the pages of the template executed; the XML holds the values
        new PDFExporter(new File(outputFolder, name + ".pdf")).exportReport(report);
        new TemplateExporter(new File(outputFolder, name + ".cpt")).exportReport(result);
        System.out.println("Exported " + name + ".pdf and " + name + ".cpt to " + outputFolder.getAbsolutePath());

        // The exports above run even when headless; only the Swing part below is skipped.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // template XML keeps no group report table or groups: this one is built on a small table,
        // grouped by region with the amounts summed
        // column types are the codes of DataCoreConstants: 0 text, 1 integer
        EmbeddedTableData sales = new EmbeddedTableData();
        sales.addColumn("Region", 0);
        sales.addColumn("City", 0);
        sales.addColumn("Amount", 1);
        sales.addRow(Arrays.asList(new Object[]{"East", "Shanghai", new Integer(150)}));
        sales.addRow(Arrays.asList(new Object[]{"East", "Hangzhou", new Integer(70)}));
        sales.addRow(Arrays.asList(new Object[]{"North", "Beijing", new Integer(120)}));
        // Column 0 (Region) is the group column and column 2 (Amount) the summed one, so the data
        // gives East with 220 (150 + 70) and North with 120.
        final GroupReport groupReport = new GroupReport(sales, new int[]{0}, new int[]{2},
                new DataFunction[]{new SumFunction()}, new DataFunction[]{new SumFunction()});
        groupReport.generateTagElements();

        // The components are built on the event dispatch thread; the locals it reads are final so
        // the Runnable can use them.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JWorkSheet grid = new JWorkSheet();
                // For a workbook only its first sheet is shown in the grid.
                grid.setReport(result instanceof WorkBook ? ((WorkBook) result).getReport(0) : result);
                JTabbedPane tabs = new JTabbedPane();
                tabs.addTab(template.getName(), grid);
                tabs.addTab("GroupReport", new JGroupReport(groupReport));
                JFrame frame = new JFrame(template.getName());
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(tabs);
                frame.setSize(640, 480);
                frame.setVisible(true);

                // the preview executes the template itself and pages through it
                PreviewFrame preview = new PreviewFrame();
                preview.print(report);
                // Set beside the 640-wide main frame with a 20-pixel gap.
                preview.setLocation(660, 0);
                preview.setVisible(true);
            }
        });
    }
}
