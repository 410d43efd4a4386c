/*
 * Has a single abstract method, so a lambda can implement it.
 */
package elvemex;

/**
 * Told when a lucky gift won a reward of the given times, so the panel plays the lucky effect.
 */
public interface GiftLuckListener {

    void onLuckAnimation(int times);
}
