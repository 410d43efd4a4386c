/*
 * The single int argument is that source; no message object is passed.
 */
package elvemex;

/**
 * Told by the gift panel each time a gift message of its own source arrives, with that source.
 */
public interface OnSendGiftStatusListener {

    void onStatusChanged(int source);
}
