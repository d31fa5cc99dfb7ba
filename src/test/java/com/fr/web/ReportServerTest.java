/*
 * Integration test that starts the report web application in an embedded Jetty server and drives
 * it over HTTP, the way a browser would. start() runs once before any test: it copies the webapp
 * to a temporary folder, starts a GreenMail SMTP server, points the copy's mail and data source
 * settings at that server and at an in-memory H2 database, and then starts Jetty. All tests share
 * that one server, its sessions and its database. Each request goes through bytes(), which also
 * stores the response's content type and sessionID header in instance fields that a test reads
 * right after the call. sessionID() takes the session from the script of a rendered page.
 */
package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.TemplateExporter;
import com.fr.report.painter.BindColumnPainter;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report server as Jetty runs it from web.xml, on a copy of src/main/webapp with the example
 * templates, and a mail account in WEB-INF/resources/config.xml pointing at GreenMail's SMTP server.
 */
public class ReportServerTest {
    /**
     * Started once in start() and stopped in stop(), so sessions and files that one test creates
     * stay visible to the others.
     */
    private static Server server;
    /**
     * The servlet URL with the port Jetty bound. get() appends a query that starts with "?", and
     * post() sends its form to this URL unchanged.
     */
    private static String base;
    /**
     * Tests write templates into this copy's WEB-INF/reportlets and read files from it, so
     * src/main/webapp is never changed.
     */
    private static File webapp;
    private static GreenMail greenMail;
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes. A
     * table that one connection creates is then still there for the server and for later
     * connections.
     */
    private static final String H2_URL = "jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1";

    // last response's headers
    private String contentType;
    /**
     * This is null when the response has no sessionID header, and every request overwrites it.
     */
    private String headerSessionID;

    @BeforeClass
    public static void start() throws Exception {
        webapp = Files.createTempDirectory("webapp").toFile();
        copy(new File("src/main/webapp"), webapp);
        // Port 0 with dynamicPort() lets GreenMail pick a free port at start. That is why the port
        // is only read after greenMail.start().
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        greenMail.start();
        // The folder must exist before config.xml is written. The file is replaced whole and holds
        // nothing but the mail host.
        new File(webapp, "WEB-INF/resources").mkdirs();
        write(new File(webapp, "WEB-INF/resources/config.xml"), "<ReportWebAttr><Email host=\"127.0.0.1:"
                + greenMail.getSmtp().getPort() + "\"/></ReportWebAttr>");
        // the orders database of write.cpt in memory instead of a file under target/
        File datasource = new File(webapp, "WEB-INF/resources/datasource.xml");
        // Only this exact URL is replaced. If the template's data source does not contain it, the
        // file stays as it was.
        write(datasource, read(datasource).replace("jdbc:h2:./target/orders;AUTO_SERVER=TRUE", H2_URL));
        server = new Server();
        // No port is set, so the connector binds a free one, which getLocalPort() returns once the
        // server has started.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(webapp.getPath(), "/");
        // With parent-first loading the server uses the test's copies of classes such as
        // FRCoreContext and SavingReportlet. The reportlet directory assertion and the
        // edit_savecontent call both depend on this.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        // read the public data sources from this web application
        FRContext.getFRContext().setPublicDatasourceManager(null);
        // This runs after server.start(), because the local port is only known once the connector
        // is open.
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/ReportServer";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        greenMail.stop();
    }

    @Test
    public void viewShowsParameterFormThenPagedReportWithChartImage() throws Exception {
        // Without a year the server answers with the parameter form. Posting the year renders the
        // report itself.
        String form = get("?reportlet=example.cpt");
        assertTrue(form, has(form, "name=\"year\""));
        String page = post("reportlet=example.cpt&year=2008");
        assertTrue(page, has(page, "Sales 2008") && has(page, "<td"));
        String sessionID = sessionID(page);
        assertTrue(has(get("?op=reportpage&pn=0&sessionID=" + sessionID), "Sales 2008"));
        // Each chart image link on page 0 is reused whole as a query, with format=png appended.
        // Every one must come back as a PNG that ImageIO can decode.
        Matcher image = Pattern.compile("op=image&sessionID=\\w+&pn=0&imageIndex=(\\d+)").matcher(page);
        int images = 0;
        while (image.find()) {
            byte[] png = bytes(base + "?" + image.group() + "&format=png", null);
            assertEquals("image/png", contentType);
            assertNotNull(ImageIO.read(new ByteArrayInputStream(png)));
            images++;
        }
        assertTrue("the chart is an image of the page", images > 0);
        // scripts, style sheet and toolbar icons (disabled ones grayed as GIF)
        assertTrue(resourcesAnswer(page) > 10);
        // The server stored its reportlet directory in the context it shares with the test.
        // Comparing canonical files ignores differences in how the path is written, such as links
        // in the temp path.
        assertEquals(new File(webapp, "WEB-INF/reportlets").getCanonicalFile(),
                FRCoreContext.getFRCoreContext().getReportletDirectory().getCanonicalFile());
    }

    @Test
    public void requestValueReachesTheSQLOfTheTableDataCellsBindAndTheReportParameterOfTheSameName() throws Exception {
        // The same database the server uses, reached through H2_URL.
        Connection connection = DriverManager.getConnection(H2_URL, "sa", "");
        // Ink has two rows, 4 + 5 = 9, Pen has 3, and 'Al''s' is the SQL literal for Al's with 6.
        connection.createStatement().execute("create table stock(item varchar(10), n int); insert into stock values ('Pen', 3), ('Ink', 4), ('Ink', 5), ('Al''s', 6)");
        connection.close();
        WorkSheet sheet = new WorkSheet();
        // The [?item|Pen?] placeholder is what the test expects the request's item value to fill,
        // falling back to Pen.
        sheet.putTableData("td", new DBTableData(new JDBCDatabase("org.h2.Driver", H2_URL, "sa", ""), 0,
                "select n from stock where item = '[?item|Pen?]'"));
        BindColumnPainter bind = new BindColumnPainter();
        bind.setDSName("td");
        // Upper-case N, because H2 reports unquoted column names in upper case.
        bind.setColumnName("N");
        bind.setFunction(new SumFunction());
        sheet.addCellElement(new CellElement(0, 0, bind));
        // A report parameter with the same name and default, which the formula cell next to the
        // sum shows as $item.
        sheet.setFormulaParameters(new Parameter[] {new DefaultParameter("item", "Pen")});
        sheet.addCellElement(new CellElement(1, 0, new Formula("=\"Item \" + $item")));
        // The template is written into the copy's reportlets folder, so the running server finds
        // it as stock.cpt.
        new TemplateExporter(new File(webapp, "WEB-INF/reportlets/stock.cpt")).exportReport(sheet);

        assertTrue(has(get("?reportlet=stock.cpt"), "name=\"item\""));
        String page = post("reportlet=stock.cpt&item=Ink");
        // ">9<" matches only a cell whose whole text is 9, the Ink sum 4 + 5.
        assertTrue(page, has(page, ">9<") && has(page, "Item Ink"));
        // the next request starts from the template's default again
        page = post("reportlet=stock.cpt&item=Pen");
        assertTrue(page, has(page, ">3<") && has(page, "Item Pen"));
        // a value with a quote is one value
        page = post("reportlet=stock.cpt&item=Al%27s");
        assertTrue(page, has(page, ">6<"));
    }

    @Test
    public void exportsEveryFormat() throws Exception {
        String sessionID = sessionID(post("reportlet=example.cpt&year=2008"));
        // Pairs of format and the expected start of the body. The body is read as ISO-8859-1, so
        // each byte becomes one char and binary PDF data can still be compared.
        String[][] formats = {{"pdf", "%PDF"}, {"svg", "<?xml"}, {"csv", "Sales 2008"}, {"text", "Sales 2008"}};
        for (int i = 0; i < formats.length; i++) {
            String body = new String(bytes(base + "?op=export&sessionID=" + sessionID + "&format=" + formats[i][0], null), "ISO-8859-1");
            assertTrue(formats[i][0], body.startsWith(formats[i][1]));
        }
        // The CSV export includes a total row with the figure the test expects.
        assertTrue(has(get("?op=export&format=csv&sessionID=" + sessionID), "Total,445"));
        byte[] xls = bytes(base + "?op=export&format=excel&sessionID=" + sessionID, null);
        // 0xD0 is the first byte of the OLE2 compound file signature that .xls files start with.
        assertEquals((byte) 0xD0, xls[0]);
        // without a session: the reportlet's parameters and the format in one request
        assertTrue(new String(bytes(base + "?reportlet=example.cpt&year=2008&format=pdf", null), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void pdfPrintWaitsForThePdfAndPrintPageAnswers() throws Exception {
        String sessionID = sessionID(post("reportlet=example.cpt&year=2008"));
        // The print page links to the session's PDF export. Fetching that export first makes the
        // isCheck request answer "ok".
        assertTrue(has(get("?op=fr_pdfprint&sessionID=" + sessionID), "op=export&sessionID=" + sessionID + "&format=pdf"));
        bytes(base + "?op=export&format=pdf&sessionID=" + sessionID, null);
        assertEquals("ok", get("?op=fr_pdfprint&isCheck=true&sessionID=" + sessionID));
        String print = get("?op=print&range=current&pageIndex=0&sessionID=" + sessionID);
        assertTrue(print, has(print, "<title>Server Print</title>") && has(print, "Print"));
    }

    @Test
    public void emailsTheReportAsAttachment() throws Exception {
        String sessionID = sessionID(post("reportlet=example.cpt&year=2008"));
        String answer = post("op=email&format=csv&to=boss@example.com&from=me@example.com&subject=Sales&message=Here&sessionID=" + sessionID);
        assertTrue(answer, has(answer, "Send successfully"));
        // Exactly one message is expected, so no other test may send mail through this GreenMail
        // server.
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("Sales", mails[0].getSubject());
        assertEquals("boss@example.com", mails[0].getAllRecipients()[0].toString());
        // The second body part carries the attachment, named after the template plus the format.
        assertEquals("example.cpt.csv", ((MimeMultipart) mails[0].getContent()).getBodyPart(1).getFileName());
    }

    @Test
    public void writeReportSubmitsVerifiesAndCalculates() throws Exception {
        String writePage = get("?op=write&reportlet=write.cpt");
        assertTrue(resourcesAnswer(writePage) > 2);
        String sessionID = sessionID(writePage);
        assertTrue(has(get("?op=write_reportContent&reportIndex=0&sessionID=" + sessionID), ">Pen</td>"));
        // The answer lists the values recalculated from the changed cell.
        String changed = post("op=recalculate&id=0_1_2&value=10&sessionID=" + sessionID);
        assertTrue(changed, has(changed, "15.0") && has(changed, "24.0"));
        // the typed quantity is a number, which SUM counts
        String summed = post("op=recalculate&id=0_2_4&value=" + URLEncoder.encode("=SUM(B3:B4)", "UTF-8") + "&sessionID=" + sessionID);
        assertTrue(summed, has(summed, "[13.0]"));
        assertTrue(has(get("?op=write_reportContent&reportIndex=0&sessionID=" + sessionID), ">24</td>"));
        // the submit inserts a row per InsertAttr of write.cpt into the orders table
        assertEquals("true", post("op=write_submit&sessionID=" + sessionID));
        Connection connection = DriverManager.getConnection(H2_URL, "sa", "");
        ResultSet rows = connection.createStatement().executeQuery("SELECT ITEM, QUANTITY, PRICE FROM ORDERS ORDER BY PRICE");
        // Sorted by price, Pen comes first and shows the quantity 10 set by the earlier
        // recalculate.
        assertTrue(rows.next() && "Pen".equals(rows.getString(1)) && rows.getInt(2) == 10 && rows.getDouble(3) == 1.5);
        assertTrue(rows.next() && "Paper".equals(rows.getString(1)) && rows.getInt(2) == 3 && !rows.next());
        connection.close();

        // Only the first CDATA value 2 becomes 2000, and only in this string. The template file on
        // disk is untouched, and the changed XML is sent as the xml parameter.
        String big = read(new File(webapp, "WEB-INF/reportlets/write.cpt")).replaceFirst("<!\\[CDATA\\[2\\]\\]>", "<![CDATA[2000]]>");
        String verified = post("op=verify&sheetIndex=0&sessionID=" + sessionID + "&xml=" + URLEncoder.encode(big, "UTF-8"));
        assertTrue(verified, has(verified, "The order may not exceed 1000"));
        String calculated = post("op=calculate&sessionID=" + sessionID + "&xml=" + URLEncoder.encode(big, "UTF-8"));
        assertTrue(calculated, has(calculated, "3009.0"));
    }

    @Test
    public void editLoadsTemplateIntoSessionAndGridShowsCells() throws Exception {
        String editPage = get("?op=edit&reportlet=write.cpt");
        assertTrue(has(editPage, "op=edit_getxml") && resourcesAnswer(editPage) > 2);
        String xml = get("?op=edit_getxml&reportlet=write.cpt");
        assertTrue(xml, has(xml, "<WorkBook>"));
        // edit_getxml returns the session in a response header rather than in page script.
        String sessionID = headerSessionID;
        assertTrue(has(get("?op=edit_gettable&reportIndex=0&sessionID=" + sessionID), "id=0_0_2"));
        String changed = post("op=recalculate&id=0_1_3&value=7&sessionID=" + sessionID);
        assertTrue(changed, has(changed, "21.0"));
        // saving goes to the savecontent method of a reportlet class
        assertEquals("saved 7", post("op=edit_savecontent&reportlet=com.fr.web.ReportServerTest%24SavingReportlet&sessionID=" + sessionID + "&0_1_3=7"));
        // op=grid renders the report for its own request parameters without any earlier session.
        assertTrue(has(get("?op=grid&reportlet=example.cpt&year=2010"), "Sales 2010"));
    }

    @Test
    public void closedSessionTimesOutAndTemplateFilesAreListedSavedAndOpened() throws Exception {
        String sessionID = sessionID(post("reportlet=example.cpt&year=2008"));
        get("?op=closesessionid&sessionID=" + sessionID);
        // After closesessionid the same ID gets the timeout page. A write_submit with no session
        // at all gets a time-out answer.
        assertTrue(has(get("?op=reportpage&pn=0&sessionID=" + sessionID), "Session timeout"));
        assertTrue(has(post("op=write_submit"), "time out"));

        String template = read(new File(webapp, "WEB-INF/reportlets/write.cpt"));
        // The saved file must open back to exactly the text that was sent and be usable as a
        // reportlet path.
        assertEquals("true", post("op=fr_file_save&path=saved/order.cpt&content=" + URLEncoder.encode(template, "UTF-8")));
        assertTrue(has(get("?op=fr_file_list&path=saved"), "<File name=\"order.cpt\""));
        assertEquals(template, get("?op=fr_file_open&path=saved/order.cpt"));
        assertTrue(has(get("?op=write&reportlet=saved/order.cpt"), "sessionID = '"));
    }

    @Test
    public void parentPathsAreRefused() throws Exception {
        // A ".." path, a path that climbs out through a subfolder, and a .class name are each
        // refused. The file check confirms nothing landed in WEB-INF.
        assertTrue(has(get("?op=resource&resource=../WEB-INF/web.xml"), "Error resource"));
        assertTrue(has(post("op=fr_file_save&path=sub/../../x.cpt&content=x"), "Error path"));
        assertTrue(has(post("op=fr_file_save&path=x.class&content=x"), "Cannot save"));
        assertFalse(new File(webapp, "WEB-INF/x.cpt").exists());
    }

    @Test
    public void withoutRegistrationOnlyThreeSessionsLive() throws Exception {
        String[] sessionIDs = new String[4];
        for (int i = 0; i < sessionIDs.length; i++) {
            // Years 2000 to 2003 come from "200" + i, so each session's page can be told apart.
            sessionIDs[i] = sessionID(post("reportlet=example.cpt&year=200" + i));
        }
        // any request with a session drops the oldest beyond three
        assertTrue(has(get("?op=reportpage&pn=0&sessionID=" + sessionIDs[3]), "Sales 2003"));
        assertTrue(has(get("?op=reportpage&pn=0&sessionID=" + sessionIDs[1]), "Sales 2001"));
        // Session 0, the oldest, is the one dropped once a fourth session exists.
        assertTrue(has(get("?op=reportpage&pn=0&sessionID=" + sessionIDs[0]), "Session timeout"));
    }

    @Test
    public void unknownExportFormatIsAnError() throws Exception {
        String sessionID = sessionID(post("reportlet=example.cpt&year=2008"));
        String answer = get("?op=export&format=doc&sessionID=" + sessionID);
        // The expected text must match the server's message character for character.
        assertTrue(answer, has(answer, "Cannot recognize the specifed export format:doc"));
    }

    /**
     * A reportlet that saves what the online editor sends.
     */
    public static class SavingReportlet extends GenericReportlet {
        /**
         * The save test never looks at the report, so an empty sheet is enough.
         */
        public Report createReport(ReportletRequest req) {
            return new WorkSheet();
        }

        public void savecontent(HttpServletRequest req, HttpServletResponse res) throws Exception {
            // Echoing the one cell value proves that the posted form reached this method.
            res.getWriter().print("saved " + req.getParameter("0_1_3"));
        }
    }

    private String get(String query) throws Exception {
        return new String(bytes(base + query, null), "UTF-8");
    }

    private String post(String form) throws Exception {
        // Everything goes in the POST body, so the request URL is just base.
        return new String(bytes(base, form), "UTF-8");
    }

    /**
     * A null form makes a GET. Otherwise the form is posted. Any status other than 200 fails the
     * test before the body is read.
     */
    private byte[] bytes(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            // The charset tells the server to decode the body as UTF-8, matching the bytes written
            // below.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream output = connection.getOutputStream();
            output.write(form.getBytes("UTF-8"));
            output.close();
        }
        assertEquals(200, connection.getResponseCode());
        contentType = connection.getContentType();
        // These are recorded for every request, so callers must read them before making the next
        // one.
        headerSessionID = connection.getHeaderField("sessionID");
        InputStream input = connection.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // The loop stops when read() returns -1 at the end of the stream.
        for (int n; (n = input.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        input.close();
        return buf.toByteArray();
    }

    /**
     * Whether the page shows the text; pages write spaces as &nbsp;.
     */
    private static boolean has(String page, String text) {
        // Pages write spaces as &nbsp;, so "Sales 2008" is found even when it appears as
        // Sales&nbsp;2008.
        return page.replaceAll("&nbsp;", " ").indexOf(text) != -1;
    }

    /** Each resource the page asks for answers; the count of them. */
    private int resourcesAnswer(String page) throws Exception {
        // The match stops at a quote, so it takes the resource URL out of an attribute or a script
        // string.
        Matcher resource = Pattern.compile("op=resource&resource=[^\"']+").matcher(page);
        int resources = 0;
        while (resource.find()) {
            byte[] body = bytes(base + "?" + resource.group(), null);
            // An image resource must decode with ImageIO, and any other resource must have a
            // non-empty body.
            assertTrue(resource.group(), contentType.startsWith("image/") ? ImageIO.read(new ByteArrayInputStream(body)) != null : body.length > 0);
            resources++;
        }
        return resources;
    }

    private static String sessionID(String page) {
        // The first "sessionID = '...'" in the page wins. A page without one fails the test and
        // shows the page as the message.
        Matcher matcher = Pattern.compile("sessionID = '(\\w+)'").matcher(page);
        assertTrue(page, matcher.find());
        return matcher.group(1);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static void write(File file, String text) throws Exception {
        // An existing file is overwritten from the start.
        OutputStream output = new FileOutputStream(file);
        output.write(text.getBytes("UTF-8"));
        output.close();
    }

    /**
     * Copies the tree recursively. Files.copy throws if a target already exists, which is fine
     * here because the destination is a fresh temp directory.
     */
    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }
}
