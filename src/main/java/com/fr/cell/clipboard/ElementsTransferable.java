package com.fr.cell.clipboard;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Clipboard content of the grid: copied report elements (an ElementsCopy or a FloatElement) and
 * their text form. Strings travel as text, other objects as JVM-local references, so pasting them
 * gives back the same objects.
 */
public class ElementsTransferable implements Transferable, ClipboardOwner {
    private List objectList = new ArrayList();
    private List flavorList = new ArrayList();

    public void addObject(Object obj) {
        DataFlavor flavor = createFlavor(obj);
        // Null objects, and objects whose flavor cannot be made, are dropped without notice.
        if (flavor != null) {
            objectList.add(obj);
            // objectList and flavorList stay parallel: the flavor at an index describes the object
            // at that same index.
            flavorList.add(flavor);
        }
    }

    public Object getFirstObject() {
        return objectList.isEmpty() ? null : objectList.get(0);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return (DataFlavor[]) flavorList.toArray(new DataFlavor[flavorList.size()]);
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavorList.contains(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // If two objects share a flavor, only the first one added is ever returned.
        int index = flavorList.indexOf(flavor);
        if (index < 0) {
            throw new UnsupportedFlavorException(flavor);
        }
        return objectList.get(index);
    }

    /**
     * Nothing is held that needs releasing when another owner takes the clipboard.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Returns the first report element the transferable holds, skipping text. Throws when it holds
     * none, for example text copied from another program.
     */
    public static Object getElementNotStringTransderData(Transferable t) throws UnsupportedFlavorException, IOException {
        DataFlavor[] flavors = t.getTransferDataFlavors();
        for (int i = 0; i < flavors.length; i++) {
            // Strings use stringFlavor and never this MIME type, so text is skipped.
            if (flavors[i].isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType)) {
                return t.getTransferData(flavors[i]);
            }
        }
        // Thrown with a null flavor, since no particular flavor was asked for.
        throw new UnsupportedFlavorException(null);
    }

    private static DataFlavor createFlavor(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return DataFlavor.stringFlavor;
        }
        Class cls = obj.getClass();
        try {
            // The object's own class loader is passed, so the flavor can find classes that the
            // system loader cannot see.
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + cls.getName(), cls.getName(), cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Thrown only when the class cannot be loaded by name. The object is then not added.
            return null;
        }
    }
}
