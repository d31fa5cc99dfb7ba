package com.fr.base.core.serializable;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * A Comparator sorting text by a locale's Collator that can be serialized (the Collator is made
 * again from the locale). Numbers and dates compare by value, as in ComparatorUtils.
 */
public class SerialableLocalCollator implements Comparator, Serializable {
    private Locale locale;
    /**
     * Collator is not serializable. Only the locale is written, and the collator is made again.
     */
    private transient Collator collator;

    public SerialableLocalCollator(Locale locale) {
        this.locale = locale;
    }

    public int compare(Object o1, Object o2) {
        // Made lazily, because the collator is null after deserialization.
        if (collator == null) {
            collator = Collator.getInstance(locale);
        }
        return ComparatorUtils.compare(collator, o1, o2);
    }
}
