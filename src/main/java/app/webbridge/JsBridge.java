package app.webbridge;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.ne.telriro.www33370ue.uragaeshionline.Common;
import jp.ne.telriro.www33370ue.uragaeshionline.MainActivity;

public final class JsBridge extends MainActivity {

    public Context context;
    public Common common2 = new Common();

    public JsBridge(Context c) {
        context = c;
    }

    /**
     * 掲示板メニューを有効にする
     */
    @JavascriptInterface
    public void bbsOn() {
        // The item is enabled directly only while the page is visible; otherwise only bbsEnabled
        // is recorded.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (common2.webView.getVisibility() == View.VISIBLE) {

                    common2.bbsMenuItem.setEnabled(true);

                } else {

                    common2.bbsEnabled = true;
                }

            }
        });
    }

    /**
     * インストーラーの種別を返す
     */
    @JavascriptInterface
    public int gas() {
        return common2.installerType;
    }

    /**
     * APIレベルを返す
     */
    @JavascriptInterface
    public int gav() {

        return common2.androidApiLevel;
    }

    @JavascriptInterface
    public String getUserData() {

        return common2.userData;
    }

    @JavascriptInterface
    public void imageName(String data) {

        if (common2.serverPath == null) {

        }
    }

    /**
     * WebViewを再読み込みする
     */
    @Override
    @JavascriptInterface
    public void reload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                common2.homeMenuItem.setEnabled(false);
                common2.bbsMenuItem.setEnabled(false);
                common2.howToPlayMenuItem.setEnabled(false);
                common2.shareMenuItem.setEnabled(false);
                common2.reloadMenuItem.setEnabled(false);
                common2.viewSourceMenuItem.setEnabled(false);
                common2.webView.setVisibility(View.INVISIBLE);
                common2.errorView.setVisibility(View.INVISIBLE);
                common2.reloadButton.setVisibility(View.INVISIBLE);
                common2.progressBar.setVisibility(View.VISIBLE);
                common2.webView.getSettings().setUserAgentString(common2.userAgentSuffix);
                common2.pageLoaded = false;
                // The current load is stopped and the old client detached before
                // setupWebViewClient installs a new one for the reload.
                common2.webView.stopLoading();
                common2.webView.setWebViewClient(null);
                setupWebViewClient();

                if (common2.loadFailed == true) {
                    common2.loadFailed = false;
                    common2.webView.setVisibility(View.INVISIBLE);
                }

                // reloadFlag goes back to 0 on every reload; script can change it again through
                // sd.
                common2.reloadFlag = 0;
                common2.webView.reload();
            }
        });

    }

    @JavascriptInterface
    public void saveUserData(String data) {
        // userData changes first, so it keeps the new value even if the write below fails.
        common2.userData = data;
        String filePath = context.getFilesDir() + "/" + "userData.json";
        File file = new File(filePath);
        FileOutputStream fos = null;

        try {

            // false truncates the file, so each call replaces the whole file; bytes use the
            // platform default charset, UTF-8 on Android.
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
        // "2" sets 2; non-numeric or null input throws NumberFormatException and leaves reloadFlag
        // unchanged.
        common2.reloadFlag = Integer.parseInt(type);
    }

    /**
     * backKeyState を設定する
     */
    @JavascriptInterface
    public void sgs(String offset) {
        // Same parsing rule as sd: bad input throws and backKeyState keeps its value.
        common2.backKeyState = Integer.parseInt(offset);
    }

    /**
     * 共有に使用するデータを保存する
     */
    @JavascriptInterface
    public void shareData(String data) {
        // Each run of ten @ signs becomes one space, e.g. "a@@@@@@@@@@b" gives "a b".
        data = data.replace("@@@@@@@@@@", " ");
        common2.shareText = data;
    }

    @JavascriptInterface
    public void shareOff() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                common2.shareMenuItem.setEnabled(false);
            }
        });
    }

    @JavascriptInterface
    public void shareOn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                common2.shareMenuItem.setEnabled(true);
            }
        });
    }

    /**
     * TwitterのURLを設定する
     */
    @JavascriptInterface
    public void twitterURL() {
        common2.extraUrlPrefix = "https://twitter.com/";
    }

    @JavascriptInterface
    public void version(String data) {
        if (common2.serverPath == null) {

        }

        // Same visible/hidden rule as bbsOn, for the home and how-to-play items.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (common2.webView.getVisibility() == View.VISIBLE) {
                    common2.homeMenuItem.setEnabled(true);
                    common2.howToPlayMenuItem.setEnabled(true);
                } else {
                    common2.homeEnabled = true;
                    common2.howToPlayEnabled = true;
                }
            }
        });
    }
}
