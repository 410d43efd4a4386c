package elvemex;

/**
 * The base that MenuSubMenu names and adds nothing to; no file gives it members.
 */
public interface MenuContainer {
}
