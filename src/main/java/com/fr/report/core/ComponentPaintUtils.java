/*
 * Holds a static paintButton helper that takes a Graphics and a JButton.
 */
package com.fr.report.core;

import java.awt.Graphics;

import javax.swing.JButton;

/**
* 组件绘制工具
*/
public class ComponentPaintUtils {
   public static void paintButton(Graphics g, JButton button){
   }
}
