/*
 * Shows a PagesHolder's page images in a ViewPager, one per swipe. Orientation, window flags and
 * dark mode come from the app's IReaderAppController. onCreate must read the holder from the
 * intent first, because the theme choice, the menu and the item handler all read it. Each menu
 * item's id is an index into one of the holder's arrays, and its group id says which array, so a
 * tapped item maps straight back to a page index or a reading holder.
 */
package com.lordedex.lib;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.WindowManager;

import com.lordedex.R;
import com.lordedex.app.LocalizationActivity;
import com.lordedex.databinding.PagesAdapterBinding;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Shows the pages of a PagesHolder, one per swipe. When the holder has shortcuts, reminders or
 * reference readings, the action bar's menu jumps to them.
 */
public class PagesActivity extends LocalizationActivity {
    public static final String EXTRA_PAGES = "pages";
    public static final String EXTRA_START_POSITION = "start_position";

    private static final int GROUP_SHORTCUTS = 1;
    private static final int GROUP_NOTES = 2;
    private static final int GROUP_READINGS = 3;

    private PagesHolder mHolder;
    private PagesAdapterBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IReaderAppController controller = ReaderUtils.getReaderAppController(this);
        mHolder = getIntent().getParcelableExtra(EXTRA_PAGES);

        setRequestedOrientation(controller.getPagesOrientation());
        if (controller.forceFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (controller.forceScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The action-bar style is applied only when some menu group has titles. It is applied
        // before setContentView so the views inflated afterwards pick it up.
        if (!ArrayUtils.isEmpty(mHolder.shortcutTitles) || !ArrayUtils.isEmpty(mHolder.notesTitles)
                || !ArrayUtils.isEmpty(mHolder.referenceReadingTitles)) {
            getTheme().applyStyle(R.style.PagesActionBar, true);
        }

        mBinding = PagesAdapterBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.pagesViewPager.setAdapter(
                new PagesAdapter2(mHolder.pagesResIds, controller.darkMode(), this));
        // A value of -1 means no start page was given. The jump is skipped when saved state is
        // restored, so the start page is forced only on first creation.
        int startPosition = getIntent().getIntExtra(EXTRA_START_POSITION, -1);
        if (startPosition >= 0 && savedInstanceState == null) {
            mBinding.pagesViewPager.setCurrentItem(startPosition, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReaderUtils.getReaderAppController(this).startForcedStates();
    }

    @Override
    protected void onStop() {
        ReaderUtils.getReaderAppController(this).stopForcedStates();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addJumps(menu, R.string.pages_menu_shortcuts, GROUP_SHORTCUTS, mHolder.shortcutTitles,
                mHolder.shortcutIndicies);
        addJumps(menu, R.string.pages_menu_reminders, GROUP_NOTES, mHolder.notesTitles,
                mHolder.notesIndices);
        if (!ArrayUtils.isEmpty(mHolder.referenceReadingTitles)) {
            SubMenu readings = menu.addSubMenu(R.string.pages_menu_readings);
            for (int i = 0; i < mHolder.referenceReadingTitles.length; i++) {
                readings.add(GROUP_READINGS, i, i, mHolder.referenceReadingTitles[i]);
            }
        }
        // Returns false, and no menu is shown, when no submenu was added.
        return menu.hasVisibleItems();
    }

    /**
     * One submenu item per title whose page is in this prayer (an index of -1 is left out).
     */
    private static void addJumps(Menu menu, int titleResId, int group, String[] titles, int[] indices) {
        if (ArrayUtils.isEmpty(titles)) {
            return;
        }
        SubMenu subMenu = menu.addSubMenu(titleResId);
        for (int i = 0; i < titles.length; i++) {
            // indices must be at least as long as titles. The item id stays i even when earlier
            // entries are skipped, so a tapped item still indexes its own slot.
            if (indices[i] >= 0) {
                subMenu.add(group, i, i, titles[i]);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For example, group 1 with item id 2 moves the pager to shortcutIndicies[2] without
        // animation. A reading hands its own holder to ReaderUtils.showPages instead of moving
        // this pager.
        switch (item.getGroupId()) {
            case GROUP_SHORTCUTS:
                mBinding.pagesViewPager.setCurrentItem(mHolder.shortcutIndicies[item.getItemId()], false);
                return true;
            case GROUP_NOTES:
                mBinding.pagesViewPager.setCurrentItem(mHolder.notesIndices[item.getItemId()], false);
                return true;
            case GROUP_READINGS:
                ReaderUtils.showPages(this, mHolder.referenceReadingPagesHolders[item.getItemId()]);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
