/*
 * Shows a full-screen, untitled dialog with a transparent background that offers retry, skip and
 * close after a failed upload. The constructor inflates the layout, stretches and centres the
 * window, wires the three buttons and calls show() itself, so building the object is what displays
 * it. Each button dismisses the dialog before calling its matching ActListener method, and the
 * empty cancel() keeps back presses and outside touches from closing it.
 */
package garrerix.nbtc.BRDC.about;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import garrerix.nbtc.BRDC.R;

public class ReUploadDialog extends Dialog {
	Button btnReupload, btnClose, btnSkip;
	ActListener mlistener;

	// Cancelling is disabled; the dialog closes only through its buttons
	@Override
	public void cancel() {
	}

	public ReUploadDialog(Context context, ActListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mlistener = listener;
		setContentView(R.layout.upload_error_dialog);

		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.CENTER;
		// Clearing the dim flag leaves whatever is behind the window at full brightness.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

		btnReupload = (Button) findViewById(R.id.btn_reupload);
		btnClose = (Button) findViewById(R.id.btn_close);
		btnSkip = (Button) findViewById(R.id.btn_skip);

		window.setAttributes(wlp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		btnReupload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before the callback matters when the callback starts another upload
				// that may fail and open a fresh dialog, because the old one is already gone by
				// then.
				ReUploadDialog.this.dismiss();

				mlistener.onClickReupload();

			}
		});
		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReUploadDialog.this.dismiss();

				mlistener.onClickSkip();

			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReUploadDialog.this.dismiss();

				mlistener.onClickClose();

			}
		});

		show();
	}

	public interface ActListener {
		public void onClickReupload();

		public void onClickSkip();

		public void onClickClose();
	}

}
