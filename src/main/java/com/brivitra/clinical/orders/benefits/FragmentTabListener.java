/*
 * Action-bar tab listener that shows one fixed fragment in the benefits container, using the given
 * fragment manager, whenever its tab is selected.
 */
package com.brivitra.clinical.orders.benefits;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.orders.OrderViewIds;

class FragmentTabListener implements ActionBar.TabListener {
  public Fragment fragment;
  public FragmentManager fragmentManager;

  public FragmentTabListener(Fragment fragment, FragmentManager fragmentManager) {
    this.fragment = fragment;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab,
                         FragmentTransaction ft) {
    // The transaction passed in by the action bar is ignored; a separate transaction is committed
    // and executed at once, so the swap is complete before this method returns.
    final FragmentTransaction tran = fragmentManager.beginTransaction();
    tran.replace(OrderViewIds.benefitsContainer, fragment);
    tran.commit();
    fragmentManager.executePendingTransactions();
  }

  /**
   * Nothing to do here, because the next selected tab's replace removes this fragment.
   */
  @Override
  public void onTabUnselected(ActionBar.Tab tab,
                           FragmentTransaction ft) {
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab,
                             FragmentTransaction ft) {
  }
}
