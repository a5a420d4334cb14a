/*
 * Carries the page names for one reading session together with optional shortcut and note entries,
 * and moves them between activities as a Parcelable. Shortcut entries can be resolved from
 * resource arrays: the Context constructors format two array names with an extra string, load
 * titles and image names, and turn each image name into its index in the page list. The other
 * constructors take the arrays as given. writeToParcel and the Parcel constructor must keep the
 * same field order, each array preceded by its length or -1 for null.
 */
package com.lordedex.lib;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordedex.R;
import com.lordedex.utils.FlavorUtils;
import com.lordedex.utils.ResourcesUtils;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Holder class storing the references to the pages in the app at runtime. It keeps records of
 * everything for easier access from different parts of the app: shortcuts, notes and the total
 * pages of the SiddurApp.
 */
public final class PagesHolder implements Parcelable {
    /**
     * Not set by any constructor; assigned after construction and carried through the parcel like
     * the other arrays.
     */
    public PagesHolder[] referenceReadingPagesHolders;
    public String[] referenceReadingTitles;
    public final String[] pagesResIds;

    /**
     * Positions into pagesResIds, parallel to shortcutTitles; an entry is -1 when its image name
     * was not in the page list.
     */
    public final int[] shortcutIndicies;
    public final String[] shortcutTitles;

    public final int[] notesIndices;
    public final String[] notesTitles;

    /**
     * Throws IllegalArgumentException if either array name fails to resolve, if the two arrays
     * differ in length, or if no titles were loaded. A NotFoundException while reading is only
     * logged, but it leaves titles or ids null, and the checks below then reject the result: both
     * null gives lengths 0 and 0, then the empty-titles error.
     */
    public PagesHolder(String[] pagesResIds, Context context, String additional, int[] notesIndices,
                       String[] notesTitles) {
        Resources resources = context.getResources();
        String titlesArray = resources.getString(FlavorUtils.INSTANCE.
                getPagesShortcutArrayTitle(context), additional);
        int idTitles = ResourcesUtils.getIdentifierByReflection(titlesArray, R.array.class);
        String imagesArray = resources.getString(FlavorUtils.INSTANCE.
                getPagesShortcutArrayDrawables(context), additional);
        int idImages = ResourcesUtils.getIdentifierByReflection(imagesArray, R.array.class);

        int[] ids = null;
        String[] titles = null;
        if (idTitles != -1 && idImages != -1) {
            try {
                titles = resources.getStringArray(idTitles);
                String[] images = resources.getStringArray(idImages);
                ids = new int[images.length];
                for (int i = 0; i < images.length; i++) {
                    // For pagesResIds {"p1","p2","p3"} and images {"p3","p1"}, ids becomes {2, 0};
                    // a name missing from the pages gives -1.
                    ids[i] = ArrayUtils.indexOf(pagesResIds, images[i]);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String msg = "Failed to find both identifiers: " + titlesArray + ", " + imagesArray;
            throw new IllegalArgumentException(msg);
        }

        // ArrayUtils.getLength counts null as 0, so a partial load with titles but no ids fails
        // here.
        if (ArrayUtils.getLength(titles) != ArrayUtils.getLength(ids)) {
            throw new IllegalArgumentException("Both titles and ids arrays must be of the same size!");
        }
        if (ArrayUtils.isEmpty(titles)) {
            throw new IllegalArgumentException("This constructor requires that both titles and images were already set under @array and they both mustn't be null");
        }

        this.pagesResIds = pagesResIds;
        shortcutIndicies = ids;
        shortcutTitles = titles;
        this.notesIndices = notesIndices;
        this.notesTitles = notesTitles;
    }

    /**
     * List form of the resource constructor; a null element in notesIndices makes toPrimitive
     * throw NullPointerException.
     */
    public PagesHolder(String[] pagesResIds, Context context, String title,
                       List<Integer> notesIndices, List<String> notesTitles) {
        this(pagesResIds, context, title,
                ArrayUtils.toPrimitive(notesIndices.toArray(new Integer[notesIndices.size()])),
                notesTitles.toArray(new String[notesTitles.size()]));
    }

    /**
     * Stores the arrays as passed, without copying or checking them, so later changes by the
     * caller show through.
     */
    public PagesHolder(String[] pagesResIds, int[] shortcutIndicies,
                       String[] shortcutTitles, int[] notesIndices, String[] notesTitles) {
        this.pagesResIds = pagesResIds;
        this.shortcutIndicies = shortcutIndicies;
        this.shortcutTitles = shortcutTitles;
        this.notesIndices = notesIndices;
        this.notesTitles = notesTitles;
    }

    public PagesHolder(String[] pagesResIds, int[] shortcutIndicies, String[] shortcutTitles,
                       List<Integer> notesIndices, List<String> notesTitles) {
        this(pagesResIds, shortcutIndicies, shortcutTitles,
                ArrayUtils.toPrimitive(notesIndices.toArray(new Integer[notesIndices.size()])),
                notesTitles.toArray(new String[notesTitles.size()]));
    }

    /**
     * Pages only: shortcut, note and reference-reading fields all stay null, which writeToParcel
     * encodes as -1.
     */
    public PagesHolder(String[] pagesResIds) {
        this(pagesResIds, (int[]) null, (String[]) null, (int[]) null, (String[]) null);
    }

    public static Creator<PagesHolder> CREATOR = new Creator<PagesHolder>() {
        @Override
        public PagesHolder createFromParcel(Parcel source) {
            return new PagesHolder(source);
        }

        @Override
        public PagesHolder[] newArray(int size) {
            return new PagesHolder[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a leading length of -1 means
     * the field was null. Each array is pre-sized from that length because Parcel fills the given
     * array in place.
     */
    public PagesHolder(Parcel source) {
        int length = source.readInt();
        if (length >= 0) {
            notesIndices = new int[length];
            source.readIntArray(notesIndices);
        } else {
            notesIndices = null;
        }

        length = source.readInt();
        if (length >= 0) {
            notesTitles = new String[length];
            source.readStringArray(notesTitles);
        } else {
            notesTitles = null;
        }

        length = source.readInt();
        if (length >= 0) {
            shortcutIndicies = new int[length];
            source.readIntArray(shortcutIndicies);
        } else {
            shortcutIndicies = null;
        }

        length = source.readInt();
        if (length >= 0) {
            shortcutTitles = new String[length];
            source.readStringArray(shortcutTitles);
        } else {
            shortcutTitles = null;
        }

        length = source.readInt();
        if (length >= 0) {
            pagesResIds = new String[length];
            source.readStringArray(pagesResIds);
        } else {
            pagesResIds = null;
        }

        // When the length is negative, both reference-reading fields are left at their default
        // null.
        length = source.readInt();
        if (length >= 0) {
            referenceReadingPagesHolders = new PagesHolder[length];

            Parcelable[] parcelables = source.readParcelableArray(PagesHolder.class.getClassLoader());
            for (int i = 0; i < parcelables.length; i++) {
                referenceReadingPagesHolders[i] = (PagesHolder) parcelables[i];
            }
        }

        length = source.readInt();
        if (length >= 0) {
            referenceReadingTitles = new String[length];
            source.readStringArray(referenceReadingTitles);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format read back by the Parcel constructor: notes, shortcuts,
        // pages, then reference-reading holders and titles. Reordering one side alone corrupts
        // every later field.
        int length = notesIndices != null ? notesIndices.length : -1;
        dest.writeInt(length);
        if (length >= 0) {
            dest.writeIntArray(notesIndices);
        }

        length = notesTitles != null ? notesTitles.length : -1;
        dest.writeInt(length);
        if (length >= 0) {
            dest.writeStringArray(notesTitles);
        }

        length = shortcutIndicies != null ? shortcutIndicies.length : -1;
        dest.writeInt(length);
        if (length >= 0) {
            dest.writeIntArray(shortcutIndicies);
        }

        length = shortcutTitles != null ? shortcutTitles.length : -1;
        dest.writeInt(length);
        if (length >= 0) {
            dest.writeStringArray(shortcutTitles);
        }

        length = pagesResIds != null ? pagesResIds.length : -1;
        dest.writeInt(length);
        if (length >= 0) {
            dest.writeStringArray(pagesResIds);
        }

        length = referenceReadingPagesHolders != null ? referenceReadingPagesHolders.length : -1;
        dest.writeInt(length);
        if (length >= 0) {
            // Nested holders are written through their own writeToParcel, so reference readings
            // can nest.
            dest.writeParcelableArray(referenceReadingPagesHolders, 0);
        }

        length = referenceReadingTitles != null ? referenceReadingTitles.length : -1;
        dest.writeInt(length);
        if (length >= 0) {
            dest.writeStringArray(referenceReadingTitles);
        }
    }
}
