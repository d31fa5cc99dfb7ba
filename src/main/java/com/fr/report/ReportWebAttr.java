/*
 * Keeps a report's web settings and moves them to and from XML: title, toolbar placement, and the
 * visibility of the toolbar's groups. It also holds ten toolbar icons, printer and printer-group
 * names, and mail account fields. ICON_TYPES, DEFAULT_ICON_PATHS and the icons array share one
 * index order, which ties the typed icon getters, readIcon and writeXML together. readXML updates
 * only what the XML names, except for the printer arrays and the email fields, which it replaces.
 * writeXML leaves out icons that match their defaults and unset email fields. clone copies the
 * arrays and rebuilds custom icons.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.XMLObject;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ObjectXML;
import com.fr.report.core.ToolbarIconNameImage;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 报表的Web属性: 标题, 工具栏(位置, 按钮, 图标), 服务器打印机, 发送邮件的服务器和账号。
 * 报表没有指定工具栏时用服务器的ReportWebAttr。
 */
public class ReportWebAttr implements Cloneable, XMLObject {
    // 工具栏图标的种类, 与icons的下标对应
    private static final String[] ICON_TYPES = {
        "first", "previous", "next", "last", "pdfPrint", "pdf", "excel", "serverPrint", "export", "email"
    };
    /**
     * Same order as ICON_TYPES. writeXML skips any icon still equal to its entry here, so defaults
     * never appear in the XML.
     */
    private static final String[] DEFAULT_ICON_PATHS = {
        "/com/fr/web/images/page/first.png", "/com/fr/web/images/page/previous.png",
        "/com/fr/web/images/page/next.png", "/com/fr/web/images/page/last.png",
        "/com/fr/web/images/print/pdfprint.png", "/com/fr/web/images/file/pdf.png",
        "/com/fr/web/images/file/excel.png", "/com/fr/web/images/print/serverprint.png",
        "/com/fr/web/images/file/export.png", "/com/fr/web/images/file/email.png"
    };

    /**
     * Null until a Title element is read; a null title is not written.
     */
    private String title;
    private boolean specifiedToolbar = false;
    // 1:上, 2:左, 3:下, 4:右
    private int toolbarPosition = 1;
    private boolean iconVisible = true;
    private boolean textVisible = true;

    /**
     * Per-button visibility defaults; only server printing starts hidden.
     */
    private boolean showPDFPrint = true;
    private boolean showPDF = true;
    private boolean showExcel = true;
    private boolean showPrint = false;
    private boolean showExport = true;
    private boolean showEmail = true;

    // 每个图标是资源路径(String)或自定义图片(ToolbarIconNameImage)
    private Object[] icons = (Object[]) DEFAULT_ICON_PATHS.clone();

    /**
     * Null rather than empty when readXML found no matching element. writeXML's loops check for
     * null before reading the length.
     */
    private String[] printers;
    private String[] printerGroups;

    /**
     * Any of these may be null; writeXML emits an Email element only when at least one is set.
     */
    private String fromEmailAddress;
    private String mailHost;
    private String user;
    private String password;

    public String getTitle() {
        return title;
    }

    public boolean isSpecifiedToolbar() {
        return specifiedToolbar;
    }

    public int getToolbarPosition() {
        return toolbarPosition;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public boolean isTextVisible() {
        return textVisible;
    }

    public boolean isShowPDFPrint() {
        return showPDFPrint;
    }

    public boolean isShowPDF() {
        return showPDF;
    }

    public boolean isShowExcel() {
        return showExcel;
    }

    public boolean isShowPrint() {
        return showPrint;
    }

    public boolean isShowExport() {
        return showExport;
    }

    public boolean isShowEmail() {
        return showEmail;
    }

    /**
     * The fixed indexes 0 to 9 in these getters follow the ICON_TYPES order.
     */
    public Object getFirstIconObject() {
        return icons[0];
    }

    public Object getPreviousIconObject() {
        return icons[1];
    }

    public Object getNextIconObject() {
        return icons[2];
    }

    public Object getLastIconObject() {
        return icons[3];
    }

    public Object getPdfPrintIconObject() {
        return icons[4];
    }

    public Object getPdfIconObject() {
        return icons[5];
    }

    public Object getExcelIconObject() {
        return icons[6];
    }

    public Object getServerPrintIconObject() {
        return icons[7];
    }

    public Object getExportIconObject() {
        return icons[8];
    }

    public Object getEmailIconObject() {
        return icons[9];
    }

    /**
     * The image of the custom icon with this name; a blank 16x16 image when there is none.
     */
    public Image getToolbarIconImage(String iconName) {
        // Checks only custom-image icons, and path strings never match. The first icon whose name
        // equals iconName ignoring case and whose image is present wins. When nothing matches,
        // each call builds a new 16x16 ARGB image, which starts fully transparent.
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] instanceof ToolbarIconNameImage) {
                ToolbarIconNameImage icon = (ToolbarIconNameImage) icons[i];
                if (icon.getIconName() != null && icon.getIconName().equalsIgnoreCase(iconName)
                        && icon.getImage() != null) {
                    return icon.getImage();
                }
            }
        }
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }

    public String[] getPrinters() {
        return printers;
    }

    public String[] getPrinterGroups() {
        return printerGroups;
    }

    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public String getMailHost() {
        return mailHost;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public void readXML(Element element) {
        // Printer names gather here and replace the arrays at the end of the call, even when none
        // were found. Title, toolbar and icon values keep their current setting whenever the XML
        // does not name them.
        List printerList = new ArrayList();
        List printerGroupList = new ArrayList();
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            String tagName = child.getTagName();
            String tmp;
            if (tagName.equals("Title")) {
                title = BaseUtils.getElementValue(child);
            } else if (tagName.equals("Toolbar")) {
                specifiedToolbar = readBoolean(child, "specified", specifiedToolbar);
                if ((tmp = BaseUtils.getAttrValue(child, "position")) != null) {
                    // A position that is not an integer makes Integer.parseInt throw
                    // NumberFormatException.
                    toolbarPosition = Integer.parseInt(tmp);
                }
                iconVisible = readBoolean(child, "iconVisible", iconVisible);
                textVisible = readBoolean(child, "textVisible", textVisible);
                showPDFPrint = readBoolean(child, "showPDFPrint", showPDFPrint);
                showPDF = readBoolean(child, "showPDF", showPDF);
                showExcel = readBoolean(child, "showExcel", showExcel);
                showPrint = readBoolean(child, "showPrint", showPrint);
                showExport = readBoolean(child, "showExport", showExport);
                showEmail = readBoolean(child, "showEmail", showEmail);
            } else if (tagName.equals("Icon")) {
                readIcon(child);
            } else if (tagName.equals("Printer")) {
                if ((tmp = BaseUtils.getAttrValue(child, "name")) != null) {
                    printerList.add(tmp);
                }
            } else if (tagName.equals("PrinterGroup")) {
                if ((tmp = BaseUtils.getAttrValue(child, "name")) != null) {
                    printerGroupList.add(tmp);
                }
            } else if (tagName.equals("Email")) {
                // An Email element overwrites all four fields, so an attribute that is absent sets
                // its field to null.
                fromEmailAddress = BaseUtils.getAttrValue(child, "from");
                mailHost = BaseUtils.getAttrValue(child, "host");
                user = BaseUtils.getAttrValue(child, "user");
                // The stored attribute goes through ReportXMLUtils.unPasswordString, and writeXML
                // writes it back through passwordString.
                password = ReportXMLUtils.unPasswordString(BaseUtils.getAttrValue(child, "password"));
            }
        }
        printers = printerList.isEmpty() ? null : (String[]) printerList.toArray(new String[printerList.size()]);
        printerGroups = printerGroupList.isEmpty() ? null : (String[]) printerGroupList.toArray(new String[printerGroupList.size()]);
    }

    private static boolean readBoolean(Element element, String attr, boolean defaultValue) {
        String tmp = BaseUtils.getAttrValue(element, attr);
        // A missing attribute keeps the default. Otherwise Boolean.valueOf gives true only for
        // "true" in any case; any other text, such as "yes", gives false.
        return tmp == null ? defaultValue : Boolean.valueOf(tmp).booleanValue();
    }

    /**
     * An Icon element: a resource path attribute, or a name and an Image child.
     */
    private void readIcon(Element element) {
        // The type must match an ICON_TYPES entry exactly, case included; an unknown or missing
        // type changes no icon.
        String type = BaseUtils.getAttrValue(element, "type");
        for (int i = 0; i < ICON_TYPES.length; i++) {
            if (!ICON_TYPES[i].equals(type)) {
                continue;
            }
            String path = BaseUtils.getAttrValue(element, "path");
            // A path is applied first, and any Image child then replaces it, so an image wins over
            // a path. With several Image children, the last one stays. The icon name comes from
            // the Icon element's own name attribute and may be null.
            if (path != null) {
                icons[i] = path;
            }
            NodeList nodeList = element.getChildNodes();
            for (int j = 0; j < nodeList.getLength(); j++) {
                Node node = nodeList.item(j);
                if (node instanceof Element && "Image".equals(((Element) node).getTagName())) {
                    icons[i] = new ToolbarIconNameImage(BaseUtils.getAttrValue(element, "name"),
                            ObjectXML.readImage((Element) node));
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        if (title != null) {
            // The title goes inside CDATA as-is, without attribute encoding.
            writer.println("<Title><![CDATA[" + title + "]]></Title>");
        }
        // Every toolbar attribute is always written, so reading the XML back restores them all,
        // not just the ones changed.
        writer.println("<Toolbar specified=\"" + specifiedToolbar + "\" position=\"" + toolbarPosition
                + "\" iconVisible=\"" + iconVisible + "\" textVisible=\"" + textVisible
                + "\" showPDFPrint=\"" + showPDFPrint + "\" showPDF=\"" + showPDF
                + "\" showExcel=\"" + showExcel + "\" showPrint=\"" + showPrint
                + "\" showExport=\"" + showExport + "\" showEmail=\"" + showEmail + "\"/>");
        // Custom images are written with their name and image. A path is written only when it
        // differs from the default: for example, icons[5] equal to the default pdf path writes
        // nothing, and a later readXML restores it from the default array. Null entries are
        // skipped.
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] instanceof ToolbarIconNameImage) {
                ToolbarIconNameImage icon = (ToolbarIconNameImage) icons[i];
                writer.println("<Icon type=\"" + ICON_TYPES[i] + "\" name=\""
                        + BaseXMLUtils.xmlAttrEncode(icon.getIconName()) + "\">");
                ObjectXML.writeImage(writer, icon.getImage());
                writer.println("</Icon>");
            } else if (icons[i] != null && !icons[i].equals(DEFAULT_ICON_PATHS[i])) {
                writer.println("<Icon type=\"" + ICON_TYPES[i] + "\" path=\""
                        + BaseXMLUtils.xmlAttrEncode(icons[i].toString()) + "\"/>");
            }
        }
        // The null check sits in the loop condition, so a null array writes no elements.
        for (int i = 0; printers != null && i < printers.length; i++) {
            writer.println("<Printer name=\"" + BaseXMLUtils.xmlAttrEncode(printers[i]) + "\"/>");
        }
        for (int i = 0; printerGroups != null && i < printerGroups.length; i++) {
            writer.println("<PrinterGroup name=\"" + BaseXMLUtils.xmlAttrEncode(printerGroups[i]) + "\"/>");
        }
        // When all four fields are null, no Email element is written, and a later readXML leaves
        // them as they were.
        if (fromEmailAddress != null || mailHost != null || user != null || password != null) {
            writer.print("<Email");
            if (fromEmailAddress != null) {
                writer.print(" from=\"" + BaseXMLUtils.xmlAttrEncode(fromEmailAddress) + "\"");
            }
            if (mailHost != null) {
                writer.print(" host=\"" + BaseXMLUtils.xmlAttrEncode(mailHost) + "\"");
            }
            if (user != null) {
                writer.print(" user=\"" + BaseXMLUtils.xmlAttrEncode(user) + "\"");
            }
            if (password != null) {
                writer.print(" password=\"" + ReportXMLUtils.passwordString(password) + "\"");
            }
            writer.println("/>");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone shares every reference, so the icons array is copied. Each custom icon is
        // rebuilt as a new ToolbarIconNameImage around the same Image, while String paths stay
        // shared.
        ReportWebAttr cloned = (ReportWebAttr) super.clone();
        cloned.icons = (Object[]) icons.clone();
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] instanceof ToolbarIconNameImage) {
                ToolbarIconNameImage icon = (ToolbarIconNameImage) icons[i];
                cloned.icons[i] = new ToolbarIconNameImage(icon.getIconName(), icon.getImage());
            }
        }
        // The printer arrays are copied only when present; a null stays null in the copy.
        if (printers != null) {
            cloned.printers = (String[]) printers.clone();
        }
        if (printerGroups != null) {
            cloned.printerGroups = (String[]) printerGroups.clone();
        }
        return cloned;
    }
}
