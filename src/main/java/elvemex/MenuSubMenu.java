/*
 * A submenu type that is also a MenuContainer.
 */
package elvemex;

import android.view.SubMenu;

public interface MenuSubMenu extends SubMenu, MenuContainer {
}
