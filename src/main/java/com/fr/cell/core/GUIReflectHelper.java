/*
 * Calls two focus setters on a component by reflection, looking each method up on the component's
 * runtime class and passing the flag boxed as a Boolean.
 */
package com.fr.cell.core;

import com.fr.util.Utils;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * 通过反射调用GUI相关的方法
 */
public class GUIReflectHelper {

	/**
	 * 设置是否能成为焦点
	 * @param c 组件
	 * @param bool 是否能成为焦点
	 */
	public static void setFocusable(Component c, boolean bool) {
        try {
            // Any exception from the lookup or the call is swallowed, so a failure simply leaves
            // the component unchanged.
            Utils.getDeclaredMethod(c.getClass(), "setFocusable", new Class[]{boolean.class}).invoke(c, bool ? Boolean.TRUE : Boolean.FALSE);
        } catch (Exception e) {

        } 		
	}
	
	/**
	 * 设置焦点遍历时是否可用
	 * @param c 组件
	 * @param bool 是否可用
	 */
	public static void setFocusTraversalKeysEnabled(JComponent c, boolean bool) {	
		try {
            Utils.getDeclaredMethod(c.getClass(), "setFocusTraversalKeysEnabled", new Class[]{boolean.class}).invoke(c, bool ? Boolean.TRUE : Boolean.FALSE);
        } catch (Exception e) {

        }
	}
	
}
