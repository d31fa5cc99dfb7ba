package com.fr.report.view;

/**
 *  The frame for report executing.
 *
 */
 
public class PreviewFrame extends com.fr.view.PreviewFrame {
}
