/*
 * Declares one query, isSelected, for objects that report whether they are currently selected.
 */
package elvemex;

public interface Selectable {
	boolean isSelected();
}
