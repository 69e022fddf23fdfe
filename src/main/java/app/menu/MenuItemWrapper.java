package app.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import q.b_2;

/**
 * A MenuItem that forwards every call to the wrapped support menu item.
 */
public class MenuItemWrapper extends MenuItemWrapperICS
{
    public MenuItemWrapper(final Context context, final b_2 supportMenuItem)
    {
        super(context, supportMenuItem);
    }
}
