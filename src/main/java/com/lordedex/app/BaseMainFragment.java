/*
 * Sets up a main fragment's toolbar as the activity's action bar, titles the activity with the
 * flavor's siddur name, and makes the menu icon open the navigation drawer. The view must sit
 * inside a navigation host, contain R.id.toolbar, and belong to an AppCompatActivity whose layout
 * has R.id.drawer_layout.
 */
package com.lordedex.app;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;

import com.lordedex.R;
import com.lordedex.utils.FlavorUtils;

/**
 * Sets up the toolbar and the navigation drawer button of a main fragment
 *
 */
public class BaseMainFragment {
	public static void onViewCreated(final Fragment fragment, @NonNull View view) {
		NavController navController = Navigation.findNavController(view);
		AppBarConfiguration appBarConfiguration =
				new AppBarConfiguration.Builder(navController.getGraph()).build();
		// Set up ActionBar
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		((AppCompatActivity) fragment.requireActivity()).setSupportActionBar(toolbar);
		fragment.requireActivity().setTitle(FlavorUtils.INSTANCE.getSiddurName(fragment.requireContext()));
		toolbar.setNavigationIcon(R.drawable.ic_baseline_menu_24);
		// The drawer is looked up in the activity when the icon is clicked, not when this setup
		// runs.
		toolbar.setNavigationOnClickListener(v -> {
			DrawerLayout drawer = fragment.requireActivity().findViewById(R.id.drawer_layout);
			// START opens from the left in left-to-right layouts and from the right in
			// right-to-left ones.
			drawer.openDrawer(GravityCompat.START);
		});
	}

}
