/*
 * Shows the app's help text in a WebView, choosing a bundled HTML asset by the device language,
 * and closes when the toolbar's up arrow is tapped. The WebView is kept in a field so that
 * onDestroy can stop it, detach its clients, pull it out of its parent and destroy it before the
 * reference is cleared.
 */
package jp.ne.telriro.www33370ue.uragaeshionline;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

public class About extends AppCompatActivity {

    //レイアウト
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        //スーパークラスの処理呼び出し
        super.onCreate(savedInstanceState);

        //レイアウトを適用
        setContentView(R.layout.activity_about);

        //ウェブビューを取得
        webView = findViewById(R.id.webView);

        //背景色を指定
        webView.setBackgroundColor(Color.parseColor("#000000"));

        //スクロールバーを内側に重ねて表示する
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //キャッシュモード
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //ウェブビューにURLを設定
        String language = Locale.getDefault().getLanguage();
        // Only the bare language code is compared, so Japanese in any region gets about_ja.html
        // and every other language gets about_en.html.
        if (language.equals("ja")) {
            webView.loadUrl("file:///android_asset/about_ja.html");
        } else {
            webView.loadUrl("file:///android_asset/about_en.html");
        }

        //ツールバーをセット
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //戻るボタンを有効化
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is turned on only when an action bar exists, so a missing bar cannot end
        // onCreate with a NullPointerException.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    //Activityが破棄される時
    @Override
    public final void onDestroy() {

        //ウェブビューを破棄する
        if (webView != null) {
            // Loading stops and both clients are detached before the view leaves its parent;
            // destroy comes last because the WebView must not be used after it.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            unregisterForContextMenu(webView);
            ViewGroup parent = (ViewGroup)webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
        }
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }
        // The field is cleared only after destroy, so the null check above still sees the live
        // view.
        webView = null;

        //スーパークラスの処理呼び出し
        super.onDestroy();
    }

    //ActionBarにある戻るボタンを有効化する
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        //戻るボタンが押されたか判定する
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
