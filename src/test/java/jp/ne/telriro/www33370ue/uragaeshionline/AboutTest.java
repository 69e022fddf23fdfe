/*
 * Follows the help menu item into About and checks that About loads the asset page for the current
 * locale. It also checks that both language pages are complete and that the up arrow finishes the
 * screen.
 */
package jp.ne.telriro.www33370ue.uragaeshionline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void helpOpensAboutInTheLocalesLanguageAndUpClosesIt() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.help);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(About.class.getName(), intent.getComponent().getClassName());

        // Under the test's default locale the English page is loaded; the same intent is reused
        // below under a Japanese locale.
        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        assertEquals("file:///android_asset/about_en.html", shadowOf(about.webView).getLastLoadedUrl());

        Locale locale = Locale.getDefault();
        try {
            // The default locale is process-wide, so the finally block restores it for the tests
            // that run after this one.
            Locale.setDefault(Locale.JAPAN);
            About ja = Robolectric.buildActivity(About.class, intent).setup().get();
            assertEquals("file:///android_asset/about_ja.html", shadowOf(ja.webView).getLastLoadedUrl());
        } finally {
            Locale.setDefault(locale);
        }

        for (String page : new String[] {"about_en.html", "about_ja.html"}) {
            try (InputStream in = about.getAssets().open(page)) {
                // Finding </body> in the UTF-8 text shows each page is present through to its end.
                assertTrue(page, new String(in.readAllBytes(), "UTF-8").contains("</body>"));
            }
        }

        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
