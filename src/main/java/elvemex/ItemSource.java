package elvemex;

/**
 * The base that MediaItemSource names and adds nothing to; no file gives it members.
 */
public interface ItemSource {
}
