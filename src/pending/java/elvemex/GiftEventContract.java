/*
 * Joins the event and callback contracts into one type and adds no members.
 */
package elvemex;

public interface GiftEventContract extends EventContract, CallbackContract {
}
