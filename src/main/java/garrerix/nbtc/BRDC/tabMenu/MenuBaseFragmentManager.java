/*
 * Singleton that places menu fragments in the R.id.lly_menu container and mirrors them in a static
 * stack, which onBackFragment uses to step back. setUpActivity must run before any other call,
 * because every transaction uses the FragmentManager it stores. A fragment is tagged by its full
 * class name and its back stack entry is named by its simple class name, so one instance per class
 * is kept.
 */
package garrerix.nbtc.BRDC.tabMenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import garrerix.nbtc.BRDC.R;

import java.util.Stack;

public class MenuBaseFragmentManager extends FragmentActivity {
    FragmentManager _manager;
    FragmentActivity context;

    private static Stack<MenuBaseFragment> mFragmentStack = new Stack<>();
    static MenuBaseFragmentManager instance = null;

    public static MenuBaseFragmentManager getInstance() {
        if (instance == null) instance = new MenuBaseFragmentManager();
        return instance;
    }

    public void setUpActivity(FragmentActivity cxt) {
        context = cxt;
        _manager = cxt.getSupportFragmentManager();
    }

    private void addFragment(MenuBaseFragment fragment, boolean isPop) {
        FragmentTransaction tran = _manager.beginTransaction();

        Fragment existingFragment = _manager.findFragmentByTag(fragment.getClass().getName());
        // An earlier fragment of the same class is popped, together with every entry added after
        // it, before the new one replaces the container.
        if (existingFragment != null) removeFragment((MenuBaseFragment) existingFragment);

        tran.replace(R.id.lly_menu, fragment, fragment.getClass().getName());
        tran.addToBackStack(fragment.getClass().getSimpleName());
        tran.commit();

        // isPop is true only when onBackFragment re-shows the fragment already on top, so that
        // fragment is not pushed a second time.
        if (!isPop) mFragmentStack.push(fragment);
    }

    public void addFragmentAfterPopStack(MenuBaseFragment fragment) {
        if (!mFragmentStack.isEmpty()) {
            mFragmentStack.pop();
        }

        addFragment(fragment, false);
    }

    public void addFragment(MenuBaseFragment fragment) {
        addFragment(fragment, false);
    }

    public void removeAllFragment() {
        try {
            // Any exception from the pop is swallowed, and the tracked stack is cleared either
            // way.
            _manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
        }
        mFragmentStack.removeAllElements();
    }

    public boolean isCurrentFragment(MenuBaseFragment fragment) {
        return !mFragmentStack.isEmpty() && mFragmentStack.peek().equals(fragment);
    }

    public void removeFragment(MenuBaseFragment fragment) {
        if (!mFragmentStack.isEmpty()) {

            // The inclusive pop by simple class name removes that entry and everything added after
            // it; nothing is popped while the tracked stack is empty.
            _manager.popBackStack(fragment.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public boolean onBackFragment() {
        boolean removed = false;
        if (!mFragmentStack.isEmpty()) {
            removeFragment(mFragmentStack.pop());
            // For a stack A, B: B is popped and removed, then A is shown again and the stack stays
            // A.
            if (!mFragmentStack.isEmpty()) addFragment(mFragmentStack.peek(), true);
            removed = true;
        }

        return removed;
    }
}
