/*
 * Page-load hooks for the ViewSource screen: they paint the WebView white when a load starts, show
 * it when the load finishes, and leave the decision on each navigation to
 * ViewSource.handleUrlLoading.
 */
package app.webbridge;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.ne.telriro.www33370ue.uragaeshionline.ViewSource;

public final class ViewSourceRequestWebClient extends WebViewClient
{
    public final ViewSource viewSource;

    public ViewSourceRequestWebClient(final ViewSource viewSource)
    {
        this.viewSource = viewSource;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url)
    {
        super.onPageFinished(view, url);

        // The WebView is shown only once a page has finished loading.
        viewSource.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap icon)
    {
        super.onPageStarted(view, url, icon);

        viewSource.webView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * This overload takes a WebResourceRequest, which WebView passes only from API level 24 (N)
     * upward.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request)
    {
        // The request URI becomes a string so that this path uses the same handleUrlLoading as the
        // string-based client.
        final String url = String.valueOf(request.getUrl());

        return viewSource.handleUrlLoading(view, url);
    }
}
