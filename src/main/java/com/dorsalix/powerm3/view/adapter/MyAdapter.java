/*
 * A RecyclerView adapter that always has exactly one item, a WebView built in code that loads the
 * given URL as soon as its holder is created. Back navigation works through the isGoBack flag. The
 * caller sets the flag, and on the next bind the web view either steps back through its history or
 * calls OnRecyclerViewListener.onFinish when it has none. The flag is then cleared, so each
 * request is acted on once.
 */
package com.dorsalix.powerm3.view.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private String url;

    public MyAdapter(String url){
        this.url = url;
    }

    private OnRecyclerViewListener onRecyclerViewListener;
    /**
     * A one-shot request read and cleared by onBindViewHolder; setting it has no effect until the
     * item is bound again.
     */
    private boolean isGoBack = false;
    public OnRecyclerViewListener getOnRecyclerViewListener() {
        return onRecyclerViewListener;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public boolean isGoBack() {
        return isGoBack;
    }

    public void setGoBack(boolean goBack) {
        isGoBack = goBack;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // No layout is inflated: the WebView is the whole item, full width and as tall as its
        // content.
        WebView mView = new WebView(parent.getContext());
        mView.setLayoutParams(lp);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (isGoBack) {
            if (holder.webView.canGoBack()) {
                holder.webView.goBack();
            } else {
                // No history left, so onFinish is left to the listener; nothing happens if none is
                // set.
                if (onRecyclerViewListener != null)
                    onRecyclerViewListener.onFinish();
            }
            // Only reached while the flag is true, so this always clears it.
            isGoBack = !isGoBack;
        }
    }

    @Override
    public int getItemCount()
    {
        // Always one item, so only one holder and one WebView are created.
        return 1;
    }

    public interface OnRecyclerViewListener{
        void onFinish();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private WebView webView;
        public MyViewHolder(View itemView){
            super(itemView);
            // onCreateViewHolder always passes a WebView; for any other view, webView stays null
            // and nothing is loaded.
            if(itemView instanceof WebView){
                initWebView(itemView);
            }
        }

        private void initWebView(View itemView){
            webView = (WebView) itemView;
            webView.getSettings().setAllowFileAccess(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes every request go to the network, not to the HTTP cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.supportMultipleWindows();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Each link is loaded in this same WebView, then the page's pagepullup
                    // function is called; returning true tells the WebView the app has handled the
                    // navigation.
                    view.loadUrl(url);
                    view.loadUrl("javascript:pagepullup();");
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url){//页面加载结束
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.getCookie(url);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            });

            // The first page loads when the holder is built, not on bind, so rebinding does not
            // reload it.
            webView.loadUrl(url);
        }
    }
}
