/*
 * Exposes methods that page JavaScript calls to read and change the shared state in common, such
 * as menu enablement, user data, share text and back-key state. Calls that touch views or menu
 * items are posted to handler rather than run on the bridge thread. When the WebView is not
 * visible, some calls set pending flags (bbsEnabled, homeEnabled, howToPlayEnabled) instead of
 * enabling menu items at once.
 */
package app.webbridge;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.ne.telriro.www33370ue.uragaeshionline.MainActivity;

public final class JsBridge extends MainActivity {

    public Context context;

    public JsBridge(Context c) {
        context = c;
    }

    /**
     * 掲示板メニューを有効にする
     */
    @JavascriptInterface
    public void bbsOn() {
        // Posted because interface methods run on a WebView background thread, not the thread that
        // owns the menu.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // A hidden WebView means the page is not shown yet, so only the pending flag is
                // set.
                if (common.webView.getVisibility() == View.VISIBLE) {

                    common.bbsMenuItem.setEnabled(true);

                } else {

                    common.bbsEnabled = true;
                }

            }
        });
    }

    /**
     * インストーラーの種別を返す
     */
    @JavascriptInterface
    public int gas() {
        return common.installerType;
    }

    /**
     * APIレベルを返す
     */
    @JavascriptInterface
    public int gav() {

        return common.androidApiLevel;
    }

    @JavascriptInterface
    public String getUserData() {

        return common.userData;
    }

    @JavascriptInterface
    public void imageName(String data) {

        if (common.serverPath == null) {

        }
    }

    /**
     * WebViewを再読み込みする
     */
    @Override
    @JavascriptInterface
    public void reload() {
        // Resets the screen to a loading state before reloading: all six menu items are disabled,
        // the web and error views and reload button are hidden, and the progress bar is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                common.homeMenuItem.setEnabled(false);
                common.bbsMenuItem.setEnabled(false);
                common.howToPlayMenuItem.setEnabled(false);
                common.shareMenuItem.setEnabled(false);
                common.reloadMenuItem.setEnabled(false);
                common.viewSourceMenuItem.setEnabled(false);
                common.webView.setVisibility(View.INVISIBLE);
                common.errorView.setVisibility(View.INVISIBLE);
                common.reloadButton.setVisibility(View.INVISIBLE);
                common.progressBar.setVisibility(View.VISIBLE);
                common.webView.getSettings().setUserAgentString(common.userAgentSuffix);
                // pageLoaded is cleared before the reload so the page counts as not yet loaded
                // until loading finishes again.
                common.pageLoaded = false;
                common.webView.stopLoading();
                // Detaching the old client before setupWebViewClient installs a fresh one keeps
                // callbacks for the stopped load away from the new client.
                common.webView.setWebViewClient(null);
                setupWebViewClient();

                if (common.loadFailed == true) {
                    common.loadFailed = false;
                    common.webView.setVisibility(View.INVISIBLE);
                }

                // reloadFlag goes back to 0 each time, whatever sd last set.
                common.reloadFlag = 0;
                common.webView.reload();
            }
        });

    }

    @JavascriptInterface
    public void saveUserData(String data) {
        // The in-memory copy is updated before the write, so it holds the new data even if saving
        // fails.
        common.userData = data;
        String filePath = context.getFilesDir() + "/" + "userData.json";
        File file = new File(filePath);
        FileOutputStream fos = null;

        try {

            // Append is false, so each save replaces userData.json in the app files directory, and
            // the bytes use the platform default charset.
            fos = new FileOutputStream(file, false);
            fos.write(data.getBytes());
            fos.flush();

        } catch (IOException e) {

            // 保存の失敗は無視する

        } finally {

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // クローズの失敗は無視する
                }
            }

        }
    }

    /**
     * reloadFlag を設定する
     */
    @JavascriptInterface
    public void sd(String type) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, for example
        // "1a".
        common.reloadFlag = Integer.parseInt(type);
    }

    /**
     * backKeyState を設定する
     */
    @JavascriptInterface
    public void sgs(String state) {
        common.backKeyState = Integer.parseInt(state);
    }

    /**
     * 共有に使用するデータを保存する
     */
    @JavascriptInterface
    public void shareData(String data) {
        // Each run of ten '@' becomes one space, for example "a@@@@@@@@@@b" becomes "a b".
        data = data.replace("@@@@@@@@@@", " ");
        common.shareText = data;
    }

    @JavascriptInterface
    public void shareOff() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                common.shareMenuItem.setEnabled(false);
            }
        });
    }

    @JavascriptInterface
    public void shareOn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                common.shareMenuItem.setEnabled(true);
            }
        });
    }

    /**
     * TwitterのURLを設定する
     */
    @JavascriptInterface
    public void twitterURL() {
        common.extraUrlPrefix = "https://twitter.com/";
    }

    @JavascriptInterface
    public void version(String data) {
        if (common.serverPath == null) {

        }

        // Posted so that the home and how-to-play items are changed on the handler thread, with
        // the same visible-or-pending rule as bbsOn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (common.webView.getVisibility() == View.VISIBLE) {
                    common.homeMenuItem.setEnabled(true);
                    common.howToPlayMenuItem.setEnabled(true);
                } else {
                    common.homeEnabled = true;
                    common.howToPlayEnabled = true;
                }
            }
        });
    }
}
