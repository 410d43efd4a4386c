package com.solrarix.client.ui.keyboard;

/**
 * One item of a MessageGroup of the customer chat's keyboard.
 */
public class ImageLoader {
}
