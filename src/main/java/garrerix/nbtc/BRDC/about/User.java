/*
 * Keeps the logged-in user's name, department and id in one lazily created shared instance;
 * logging in shows the map holder's import-data panel, and logging out clears the fields and hides
 * it.
 */
package garrerix.nbtc.BRDC.about;

import android.view.View;

import garrerix.nbtc.BRDC.MapViewHolder;

public class User {
	public String name, department;
	public int id;
	public boolean login = false;

	public static User instance = null;

	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}

		return instance;
	}

	public void setLogin(String nm, String dept, int idUser) {
		this.department = dept;
		this.name = nm;
		this.id = idUser;
		this.login = true;
		MapViewHolder.getInstance().llyImportData.setVisibility(View.VISIBLE);
	}

	public void setLogout() {
		department = null;
		name = null;
		id = 0;
		login = false;
		MapViewHolder.getInstance().llyImportData.setVisibility(View.GONE);
	}

}
