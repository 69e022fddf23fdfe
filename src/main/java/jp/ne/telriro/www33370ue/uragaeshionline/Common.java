/*
 * Keeps the app's shared settings and its view and menu references in static fields, so every
 * Common instance reads and writes the same values. resetConfig sets the site paths, the
 * user-agent tail and the path markers, and clears every view and menu reference. It runs with
 * false when the main screen is created and with true when that screen is destroyed; the true case
 * also nulls the string settings and the back-key state. Anything stored here outlives the
 * activity that set it, until the next reset.
 */
package jp.ne.telriro.www33370ue.uragaeshionline;

import android.app.Application;
import android.os.Build;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

//インスタンスで使用する値を管理するクラス
public class Common extends Application {

    //インスタンスの変数を定義
    public static String serverPath = ""; //機能ページのパス
    /**
     * Single page for terms, privacy and FAQ; MainActivity adds an anchor such as "#qaa" to choose
     * the section.
     */
    public static String termsPrivacyUrl = ""; //規約&ポリシーページのURL
    /**
     * resetConfig never assigns this, so it keeps its empty start value; MainActivity treats it as
     * an external-link prefix only when it is not empty.
     */
    public static String extraUrlPrefix = ""; //上記以外のURLのプレフィックス
    /**
     * MainActivity hands any link starting with this or with httpsSiteUrl to an outside app.
     */
    public static String httpSiteUrl = ""; //上記以外のURL（HTTP）
    public static String httpsSiteUrl = ""; //上記以外のURL（HTTPS）
    /**
     * Starts out as just a tail. MainActivity's onCreate replaces it with the WebView's default
     * user agent followed by this tail, and reload reapplies that full string.
     */
    public static String userAgentSuffix = ""; //ユーザーエージェント
    public static Integer androidApiLevel; //Android API Level
    /**
     * Null after a reset; MainActivity's onCreate sets it to 0, 1 or 2 from the installer package
     * name.
     */
    public static Integer installerType; //インストーラータイプ
    public static String shareText; //シェアするテキスト文字列
    public static WebView webView; //ウェブビュー
    public static TextView errorView; //ロード失敗テキスト
    public static ProgressBar progressBar; //ロード中プログレスバー
    public static Button reloadButton; //再読み込みボタン
    /**
     * onRestart reloads when this is 1, and reload sets it back to 0.
     */
    public static Integer reloadFlag = 0; //再読み込みフラグ(0:無効、1:有効)
    /**
     * pageLoaded and loadFailed together decide whether showPage reveals the page or the error
     * view, and whether the load timeout acts.
     */
    public static boolean pageLoaded; //ページロード済みか否か
    public static boolean loadFailed; //ページロード失敗したか否か
    public static MenuItem homeMenuItem; //ホームメニューアイテム
    public static MenuItem bbsMenuItem; //掲示板メニューアイテム
    public static MenuItem howToPlayMenuItem; //遊び方メニューアイテム
    public static MenuItem shareMenuItem; //シェアメニューアイテム
    public static MenuItem viewSourceMenuItem; //ソース表示メニューアイテム
    public static MenuItem reloadMenuItem; //再読み込みメニューアイテム
    public static MenuItem clearCacheMenuItem; //キャッシュ＆履歴クリアメニューアイテム
    /**
     * resetConfig leaves these flags untouched; while a flag is false, showPage keeps the matching
     * menu item disabled.
     */
    public static boolean homeEnabled; //ホームメニューを選択可能か否か
    public static boolean bbsEnabled; //掲示板メニューを選択可能か否か
    public static boolean howToPlayEnabled; //遊び方メニューを選択可能か否か
    public static String userData = ""; //保存ユーザーデータ
    /**
     * viewSource puts rtPath in place of roPath in each path it has already linked, so the next
     * search skips it, and swaps everything back at the end.
     */
    public static String roPath = ""; //Readonly書き換えパスの置換文字列
    public static String rtPath = ""; //Readonly書き換えパスの置換文字列
    /**
     * -1 leaves the back key to normal handling; any other value makes MainActivity send the key
     * release to the page script.
     */
    public static Integer backKeyState; //Backボタン状態

    //初期化処理
    public final void resetConfig(boolean release) {

        //機能ページのパス
        serverPath = Locale.JAPAN.equals(Locale.getDefault()) ? "www.game-portal.example/reversionline-sp-app/" : "www.game-portal.example/uragaeshionline-sp-app/";

        //規約&ポリシーページのURL
        termsPrivacyUrl = "http://www.game-portal.example/terms-privacy-app.html";

        //上記以外のURL（HTTP）
        httpSiteUrl = "http://www.game-portal.example";

        //上記以外のURL（HTTPS）
        httpsSiteUrl = "https://www.game-portal.example";

        //ユーザーエージェント
        userAgentSuffix = "; ROSPWV/1.2.4;";

        //Android API Level
        androidApiLevel = Build.VERSION_CODES.KITKAT;

        //インストーラータイプ
        installerType = null;

        //シェアするテキスト文字列
        shareText = null;

        //ウェブビュー
        webView = null;

        //ロード失敗テキスト
        errorView = null;

        //ロード中プログレスバー
        progressBar = null;

        //ページロード済みか否か
        pageLoaded = false;

        //ページロード失敗したか否か
        loadFailed = false;

        //ホームメニューアイテム
        homeMenuItem = null;

        //掲示板メニューアイテム
        bbsMenuItem = null;

        //遊び方メニューアイテム
        howToPlayMenuItem = null;

        //シェアメニューアイテム
        shareMenuItem = null;

        //ソース表示メニューアイテム
        viewSourceMenuItem = null;

        //再読み込みメニューアイテム
        reloadMenuItem = null;

        //キャッシュ＆履歴クリアメニューアイテム
        clearCacheMenuItem = null;

        //保存ユーザーデータ
        userData = "";
        
        //Readonly書き換えパスの置換文字列
        roPath = "/ro/";
        
        //Readonly書き換えパスの置換文字列
        rtPath = "/rt/";

        //Backボタン
        backKeyState = -1;

        //値を解放する場合
        if (release) {

            //機能ページのパス
            serverPath = null;

            //規約&ポリシーページのURL
            termsPrivacyUrl = null;

            //上記以外のURL（HTTP）
            httpSiteUrl = null;

            //上記以外のURL（HTTPS）
            httpsSiteUrl = null;

            //ユーザーエージェント
            userAgentSuffix = null;

            //Android API Level
            androidApiLevel = null;

            //保存ユーザーデータ
            userData = null;

            //Readonly書き換えパスの置換文字列
            roPath = null;

            //Readonly書き換えパスの置換文字列
            rtPath = null;

            //Backボタン
            backKeyState = null;
        }

    }
}
