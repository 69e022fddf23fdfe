/*
 * Checks how AbstractMenuWrapper caches its wrappers. A support item or submenu is wrapped into a
 * distinct object that forwards calls, and wrapping the same support object again returns that
 * same wrapper. Platform MenuItem and SubMenu objects come back unwrapped. The fakes are dynamic
 * proxies, so no real menu is needed.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractMenuWrapperTest {

    /**
     * Answers getTitle and size with the given values, and hashCode and equals by identity, so a
     * map keyed by the fake finds it again. Every other method returns null, which throws
     * NullPointerException for a primitive return type, so the test calls only getTitle and size.
     */
    private static <T> T fake(Class<T> type, String title, int size) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTitle": return title;
                        case "size": return size;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                }));
    }

    @Test
    public void eachSupportItemAndSubmenuGetsOneForwardingWrapper() {
        Context context = RuntimeEnvironment.getApplication();
        AbstractMenuWrapper<Object> wrapper = new AbstractMenuWrapper<Object>(context, new Object()) { };

        SupportMenuItem item = fake(SupportMenuItem.class, "Home", 0);
        MenuItem wrappedItem = wrapper.wrapMenuItem(item);
        assertNotSame(item, wrappedItem);
        assertSame(wrappedItem, wrapper.wrapMenuItem(item));
        assertEquals("Home", wrappedItem.getTitle());

        SupportSubMenu subMenu = fake(SupportSubMenu.class, "More", 3);
        SubMenu wrappedSubMenu = wrapper.wrapSubMenu(subMenu);
        assertNotSame(subMenu, wrappedSubMenu);
        assertSame(wrappedSubMenu, wrapper.wrapSubMenu(subMenu));
        assertEquals(3, wrappedSubMenu.size());

        // These fakes implement only the platform interfaces, so the wrapper has nothing to wrap
        // and must hand back the very same object.
        MenuItem plainItem = fake(MenuItem.class, "Plain", 0);
        SubMenu plainSubMenu = fake(SubMenu.class, "Plain", 0);
        assertSame(plainItem, wrapper.wrapMenuItem(plainItem));
        assertSame(plainSubMenu, wrapper.wrapSubMenu(plainSubMenu));
    }
}
