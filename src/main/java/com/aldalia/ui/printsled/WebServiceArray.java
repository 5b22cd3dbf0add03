/*
 * A serializable list of arbitrary objects, tagged with the web service marker interface.
 */
package com.aldalia.ui.printsled;

import java.util.ArrayList;

public class WebServiceArray extends ArrayList< Object > implements WebServiceObject
{
    /**
     * serial version for this class
     */
    private static final long serialVersionUID = 7211796380691410645L;
    
}
