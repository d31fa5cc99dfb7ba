/*
 * Draws "bias" header text in a box by splitting it at each '|' and fanning rays out from the
 * top-left corner, one ray per '|', each ending on the right or bottom edge. setText parses the
 * text into the piece list and an evenly spaced angle list, and generateLineEndList turns those
 * angles and the box size into ray end points and edge flags. paint builds a fresh painter from
 * the text, computes its end points, draws each piece in the wedge between two neighbouring rays
 * and then draws the rays on top. The first wedge, against the top edge, wraps its piece into
 * horizontal rows, and so does the last wedge when there is exactly one ray; every other wedge
 * draws its piece once, rotated along the wedge's bisector. The four lists run in parallel by
 * index, so they must be rebuilt in that order: setText, then generateLineEndList, then optionally
 * setAngle.
 */
package com.fr.report.painter;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/*
 * 斜折文本，主要实现在一定范围内斜折描述性文本
 */
public class BiasTextPainter extends AbstractPainter {
	

    /**
     * Raw text with '|' separators; setting it through setText rebuilds the piece and angle lists
     * and empties the end point and edge flag lists.
     */
    private String text = null;
    // 每条斜线对应的角度和线段的末点
    private List angleList = new ArrayList();
    private List lineEndList = new ArrayList();
    /**
     * One string per wedge, ordered from the top edge to the left edge; it holds one more entry
     * than angleList, and empty pieces are stored as a single space so the later charAt(0) calls
     * always have a character.
     */
    private List textList = new ArrayList();
    /**
     * Per ray, TRUE when the ray ends on the bottom edge (y equals h) and FALSE when it ends on
     * the right edge (x equals w); appended by generateLineEndList and overwritten by setAngle.
     */
    private List isLargeDiagonal = new ArrayList();

    /**
     * Parsing happens at once through setText, so a null text fails when
     * generateTextListAndAngleList asks for its length.
     */
    public BiasTextPainter(String text) {
        setText(text);
    }


    // 将字符串str拆成多个字符串记录在textList中
    private void generateTextListAndAngleList() {
        // All four lists are cleared together to keep them parallel; end points and edge flags
        // stay empty until generateLineEndList runs.
        angleList.clear();
        lineEndList.clear();
        textList.clear();
        isLargeDiagonal.clear();

        int length = this.getText().length();
        // strList records the start index of each piece: 0, then one past every '|'.
        List strList = new ArrayList();
        strList.add(new Integer(0));

        for (int i = 0; i < length; i++)
            if (this.getText().charAt(i) == '|') {
                int endIndex = ((Integer) strList.get(strList.size() - 1)).intValue();
                // Example "a||b": at i=1 the last start is 0, so "a" is added and 2 recorded; at
                // i=2 the last start is 2, so the empty piece becomes " " and 3 is recorded; after
                // the loop "b" is added, giving ["a", " ", "b"]. A leading '|' likewise yields "
                // ".
                if (i != (endIndex)) {
                    strList.add(new Integer(i + 1));
                    String str = this.getText().substring(endIndex, i);
                    this.getTextList().add(str);
                } else {
                    // 连续输入 "|" 即暗示单独点线
                    strList.add(new Integer(i + 1));
                    this.getTextList().add(" ");
                }
            }
        // 在字符串的最后是'|'
        if (((Integer) strList.get(strList.size() - 1)).intValue() == length) {
            this.getTextList().add(" ");
        }
        // 最后一个'|'之后的文字
        else {
            this.getTextList().add(
                    this.getText().substring(((Integer) strList.get(strList.size() - 1)).intValue(), length));
        }

        // One angle in degrees per '|', stepped by 90 / strList.size() in integer division:
        // "a|b|c" gives size 3 and angles 30 and 60, while three '|' give size 4, a step of 22 and
        // angles 22, 44 and 66.
        for (int i = 1; i < strList.size(); i++) {
            getAngleList().add(new Double(90 / strList.size() * i));
        }
    }

    
    /**
     *将第i个斜行设为angle角度
     */
    public void setAngle(int i, double angle, double w, double h) {
        // All three lists are changed with set, so index i must already exist in lineEndList and
        // the edge flag list; generateLineEndList has to run first or this throws.
        getAngleList().set(i, new Double(angle));
        /* 有w,h求最大长度 */
        double x, y;
        // The ray runs from the origin at angle degrees below the top edge; if the box is steeper
        // than the ray (h/w above tan of the angle) it leaves through the right edge, otherwise
        // through the bottom. Example w=100, h=50, angle 20: tan is 0.364, below 0.5, so the end
        // is (100, 36.4).
        if ((h / w) > Math.tan((angle / 180) * Math.PI)) {
            // 相当于在x轴方向找线段，相当于用最长边
            getLargeDiagonal().set(i, Boolean.FALSE);
            x = w;
            y = w * Math.tan((angle / 180) * Math.PI);
        } else {
//          相当于在y轴方向找线段，相当于用最长边
            getLargeDiagonal().set(i, Boolean.TRUE);
            y = h;
            x = h / Math.tan((angle / 180) * Math.PI);
        }

        getLineEndList().set(i, new Point2D.Double(x, y));

    }

    /**
     *根据矩形的宽和高计算每条斜线的末点坐标
     */
    public void generateLineEndList(double w, double h) {
        /* 根据长宽分别求出每条斜线相应的线段末点坐标 */
        double x;
        double y;
        double d;
        // Results are appended, not replaced, so this must run once after setText; a second call
        // without setText in between leaves the older entries at the front and breaks the index
        // match with angleList.
        d = h / w;
        for (int i = 0; i < getAngleList().size(); i++) {
            double angle = (Double) getAngleList().get(i);
            angle = (angle / 180) * Math.PI;
            // Example w=100, h=50, angle 30: tan is 0.577, not below d=0.5, so the ray ends on the
            // bottom edge at (50/0.577, 50), about (86.6, 50).
            if (d > Math.tan(angle)) {
                // 相当于在x轴方向找线段，相当于用最长边
                getLargeDiagonal().add(Boolean.FALSE);
                x = w;
                y = w * Math.tan(angle);
            } else {
//                相当于在y轴方向找线段，相当于用最长边
                getLargeDiagonal().add(Boolean.TRUE);
                y = h;
                x = h / Math.tan(angle);
            }
            getLineEndList().add(new Point2D.Double(x, y));
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Rebuilding here keeps the pieces and angles consistent with the text.
        generateTextListAndAngleList();
    }

    /**
     * Returns the angleList.
     * @return List
     */
    public List getAngleList() {
        // The live list is returned, so changes made by a caller change this painter's state
        // directly.
        return angleList;
    }

    /**
     * Sets the angleList.
     * @param angleList The angleList to set
     */
    public void setAngleList(List angleList) {
        // Replacing a list does not rebuild the others, so keeping the parallel sizes consistent
        // is then up to the caller.
        this.angleList = angleList;
    }

    /**
     * Returns the lineEndList.
     * @return List
     */
    public List getLineEndList() {
        return lineEndList;
    }

    /**
     * Sets the lineEndList.
     * @param lineEndList The lineEndList to set
     */
    public void setLineEndList(List lineEndList) {
        this.lineEndList = lineEndList;
    }

    /**
     * Returns the textList.
     * @return List
     */
    public List getTextList() {
        return textList;
    }

    /**
     * Sets the textList.
     * @param textList The textList to set
     */
    public void setTextList(List textList) {
        this.textList = textList;
    }

    /**
     * Returns the isLargeDiagonal.
     * @return List
     */
    public List getLargeDiagonal() {
        return isLargeDiagonal;
    }

    /**
     * Sets the isLargeDiagonal.
     * @param isLargeDiagonal The isLargeDiagonal to set
     */
    public void setLargeDiagonal(List isLargeDiagonal) {
        this.isLargeDiagonal = isLargeDiagonal;
    }

    public void paint(Graphics g, double w, double h, Style style) {
        // Box and clip are the same rectangle at the origin, so there is no offset and drawing is
        // limited to w by h.
        paintBiasString((Graphics2D) g,
                new Rectangle2D.Double(0, 0, w, h),
                new Rectangle2D.Double(0, 0, w, h),
                text, style
        );
    }


    /**
     *  显示斜列文字
     */
    private void paintBiasString(Graphics2D g, Rectangle2D box, Rectangle2D clip,
                                 String value, Style style) {
        // 如果没有竖线，就不用显示加斜列了
        if (value == null || value.indexOf("|") == -1) {
            // Text without any '|' draws nothing at all, not even a ray.
            return;
        }

        // Drawing works on a copy so the clip, translation, hint, font and paint set below do not
        // leak into the caller's Graphics.
        g = (Graphics2D) g.create();
        g.clip(clip);

        g.translate(box.getX(), box.getY());

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g.setStroke(g.getStroke());

        if (style == null) {
            // A null style falls back to the context's default style for font and colour.
            style = FRContext.getFRContext().getDefaultValues().getStyle();
        }

        if (value.length() > 0) {
            FRFont frFont = style.getFRFont();

            if (!ComparatorUtils.equals(frFont, g.getFont())) {
                g.setFont(frFont);
            }

            // Text
            Color fg = frFont.getForeground();

            if (!ComparatorUtils.equals(fg, g.getPaint())) {
                g.setPaint(fg);
            }


            FontMetrics fm = GraphHelper.getFontMetrics(frFont);
            int l = fm.getLeading();

            int ascent = fm.getAscent();
            int lineHeight = fm.getHeight();

            // A fresh painter parsed from value is used, so this instance's own lists are left
            // untouched by painting.
            BiasTextPainter biasTextPainter = new BiasTextPainter(value);
            biasTextPainter.generateLineEndList(box.getWidth(), box.getHeight());
            boolean singleLine = false;
            // With a single '|' the evenly spaced ray at 90 / 2 = 45 degrees is replaced by the
            // box diagonal atan2(h, w), so the two pieces split the box corner to corner;
            // singleLine then makes the second piece wrap into rows instead of being drawn
            // rotated.
            if (biasTextPainter.getAngleList().size() == 1) {
                double angle = Math.atan2(box.getHeight(), box.getWidth()) * 180 / Math.PI;
                biasTextPainter.setAngle(0, angle, box.getWidth(), box.getHeight());
                singleLine = true;
            }
            String text1 = (String) biasTextPainter.getTextList().get(0); //第1行字符串
            // Width of the piece's first character, which drawText uses as the least room a row
            // must offer before anything is drawn.
            double fixY = (double) fm.charWidth(text1.charAt(0)); // 文字出界是否判定的修复高度


            // The first piece sits between the top edge, passed as angle 0 with start point (w,
            // 0), and the first ray.
            drawText(
                    g, text1, 0, (Double) biasTextPainter.getAngleList().get(0), fm,
                    new Point2D.Double(box.getWidth(), 0),
                    (Point2D) biasTextPainter.getLineEndList().get(0),
                    l, ascent, lineHeight, fixY, singleLine
            );
            // Piece i sits between ray i-1 and ray i; with a single ray this loop does not run.
            for (int i = 1, len = biasTextPainter.getLineEndList().size(); i < len; i++) {
                // 中间部分的第2...至倒数第1行字符串
                Double angleCur = (Double) biasTextPainter.getAngleList().get(i - 1);
                Double angleNext = (Double) biasTextPainter.getAngleList().get(i);
                Point2D p1 = (Point2D) biasTextPainter.getLineEndList().get(i - 1);
                Point2D p2 = (Point2D) biasTextPainter.getLineEndList().get(i);
                String text2 = (String) biasTextPainter.getTextList().get(i);
                fixY = (double) fm.charWidth(text2.charAt(0));

                drawText(g, text2, angleCur, angleNext, fm, p1, p2, l, ascent, lineHeight, fixY, singleLine);
            }
            // 最后一行字符串
            String text2 = (String) biasTextPainter.getTextList().get(biasTextPainter.getLineEndList().size());
            fixY = (double) fm.charWidth(text2.charAt(0));
            drawText(

                    g, text2,
                    (Double) biasTextPainter.getAngleList().get(biasTextPainter.getLineEndList().size() - 1),
                    90.000,
                    fm,
                    (Point2D) biasTextPainter.getLineEndList().get(biasTextPainter.getLineEndList().size() - 1),
                    new Point2D.Double(0, box.getHeight()),
                    l, ascent, lineHeight, fixY, singleLine
            );


            // Rays are drawn after the text so they lie on top of it, each from the origin to its
            // end point in the text colour.
            for (int i = 0, len = biasTextPainter.getLineEndList().size(); i < len; i++) {
                g.draw(new Line2D.Double(0, 0, ((Point2D) biasTextPainter.getLineEndList().get(i)).getX(),
                        ((Point2D) biasTextPainter.getLineEndList().get(i)).getY()));
            }
        }

    }

    /**
     *
     * 在g中两条斜线之间画出字符串text
     * g----Graphics2D,      textStartPoint/textEndPoint----两条斜线的末点
     * startAngle---起始角度   endAngle---结束角度
     */
    private void drawText(Graphics2D g, String text, double startAngle,
                            double endAngle, FontMetrics fm,
                            Point2D textStartPoint, Point2D textEndPoint,
                            float leading, float ascent, double lineHeight, double fixY,
                            final boolean SINGLE_LINE) {
        // A separate copy per piece keeps the rotation in the last branch from affecting later
        // pieces.
        g = (Graphics2D) g.create();

        StringBuffer sb = new StringBuffer();
        double width = 0.000;
        // Only the first piece has startAngle 0: it is laid out in horizontal rows from the top,
        // each row starting just right of the ray and ending at the right edge, textStartPoint.x.
        if (startAngle == 0) {
            // 实际行和检测行
            double real_textY = 0;
            // Left bound of the first row, where the ray crosses y = lineHeight. Example
            // lineHeight 12, endAngle 30: 12/0.577 gives 20.8, and the second row's bound is
            // 24/0.577, about 41.6.
            double x = (double) (lineHeight / Math.tan((endAngle / 180) * Math.PI));
            if ((x + fixY) > textStartPoint.getX()) {
                // -1 in the row top works as a stop marker: once set, the loops end and whatever
                // is still buffered is not drawn, so text that does not fit is cut off.
                real_textY = -1;
            }
            double compareX = textStartPoint.getX();
            double real_textY_2 = real_textY + lineHeight;
            double real_textX_2 = (double) ((real_textY_2 + lineHeight) / Math.tan((endAngle / 180) * Math.PI));
            double compareX2 = textStartPoint.getX();

            // Spaces are returned as tokens too, so spacing is kept and rows break between words
            // unless a single word is too wide.
            StringTokenizer st = new StringTokenizer(text, " ", true);

            while (st.hasMoreTokens() && (real_textY != -1)) {
            	String text1 = st.nextToken();
                if (sb.length() == 0) {
                    // The first token of a row that does not fit is split character by character,
                    // flushing the row and moving down each time a character would pass the right
                    // bound.
                    if (fm.stringWidth(text1) + x > compareX) {// 换行	
                        for (int i = 0, len = text1.length(); (i < len) && (real_textY != -1); i++) {// 换行到下一层时看是否单个字符也装不进去了
                            if (fm.charWidth(text1.charAt(i)) + x + width <= compareX) { // 添加进去
                                sb.append(text1.charAt(i));
                                width += fm.charWidth(text1.charAt(i));
                            } else { // 换行
                                g.drawString(sb.toString(), (float) x, (float) real_textY + leading + ascent);
                                sb.delete(0, sb.length());
                                sb.append(text1.charAt(i));
                                width = fm.charWidth(text1.charAt(i));

                                // 换行
                                x = real_textX_2;
                                real_textY = real_textY_2;
                                // 在line 之外 就没继续显示
                                if ((real_textY + lineHeight) > textEndPoint.getY()) {
                                    real_textY = -1;
                                }
                                // 在line之外 就没继续显示
                                if (((x + fm.charWidth(sb.charAt(0))) > textStartPoint.getX())) {
                                    real_textY = -1;
                                }

                                real_textY_2 = real_textY + lineHeight;
                                real_textX_2 = (double) ((real_textY_2 + lineHeight) / Math.tan((endAngle / 180) * Math.PI));
                            }
                        }
                    } else {
                        sb.append(text1);
                        width += fm.stringWidth(text1);
                    }
                } else {


                    // A later token that overflows the row is split character by character,
                    // starting on the current row, if it would not fit whole on the next row
                    // either; otherwise the current row is flushed and the whole token starts the
                    // next row.
                    if ((fm.stringWidth(text1) + x + width) > compareX) {// 本行	
                        if ((fm.stringWidth(text1) + real_textX_2) > compareX2) {// 是否要打印到下条线上去
                            for (int i = 0, len = text1.length(); (i < len) && (real_textY != -1); i++) {// 换行到下一层时看是否单个字符也装不进去了
                                if (width + fm.charWidth(text1.charAt(i)) + x <= compareX) { // 将下文转到本行
                                    sb.append(text1.charAt(i));
                                    width += fm.charWidth(text1.charAt(i));
                                } else {
                                    //最后转到本行的下一行，也就是下一斜行
                                    g.drawString(sb.toString(), (float) x,
                                            (float) real_textY + leading + ascent);

                                    sb.delete(0, sb.length());
                                    sb.append(text1.charAt(i));
                                    width = 0 + fm.charWidth(text1.charAt(i));

                                    x = real_textX_2;
                                    real_textY = real_textY_2;

                                    if ((real_textY + lineHeight) > textEndPoint.getY()) {
                                        real_textY = -1;
                                    }
                                    // 单个字符宽
                                    if (((x + fm.charWidth(sb.charAt(0))) > textStartPoint.getX())) {
                                        real_textY = -1;
                                    }

                                    real_textY_2 = real_textY + lineHeight;
                                    real_textX_2 = (double) ((real_textY_2 + lineHeight) / Math.tan((endAngle / 180) *
                                            Math.PI));
                                }
                            }


                        } else {

                            
                            // 最后转到本行的下一行，也就是下一斜行
                            g.drawString(sb.toString(), (float) x, (float) real_textY + leading + ascent);

                            sb.delete(0, sb.length());
                            sb.append(text1);
                            width = fm.stringWidth(text1);

                            x = real_textX_2;
                            real_textY = real_textY_2;
                            compareX = compareX2;
                            if ((real_textY + lineHeight) > textEndPoint.getY()) {
                                real_textY = -1;
                            }
                            if (((x + fm.charWidth(sb.charAt(0))) > textStartPoint.getX())) {
                                real_textY = -1;
                            }

                            real_textY_2 = real_textY + lineHeight;
                            real_textX_2 = (double) ((real_textY_2 + lineHeight) / Math.tan((endAngle / 180) * Math.PI));
                        }
                    } else {
                        sb.append(text1);
                        width += fm.stringWidth(text1);

                    }
                }
            }

          
            // Flushes the last, partly filled row unless layout was stopped.
            if (real_textY != -1) {
                g.drawString(sb.toString(), (float) x, (float) real_textY + leading + ascent);
            }
        } else {
            // With one ray, this is the wedge below the diagonal against the left edge: rows start
            // at x 0 and end where the diagonal crosses the row top.
            if (SINGLE_LINE) {
                // This starting y is kept only if the search below never finds a number of rows
                // that holds the whole text width.
                double y = (double) (fixY * Math.tan((startAngle / 180) * Math.PI));

                double x1 = textStartPoint.getX();
                double y1 = textStartPoint.getY();

                double wordlength = fm.stringWidth(text);

                int j = 1;
                double flagy = 0;
                // Rows are counted up from the bottom until the total text width fits. Example
                // x1=200, y1=100, lineHeight 12: row 1 offers 200-24=176, row 2 offers 200-48=152;
                // a 300 wide text leaves 124 after row 1, which fits row 2, so y = 76 and the text
                // fills two rows down to the bottom. The search ends once the offered width is
                // zero or less.
                do {
                    // 根据文字总宽度确定起始行的y坐标
                    flagy = x1 - lineHeight * x1 * j / y1; // 第j行可用的最大宽度
                    if (wordlength <= flagy) {
                        y = textStartPoint.getY() - (j) * lineHeight - 1.0e-9;
                        break;
                    }
                    wordlength -= flagy;
                    j++;
                } while (flagy > 0);

                double nextY = y;

                // If the starting row already passes the bottom of the left edge, nothing in this
                // wedge is drawn.
                if ((nextY + lineHeight) > textEndPoint.getY()) {
                    nextY = -1;
                }

                double nextX = 0;
                double compareX;
                // The right bound is taken at the row top, the narrower end of the row because the
                // diagonal moves right as y grows; below the diagonal's end the end point's x is
                // used.
                if (nextY <= textStartPoint.getY()) {
                    compareX = nextY / Math.tan((startAngle / 180) * Math.PI);
                } else {
                    compareX = textStartPoint.getX();
                }

                double real_textY_2 = nextY + lineHeight;
                double real_textX_2 = 0;
                double compareX2;
                if (real_textY_2 <= textStartPoint.getY()) {
                    compareX2 = real_textY_2 / Math.tan((startAngle / 180) * Math.PI);
                } else {
                    compareX2 = textStartPoint.getX();
                }

                StringTokenizer st = new StringTokenizer(text, " ", true);


                // 对文字进行画图
                while (st.hasMoreTokens() && (nextY != -1)) {
                    String text1 = st.nextToken();

                  
                    // A buffer holding only one space counts as an empty row, so a row that begins
                    // with a separating space still splits an overlong word instead of pushing it
                    // down.
                    if (sb.length() == 0 || ((sb.length() == 1) && (sb.charAt(0) == ' '))) {// 第一句或者空格
                        if ((fm.stringWidth(text1) + nextX + width) > compareX) {// 换行
                            for (int i = 0, len = text1.length(); (i < len) && (nextY != -1); i++) {// 换行到下一层时看是否单个字符也装不进去了
                                if ((width + fm.charWidth(text1.charAt(i))) + nextX <= compareX) { // 添加进去
                                    sb.append(text1.charAt(i));
                                    width += fm.charWidth(text1.charAt(i));
                                } else { // 换行
                                    g.drawString(sb.toString(), (float) nextX, (float) nextY + leading + ascent);
                                    sb.delete(0, sb.length());
                                    sb.append(text1.charAt(i));
                                    width = 0 + fm.charWidth(text1.charAt(i));

                                    // 确定换行的判定x坐标
                                    nextX = real_textX_2;
                                    compareX = compareX2;

                                    // 确定换行后Y的坐标
                                    nextY = real_textY_2;
                                    if (nextY + lineHeight > textEndPoint.getY()) {
                                        nextY = -1;
                                    }
                                    // 确定换行Y对应下一个X的判定坐标
                                    real_textY_2 = nextY + lineHeight;
                                    if (real_textY_2 <= textStartPoint.getY()) {
                                        compareX2 = real_textY_2 / Math.tan((startAngle / 180) * Math.PI);
                                    } else {
                                        compareX2 = textStartPoint.getX();
                                    }
                                    // In this wedge every row starts at the left edge.
                                    real_textX_2 = 0;
                                }
                            }
                        } else {
                            sb.append(text1);
                            width += fm.stringWidth(text1);
                        }  
                    } else {
                    

                        if ((fm.stringWidth(text1) + nextX + width) > compareX) {// 本行
                            if ((fm.stringWidth(text1) + real_textX_2) > compareX2) {// 是否要打印到下条线上去
                                for (int i = 0, len = text1.length(); (i < len) && (nextY != -1); i++) {// 换行到下一层时看是否单个字符也装不进去了
                                    if ((width + fm.charWidth(text1.charAt(i)) + nextX) <= compareX) { // 将下文转到本行
                                        sb.append(text1.charAt(i));
                                        width += fm.charWidth(text1.charAt(i));
                                    } else {
                                        // 最后转到本行的下一行，也就是下一斜行
                                        g.drawString(sb.toString(), (float) nextX, (float) nextY + leading + ascent);
                                        sb.delete(0, sb.length());
                                        sb.append(text1.charAt(i));
                                        width = 0 + fm.charWidth(text1.charAt(i));

                                        nextX = real_textX_2;
                                        compareX = compareX2;

                                        nextY = real_textY_2;
                                        if ((nextY + lineHeight) > textEndPoint.getY()) {
                                            nextY = -1;
                                        }
                                        real_textY_2 = nextY + lineHeight;
                                        if ((real_textY_2) <= textStartPoint.getY()) {
                                            compareX2 = real_textY_2 / Math.tan((startAngle / 180) * Math.PI);
                                        } else {
                                            compareX2 = textStartPoint.getX();
                                        }
                                        real_textX_2 = 0;
                                    }
                                }

                          
                            } else { // 打印到下条线上去
  
                                
                                // 最后转到本行的下一行，也就是下一斜行
                                g.drawString(sb.toString(), (float) nextX, (float) nextY + leading + ascent);
                                sb.delete(0, sb.length());
                                sb.append(text1);
                                
                                width = fm.stringWidth(text1);
                                nextX = real_textX_2;
                                compareX = compareX2;

                                nextY = real_textY_2;
                                if ((nextY + lineHeight) > textEndPoint.getY()) {
                                    nextY = -1;
                                }  
                                real_textY_2 = nextY + lineHeight;

                                if (real_textY_2 <= textStartPoint.getY()) {
                                    compareX2 = real_textY_2 / Math.tan((startAngle / 180) * Math.PI);
                                } else {
                                    compareX2 = textStartPoint.getX();
                                }
                                real_textX_2 = 0;
                            }
                        } else {
                            sb.append(text1);
                            width += fm.stringWidth(text1);
                        }
                    }

                }

               
                if (nextY != -1) {
                    g.drawString(sb.toString(), (float) nextX, (float) nextY + leading + ascent);
                }
            } else {
                // Other wedges draw their piece once along the bisector theta. x is the distance
                // along the bisector at which the text's top-left corner, (x, -lineHeight/2) in
                // the rotated frame, touches the start ray. Example angles 30 and 60: theta 45,
                // tan 15 is 0.268, and lineHeight 12 gives x = 6/0.268, about 22.4.
                double theta = (startAngle + endAngle) / 2;
                double x = (double) ((lineHeight / 2) / Math.tan(((theta - startAngle) / 180) * Math.PI));
                // The line box is centred on the bisector, with the baseline at y + ascent; the
                // text is neither wrapped nor clipped to the wedge.
                double y = 0 - lineHeight / 2;
                g.rotate((Math.PI * theta) / 180);
                g.drawString(text, (float) x, (float) y + ascent);
            }

        }
    }

    /**
     * Returns true if the specified object is similar to this one,
     * otherwise returns false.
     *
     * @param obj object
     * @return boolean.
     */
    public boolean equals(Object obj) {
        // Two painters are equal when their texts are equal; derived lists are not compared.
        if (!(obj instanceof BiasTextPainter)) {
            return false;
        }
        return ComparatorUtils.equals(this.getText(), (((BiasTextPainter) obj).getText()));

    }

	/**
	 * An empty string is returned rather than the text.
	 */
	public String toString(){
		return "";
	}
}
