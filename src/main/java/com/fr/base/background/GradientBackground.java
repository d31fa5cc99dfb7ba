/*
 * Fills a shape with a two-colour linear gradient, and serializes that gradient by hand because
 * the GradientPaint field is transient. writeObject emits point1, point2, color1, color2 and the
 * cyclic flag, and readObject reads them back in that order to rebuild the paint. A null paint
 * writes nothing at all, which readOptionalObject reports as null, so the paint then stays null.
 */
package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.Point2DSerializable;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GradientBackground extends AbstractBackground{
    /**
     * Transient because it is rebuilt field by field in readObject; null means paint draws
     * nothing.
     */
    private transient GradientPaint gradientPaint=null;

    public GradientBackground() {
        this(null);
    }

    public GradientBackground(GradientPaint gradientPaint) {
        setGradientPaint(gradientPaint);
    }

    public GradientPaint getGradientPaint() {
        return this.gradientPaint;
    }

    public void setGradientPaint(GradientPaint gradientPaint) {
        this.gradientPaint = gradientPaint;
    }

    public void paint(Graphics g, Shape s) {
        GradientPaint gradientPaint = getGradientPaint();
        if (gradientPaint==null)
            return;
        Graphics2D g2d = (Graphics2D)g;
        // As with the solid colour, the previous paint is restored after the fill so that later
        // drawing is unaffected.
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(gradientPaint);
        GraphHelper.fill(g2d, s);
        g2d.setPaint(oldPaint);
    }

    public boolean equals(Object obj) {
    	if (!(obj instanceof GradientBackground))
    		return false;
    	GradientBackground bg=(GradientBackground)obj;
    	if (!gradientPaintEquals(getGradientPaint(),bg.getGradientPaint()))
    		return false;
    	return true;
    }

    /**
     * GradientPaint has no value equality of its own, so two paints match only when both are null,
     * or when both colours, both end points and the cyclic flag all match.
     */
    private boolean gradientPaintEquals(GradientPaint gp1,GradientPaint gp2) {
		if (gp1==null || gp2==null)
			return (gp1==null && gp2==null);
		if (!ComparatorUtils.equals(gp1.getColor1(),gp2.getColor1()))
			return false;
		if (!ComparatorUtils.equals(gp1.getColor2(),gp2.getColor2()))
			return false;
		if (!ComparatorUtils.equals(gp1.getPoint1(),gp2.getPoint1()))
			return false;
		if (!ComparatorUtils.equals(gp1.getPoint2(),gp2.getPoint2()))
			return false;
		if (gp1.isCyclic()!=gp2.isCyclic())
			return false;
		return true;
	}

    private void readObject(ObjectInputStream in)throws ClassNotFoundException, IOException{
    	Point2DSerializable p1Seri=(Point2DSerializable)readOptionalObject(in);
    	if (p1Seri == null)
    		return;
    	// The second point comes straight after the first, and the colours follow. They are read
    	// inside the constructor call, where Java's left-to-right argument evaluation reads color1
    	// before color2, matching the write order.
    	Point2DSerializable p2Seri=(Point2DSerializable)in.readObject();
    	gradientPaint=new GradientPaint(
    			p1Seri.getPoint2D(),
    			(Color)in.readObject(),
    			p2Seri.getPoint2D(),
    			(Color)in.readObject(),
    			in.readBoolean());
    }

    private void writeObject(ObjectOutputStream out)throws IOException {
    	// A null paint writes nothing; readObject then leaves the paint null.
    	if (gradientPaint == null)
    		return;
    	out.writeObject(new Point2DSerializable(gradientPaint.getPoint1()));
    	out.writeObject(new Point2DSerializable(gradientPaint.getPoint2()));
    	out.writeObject(gradientPaint.getColor1());
    	out.writeObject(gradientPaint.getColor2());
    	out.writeBoolean(gradientPaint.isCyclic());
    }
}
