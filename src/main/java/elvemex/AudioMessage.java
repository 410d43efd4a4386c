package elvemex;

/**
 * A message of an audio list, as ListChangeListener passes the updated list on.
 */
public class AudioMessage {
}
