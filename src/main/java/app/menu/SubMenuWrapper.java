/*
 * Presents a SupportSubMenu as a platform SubMenu. MenuWrapperICS answers the Menu calls, and each
 * SubMenu call below forwards to the same support submenu. Every setter returns this wrapper
 * rather than the support object, so chained calls stay on the platform type.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportSubMenu;

/**
 * A SubMenu that forwards every call to the wrapped support submenu; the Menu part comes from
 * MenuWrapperICS.
 */
public class SubMenuWrapper extends MenuWrapperICS implements SubMenu
{
    // Wrapped submenu
    public final SupportSubMenu supportSubMenu;

    /**
     * The same object goes to the superclass and to the field, so the Menu calls and the header
     * and icon calls act on one submenu.
     */
    public SubMenuWrapper(final Context context, final SupportSubMenu supportSubMenu)
    {
        super(context, supportSubMenu);

        this.supportSubMenu = supportSubMenu;
    }

    @Override
    public final SubMenu setHeaderTitle(final int titleRes)
    {
        supportSubMenu.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(final CharSequence title)
    {
        supportSubMenu.setHeaderTitle(title);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(final int iconRes)
    {
        supportSubMenu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(final Drawable icon)
    {
        supportSubMenu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public final SubMenu setHeaderView(final View view)
    {
        supportSubMenu.setHeaderView(view);
        return this;
    }

    /**
     * clearHeader returns nothing, as the SubMenu interface declares, so unlike the setters it
     * cannot be chained.
     */
    @Override
    public final void clearHeader()
    {
        supportSubMenu.clearHeader();
    }

    @Override
    public final SubMenu setIcon(final int iconRes)
    {
        supportSubMenu.setIcon(iconRes);
        return this;
    }

    @Override
    public final SubMenu setIcon(final Drawable icon)
    {
        supportSubMenu.setIcon(icon);
        return this;
    }

    @Override
    public final MenuItem getItem()
    {
        return supportSubMenu.getItem();
    }
}
