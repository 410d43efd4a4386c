package elvemex;

import java.io.Serializable;

/**
 * The base of the customer chat's messages (events, articles, ...), passed whole between screens.
 */
public class BaseMessage implements Serializable {
}
