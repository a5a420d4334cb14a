/*
 * Feeds a RecyclerView with one row per prayer, then one row that opens the full prayer list, then
 * one row per post. Prayers and posts are set separately through setPrays and setPosts, and
 * nothing shows until prayers are set. getItemViewType picks each row's holder from its position,
 * and clicks go to the OnPrayerClickListener given at construction.
 */
package com.lordedex.app;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordedex.R;
import com.lordedex.hakdasha.HakdashaReportManager;
import com.lordedex.hakdasha.model.Post;
import com.lordedex.utils.FlavorUtils;

import java.util.List;

/**
 * Adapts Current Prayers to a RecyclerView
 *
 */
public class CurrentPrayersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int PRAYER = 0;
	private static final int ADDITION = 1;
	private static final int ALL_PRAYERS = 2;
	private static final String TAG = "CurrentPrayersAdapter";
	private final OnPrayerClickListener mOnPrayerClickListener;
	/**
	 * Null until setPrays is called; while null the list has no rows, posts included.
	 */
	private Prayer[] prayers;
	private List<Post> posts;

	public CurrentPrayersAdapter(OnPrayerClickListener onPrayerClickListener) {
		mOnPrayerClickListener = onPrayerClickListener;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// All three holder types share this row layout and differ only in binding and click
		// handling.
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.prayer_item,
				parent, false);
		switch (viewType) {

			case ALL_PRAYERS:
				return new AllPrayersHolder(root);
			case ADDITION:
				return new AdditionPrayersHolder(root);
			case PRAYER:
			default:
				return new CurrentPrayersHolder(root);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// AllPrayersHolder does not extend PrayersHolder, so the all-prayers row takes the else
		// branch.
		if (holder instanceof PrayersHolder) {
			PrayersHolder viewHolder = (PrayersHolder) holder;
			Context context = viewHolder.prayerName.getContext();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.prayerName.getLayoutParams();
			int height;
			// Only position 0 gets the height from main_prayer_height and 30 sp text; every other
			// row gets 60 dp and the prayer_text_size value. setTextSize without a unit uses sp.
			if (position == 0) {
				height = viewHolder.itemView.getContext().getResources().getInteger(R.integer.main_prayer_height);
				viewHolder.prayerName.setTextSize(30);
			} else {
				height = 60;
				viewHolder.prayerName.setTextSize(viewHolder.itemView.getContext().getResources().getInteger(R.integer.prayer_text_size));
			}
			// Converts dp to pixels for the screen density, e.g. 60 dp at density 2.0 gives 120
			// px.
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
			viewHolder.prayerName.setLayoutParams(params);

			if (holder instanceof CurrentPrayersHolder) {
				CurrentPrayersHolder davenHolder = (CurrentPrayersHolder) holder;

				davenHolder.prayerName.setText(prayers[position].getTitleResId());

			} else if (holder instanceof AdditionPrayersHolder) {
				AdditionPrayersHolder additionHolder = (AdditionPrayersHolder) holder;

				// Posts follow the prayers and the all-prayers row, so with 3 prayers position 4
				// reads posts.get(4 - 4), the first post.
				additionHolder.bindToPost(posts.get(position - getPrayersCount()));
			}
		} else {
			if (holder instanceof AllPrayersHolder) {
				AllPrayersHolder allPrayersHolder = (AllPrayersHolder) holder;
				allPrayersHolder.prayerName.setText(R.string.main_all_title);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) allPrayersHolder.prayerName.getLayoutParams();
				Context context = allPrayersHolder.prayerName.getContext();
				allPrayersHolder.itemView.setBackgroundResource(R.drawable.prayer_background);
				allPrayersHolder.prayerName.setTextSize(allPrayersHolder.itemView.getContext().getResources().getInteger(R.integer.prayer_text_size));
				params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
				allPrayersHolder.prayerName.setLayoutParams(params);
			}
		}
	}


	@Override
	public int getItemCount() {
		// Rows are the prayers, one all-prayers row and the posts; zero while prayers is null even
		// if posts are set.
		return prayers == null ? 0 : (getPrayersCount() + (posts == null ? 0 : posts.size()));
	}

	// prayers plus the "all prayers" item
	private int getPrayersCount() {
		return prayers == null ? 0 : (prayers.length + 1);
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 prayers, positions 0 to 2 are PRAYER, 3 is ALL_PRAYERS, and 4 and above are
		// ADDITION.
		return position < prayers.length ? PRAYER : position == prayers.length ? ALL_PRAYERS : ADDITION;
	}

	public void setPrays(Prayer[] data) {
		prayers = data;
		notifyDataSetChanged();
	}

	public void setPosts(List<Post> posts) {
		this.posts = posts;
		// No refresh while prayers is null, since getItemCount reports no rows then anyway.
		if (prayers != null)
			notifyDataSetChanged();
	}

	public static class PrayersHolder extends RecyclerView.ViewHolder {
		TextView prayerName;

		public PrayersHolder(View itemView) {
			super(itemView);
			prayerName = itemView.findViewById(android.R.id.text1);
			ViewCompat.setElevation(itemView, 10);
		}

	}

	public class CurrentPrayersHolder extends PrayersHolder {

		public CurrentPrayersHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(view -> {
				// The position is read at click time, so the prayer matches the list as it is now;
				// clicks while the holder has NO_POSITION are ignored.
				int position = getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					mOnPrayerClickListener.onPrayerClick(prayers[position], "CurrentPrayers");
				}
			});
		}
	}

	public class AllPrayersHolder extends RecyclerView.ViewHolder {
		TextView prayerName;

		public AllPrayersHolder(View itemView) {
			super(itemView);
			prayerName = itemView.findViewById(android.R.id.text1);
			ViewCompat.setElevation(itemView, 10);
			// This row binds no data, so its listener is set once when the holder is created.
			itemView.setOnClickListener(v -> mOnPrayerClickListener.onAllPrayerClick());
		}

	}

	public class AdditionPrayersHolder extends PrayersHolder {
		public AdditionPrayersHolder(View itemView) {
			super(itemView);
		}

		public void bindToPost(Post post) {
			// The listener is replaced on every bind so a recycled holder acts on the post it now
			// shows; a link not starting with "http" makes the click do nothing.
			itemView.setOnClickListener(view -> {
				if (post.linkToWebsite.startsWith("http")) {
					HakdashaReportManager.sendHakdasha(post, 6, FlavorUtils.INSTANCE.getNusach(view.getContext()));
					mOnPrayerClickListener.onAdditionClick(post.linkToWebsite);
				}
			});
			prayerName.setText(post.title);
		}
	}
}
