package com.aldalia.ui.printsled;

/**
 * Web Service 'Object' marker
 *
 * This interface is implemented by classes that are designed to represent objects to be used by web services
 *
 */
public interface WebServiceObject
{
    // Marker interface
}
