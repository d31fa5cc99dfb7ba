/*
 * Opens the product help in one of two ways, building both paths from Consts.HOME.
 * showHelpDocumentChm writes a batch script that calls a locale-specific compiled help file and
 * runs it on a new background thread. showHelpDocument opens .htm and .html pages in the browser
 * and hands any other file to the Windows command shell on the Swing event thread. Failures are
 * printed, not rethrown.
 */
package com.fr.report.core.util;

import com.fr.base.core.ExpManager;
import com.fr.util.Browser;
import com.fr.util.Consts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * 一些帮助信息
 *
 */
public class HelpUtil {

    public static void showHelpDocumentChm() {
        new Thread() {
            public void run() {
                try {
                    // The language suffix falls back to EN. Only exact matches with Locale.CHINA
                    // or Locale.TAIWAN pick CN or TW.
                    String lang = "EN";
                    if (Locale.getDefault().equals(Locale.CHINA)) {
                        lang = "CN";
                    } else if (Locale.getDefault().equals(Locale.TAIWAN)) {
                        lang = "TW";
                    }
                    // The script lives at HOME/bin/help.bat and is rewritten on each call.
                    String commandBat = new StringBuffer().append(Consts.HOME).append(File.separator).
                            append("bin").append(File.separator).append("help.bat").toString();
                    PrintWriter pw = new PrintWriter(new FileWriter(commandBat));
                    // The script holds one line, for example call
                    // "HOME/help/chm/FineReport-CN.chm" for a Chinese locale.
                    pw.println(new StringBuffer("call \"").append(Consts.HOME).append(File.separator).
                            append("help").append(File.separator).append("chm").append(File.separator).
                            append("FineReport-").append(lang).append(".chm\"").toString());
                    // The writer is closed before exec so the script text is flushed to disk when
                    // the process starts.
                    pw.close();
                    Process process = Runtime.getRuntime().exec(commandBat);
                    BufferedReader color = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String str = "";
                    // Reading the output to end of stream keeps the child from blocking on a full
                    // pipe. It also holds this thread until that output closes.
                    while ((str = color.readLine()) != null) {
                        ;
                    }
                } catch (Exception ex) {
                    ExpManager.printStackTrace(ex);
                }
            }
        }.start();
    }

    public static void showHelpDocument(String helpHome) {
        // No separator is added after the help folder name, so the argument needs its own leading
        // separator, for example /manual/index.html.
        helpHome = new StringBuffer().append(Consts.HOME).append(File.separator).append("help").append(helpHome).toString();
        if (helpHome.endsWith(".htm") || helpHome.endsWith(".html")) {
            Browser.displayURL("file:///" + helpHome);
            return;
        }
        final String helpHome2 = helpHome;
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    Process p = Runtime.getRuntime().exec("cmd /E:ON /c \"" + helpHome2 + "\"");
                    // Closing the child's standard input at once means it never waits for input
                    // from this process.
                    p.getOutputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
