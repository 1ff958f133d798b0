/*
 * Shows a full-screen, undimmed, transparent-background dialog that renders fixed Thai help text
 * as HTML in a WebView, with an OK button. The window setup and close behaviour follow
 * CustomDialog: constructing the object shows it, cancel() is disabled, and the button dismisses
 * the dialog before calling the listener. The help text covers searching by province, district or
 * subdistrict name and entering coordinates in three formats.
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

import garrerix.nbtc.BRDC.R;

public class DialogHelp extends Dialog {

    String lang = "TH";
    int localeIndex;

    public interface ActListener{
        void onClickOK();
    }
    public ActListener mlistener;
    WebView webMessage;
    Button btnMessage;
    /**
     * An empty cancel() leaves the dialog open on back presses or outside touches, so only the
     * button closes it.
     */
    @Override
    public void cancel() {
    }

    public DialogHelp(Context context,ActListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mlistener = listener;
        setContentView(R.layout.custom_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        webMessage = (WebView) findViewById(R.id.web_message);
        btnMessage = (Button) findViewById(R.id.btn_close);

        // The label comes from a string resource rather than from the caller.
        btnMessage.setText(R.string.ok);


        // The list shows examples for three latitude/longitude formats: degrees with decimal
        // minutes, decimal degrees, and degrees-minutes-seconds with N/E suffixes.
        String htmlHelp =
            "<html><head></head><body><ul>"+
                   "<li>สามารถค้นหาชื่อจังหวัด อำเภอ ตำบล โดยการระบุชื่อ เช่นกรุงเทพ</br>"+
                   "</li><li>สามารถค้นหา latitude longitude ได้</br>"+
                   "<ol><li>ค่าพิกัดแบบดีกรี (Degrees Latitude/Longitude)</br>เช่น Latitude : 13 20.943292, Longitude : 101 0.030327 \t"+
                   "</li><li>ค่าพิกัดแบบจุด (Decimal Latitude/Longitude) </br>เช่น Latitude: 13.107902, Longitude :101.908858"+
                   "</li><li>ค่าพิกัดแบบองศา/ลิปดา/พิลิปดา (Degrees Minutes Seconds) </br>เช่น Latitude: 12°52'29.559\"N , Longitude101°29'6.392\"E "+
     "</li></ol></li></ul></body></html>";

        String mime = "text/html";
        String encoding = "utf-8";

        webMessage.getSettings().setJavaScriptEnabled(true);
        // Declaring utf-8 makes the Thai characters decode correctly. With a null base URL, the
        // page loads from a blank origin.
        webMessage.loadDataWithBaseURL(null, htmlHelp, mime, encoding, null);

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the listener must not be
                // null.
                dismiss();
                mlistener.onClickOK();
            }
        });


        show();

    }

}
