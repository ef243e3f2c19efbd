/*
 * Keeps one app-wide record of the fragment shown in a container and switches to another by hiding
 * the current one and adding or showing the target in one faded transaction. Fragments stay added
 * after their first switch, so returning to one reuses its instance.
 */
package com.dorrara.ringing.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class UIManager {

    public static final String TAG = "UIManager";

    /**
     * Created eagerly at class load; all callers share mContent, which is why changeFragment is
     * synchronized.
     */
    private static UIManager instance = new UIManager();

    private Fragment mContent;

    public static UIManager getInstance() {
        return instance;
    }

    private UIManager() {

    }

    public synchronized void changeFragment(FragmentActivity activity,
                                            Fragment targetFragment, int resId, Bundle bundle) {
        if (bundle != null) {
            targetFragment.setArguments(bundle);
        }
        // Switching to the fragment already recorded as current does nothing.
        if (targetFragment != null && this.mContent != targetFragment) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // A fragment of an earlier (finished) activity is not this one's to hide.
            if (this.mContent != null && this.mContent.getFragmentManager() != fm) this.mContent = null;
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // A fragment that has not been added yet goes into container resId; one that is
            // already added is only shown again.
            if (!targetFragment.isAdded()) {
                if (this.mContent != null) {
                    transaction.hide(this.mContent).add(resId, targetFragment)
                            .commitAllowingStateLoss();
                } else {
                    transaction.add(resId, targetFragment).commitAllowingStateLoss();
                }
            } else {
                if (this.mContent != null) {
                    transaction.hide(this.mContent).show(targetFragment)
                            .commitAllowingStateLoss();
                } else {
                    transaction.show(targetFragment).commitAllowingStateLoss();
                }
            }
            // Recorded once the commit is scheduled, so the next call hides this fragment.
            this.mContent = targetFragment;
        }
    }

}
