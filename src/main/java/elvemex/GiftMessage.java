package elvemex;

/**
 * A gift sent in a room or chat. Its members come with the gift screens that read and fill them.
 */
public class GiftMessage {
}
