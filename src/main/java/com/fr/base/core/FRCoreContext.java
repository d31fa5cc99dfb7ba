/*
 * A lazily created singleton that holds environment paths and a shared clipboard. setRealPath
 * normalizes the base path so it ends in a WEB-INF directory, and getReportletDirectory and the
 * class-loading fallback build their paths from it. setRealPath must therefore be called first.
 * classForName first tries the normal lookup, then a URLClassLoader over the "classes" folder
 * under realPath. That loader is cached in static fields and rebuilt whenever its URL changes.
 */
package com.fr.base.core;

import com.fr.base.FRContext;
import com.fr.util.Consts;
import com.fr.util.Utils;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class FRCoreContext {

    private static FRCoreContext frCoreContext = null;
    private static ClassLoader classesLoader = null;
    /**
     * Holds the URL string the cached loader was built for, so a changed realPath can be detected.
     */
    private static String classesLoaderURL = null;
    private String realPath = null;
    private File reportletDirectory = null;
    private File cacheDirectory = null;

    /**
     * 剪切板.
     */
    private Clipboard clipboard = null;

    public static FRCoreContext getFRCoreContext() {
        if(frCoreContext == null) {
            frCoreContext = new FRCoreContext();
        }
        return frCoreContext;
    }

    public String getRealPath() { return realPath; }

    /**
     * realpath路径怎么没有统一？
     * 各处所取的值都不同
     */
    public void setRealPath(String realPath) {
        // realPath must not be null, because endsWith is called on it next.
        this.realPath = realPath;
        if ((!this.realPath.endsWith("/")) && (!this.realPath.endsWith("\\"))) {
            this.realPath = this.realPath + "/";
        }
        // Worked example: "/app" becomes "/app/WEB-INF/", and "/app/WEB-INF" gains only the slash;
        // any path containing WEB-INF anywhere is left as is.
        if (this.realPath.indexOf("WEB-INF") == -1) {
            this.realPath = this.realPath + "WEB-INF/";
        }

        // Clears the cached directory so the next getReportletDirectory call resolves it against
        // the new path.
        this.reportletDirectory = null;

        FRContext frContext = FRContext.getFRContext();
        frContext.setPublicDatasourceManager(null);
        frContext.setFunctionManager(null);
    }

    public File getReportletDirectory() {
        if(reportletDirectory == null) {
            // Tries lowercase "reportlets" first and falls back to "Reportlets" only if that is
            // missing; the fallback is returned even when it does not exist either.
            reportletDirectory = new File(realPath + "reportlets");
            if(!reportletDirectory.exists()) {
                reportletDirectory = new File(realPath + "Reportlets");
            }
        }

        return reportletDirectory;
    }

    public Clipboard getClipboard(JComponent component) {
        // Only the fallback clipboards are stored in the field; a successful reflective lookup
        // returns without caching, so the reflection runs again on every call.
        if(clipboard == null) {
            try {
                //使用javax.swing.TransferHandler的剪切action, 其中就有获得过全局Clipboard的办法
                Action action = TransferHandler.getCutAction();

                //因为getClipboard(JComponent)方法的访问权限不是public,所以要通过反射得到
                Method getClipboardMehtod =  Utils.getDeclaredMethod(action.getClass(), "getClipboard", new Class[]{JComponent.class});
                // The method is not public, so it must be made accessible before it can be
                // invoked.
                getClipboardMehtod.setAccessible(true);
                return (Clipboard)getClipboardMehtod.invoke(action, new Object[]{component});
            } catch (Exception e) {
                //如果出错, 取得Toolkit的系统Clipboard, 可以解决部分不能直接访问Clipboard的问题
                e.printStackTrace();
                try {
                    clipboard = component.getToolkit().getSystemClipboard();
                } catch (Exception e1) {
                    //如果还出错, 那么只能使用最初的临时办法了
                    e1.printStackTrace();
                    //使用java.awt.datatransfer.Clipboard来实现功能类似于系统自带Clipboard的功能
                    clipboard = new Clipboard("FR");
                }
            }
        }
        return clipboard;
    }

    public static Class classForName(String name) throws ClassNotFoundException {
        return classForNameWithClasses(name);
    }

    public static Class classForNameWithClasses(String name) throws ClassNotFoundException {
        //找不到类时不退出，而首先在classes中寻找
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ce) {
            // The first failure's trace is printed even when the classes-folder fallback later
            // succeeds.
            ce.printStackTrace();
            FRCoreContext context = FRCoreContext.getFRCoreContext();
            File classesFile = new File(context.getRealPath() + "classes");
            URL classURL = null;
            ClassLoader loader = null;
            try {
                classURL = classesFile.toURL();
                synchronized (FRCoreContext.class) {
                    // The lock ensures a single shared loader; its parent is this class's loader,
                    // so classes visible there still resolve through the parent first.
                    if (classesLoader == null || !classURL.toString().equals(classesLoaderURL)) {
                        classesLoader = new URLClassLoader(new URL[]{classURL}, FRCoreContext.class.getClassLoader());
                        classesLoaderURL = classURL.toString();
                    }
                    loader = classesLoader;
                }
            } catch (MalformedURLException malformedE) {
                // If the folder cannot be turned into a URL, the lookup falls back to the system
                // class loader.
                loader = ClassLoader.getSystemClassLoader();
            }

            // Initializes the class; a second ClassNotFoundException propagates to the caller.
            return Class.forName(name, true, loader);
        }

    }

    public File getCacheDirectory() {
        if (cacheDirectory == null) {
            // The default is a "cache" folder under the environment home; a value passed to
            // setCacheDirectory replaces it, and setting null restores this default on the next
            // call.
            cacheDirectory = new File(Consts.getEnvHome(), "cache");
        }

        return cacheDirectory;
    }

    public void setCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }
}
