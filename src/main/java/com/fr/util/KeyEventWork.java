package com.fr.util;

import java.awt.event.KeyEvent;

/**
 * Filters key events before a component handles them: typed control characters (Backspace,
 * Escape, Delete, Enter ...) and typed Alt shortcuts are dropped, as their key presses are
 * handled already; a lone modifier key press is dropped too.
 */
public class KeyEventWork {

    private KeyEventWork() {
    }

    /**
     * The event to handle, or null when it should be ignored.
     */
    public static KeyEvent processKeyEvent(KeyEvent e) {
        switch (e.getID()) {
            case KeyEvent.KEY_PRESSED:
                switch (e.getKeyCode()) {
                    // A modifier pressed alone is dropped; with another key it arrives under that
                    // key's code.
                    case KeyEvent.VK_SHIFT:
                    case KeyEvent.VK_CONTROL:
                    case KeyEvent.VK_ALT:
                    case KeyEvent.VK_ALT_GRAPH:
                    case KeyEvent.VK_META:
                        return null;
                    default:
                        return e;
                }
            case KeyEvent.KEY_TYPED:
                char c = e.getKeyChar();
                // Tab stays, as it is typed as text; Delete is 0x7f.
                if (c == KeyEvent.CHAR_UNDEFINED || (c < 0x20 && c != '\t') || c == 0x7f) {
                    return null;
                }
                // Alt alone makes menu shortcuts; Ctrl+Alt is AltGr on some keyboards
                if (e.isAltDown() && !e.isControlDown()) {
                    return null;
                }
                return e;
            default:
                // Key releases pass unchanged.
                return e;
        }
    }
}
