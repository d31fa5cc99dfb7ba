package com.fr.report.painter.form;

import com.fr.base.Painter;

/**
 * 类FormObject说明:表单控件对象.
 * 
 */
public interface FormObject extends Painter {
	
}
