/*
 * Gives each support-library menu item or submenu exactly one wrapper object per wrapper instance,
 * so wrapping the same underlying object twice returns the same wrapper. Each kind has its own
 * cache, keyed by the wrapped support object; the context from the constructor is handed to every
 * new wrapper.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

public abstract class AbstractMenuWrapper<T> extends MenuBase
{
    // Wrapper caches
    public SimpleArrayMap menuItemMap;
    public SimpleArrayMap subMenuMap;

    // Context
    public final Context context;

    public AbstractMenuWrapper(final Context context, final T menuItem)
    {
        super(menuItem);

        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem)
    {
        // Items that are not SupportMenuItem come back unchanged and are not cached.
        if (menuItem instanceof SupportMenuItem)
        {
            final SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;

            if (menuItemMap == null)
            {
                menuItemMap = new SimpleArrayMap<>();
            }

            // The lookup key is the same object as supportMenuItem, so a hit returns the wrapper
            // stored at 45 and a miss builds one.
            menuItem = (MenuItem) menuItemMap.get(menuItem);

            if (menuItem == null)
            {
                menuItem = new MenuItemWrapper(context, supportMenuItem);
                menuItemMap.put(supportMenuItem, menuItem);
            }
        }

        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu)
    {
        // Submenus that are not SupportSubMenu come back unchanged and are not cached.
        if (subMenu instanceof SupportSubMenu)
        {
            final SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (subMenuMap == null)
            {
                subMenuMap = new SimpleArrayMap<>();
            }

            // On a miss, the new wrapper is stored under the support submenu, so a second call
            // with it returns that same wrapper.
            subMenu = (SubMenu) subMenuMap.get(supportSubMenu);

            if (subMenu == null)
            {
                subMenu = new SubMenuWrapper(context, supportSubMenu);
                subMenuMap.put(supportSubMenu, subMenu);
            }
        }

        return subMenu;
    }
}
