/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.aldalia.ui.printsled;

public class ReconciliationPrintAdapter {}
