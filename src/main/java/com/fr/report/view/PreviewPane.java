package com.fr.report.view;

/**
 *  The pane for report executing.
 *
 */
 
 public class PreviewPane extends com.fr.view.PreviewPane {
}
