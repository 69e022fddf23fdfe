package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import q.b_2;
import q.c_2;

@RunWith(RobolectricTestRunner.class)
public class AbstractMenuWrapperTest {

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

        b_2 item = fake(b_2.class, "Home", 0);
        MenuItem wrappedItem = wrapper.wrapMenuItem(item);
        assertNotSame(item, wrappedItem);
        assertSame(wrappedItem, wrapper.wrapMenuItem(item));
        assertEquals("Home", wrappedItem.getTitle());

        c_2 subMenu = fake(c_2.class, "More", 3);
        SubMenu wrappedSubMenu = wrapper.wrapSubMenu(subMenu);
        assertNotSame(subMenu, wrappedSubMenu);
        assertSame(wrappedSubMenu, wrapper.wrapSubMenu(subMenu));
        assertEquals(3, wrappedSubMenu.size());

        MenuItem plainItem = fake(MenuItem.class, "Plain", 0);
        SubMenu plainSubMenu = fake(SubMenu.class, "Plain", 0);
        assertSame(plainItem, wrapper.wrapMenuItem(plainItem));
        assertSame(plainSubMenu, wrapper.wrapSubMenu(plainSubMenu));
    }
}
