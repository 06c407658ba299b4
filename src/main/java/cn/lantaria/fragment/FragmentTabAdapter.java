/*
 * The constructor shows the starting tab, then registers itself on the RadioGroup, so later checks
 * go through onCheckedChanged. That method maps the checked id to its child index, calls showTab,
 * then informs the optional extra listener. showTab builds one transaction that adds the chosen
 * fragment if needed, shows it and hides every other fragment already added. It records
 * currentTab, so checking the same button again does nothing.
 */
package cn.lantaria.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Switches the main screen's tab fragments with its RadioGroup: the i-th button of the group shows
 * the i-th fragment in the container (added the first time, then shown again; the others are
 * hidden, keeping their state). The tab first shown is that of the button checked at the start
 * (the first if none).
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private final RadioGroup rgs;
	/** Which fragments this adapter has added (isAdded() turns true only once the transaction runs). */
	private final boolean[] added;
	private int currentTab = -1;
	private OnRgsExtraCheckedChangedListener listener;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.rgs = rgs;
		this.added = new boolean[fragments.size()];
		// With no button checked the id is -1, findViewById finds no view, and indexOfChild
		// returns -1, so tab 0 is shown.
		int first = rgs.indexOfChild(rgs.findViewById(rgs.getCheckedRadioButtonId()));
		showTab(first < 0 ? 0 : first);
		// Registered only after the first showTab, so setting up the first tab does not pass
		// through onCheckedChanged or the extra listener.
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (listener != null) {
					listener.OnRgsExtraCheckedChanged(group, checkedId, i);
				}
				return;
			}
		}
	}

	private void showTab(int index) {
		// An index with no fragment, such as when there are more buttons than fragments, and the
		// tab already shown are both ignored.
		if (index >= fragments.size() || index == currentTab) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				// The added array stops a second add of the same fragment before the first commit
				// has run. isAdded covers a fragment the manager already holds.
				if (!added[i] && !fragment.isAdded()) {
					ft.add(containerId, fragment);
				}
				added[i] = true;
				ft.show(fragment);
			} else if (added[i] || fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		// Allows state loss, so a tab switch made after the activity has saved its state still
		// takes place, though it may not be restored.
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	/** Index of the tab shown. */
	public int getCurrentTab() {
		return currentTab;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.listener = listener;
	}
}
