/*
 * Hosts a PreviewPane as the applet's only central component and passes each print overload
 * straight to it, so init must run before any print call.
 */
package com.fr.view;

import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Iterator;
import java.util.List;

import javax.swing.JApplet;

public class PreviewApplet extends JApplet {
	private PreviewPane previewPane;

	public void init() {
		Container contentPane = getContentPane();	
		contentPane.setLayout(new BorderLayout());
		
		previewPane = new PreviewPane();
		contentPane.add(previewPane, BorderLayout.CENTER);
	}
	
	public void print(Report report) {
		previewPane.print(report);
	}
	
	public void print(List pageList) {
		previewPane.print(pageList);
	}
	
	public void print(Iterator reportPageIterator) {
		previewPane.print(reportPageIterator);
	}
}
