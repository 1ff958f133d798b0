/*
 * Shows a full-screen, undimmed, transparent-background dialog whose WebView loads a page from an
 * address held in the shared Config singleton, with an OK button below it. The address is read
 * once, when the dialog is built, so it reflects whatever Config holds at that moment; the splash
 * screen fills Config from the server's config response. Construction shows the dialog, cancel()
 * is disabled, and the button dismisses it and then calls the listener.
 */
package garrerix.nbtc.BRDC.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import garrerix.nbtc.BRDC.Config;
import garrerix.nbtc.BRDC.R;

public class Dialog_TermsofService extends Dialog {

    String lang = "TH";
    int localeIndex;

    public interface ActListener{
        void onClickOK();
    }
    public ActListener mlistener;
    WebView webTerms;
    Button btnMessage;
    /**
     * Cancel requests are swallowed, so the dialog stays until its button is pressed.
     */
    @Override
    public void cancel() {
    }

    public Dialog_TermsofService(Context context, ActListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mlistener = listener;
        setContentView(R.layout.termsofservice);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        webTerms = (WebView) findViewById(R.id.web_terms);
        btnMessage = (Button) findViewById(R.id.btn_close);

        btnMessage.setText(R.string.ok);

        Config config = Config.getInstance();

        // Later changes to Config do not reach an open dialog, because the address is read only
        // here.
        webTerms.loadUrl(config.webView_viewSuggest);

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens first, then the callback, and a null listener throws on tap.
                dismiss();
                mlistener.onClickOK();
            }
        });


        show();

    }

}
