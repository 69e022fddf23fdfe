/*
 * Hosts the game site in a WebView and manages its loading state, its menu and hand-offs to other
 * apps. onCreate resets Common, configures the WebView, restores saved user data and starts the
 * first load. The WebViewClient from setupWebViewClient calls scheduleLoadTimeout when a page
 * starts, sets loadFailed on an error and calls showPage when the page finishes. Those three share
 * pageLoaded and loadFailed in Common to choose between showing the page, showing the error view
 * with a reload button, or timing out. The menu items captured in onCreateOptionsMenu must exist
 * before showPage or reload run. Page script calls back into viewSource, which turns the loaded
 * HTML into an escaped listing saved as index.html.
 */
package jp.ne.telriro.www33370ue.uragaeshionline;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.webbridge.JsBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Common's fields are static, so the common instance is only a handle to state shared across the
 * app; handler carries the load timers, and onDestroy and reload clear them all at once.
 */
public class MainActivity extends AppCompatActivity {

    //共通
    public Common common = new Common();

    //ハンドラー
    public Handler handler = new Handler();

    //Activityの初函数
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        //テーマを適用
        setTheme(R.style.AppTheme);

        //スーパークラスの処理呼び出し
        super.onCreate(savedInstanceState);

        //初期化処理
        common.resetConfig(false);

        //インストール元の判定用文字列を作成（Android）
        String packageName = getApplicationContext().getPackageName();
        PackageManager pm = getApplicationContext().getPackageManager();
        String installerPackageName = pm.getInstallerPackageName(packageName);

        //インストール元を判定
        if(installerPackageName != null){
            // Installer names containing either of the first two substrings give type 1, the third
            // substring gives 2, and any other name gives 0. A null installer name, meaning none
            // was recorded, also gives 0.
            if(installerPackageName.indexOf("com.android") != -1 || installerPackageName.indexOf("com.google") != -1){
                common.installerType = 1;
            }else if(installerPackageName.indexOf("com.amazon") != -1){
                common.installerType = 2;
            }else{
                common.installerType = 0;
            }
        }else{
            common.installerType = 0;
        }

        //インストール元を判定
        if(common.installerType.equals(0)){

            //処理無し
            
        }else{

            //処理無し
            
        }

        //レイアウトを適用
        setContentView(R.layout.activity_main);

        //ツールバーをセット
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must become the action bar before the next call, which reads it back through
        // getSupportActionBar.
        setSupportActionBar(toolbar);

        //ActionBarにあるオプションメニューを有効化する
        getSupportActionBar().invalidateOptionsMenu();

        //ウェブビューを取得
        common.webView = findViewById(R.id.webView);

        //レイヤータイプを設定(API Level 21～22の場合)
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            common.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //背景色を指定
        common.webView.setBackgroundColor(Color.parseColor("#000000"));

        //フォーム保存を無効化
        common.webView.getSettings().setSaveFormData(false);
        
        //JavaScript実行を有効化
        common.webView.getSettings().setJavaScriptEnabled(true);

        //ユーザーデータを復元
        File file = new File(this.getApplicationContext().getFilesDir() + "/userData.json");
        // The buffer is sized by available() and decoded with the platform default charset; an
        // IOException leaves userData at the empty string that resetConfig set.
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = openFileInput("userData.json");
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                common.userData = new String(buffer);
            } catch (IOException ex) {
            } finally {
                // Closing in finally releases the stream whether or not the read succeeded.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }

        //画面消灯を無効化
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //スクロールバーを内側に重ねて表示する
        common.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //ユーザーエージェントを変更する
        common.userAgentSuffix = common.webView.getSettings().getUserAgentString() + common.userAgentSuffix;
        // This overwrites userAgentSuffix with the full string, so running it again without a
        // reset would append the tail a second time.
        common.webView.getSettings().setUserAgentString(common.userAgentSuffix);

        //ウェブビューを非表示にする
        common.webView.setVisibility(View.INVISIBLE);

        //プログレスバーを取得し非表示にする
        common.progressBar = findViewById(R.id.progress_bar);
        // The bar stays hidden until the 2-second timer in scheduleLoadTimeout shows it or reload
        // shows it.
        common.progressBar.setVisibility(View.GONE);

        //ウェブクライアントを設定する
        common.webView.setWebChromeClient(new WebChromeClient());
        // The client is installed before the first loadUrl, so that load's onPageStarted already
        // reaches scheduleLoadTimeout.
        setupWebViewClient();

        //ウェブビューにURLを設定
        common.webView.loadUrl("https://" + common.serverPath);

        //ロード失敗テキストの設定をおこなう
        common.errorView = findViewById(R.id.textView);
        // errorView and reloadButton are looked up after loadUrl; the page callbacks that use them
        // arrive on the main thread only after onCreate returns.
        common.errorView.setBackgroundColor(Color.parseColor("#000000"));
        String errorText = getString(R.string.loadError);
        common.errorView.setText(errorText);
        common.errorView.setTextColor(Color.WHITE);
        // The error text and the reload button start hidden; showPage's failure branch or the
        // 10-second timeout reveals them.
        common.errorView.setVisibility(View.INVISIBLE);

        //再読み込みボタンの設定をおこなう
        common.reloadButton = findViewById(R.id.reload_button);
        common.reloadButton.setVisibility(View.INVISIBLE);

        //JavaScriptに"Android"の名前でJsBridgeクラスを登録
        common.webView.addJavascriptInterface(new JsBridge(getApplicationContext()), "Android");

        //JavaScriptに"LoadViewSource"の名前でthisを登録（ソース用）
       common.webView.addJavascriptInterface(this, "LoadViewSource");

    }

    //オプションメニュー押下時の処理（メニュー遷移時の処理）
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        //アプリのメニューのページを選択した際の処理(ホーム)
        if (item.getItemId()==R.id.home) {
            // Home, board and how-to-play are handled by the page itself: a JSInterface call with
            // a keyword is run in the loaded page, and its result is ignored.
            common.webView.evaluateJavascript("JSInterface(\"HOME\");",null);
            return true;
        }

        //アプリのメニューのページを選択した際の処理(掲示板)
        if (item.getItemId()==R.id.bbs) {
            common.webView.evaluateJavascript("JSInterface(\"BBS\");",null);
            return true;
        }

        //アプリのメニューのページを選択した際の処理(更新)
        if (item.getItemId()==R.id.reload){
            // reload disables the menu and reloads; showPage enables the items again once the new
            // page finishes.
            reload();
            return true;
        }

        //アプリのメニューのページを選択した際の処理(共有)
        if (item.getItemId()==R.id.share){

            // shareText can be null after a reset; the same text goes into EXTRA_TEXT and into the
            // sms_body extra. This branch does not return, so control continues through the later
            // checks to the superclass call.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, common.shareText);
            intent.putExtra("sms_body", common.shareText);

            // A null result means no installed app accepts a text/plain send, so a short toast is
            // shown instead of the chooser.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }else {
                Toast.makeText(this, getString(R.string.noApp), Toast.LENGTH_SHORT).show();
            }

        }

        //アプリのメニューのページを選択した際の処理（キャッシュ＆履歴クリア）
        if (item.getItemId()==R.id.clearCache) {

            //キャッシュ＆履歴クリアメニューを無効化する
            common.clearCacheMenuItem.setEnabled(false);

            //キャッシュ＆履歴を削除する
            common.webView.clearCache(true);
            // The clear-cache item was disabled just above and comes back only through showPage.
            // The shell command removes the app_webview folder next to the files directory, and
            // its failure is ignored; the two 100 ms sleeps pause the UI thread.
            common.webView.clearHistory();
            try {Thread.sleep(100);} catch (Exception ex) {}
            Runtime runtime = Runtime.getRuntime();
            String deleteCache ="rm -rf " + getApplicationContext().getFilesDir().getParent() + "/app_webview";
            try {runtime.exec(deleteCache);} catch (IOException e) {}
            try {Thread.sleep(100);} catch (Exception ex) {}
            return true;
        }
        
        //アプリのメニューのページを選択した際の処理（ソース表示）
        if (item.getItemId()==R.id.viewSource) {
            Intent intent = new Intent(getApplicationContext(), ViewSource.class);
            startActivity(intent);
            return true;
        }

        //アプリのメニューのページを選択した際の処理(プライバシーポリシー)
        if (item.getItemId()==R.id.privacyPolicy){
            // Privacy, terms and FAQ all open one external page, and the anchor selects the part:
            // for example termsPrivacyUrl plus "#qaa" opens the FAQ section.
            Uri uri = Uri.parse(common.termsPrivacyUrl + "#privacy-policy");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
            return true;
        }

        //アプリのメニューのページを選択した際の処理(利用規約)
        if (item.getItemId() == R.id.termsOfUse) {
            Uri uri = Uri.parse(common.termsPrivacyUrl + "#terms-of-use");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
            return true;
        }

        //アプリのメニューのページを選択した際の処理(FAQ)
        if (item.getItemId() == R.id.qaa) {
            Uri uri = Uri.parse(common.termsPrivacyUrl + "#qaa");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
            return true;
        }

        //アプリのメニューのページを選択した際の処理(遊び方)
        if (item.getItemId()==R.id.howToPlay) {
            common.webView.evaluateJavascript("JSInterface(\"HTP\");",null);
            return true;
        }


        //アプリのメニューのページを選択した際の処理(アプリの説明)
        if (item.getItemId() == R.id.help) {
            // About shows the bundled help page chosen by the device language.
            Intent intent = new Intent(getApplicationContext(), About.class);
            startActivity(intent);
            return true;
        }

        //アプリのメニューのページを選択した際の処理(アプリ終了)
        if (item.getItemId()==R.id.finishApp) {
            // finish leads to onDestroy, where isFinishing is true and the whole process is
            // killed.
            finish();
            return true;
        }

        // Any item not matched above, including share after its chooser starts, falls through to
        // the default handling.
        return super.onOptionsItemSelected(item);
    }
    
    //Activityが停止される時の処理
    @Override
    public final void onStop() {

        //アプリ内のすべてファイルの容量を調べる
        File dir = new File(getApplicationContext().getFilesDir().getParent());
        // The size covers the whole app data directory, the parent of the files directory, summed
        // recursively in bytes.
        long dirSize = directorySize(dir);

        //指定したサイズよりも大きい場合はキャッシュ＆履歴を削除する
        if (dirSize>=3000000) {
            // At 3,000,000 bytes or more the history and cache are cleared: 3,000,000 clears them,
            // while 2,999,999 keeps them.
            common.webView.clearHistory();
            common.webView.clearCache(true);
            try {Thread.sleep(100);} catch (Exception ex) {}
        }

        //スーパークラスの処理呼び出し
        super.onStop();
    }

    //再読み込みボタンが押されたときの処理
    @SuppressWarnings("unused")
    public void clickReload(View view){

        //再読み込みする
        reload();
    }

    //Backボタンが押された時の処理
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event){

        //アプリのWebView表示時
        if(!common.backKeyState.equals(-1)){

            //アプリのWebViewでバックキーのアップが押された時
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // Only the key release is forwarded, so one press sends one BACK to the page
                // script. The key press and all other keys go to the default dispatch, and so does
                // the back key while backKeyState is -1.
                common.webView.evaluateJavascript("JSInterface(\"BACK\");",null);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    //ページを表示する
    public final void showPage() {

        //プログレスバーを非表示にする
        common.progressBar.setVisibility(View.GONE);

        //メニューを有効化する
        common.reloadMenuItem.setEnabled(true);
        // The reload and clear-cache items are enabled on every finished load, even a repeated
        // one, because this runs before the pageLoaded check.
        common.clearCacheMenuItem.setEnabled(true);

        //既にページロード済みの場合はなにもしない
        if(common.pageLoaded == true){
            // Any later onPageFinished for the same load cycle stops here, as does one that
            // arrives after the timeout has set pageLoaded, so the rest runs once per load started
            // by onCreate or reload.
            return;
        }

        //ページをロード済みにする
        common.pageLoaded = true;

        //ロード失敗していない場合
        if(common.loadFailed == false){

            //メニューを有効化する
            if(common.homeEnabled){
                // Each of these items is enabled only when its flag in Common is true; the flags
                // start false.
                common.homeMenuItem.setEnabled(true);
            }
            if(common.bbsEnabled){
                common.bbsMenuItem.setEnabled(true);
            }
            if(common.howToPlayEnabled){
                common.howToPlayMenuItem.setEnabled(true);
            }
            common.viewSourceMenuItem.setEnabled(true);

            //ウェブビューに表示する
            common.webView.setVisibility(View.VISIBLE);

            //表示中ページのソースを取得する
            common.webView.loadUrl("javascript:window.LoadViewSource.viewSource"
                    + "(document.documentElement.outerHTML);");
            // The javascript: URL hands the page's full outerHTML to viewSource through the
            // "LoadViewSource" interface registered in onCreate.
            return;
        }else{

            //ロード失敗テキストを表示する
            common.errorView.setVisibility(View.VISIBLE);

            //再読み込みボタンを表示する
            common.reloadButton.setVisibility(View.VISIBLE);
        }
    }

    //ロードタイムアウトの監視
    public final void scheduleLoadTimeout() {

        //ロード中の失敗フラグ、ロード済みフラグが設定されていない場合のみ処理する
        if(common.loadFailed == false && common.pageLoaded == false){

            //2秒以上読み込みが終わらない場合はプログレスバーを表示する
            handler.postDelayed(
                    new Runnable() {
                        // Every onPageStarted posts a fresh pair of timers, and only reload and
                        // onDestroy remove them. After 2000 ms the spinner appears if the page has
                        // not finished yet.
                        @Override
                        public void run() {
                            if(common.pageLoaded == false){
                                common.progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    },
                    2000L);

            //10秒以上読み込みが終わらない場合はタイムアウトとする
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // After 10000 ms without a finish, loading stops and the error text
                            // and reload button appear. pageLoaded is set true, so a page that
                            // finishes later (for example at 12 s) only re-enables the reload
                            // menus in showPage and leaves the error view up.
                            if(common.pageLoaded == false){
                                common.loadFailed = false;
                                common.pageLoaded = true;
                                common.webView.stopLoading();
                                common.progressBar.setVisibility(View.GONE);
                                common.errorView.setVisibility(View.VISIBLE);
                                common.reloadButton.setVisibility(View.VISIBLE);
                            }
                        }
                    },
                    10000L);
        }
    }

    //アプリにオプションメニューを設定する
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        //アプリのメニューアイテムをインフレートする
        MenuInflater inflater = getMenuInflater();
        // The items are kept in static Common fields because showPage and reload, which run from
        // page callbacks and buttons, enable and disable them later.
        inflater.inflate(R.menu.menu_main, menu);

        //ホームメニューアイテムを取得
        common.homeMenuItem = menu.findItem(R.id.home);

        //掲示板メニューアイテムを取得
        common.bbsMenuItem = menu.findItem(R.id.bbs);

        //遊び方メニューアイテムを取得
        common.howToPlayMenuItem = menu.findItem(R.id.howToPlay);
        
        //シェアメニューアイテムを取得
        common.shareMenuItem = menu.findItem(R.id.share);

        //ソース表示メニューアイテムを取得
        common.viewSourceMenuItem = menu.findItem(R.id.viewSource);

        //再読み込みメニューアイテムを取得
        common.reloadMenuItem = menu.findItem(R.id.reload);

        //キャッシュ＆履歴クリアメニューアイテムを取得
        common.clearCacheMenuItem = menu.findItem(R.id.clearCache);

        //メニューを無効化する
        common.homeMenuItem.setEnabled(false);
        // Everything except clear-cache starts disabled; showPage enables the items after a
        // successful load.
        common.bbsMenuItem.setEnabled(false);
        common.howToPlayMenuItem.setEnabled(false);
        common.shareMenuItem.setEnabled(false);
        common.viewSourceMenuItem.setEnabled(false);
        common.reloadMenuItem.setEnabled(false);

        // Returning the superclass result, which is true for an activity, lets the inflated menu
        // be shown.
        return super.onCreateOptionsMenu(menu);
    }

    //Activityが破棄される時
    @Override
    public final void onDestroy() {

        //画面消灯の無効化を解除
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //ハンドラーを削除
        handler.removeCallbacksAndMessages(null);

        //ウェブビューを破棄する
        if (common.webView != null) {
            // The JavaScript interfaces, the long-click listener and the clients are removed
            // before the view leaves its parent; destroy comes last because the WebView must not
            // be used after it.
            common.webView.stopLoading();
            common.webView.removeJavascriptInterface("Android");
            common.webView.removeJavascriptInterface("LoadViewSource");
            common.webView.setOnLongClickListener(null);
            common.webView.setWebChromeClient(null);
            common.webView.setWebViewClient(null);
            unregisterForContextMenu(common.webView);
            ViewGroup parent = (ViewGroup)common.webView.getParent();
            if (parent != null) {
                parent.removeView(common.webView);
            }
            common.webView.removeAllViews();
            // After destroy, resetConfig(true) drops the static reference so Common no longer
            // holds the destroyed view.
            common.webView.destroy();
        }

        //共通の値の保存を解除
        common.resetConfig(true);

        //スーパークラスの処理呼び出し
        super.onDestroy();

        //アプリを強制終了する
        if (isFinishing()) {
            // The process is killed only when the activity is really finishing and not being
            // recreated, so no static state in Common survives into a later launch.
            try{System.gc();} catch (Exception ex) {}
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    //Activity再開時の処理
    @Override
    public final void onRestart() {

        //スーパークラスの処理呼び出し
        super.onRestart();

        //ロードエラーテキストが表示中の場合
        if(common.errorView.getVisibility() == View.VISIBLE){
            // Coming back to the screen retries on its own while the error text is showing, for
            // example after a timeout.
            reload();
            return;
        }

        //再読み込みフラグがONの場合
        if(common.reloadFlag.equals(1)){
            // Otherwise a reloadFlag of 1 forces a reload as well; reload sets the flag back to 0.
            reload();
            return;
        }

    }

    //リンクを選択した場合の処理
    public final boolean handleExternalLink(WebView view, String url) {

        //URLの存在を確認する
        if (url != null) {

            //外部ブラウザで開くリンクか判定する
            if (    (url.startsWith(common.httpSiteUrl) || url.startsWith(common.httpsSiteUrl)) && 
                    (url.indexOf("minigoonline-sp-app") == -1) ) {

                // Returning true stops the WebView from loading the URL itself. Links that begin
                // with either site base and lack the exempt path segment leave the app: for
                // example httpsSiteUrl plus "/top.html" opens in a browser.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // With the default empty prefix every URL would start with it, which the non-empty
            // condition rules out.
            if (url.startsWith(common.extraUrlPrefix) && common.extraUrlPrefix != "") {

                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        }
        // A null URL, or any URL not matched above, returns false, so the WebView loads it in
        // place.
        return false;
    }

    //指定フォルダ以下のファイル容量を計算する
    public final long directorySize(File dir) {
        // Sums file lengths in bytes, going into subfolders recursively; entries that are neither
        // a file nor a folder add nothing. For example, files of 100 and 250 bytes plus a
        // subfolder holding 50 bytes give 400.
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file != null && file.isDirectory()) {
                size += directorySize(file);
            } else if (file!=null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    //WebViewClientを設定する
    public final void setupWebViewClient() {

        //API Level 23未満の端末
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            //Webviewクライアントの設定
            common.webView.setWebViewClient(new WebViewClient() {

                //ページ読み込みを開始した時の処理
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    //スーパークラスの処理呼び出し
                    super.onPageStarted(view, url, favicon);

                    //ロードタイムアウト処理の処理
                    try{scheduleLoadTimeout();}catch(Exception ex){}

                }

                //ページ読み込みを終了した時の処理
                @Override
                public void onPageFinished(WebView view, String url) {

                    //スーパークラスの処理呼び出し
                    super.onPageFinished(view, url);

                    //ページを表示する
                    try{showPage();}catch(Exception ex){}

                }
                
                //ページロードに失敗した場合の処理(API Level 23未満)
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    
                    //スーパークラスの処理呼び出し
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    
                    //ロード失敗のフラグを設定
                    try{common.loadFailed = true;}catch(Exception ex){}
                }

                //リンク先への遷移処理
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    //リンクを選択した場合の処理を実行する
                    return handleExternalLink(view, url);
                }
                
            });

            //Android　6～6.0.1の端末(API Level 23)
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

            //Webviewクライアントの設定
            common.webView.setWebViewClient(new WebViewClient() {

                //ページ読み込みを開始した時の処理
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    //スーパークラスの処理呼び出し
                    super.onPageStarted(view, url, favicon);
                    
                    //ロードタイムアウト処理の処理
                    try{scheduleLoadTimeout();}catch(Exception ex){}

                }

                //ページ読み込みを終了した時の処理
                @Override
                public void onPageFinished(WebView view, String url) {

                    //スーパークラスの処理呼び出し
                    super.onPageFinished(view, url);

                    //ページを表示する
                    try{showPage();}catch(Exception ex){}

                }
                
                //ページロードに失敗した場合の処理(API Level 23)
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                    //スーパークラスの処理呼び出し
                    super.onReceivedError(view, request, error);

                    //ロード失敗のフラグを設定
                    try{common.loadFailed = true;}catch(Exception ex){}
                }

                //リンク先への遷移処理
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    
                    //リンクを選択した場合の処理を実行する
                    return handleExternalLink(view, url);
                }
                
            });

            //API Level 24以上の場合
        } else {

            //Webviewクライアントの設定
            common.webView.setWebViewClient(new WebViewClient() {

                //ページ読み込みを開始した時の処理
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    //スーパークラスの処理呼び出し
                    super.onPageStarted(view, url, favicon);
                    
                    //ロードタイムアウト処理の処理
                    try{scheduleLoadTimeout();}catch(Exception ex){}

                }

                //ページ読み込みを終了した時の処理
                @Override
                public void onPageFinished(WebView view, String url) {

                    //スーパークラスの処理呼び出し
                    super.onPageFinished(view, url);

                    //ページを表示する
                    try{showPage();}catch(Exception ex){}

                }
                
                //ページロードに失敗した場合の処理(API Level 23以上)
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                    //スーパークラスの処理呼び出し
                    super.onReceivedError(view, request, error);

                    //ロード失敗のフラグを設定
                    try{common.loadFailed = true;}catch(Exception ex){}
                }

                //リンク先への遷移処理(API Level 24以上)
                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    //リンク先のURLを取得する
                    String url = String.valueOf(request.getUrl());

                    //リンクを選択した場合の処理を実行する
                    return handleExternalLink(view, url);
                }
                
            });
        }
    }

    //リロードする
    public void reload(){

        //メニューを無効化
        common.homeMenuItem.setEnabled(false);
        // Every item is disabled here, including clear-cache; showPage enables them again after
        // the new load finishes.
        common.bbsMenuItem.setEnabled(false);
        common.howToPlayMenuItem.setEnabled(false);
        common.shareMenuItem.setEnabled(false);
        common.reloadMenuItem.setEnabled(false);
        common.viewSourceMenuItem.setEnabled(false);
        common.clearCacheMenuItem.setEnabled(false);

        //ウェブビューを非表示にする
        common.webView.setVisibility(View.INVISIBLE);

        //ロード失敗テキストを非表示
        common.errorView.setVisibility(View.INVISIBLE);

        //再読み込みボタンを非表示
        common.reloadButton.setVisibility(View.INVISIBLE);

        //プログレスバーを表示する
        common.progressBar.setVisibility(View.VISIBLE);

        //ユーザーエージェントを変更する
        common.webView.getSettings().setUserAgentString(common.userAgentSuffix);

        //ページをロード中にする
        common.pageLoaded = false;

        //ロード中のものを停止する
        common.webView.stopLoading();
        // Removing all pending handler messages cancels both timers from the previous load, so a
        // stale 10-second timeout cannot fire during the new one.
        handler.removeCallbacksAndMessages(null);

        //リロードする
        common.webView.setWebViewClient(null);
        // A fresh client replaces the old one before the reload. pageLoaded was already set false
        // above, so the coming onPageFinished reaches the full showPage path.
        setupWebViewClient();
        // Clearing loadFailed lets a successful retry show the page instead of the error branch.
        if(common.loadFailed == true){
            common.loadFailed = false;
            common.webView.setVisibility(View.INVISIBLE);
        }
        try {Thread.sleep(100);} catch (Exception ex) {}
        // The flag is reset so that onRestart does not trigger a second reload.
        common.reloadFlag = 0;
        // reload requests the current URL again, which starts the start, error and finish callback
        // cycle once more.
        common.webView.reload();
    }

    //ソース取得用（Readonly書換用JavaScriptから接続される処理）
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void viewSource(String html){

        //Readonlyソースの書き換え
        String httpSource;

        //HTMLソースの整形をする
        httpSource = html.replace("  ", "").replace("\r\n", "");
        // Called from page script on a WebView JavaScript thread rather than the UI thread. It
        // only works on strings and on a file, rebuilding the HTML as escaped text.
        httpSource = httpSource.replace("\r", "");
        httpSource = httpSource.replace("\n", "");
        // Line breaks are already gone, so the non-greedy pattern also strips comments that once
        // spanned several lines; each match ends at the first closing marker.
        httpSource = httpSource.replaceAll("<!--.*?-->", "");
        httpSource = httpSource.replace("<html>","<!DOCTYPE html>");
        // Escaping comes after comment removal and before the tag searches below, which all look
        // for escaped forms such as "&lt;body".
        httpSource = httpSource.replace("<", "&lt;");
        httpSource = httpSource.replace(">", "&gt;");

        //body部分の開始タグと終了タグの場所を取得する
        Integer bodyStartIndex = httpSource.indexOf("&lt;body");
        // Everything from the first body tag to the last closing body tag is replaced by a bare
        // body tag, keeping only head markup: "&lt;body class=x&gt;…&lt;/body&gt;" becomes
        // "&lt;body&gt;&lt;/body&gt;".
        Integer bodyEndIndex = httpSource.lastIndexOf("&lt;/body&gt;");

        //body部分の中身を削除する
        httpSource = httpSource.substring(0, bodyStartIndex) + "&lt;body&gt;" + httpSource.substring(bodyEndIndex);

        //style部分を削除する
        Boolean loopFlag = false;
        // Each pass removes the first style block through its closing tag, and the loop ends once
        // either tag can no longer be found.
        do {

            //style部分の開始タグと終了タグの場所を取得する
            Integer styleStartIndex = httpSource.indexOf("&lt;style");
            Integer styleEndIndex = httpSource.indexOf("&lt;/style&gt;");

            //style部分の文字列を削除する
            if(styleStartIndex != -1 && styleEndIndex != -1){
                // 14 is the length of "&lt;/style&gt;" (4 + 6 + 4), so the cut includes the
                // closing tag.
                httpSource = httpSource.substring(0, styleStartIndex) + httpSource.substring(styleEndIndex + 14);
            }else{
                loopFlag = true;
            }

            //該当が無くなるまで処理する
        } while (loopFlag == false);

        //リンクを有効化する
        loopFlag = false;
        do {

            //リンクのURLを取得
            Integer linkStartIndex = httpSource.indexOf("http:");
            // A link runs from the first "http:" to the next ".html", and the +5 keeps ".html"
            // itself. If no "http:" is left, indexOf starting at -1 searches from 0, but the check
            // below still ends the loop.
            Integer linkEndIndex = httpSource.indexOf(".html", linkStartIndex);

            //リンクを有効化する
            if(linkStartIndex != -1 && linkEndIndex != -1){

                //リンクのURLを取得
                String linkUrl = httpSource.substring(linkStartIndex, (linkEndIndex + 5));

                //リンクを有効化する
                String linkTag = "<a href=\"" + linkUrl + "\">" + linkUrl + "</a>";
                String extensionMaskedTag = linkTag.replace(".html", ".ht");
                String maskedLinkTag = extensionMaskedTag.replace("http:", "hpt:");

                //httpSourceを置換する
                httpSource = httpSource.replace(linkUrl, maskedLinkTag);
            }else{
                loopFlag = true;
            }
        } while (loopFlag == false);

        //一時的に置換したリンクを元に戻す
        httpSource = httpSource.replaceAll("\\.ht(?!ml)", ".html");
        // The line before restores only ".ht" that is not followed by "ml", leaving untouched
        // ".html" alone; this line turns every "hpt:" back into "http:".
        httpSource = httpSource.replace("hpt:", "http:");

        //ロード対象パスを書き換える
        loopFlag = false;
        do {

            //置換対象の位置を取得する
            Integer linkStartIndex = httpSource.indexOf(common.roPath);
            // Whichever of ".js" or ".css" comes first after the roPath marker ends the path, and
            // decides whether a script or a stylesheet link is built.
            Integer jsStartIndex = httpSource.indexOf(".js", linkStartIndex);
            Integer cssStartIndex = httpSource.indexOf(".css", linkStartIndex);

            //文字列を置換する
            if(linkStartIndex != -1 && (((jsStartIndex != -1 && cssStartIndex == -1)) || 
               (jsStartIndex != -1 && cssStartIndex != -1 && jsStartIndex < cssStartIndex))){
                
                //JSのパスをリンクにする
                String filePath = httpSource.substring(linkStartIndex, jsStartIndex + 3);
                // The +3 keeps ".js". The path is linked under the site base, and the copy is
                // masked with ".jt" and rtPath so the next search passes over it: "/ro/a.js"
                // becomes an anchor around "/rt/a.jt".
                String linkTag = "<a href=\"http://www.game-portal.example" + filePath + "\">" + filePath + "</a>";
                String maskedLinkTag = linkTag.replace(".js", ".jt");
                httpSource = httpSource.replace(filePath, maskedLinkTag.replace(common.roPath, common.rtPath));
                
            }else if(linkStartIndex != -1 && ((jsStartIndex == -1 && cssStartIndex != -1) || 
                     (jsStartIndex != -1 && cssStartIndex != -1 && cssStartIndex < jsStartIndex))){
                
                //CSSのパスをリンクにする
                String filePath = httpSource.substring(linkStartIndex, cssStartIndex + 4);
                // Same as the script case; the +4 keeps ".css", and the mask uses ".ct".
                String linkTag = "<a href=\"http://www.game-portal.example" + filePath + "\">" + filePath + "</a>";
                String maskedLinkTag = linkTag.replace(".css", ".ct");
                httpSource = httpSource.replace(filePath, maskedLinkTag.replace(common.roPath, common.rtPath));
                
            }else{
                loopFlag = true;
            }
        } while (loopFlag == false);

        //httpSourceのパス設定をもとに戻す
        httpSource = httpSource.replace(".jt", ".js");
        httpSource = httpSource.replace(".ct", ".css");
        // These replacements act on the whole text, so all masks are undone in one step after the
        // loop.
        httpSource = httpSource.replace(common.rtPath, common.roPath);

        //HTMLタグを追加する
        httpSource = "<!DOCTYPE html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">" +
                     "<meta name=\"viewport\"content=\"width=device-width,initial-scale=1,user-scalable=no\">" +
                     "</head><style>body{word-wrap:break-word;font-size:14px;}</style><body>" +
                     httpSource + "</body></html>";

        //index.htmlファイルを書き換える
        File indexFile = new File(getApplicationContext().getFilesDir() + "/index.html");
        // The file in the files directory is overwritten, not appended to, and written with the
        // platform default charset; write errors are ignored.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(indexFile, false);
            fos.write(httpSource.getBytes());
            fos.flush();
        } catch (IOException ex) {
        } finally {
            if (fos != null) {
                try {
                    // Closing in finally releases the stream even when the write fails.
                    fos.close();
                } catch (IOException ex) {
                }
            }
        }
    }

}
