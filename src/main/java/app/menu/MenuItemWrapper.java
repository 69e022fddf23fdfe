/*
 * Presents a SupportMenuItem as a platform MenuItem by passing it and the context to
 * MenuItemWrapperICS, which does the forwarding; nothing is added here.
 */
package app.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;

/**
 * A MenuItem that forwards every call to the wrapped support menu item.
 */
public class MenuItemWrapper extends MenuItemWrapperICS
{
    public MenuItemWrapper(final Context context, final SupportMenuItem supportMenuItem)
    {
        super(context, supportMenuItem);
    }
}
