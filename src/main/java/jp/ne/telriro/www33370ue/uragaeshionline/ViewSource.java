/*
 * Shows the page source that MainActivity wrote to index.html in the app's files directory. The
 * source appears in a WebView that stays hidden until loading ends, under a toolbar whose up arrow
 * closes the screen. The web client is chosen by API level, and handleUrlLoading sends a URL to an
 * outside app instead of this WebView.
 */
package jp.ne.telriro.www33370ue.uragaeshionline;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.webbridge.ViewSourceRequestWebClient;
import app.webbridge.ViewSourceWebClient;

//MainActivity.viewSourceが書き出したfiles/index.htmlを表示する画面
public class ViewSource extends AppCompatActivity {

    //レイアウト
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        //スーパークラスの処理呼び出し
        super.onCreate(savedInstanceState);

        //レイアウトを適用
        setContentView(R.layout.activity_view_source);

        //ウェブビューを取得し、読み込みが終わるまで非表示にする
        webView = findViewById(R.id.webView);
        webView.setVisibility(View.INVISIBLE);

        //ファイルへのアクセスを許可する(API Level 30以上は既定で無効)
        webView.getSettings().setAllowFileAccess(true);

        //ウェブクライアントを設定する(API Level 24未満とそれ以上)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            webView.setWebViewClient(new ViewSourceWebClient(this));
        } else {
            webView.setWebViewClient(new ViewSourceRequestWebClient(this));
        }

        //ウェブビューにURLを設定
        webView.loadUrl("file://" + getFilesDir() + "/index.html");

        //ツールバーをセット
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //戻るボタンを有効化
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so the up arrow is only enabled when the toolbar
        // actually became the action bar.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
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

    //リンクを外部ブラウザで開く
    public final boolean handleUrlLoading(WebView view, String url) {
        // Always returns true after starting ACTION_VIEW; ViewSourceTest sees the client's
        // shouldOverrideUrlLoading return true and this intent started.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
