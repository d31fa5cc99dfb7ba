package com.fr.report.script.core.bsh;

/**
 * Base of the parsed formula nodes: tree links, the token span of the node in the source and the
 * value the parser keeps on it (the operator token of an expression, the token of a literal,
 * variable or name).
 */
public class SimpleNode implements Node {
    protected Node parent;
    protected Node[] children;
    protected int id;
    protected Object value;

    /**
     * First and last token of the node's text, set by the parser.
     */
    public Token firstToken;
    public Token lastToken;

    public SimpleNode(int i) {
        id = i;
    }

    /**
     * The parser argument is not used.
     */
    public SimpleNode(Parser p, int i) {
        this(i);
    }

    public void jjtOpen() {
    }

    public void jjtClose() {
    }

    public void jjtSetParent(Node n) {
        parent = n;
    }

    public Node jjtGetParent() {
        return parent;
    }

    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            // The array grows to exactly i + 1; children added out of order leave null slots that
            // jjtGetNumChildren still counts.
            children = new Node[i + 1];
        }
        else if (i >= children.length) {
            Node c[] = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    public Node jjtGetChild(int i) {
        return children[i];
    }

    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }

    public void jjtSetValue(Object value) {
        this.value = value;
    }

    public Object jjtGetValue() {
        return value;
    }

    public SimpleNode getChild(int i) {
        return (SimpleNode) jjtGetChild(i);
    }

    /**
     * Line of the node's first token, 1-based.
     */
    public int getLineNumber() {
        // firstToken is null until the parser sets it.
        return firstToken.beginLine;
    }

    /**
     * The source text of the node, its tokens joined; where the source had blanks between two
     * tokens, one blank is kept.
     */
    public String getText() {
        StringBuffer sb = new StringBuffer();
        for (Token t = firstToken; t != null; t = t.next) {
            sb.append(t.image);
            // Stops at lastToken, or at the end of the token list.
            if (t == lastToken || t.next == null)
                break;
            // A blank when the next token is on another line or a column away: "a  +b" gives "a
            // +b".
            if (t.next.beginLine != t.endLine || t.next.beginColumn > t.endColumn + 1)
                sb.append(' ');
        }
        return sb.toString();
    }

    public String toString() {
        // id indexes ParserTreeConstants.jjtNodeName.
        return ParserTreeConstants.jjtNodeName[id];
    }
}
