/*
 * Opens a PreviewPane in an 800 by 600 window centred on screen, titled from a localized text key,
 * and passes each of the three print overloads straight through to the pane.
 */
package com.fr.view;

import com.fr.cell.locale.CellInter;
import com.fr.report.Report;
import com.fr.util.GUIUtil;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PreviewFrame extends JFrame {
	private PreviewPane previewPane;
	
	public PreviewFrame() {
		super(CellInter.getLocText("PintP-Print_Preview")); /*打印预览*/
		JPanel contentPane = new JPanel();
		this.setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout());
		
		previewPane = new PreviewPane();
		contentPane.add(previewPane, BorderLayout.CENTER);		
		
		// Closing the window disposes of the frame instead of only hiding it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(800, 600);
		GUIUtil.setWindowCenter(this);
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
