/*
 * Shows a dialog that cannot be cancelled, with a WebView that loads a bundled HTML asset and
 * passes the configured file name as its fragment, then records acceptance in shared preferences.
 * The caller runs init and then show. onCreateDialog inflates the layout and builds the
 * AlertDialog, and onStart, which runs once the dialog exists, wires up the WebView, the back
 * arrow and both buttons. Only the close button dismisses it: it stores the is_private_show flag
 * and then calls the listener. hashInitShow reports whether that flag has been stored.
 */
package com.fennevan.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.sdk.R;
import com.umeng.sdk.impl.SpUtil;

public class PrivateDialog extends DialogFragment {

    /**
     * Read in onStart to build the asset URL, and a null value is concatenated as the text null.
     */
    private String mFileName;
    /**
     * The close handler checks this for null before calling it.
     */
    private PrivateListener mListener;

    /**
     * Must be called before show(). It returns this so it can be chained on the constructor. The
     * context is not kept. The file name and the listener, which is called on close, are kept in
     * plain fields, not in fragment arguments.
     */
    public PrivateDialog init(@NonNull Context context, String fileName, PrivateListener listener) {
        mFileName = fileName;
        mListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.private_dialog, null);
        builder.setView(view);
        final WebView webView = view.findViewById(R.id.webview);
        final ImageView backView = view.findViewById(R.id.back);
        // Hidden at first because a fresh WebView has no history to go back to.
        backView.setVisibility(View.INVISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The back key and outside taps cannot close the dialog, so the close button is the
            // only way out.
            dialog.setCancelable(false);
            final WebView webView = dialog.findViewById(R.id.webview);
            final ImageView backView = dialog.findViewById(R.id.back);
            backView.setVisibility(View.INVISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            webView.setVerticalScrollBarEnabled(true);
            // onPageStarted updates the arrow on each navigation: on the first load canGoBack is
            // false, so the arrow stays hidden; after a link on that page is followed, canGoBack
            // is true and the arrow appears.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (webView.canGoBack()) {
                        backView.setVisibility(View.VISIBLE);
                    } else {
                        backView.setVisibility(View.INVISIBLE);
                    }
                }

                // Both overloads defer to the base client, which returns false, so links load
                // inside this WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            webView.loadUrl("file:///android_asset/privacy_service.html#" + mFileName);
            // Cancel only shows a long toast and leaves the dialog open.
            dialog.findViewById(R.id.cannel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(v.getContext(), "请详细阅读并同意用户协议和隐私政策，才能开始游戏哦 :)", Toast.LENGTH_LONG).show();
                }
            });
            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before the listener runs, so hashInitShow already returns
                    // true when the caller continues.
                    SpUtil.put("is_private_show", true);
                    PrivateDialog.this.dismiss();
                    if (mListener != null) {
                        mListener.onResult();
                    }
                }
            });
        }
    }

    /**
     * Checks only that the key exists, not its value, and the close handler is the only code here
     * that writes it.
     */
    public static boolean hashInitShow() {
        return SpUtil.contains("is_private_show");
    }

    /**
     * Called from the close button only; it takes no argument because closing is the only outcome.
     */
    public interface PrivateListener {

        void onResult();
    }
}
