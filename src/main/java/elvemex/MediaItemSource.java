/*
 * ItemSource subtype for media items that declares no members of its own.
 */
package elvemex;

public interface MediaItemSource extends ItemSource {
}
