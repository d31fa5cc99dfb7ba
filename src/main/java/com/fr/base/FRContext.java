package com.fr.base;

import com.fr.base.core.FRCoreContext;
import com.fr.data.PublicDatasourceManager;
import com.fr.report.script.PreparedFunctionFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The context of the product, one per JVM: the locale, the default values, the public data
 * sources of the server and the factory of the prepared (delayed) functions.
 */
public class FRContext {

    private static FRContext frContext = null;

    private Locale locale = Locale.getDefault();
    private DefaultValues defaultValues = null;
    private PublicDatasourceManager publicDatasourceManager = null;
    private XMLFileManager functionManager = null;

    /**
     * Synchronized so concurrent first calls make only one context.
     */
    public static synchronized FRContext getFRContext() {
        if (frContext == null) {
            frContext = new FRContext();
        }
        return frContext;
    }

    public Locale getLocale() {
        return locale;
    }

    public DefaultValues getDefaultValues() {
        if (defaultValues == null) {
            // Loading DefaultValues builds its DEFAULT_STYLE, whose Style() comes back here and
            // sets defaultValues first; that one is kept.
            DefaultValues values = new DefaultValues();
            if (defaultValues == null) {
                defaultValues = values;
            }
        }
        return defaultValues;
    }

    /**
     * The data sources shared by all templates, read on first use from
     * resources/datasource.xml under the real path (WEB-INF); empty without a real path.
     */
    public synchronized PublicDatasourceManager getPublicDatasourceManager() {
        if (publicDatasourceManager == null) {
            publicDatasourceManager = new PublicDatasourceManager();
            String realPath = FRCoreContext.getFRCoreContext().getRealPath();
            if (realPath != null) {
                // realPath is joined without a separator, so it must end with one; e.g.
                // ".../WEB-INF/" gives ".../WEB-INF/resources/datasource.xml".
                File xmlFile = new File(realPath + "resources", "datasource.xml");
                publicDatasourceManager.setXmlFile(xmlFile);
                publicDatasourceManager.readXMLFile(xmlFile);
            }
        }
        return publicDatasourceManager;
    }

    /**
     * null makes getPublicDatasourceManager read the file again.
     */
    public synchronized void setPublicDatasourceManager(PublicDatasourceManager publicDatasourceManager) {
        this.publicDatasourceManager = publicDatasourceManager;
    }

    public void setFunctionManager(XMLFileManager functionManager) {
        this.functionManager = functionManager;
    }

    /**
     * No factory is set in this product, so prepared functions are not made.
     */
    public PreparedFunctionFactory getPreparedFunctionFactory() {
        return null;
    }

    /**
     * The class path as file paths: WEB-INF/classes under the real path, if set, and the entries
     * of java.class.path; directories end with "/".
     */
    public List getClassPathList() {
        List list = new ArrayList();
        String realPath = FRCoreContext.getFRCoreContext().getRealPath();
        if (realPath != null) {
            // Same rule as above: realPath must end with a separator.
            list.add(new File(realPath + "classes").getAbsolutePath() + "/");
        }
        String classPath = System.getProperty("java.class.path");
        if (classPath != null) {
            // Empty entries, from a doubled or trailing separator, are skipped; new File("") would
            // resolve to the working directory.
            String[] entries = classPath.split(File.pathSeparator);
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].length() > 0) {
                    File file = new File(entries[i]);
                    // a directory needs the closing slash to be read as one by a class loader
                    list.add(file.getAbsolutePath() + (file.isDirectory() ? "/" : ""));
                }
            }
        }
        return list;
    }
}
