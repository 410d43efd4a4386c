package elvemex;

/**
 * The base of the handlers of a ticket, which TicketHandler extends.
 */
public abstract class BaseTicketHandler {
}
