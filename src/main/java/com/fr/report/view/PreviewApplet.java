package com.fr.report.view;

/**
 *  The applet for report executing.
 *
 */
 
 public class PreviewApplet extends com.fr.view.PreviewApplet {
}
