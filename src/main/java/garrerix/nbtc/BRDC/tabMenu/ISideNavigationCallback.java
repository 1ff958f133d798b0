package garrerix.nbtc.BRDC.tabMenu;

/**
 * Stored by SideNavigationView.setMenuClickCallback.
 */
public interface ISideNavigationCallback {

    /**
     * Called whenever the user pressed a side navigation item.
     *
     * @param itemId The item id.
     */
    public void onSideNavigationItemClick(int itemId);
}
