/*
 * Holds an image and an integer layout setting, and carries the image through Java serialization
 * even though the Image field itself is transient.
 */
package com.fr.report.painter;

import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ImagePainter {
	private transient Image image = null;
	/**
	 * The layout value is stored and returned unchanged; it defaults to 3.
	 */
	private int layout = 3;
	
	public ImagePainter() {
		super();
	}
	
	public ImagePainter(Image image) {
		super();
		this.setImage(image);
		GraphHelper.waitForImage(image);
	}
	
	public Image getImage() {
		return this.image;
	}
	
	public void setImage(Image image) {
		this.image = image;
	}
	
	public int getLayout() {
		return this.layout;
	}
	
	public void setLayout(int layout) {
		this.layout = layout;
	}
	
	/**
	 * Reads the default fields, then the ImageSerializable written by writeObject, and unwraps its
	 * image; the read order must mirror writeObject.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();
		Object obj = in.readObject();
		if(obj != null){
			this.image = ((ImageSerializable)(obj)).getImage();
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The wrapper is written only for a non-null image, after the default fields.
		if(this.image != null){
			out.writeObject(new ImageSerializable(this.image));
		}
	}
}
