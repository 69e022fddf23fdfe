/*
 * Drives MainActivity under Robolectric through its WebView, its two JavaScript interfaces, its
 * WebViewClient and its options menu. The activity publishes its views and state in Common, so the
 * helpers read Common.webView and the other statics, and every test resets them first. Page events
 * are fired by calling the client directly, and bridge calls are flushed with ShadowLooper before
 * asserting.
 */
package jp.ne.telriro.www33370ue.uragaeshionline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.webbridge.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void newProcess() {
        // Each app start is a new process on a device: the statics that resetConfig leaves alone start fresh.
        Common.extraUrlPrefix = "";
        Common.reloadFlag = 0;
        // All three flags are reset together so no test starts with an item already switched on by
        // the bridge calls of an earlier test.
        Common.homeEnabled = Common.bbsEnabled = Common.howToPlayEnabled = false;
    }

    /**
     * setup() runs create, start and resume and shows the activity; calling start() again replaces
     * both fields, and the tests expect Common to then hold the new activity's views.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Reads Common.webView on every call, so once destroy has set that static to null this helper
     * can no longer be used.
     */
    private ShadowWebView web() {
        return shadowOf(Common.webView);
    }

    private WebViewClient client() {
        return web().getWebViewClient();
    }

    private JsBridge bridge() {
        return (JsBridge) web().getJavascriptInterface("Android");
    }

    private boolean enabled(int id) {
        return shadowOf(activity).getOptionsMenu().findItem(id).isEnabled();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Fake request: getUrl returns the parsed URL, every boolean query such as isForMainFrame
     * answers true, and the rest return null. It is package-private so ViewSourceTest can reuse
     * it.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
                        : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
    }

    @Test
    public void startLoadsThePageWithBothBridgesAndTheSavedUserData() throws IOException {
        // Written before start() so the activity finds the file when it starts; getUserData later
        // returns this same text.
        Files.write(new File(app.getFilesDir(), "userData.json").toPath(), "{\"rate\":1500}".getBytes(StandardCharsets.UTF_8));

        start();

        assertEquals("https://www.game-portal.example/uragaeshionline-sp-app/", web().getLastLoadedUrl());
        assertTrue(web().getJavascriptInterface("Android") instanceof JsBridge);
        assertSame(activity, web().getJavascriptInterface("LoadViewSource"));
        assertTrue(Common.webView.getSettings().getUserAgentString().endsWith("; ROSPWV/1.2.4;"));
        assertTrue(Common.webView.getSettings().getJavaScriptEnabled());
        // Before any page event every game and page item is off, and neither the error text nor
        // the reload button shows.
        assertFalse(enabled(R.id.home) || enabled(R.id.bbs) || enabled(R.id.howToPlay));
        assertFalse(enabled(R.id.share) || enabled(R.id.viewSource) || enabled(R.id.reload));
        assertFalse(shown(Common.errorView) || shown(Common.reloadButton));
        assertEquals("{\"rate\":1500}", bridge().getUserData());
    }

    @Test
    public void pageFinishedEnablesTheAllowedItemsShowsThePageAndAsksForItsSource() {
        start();
        bridge().bbsOn();
        // Runs any work bbsOn posted to the main thread before the page events fire.
        ShadowLooper.idleMainLooper();

        client().onPageStarted(Common.webView, web().getLastLoadedUrl(), null);
        // Finishing the load turns the items on. Of the three game items only BBS, switched on
        // before, becomes enabled, alongside view source and reload.
        client().onPageFinished(Common.webView, web().getLastLoadedUrl());

        assertTrue(enabled(R.id.bbs) && enabled(R.id.viewSource) && enabled(R.id.reload));
        assertFalse(enabled(R.id.home) || enabled(R.id.howToPlay));
        assertTrue(shown(Common.webView));
        assertFalse(shown(Common.progressBar));
        // The last load is a javascript: URL that hands the page's whole HTML to the
        // LoadViewSource interface, which is the activity itself.
        assertEquals("javascript:window.LoadViewSource.viewSource(document.documentElement.outerHTML);", web().getLastLoadedUrl());

        // Once the page shows, version enables its items at once.
        bridge().version("1");
        ShadowLooper.idleMainLooper();
        assertTrue(enabled(R.id.home) && enabled(R.id.howToPlay));
    }

    @Test
    public void loadErrorOrTenSecondsWithoutFinishShowErrorTextAndReloadButton() {
        start();
        // A host lookup failure followed by the finish event must leave the error state showing;
        // the finish does not undo the error.
        client().onReceivedError(Common.webView, request(web().getLastLoadedUrl()), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        client().onPageFinished(Common.webView, web().getLastLoadedUrl());
        assertTrue(shown(Common.errorView) && shown(Common.reloadButton));
        assertFalse(shown(Common.webView) || enabled(R.id.viewSource));

        start();
        // Second case: the page starts but never finishes, and time is advanced on the main looper
        // instead of waited for.
        client().onPageStarted(Common.webView, web().getLastLoadedUrl(), null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shown(Common.progressBar));
        assertFalse(shown(Common.errorView));
        // After 2 + 8 = 10 seconds the timeout has fired, though at 2 seconds it had not, so it
        // falls after 2 seconds and no later than 10.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertTrue(shown(Common.errorView) && shown(Common.reloadButton));
        assertFalse(shown(Common.progressBar));
    }

    @Test
    public void reloadFromTheMenuTheButtonAndThePage() {
        start();
        // Finish the first load so reload starts enabled, which makes its disabling below visible.
        client().onPageFinished(Common.webView, web().getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.reload);
        // The reload counter accumulates on one WebView: menu, button and bridge each add one,
        // giving 1, 2 and 3.
        assertEquals(1, web().getReloadInvocations());
        assertTrue(shown(Common.progressBar));
        assertFalse(shown(Common.webView) || enabled(R.id.reload) || enabled(R.id.viewSource));

        activity.findViewById(R.id.reload_button).performClick();
        assertEquals(2, web().getReloadInvocations());

        bridge().reload();
        ShadowLooper.idleMainLooper();
        assertEquals(3, web().getReloadInvocations());
    }

    @Test
    public void restartReloadsOnlyWhenTheErrorShowsOrTheReloadFlagIsSet() {
        start();
        controller.pause().stop().restart().start().resume();
        assertEquals(0, web().getReloadInvocations());

        // sd sets Common.reloadFlag. The next restart reloads once and puts the flag back to 0.
        bridge().sd("1");
        controller.pause().stop().restart().start().resume();
        assertEquals(1, web().getReloadInvocations());
        assertEquals(Integer.valueOf(0), Common.reloadFlag);

        // An error still showing at restart also triggers a reload, and the error text is hidden
        // again.
        Common.errorView.setVisibility(View.VISIBLE);
        controller.pause().stop().restart().start().resume();
        assertEquals(2, web().getReloadInvocations());
        assertFalse(shown(Common.errorView));
    }

    @Test
    public void gameMenuItemsCallThePage() {
        start();
        shadowOf(activity).clickMenuItem(R.id.home);
        // Each game item runs the page's JSInterface function with its own code (HOME, BBS or HTP)
        // through evaluateJavascript.
        assertEquals("JSInterface(\"HOME\");", web().getLastEvaluatedJavascript());
        shadowOf(activity).clickMenuItem(R.id.bbs);
        assertEquals("JSInterface(\"BBS\");", web().getLastEvaluatedJavascript());
        shadowOf(activity).clickMenuItem(R.id.howToPlay);
        assertEquals("JSInterface(\"HTP\");", web().getLastEvaluatedJavascript());
    }

    @Test
    public void shareSendsThePagesTextOrToastsWhenNoAppTakesIt() {
        start();
        bridge().shareOn();
        ShadowLooper.idleMainLooper();
        assertTrue(enabled(R.id.share));
        // Each run of ten @ becomes one space: the ten give one space and the twenty give two, as
        // the expected text below shows.
        bridge().shareData("I won 40-24@@@@@@@@@@#reversi@@@@@@@@@@@@@@@@@@@@end");

        shadowOf(activity).clickMenuItem(R.id.share);
        // No app handles ACTION_SEND yet, so nothing starts and the noApp toast appears instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.noApp), ShadowToast.getTextOfLatestToast());

        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new android.content.pm.ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "com.example.sharer.Share";
        // Registering a handler for text/plain ACTION_SEND lets the same click start a chooser
        // around the send intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I won 40-24 #reversi  end", send.getStringExtra(Intent.EXTRA_TEXT));

        bridge().shareOff();
        ShadowLooper.idleMainLooper();
        assertFalse(enabled(R.id.share));
    }

    @Test
    public void clearCacheFromTheMenuAndOnStopFromThreeMillionBytes() throws IOException {
        start();
        controller.pause().stop();
        assertFalse(web().wasClearCacheCalled());

        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "big.bin"))) {
            // A 3,000,000-byte file in the files directory makes the next stop clear both the
            // cache and the history, which a stop with the directory small did not.
            out.write(new byte[3000000]);
        }
        controller.restart().start().resume().pause().stop();
        assertTrue(web().wasClearCacheCalled() && web().wasClearHistoryCalled());

        start();
        shadowOf(activity).clickMenuItem(R.id.clearCache);
        assertTrue(web().wasClearCacheCalled() && web().wasClearHistoryCalled());
        // The menu item clears both at once and is then disabled.
        assertFalse(enabled(R.id.clearCache));
    }

    @Test
    public void termsPrivacyAndFaqOpenTheirPartOfThePage() {
        start();
        int[] items = {R.id.termsOfUse, R.id.privacyPolicy, R.id.qaa};
        String[] parts = {"#terms-of-use", "#privacy-policy", "#qaa"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // All three items open the same page in an outside app, each at its own fragment.
            assertEquals(Uri.parse("http://www.game-portal.example/terms-privacy-app.html" + parts[i]), view.getData());
        }
    }

    @Test
    public void finishReleasesTheWebViewAndCommonsValues() {
        start();
        // The shadow is kept before destroy, because destroy sets Common.webView to null and web()
        // could no longer reach it.
        ShadowWebView web = web();
        shadowOf(activity).clickMenuItem(R.id.finishApp);
        assertTrue(activity.isFinishing());

        controller.destroy();
        // Destroy frees the WebView, removes the Android interface, nulls the Common values and
        // kills the process.
        assertTrue(web.wasDestroyCalled());
        assertNull(web.getJavascriptInterface("Android"));
        assertNull(Common.serverPath);
        assertNull(Common.webView);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backKeyGoesToThePageOnceItAsksForIt() {
        start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With no back state set by the page, back finishes the activity and no script runs.
        assertTrue(activity.isFinishing());
        assertNull(web().getLastEvaluatedJavascript());

        start();
        // sgs sets Common.backKeyState; even the value 0 makes back go to the page.
        bridge().sgs("0");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(web().getLastEvaluatedJavascript());
        // Key down does nothing. Only key up is consumed, returning true and calling JSInterface
        // with BACK instead of finishing.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("JSInterface(\"BACK\");", web().getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void siteAndTwitterLinksOpenInTheBrowserOthersStay() {
        start();
        // Links to the game's own site return true and open in an outside app; the start is
        // recorded on the application's shadow.
        assertTrue(client().shouldOverrideUrlLoading(Common.webView, request("https://www.game-portal.example/news.html")));
        assertEquals(Uri.parse("https://www.game-portal.example/news.html"), shadowOf(activity.getApplication()).getNextStartedActivity().getData());

        String tweet = "https://twitter.com/intent/tweet?text=won";
        // The tweet link and other hosts stay in the WebView, returning false and starting
        // nothing.
        assertFalse(client().shouldOverrideUrlLoading(Common.webView, request(tweet)));
        assertFalse(client().shouldOverrideUrlLoading(Common.webView, request("https://example.org/")));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        bridge().twitterURL();
        // After twitterURL the tweet link is also sent out, while other hosts still stay.
        assertTrue(client().shouldOverrideUrlLoading(Common.webView, request(tweet)));
        assertEquals(Uri.parse(tweet), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
        assertFalse(client().shouldOverrideUrlLoading(Common.webView, request("https://example.org/")));
    }

    @Test
    public void bridgeAnswersThePageAndKeepsItsUserDataForTheNextStart() {
        start();
        // gav answers 19; gas answers 0 while no installer is set.
        assertEquals(19, bridge().gav());
        assertEquals(0, bridge().gas());

        // Saved user data survives stop and destroy and is read back by the next start.
        bridge().saveUserData("{\"name\":\"裏\"}");
        assertEquals("{\"name\":\"裏\"}", bridge().getUserData());
        controller.pause().stop().destroy();

        start();
        assertEquals("{\"name\":\"裏\"}", bridge().getUserData());
    }

    @Test
    public void installerTypeFollowsTheInstallersPackageName() {
        String[] installers = {"com.android.vending", "com.google.android.packageinstaller", "com.amazon.venezia", "org.fdroid.fdroid"};
        // The first two installer names map to type 1, the third to 2 and the fourth to 0.
        int[] types = {1, 1, 2, 0};
        for (int i = 0; i < installers.length; i++) {
            // Set before each start, as the type is read when the activity starts; the assertion
            // message names the failing installer.
            app.getPackageManager().setInstallerPackageName(app.getPackageName(), installers[i]);
            start();
            assertEquals(installers[i], types[i], bridge().gas());
        }
    }

    @Test
    public void sdAndSgsRejectNonNumbersAndKeepTheirValue() {
        start();
        bridge().sd("2");
        bridge().sgs("3");
        // Text that is not a number, and null, throw NumberFormatException and leave the earlier
        // values 2 and 3 in place.
        assertThrows(NumberFormatException.class, () -> bridge().sd("on"));
        assertThrows(NumberFormatException.class, () -> bridge().sgs(null));
        assertEquals(Integer.valueOf(2), Common.reloadFlag);
        assertEquals(Integer.valueOf(3), Common.backKeyState);
    }
}
