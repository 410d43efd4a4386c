/*
 * Public mutable holder for a count and three strings, starting at zero and empty strings.
 */
package com.sollavo.busniess.im.message;

public class MessageExtra {

    public int count = 0;
    public String label = "";
    public String text = "";
    public String type = "";


}
