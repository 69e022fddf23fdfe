/*
 * Starts MainActivity once under Robolectric and prints what the screen shows. It prints the
 * toolbar title, whether each of four views is shown, the URL the shared WebView last loaded, and
 * every options-menu item with its enabled state. It asserts nothing.
 */
package jp.ne.telriro.www33370ue.uragaeshionline;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: launches MainActivity as a device does and prints
 * what the screen shows. Run by README's start command; its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        show(activity, "web view", R.id.webView);
        show(activity, "progress bar", R.id.progress_bar);
        show(activity, "error text", R.id.textView);
        show(activity, "reload button", R.id.reload_button);
        // Read from Common.webView, the WebView the activity published there.
        System.out.println("loads: " + shadowOf(Common.webView).getLastLoadedUrl());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Items print in menu order; disabled ones get a " (disabled)" suffix, enabled ones
            // none.
            System.out.println("menu: " + menu.getItem(i).getTitle() + (menu.getItem(i).isEnabled() ? "" : " (disabled)"));
        }
    }

    private static void show(MainActivity activity, String name, int id) {
        // Only VISIBLE prints shown, so INVISIBLE and GONE both print hidden.
        System.out.println(name + ": " + (activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
