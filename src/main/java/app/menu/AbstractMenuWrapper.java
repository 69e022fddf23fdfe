package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import j.a_2;
import q.b_2;
import q.c_2;

/**
 * Each underlying item gets one wrapper, reused on later calls; the caches are created on first
 * use.
 */
public abstract class AbstractMenuWrapper<T> extends MenuBase
{
    // Wrapper caches
    public a_2 menuItemMap;
    public a_2 subMenuMap;

    // Context
    public final Context context;

    public AbstractMenuWrapper(final Context context, final T menuItem)
    {
        super(menuItem);

        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem)
    {
        // Items that are not b_2 come back unchanged and are not cached.
        if (menuItem instanceof b_2)
        {
            final b_2 supportMenuItem = (b_2) menuItem;

            if (menuItemMap == null)
            {
                menuItemMap = new a_2<>();
            }

            // The lookup is keyed by the original item, so repeat calls return the same wrapper.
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
        // Submenus that are not c_2 come back unchanged and are not cached.
        if (subMenu instanceof c_2)
        {
            final c_2 supportSubMenu = (c_2) subMenu;
            if (subMenuMap == null)
            {
                subMenuMap = new a_2<>();
            }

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
