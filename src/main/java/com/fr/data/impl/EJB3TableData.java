package com.fr.data.impl;

/**
 * EJB3 Table Data
 */
public class EJB3TableData {
}
