package com.fr.base.core.util;

import java.util.LinkedHashMap;

/**
 * A Map that keeps its keys in insertion order.
 */
public class ListMap extends LinkedHashMap {
}
