/*
 * Callback contract for an indicator tied to a ScrollLayout: told of screen changes and scroll
 * offsets.
 */
package com.cylalix.phtour.home.main;

import android.view.View;

import com.cylalix.phtour.views.ScrollLayout;

public interface FlowIndicator {
	void onScreenChanged(View paramView, int paramInt);

	void onWorkspaceScrollChanged(int paramInt1, int paramInt2,
			int paramInt3, int paramInt4);

	void setWorkspace(ScrollLayout paramWorkspace);

}
