/*
 * Declares getResponseCode, whose body is empty, so calls have no effect.
 */
package com.aldalia.ui.main.helper;

public class ResponseCodeParser {


    public void getResponseCode(int responseCode, int resultCode, String message){
    }
}
