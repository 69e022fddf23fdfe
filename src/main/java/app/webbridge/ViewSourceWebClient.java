/*
 * WebView client for the ViewSource screen that takes navigation URLs as plain strings; on page
 * start it sets a white background, on page finish it shows the WebView, and
 * ViewSource.handleUrlLoading decides each navigation.
 */
package app.webbridge;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.ne.telriro.www33370ue.uragaeshionline.ViewSource;

public final class ViewSourceWebClient extends WebViewClient
{
    public final ViewSource viewSource;

    public ViewSourceWebClient(final ViewSource viewSource)
    {
        this.viewSource = viewSource;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url)
    {
        super.onPageFinished(view, url);

        viewSource.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap icon)
    {
        super.onPageStarted(view, url, icon);

        viewSource.webView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
        // The boolean from handleUrlLoading is returned as is, so true stops the WebView from
        // loading the URL itself.
        return viewSource.handleUrlLoading(view, url);
    }
}
