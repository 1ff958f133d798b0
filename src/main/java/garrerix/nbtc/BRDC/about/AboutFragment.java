/*
 * Shows the app's version name and a single login/logout button for staff. The button reads User's
 * login flag when clicked: if a user is logged in it calls setLogout and relabels the button;
 * otherwise login() posts the typed credentials as JSON through CallServicePost. On success,
 * login() stores NAME, DEPARTMENT and USER_ID from the first result entry in the User singleton
 * and relabels the button. A service error and a malformed answer both end in the same
 * wrong-credentials dialog. The shared MapViewHolder progress bar is shown for the request and
 * hidden in both callbacks.
 */
package garrerix.nbtc.BRDC.about;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerix.nbtc.BRDC.CustomDialog.CustomDialog;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Service.CallServicePost;
import garrerix.nbtc.BRDC.Service.ServiceParams;
import garrerix.nbtc.BRDC.Service.ServiceUrl;
import garrerix.nbtc.BRDC.Util.Util;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's version and the staff login. A login shows the import-data row of the menu through
 * User.setLogin, and a logout hides it again.
 */
public class AboutFragment extends BaseFragment
{
	/**
	 * Set only by the constructor; Util.hideKeyboard casts it to Activity, so it must be the
	 * hosting Activity.
	 */
	Context			mContext;
	TextView		txvHeader, txvVersion;
	LinearLayout	llyBack;
	EditText		edtUser, edtPassword;
	Button			btnLogin;
	/**
	 * Its one %s is filled with the package's versionName.
	 */
	String			versionFormat	= "เวอร์ชัน %s";

	public AboutFragment(Context context)
	{
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With a null root, the layout params of the XML root are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.fragment_about, null);
		txvHeader = (TextView) view.findViewById(R.id.txv_header);
		llyBack = (LinearLayout) view.findViewById(R.id.lly_back);
		txvVersion = (TextView) view.findViewById(R.id.txv_version);
		edtUser = (EditText) view.findViewById(R.id.edt_user);
		edtPassword = (EditText) view.findViewById(R.id.edt_password);
		btnLogin = (Button) view.findViewById(R.id.btn_login);

		txvHeader.setText("เกี่ยวกับ");
		llyBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackFragment();
			}
		});
		try
		{
			// If the package can't be found, the exception is only logged and the version text
			// stays as laid out.
			String version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			txvVersion.setText(String.format(versionFormat, version));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Labels the button from the singleton's current state, so returning to this screen while
		// logged in shows the logout label.
		showLoginState();
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag is read at click time, so one button serves both actions.
				if (User.getInstance().login)
				{
					User.getInstance().setLogout();
					showLoginState();
				}
				else
				{
					login();
				}
			}
		});
		return view;
	}

	/**
	 * Posts the user name and password to DS_Q_LOGIN. The first MESSAGE entry holds the user.
	 */
	protected void login()
	{
		Util.hideKeyboard(mContext);
		JSONObject json = new JSONObject();
		try
		{
			// A JSONException here is only logged, and the request is still sent with whatever
			// fields were put.
			json.put(ServiceParams.PI_USER_NAME, edtUser.getText().toString());
			json.put(ServiceParams.PI_PASSWORD, edtPassword.getText().toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The progress bar is a static view shared through MapViewHolder, so both callbacks must
		// hide it again.
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		new CallServicePost(new CallServicePost.CallServicePostListener()
		{
			@Override
			public void onSuccess(JSONArray result)
			{
				MapViewHolder.progressBar.setVisibility(View.GONE);
				try
				{
					// An empty result array makes getJSONObject(0) throw, as does a missing key,
					// and either case reaches showLoginError.
					JSONObject user = result.getJSONObject(0);
					User.getInstance().setLogin(user.getString("NAME"), user.getString("DEPARTMENT"), user.getInt("USER_ID"));
					showLoginState();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					showLoginError();
				}
			}

			@Override
			public void onError(String error)
			{
				MapViewHolder.progressBar.setVisibility(View.GONE);
				showLoginError();
			}
		}, mContext, json.toString()).execute(ServiceUrl.DS_Q_LOGIN);
	}

	/**
	 * The button logs out while a user is logged in, and logs in otherwise.
	 */
	public void showLoginState()
	{
		if (User.getInstance().login)
		{
			btnLogin.setText("ออกจากระบบ");
		}
		else
		{
			btnLogin.setText("เข้าสู่ระบบ");
		}
	}

	public void showLoginError()
	{
		// The dialog only informs: onClickOK is empty.
		new CustomDialog(mContext, "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", "ปิด", new CustomDialog.ActListener()
		{
			@Override
			public void onClickOK()
			{
			}
		});
	}

	@Override
	public void onBackByHardWare()
	{
		// Hardware back brings the main menu bar back and closes any open keyboard.
		MapViewHolder.llyMainMenu.setVisibility(View.VISIBLE);
		Util.hideKeyboard(mContext);
	}
}
