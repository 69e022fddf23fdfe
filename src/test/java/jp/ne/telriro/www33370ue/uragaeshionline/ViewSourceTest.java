/*
 * Feeds sample HTML to the activity's LoadViewSource interface as a page would, then checks the
 * index.html written to the files directory and the ViewSource screen that shows it. The file
 * holds escaped markup with the body text and comments removed and some references turned into
 * links on the site's host. ViewSource keeps its WebView hidden until the page finishes and sends
 * links out.
 */
package jp.ne.telriro.www33370ue.uragaeshionline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewSourceTest {

    @Test
    public void pageSourceIsWrittenReadablyAndShownWithLinksOpeningInTheBrowser() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The object registered under LoadViewSource is the MainActivity itself, so viewSource is
        // called on it directly.
        MainActivity page = (MainActivity) shadowOf(Common.webView).getJavascriptInterface("LoadViewSource");
        page.viewSource("<html><head><title>Reversi</title><style>body{color:red}</style>\n"
                + "<script src=\"/ro/js/game.js\"></script></head><body><p>Your move</p></body></html>");

        shadowOf(main).clickMenuItem(R.id.viewSource);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ViewSource viewSource = Robolectric.buildActivity(ViewSource.class, intent).setup().get();

        File index = new File(main.getFilesDir(), "index.html");
        assertEquals("file://" + index, shadowOf(viewSource.webView).getLastLoadedUrl());
        assertTrue(viewSource.webView.getSettings().getAllowFileAccess());
        String text = new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("&lt;title&gt;Reversi&lt;/title&gt;"));
        // A root-relative src becomes a link whose target has the site's host put in front and
        // whose text is the src as written.
        assertTrue(text.contains("<a href=\"http://www.game-portal.example/ro/js/game.js\">/ro/js/game.js</a>"));
        // Body text and the style rule's content are left out of the file.
        assertFalse(text.contains("Your move") || text.contains("color:red"));

        WebViewClient client = shadowOf(viewSource.webView).getWebViewClient();
        assertFalse(viewSource.webView.getVisibility() == View.VISIBLE);
        client.onPageFinished(viewSource.webView, "file://" + index);
        assertTrue(viewSource.webView.getVisibility() == View.VISIBLE);

        String link = "http://www.game-portal.example/ro/js/game.js";
        // Following a link returns true and starts ACTION_VIEW for it rather than loading it in
        // the WebView.
        assertTrue(client.shouldOverrideUrlLoading(viewSource.webView, MainActivityTest.request(link)));
        Intent browse = shadowOf(viewSource).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse(link), browse.getData());
    }

    @Test
    public void commentsAndRelativeReferencesBeforeTheLinksKeepTheRestOfTheSource() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity page = (MainActivity) shadowOf(Common.webView).getJavascriptInterface("LoadViewSource");
        page.viewSource("<html><head><!-- head note --><link rel=\"help\" href=\"rules.html\">"
                + "<script src=\"lib/util.js\"></script><link rel=\"canonical\" href=\"http://www.game-portal.example/index.html\">"
                + "<script src=\"/ro/js/game.js\"></script></head><body><!-- body note --><p>Your move</p></body></html>");

        String text = new String(Files.readAllBytes(new File(main.getFilesDir(), "index.html").toPath()), StandardCharsets.UTF_8);
        // Plain relative references stay as escaped text, not links, and do not stop later
        // references from being linked.
        assertTrue(text.contains("&lt;link rel=\"help\" href=\"rules.html\"&gt;&lt;script src=\"lib/util.js\"&gt;"));
        // An absolute href is linked to itself unchanged.
        assertTrue(text.contains("<a href=\"http://www.game-portal.example/index.html\">http://www.game-portal.example/index.html</a>"));
        assertTrue(text.contains("<a href=\"http://www.game-portal.example/ro/js/game.js\">/ro/js/game.js</a>"));
        // The body is emptied to its tags and both comments are dropped, leaving head and body
        // back to back.
        assertTrue(text.contains("&lt;/head&gt;&lt;body&gt;&lt;/body&gt;"));
        assertFalse(text.contains("note") || text.contains("Your move"));
    }
}
