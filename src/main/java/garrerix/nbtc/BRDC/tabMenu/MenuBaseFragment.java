/*
 * Fragment base whose methods forward to the shared MenuBaseFragmentManager singleton, so
 * subclasses can show, swap or remove themselves in the menu container without building
 * transactions. setUpActivity must have been called on that manager first, since it supplies the
 * FragmentManager every call uses.
 */
package garrerix.nbtc.BRDC.tabMenu;

import android.support.v4.app.Fragment;

public class MenuBaseFragment extends Fragment {

    public void show() {
        MenuBaseFragmentManager manager = MenuBaseFragmentManager.getInstance();
        manager.addFragment(MenuBaseFragment.this);
    }

    public void ChangeFragment() {
        MenuBaseFragmentManager manager = MenuBaseFragmentManager.getInstance();
        // The top tracked entry is dropped first, so this fragment takes its place in the stack
        // instead of going above it.
        manager.addFragmentAfterPopStack(MenuBaseFragment.this);
    }

    public void remove() {
        MenuBaseFragmentManager manager = MenuBaseFragmentManager.getInstance();
        manager.removeFragment(MenuBaseFragment.this);
    }

    public void romoveFragment(MenuBaseFragment baseFragment) {
        MenuBaseFragmentManager manager = MenuBaseFragmentManager.getInstance();
        manager.removeFragment(baseFragment);
    }


    public static void clearAll() {
        MenuBaseFragmentManager manager = MenuBaseFragmentManager.getInstance();
        manager.removeAllFragment();
    }

    public void onBackFragment() {
        MenuBaseFragmentManager manager = MenuBaseFragmentManager.getInstance();
        manager.onBackFragment();
    }
}
