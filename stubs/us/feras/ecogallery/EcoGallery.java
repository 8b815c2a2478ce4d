package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Stand-in for the EcoGallery library, which no registry serves: a horizontal strip of items
 * with one selected, built on the framework's Gallery, which does the scrolling, the selection
 * and the item clicks. Only the members that TaskModifyActivity calls are added here: the two
 * listener setters taking the EcoGalleryAdapterView listeners. setAdapter, setSpacing,
 * setUnselectedAlpha, setSelection and EcoGallery.LayoutParams come from Gallery.
 */
@SuppressWarnings("deprecation")
public class EcoGallery extends Gallery implements EcoGalleryAdapterView<SpinnerAdapter> {

	public EcoGallery(Context context) {
		super(context);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EcoGallery(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Called with this gallery when an item is tapped. */
	public void setOnItemClickListener(final EcoGalleryAdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(EcoGallery.this, view, position, id);
			}
		});
	}

	/** Called with this gallery when the selected item changes. */
	public void setOnItemSelectedListener(final EcoGalleryAdapterView.OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(EcoGallery.this, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(EcoGallery.this);
			}
		});
	}
}
