/*
 * Shows a full-screen dialog with a transparent background and no dimming behind it, holding one
 * message and one button whose text the caller supplies. Building the object both sets up and
 * shows the dialog, so callers only construct it. A tap on the button dismisses the dialog and
 * then calls the listener.
 */
package garrerix.nbtc.BRDC.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import garrerix.nbtc.BRDC.R;

public class CustomDialog extends Dialog {

    String lang = "TH";
    int localeIndex;

    public interface ActListener{
        void onClickOK();
    }
    public ActListener mlistener;
    TextView txvMessage;
    Button btnMessage;
    /**
     * Back presses and outside touches that end up in cancel() do nothing, so the button is the
     * only way to close the dialog.
     */
    @Override
    public void cancel() {
    }

    public CustomDialog(Context context,String message,String btnName, ActListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mlistener = listener;
        setContentView(R.layout.custom_dialog_textview);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clearing the dim flag keeps the screen behind the dialog at full brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);
        // With a transparent window background, only what the layout itself draws is visible over
        // the screen behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        txvMessage = (TextView) findViewById(R.id.txv_message);
        btnMessage = (Button) findViewById(R.id.btn_close);

        btnMessage.setText(btnName);
        txvMessage.setText(message);
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before the callback runs. A null listener makes the tap throw
                // a NullPointerException after the dismissal.
                dismiss();
                mlistener.onClickOK();
            }
        });
        // show() runs at the end of construction, after the text and click handler are in place.
        show();

    }

}
