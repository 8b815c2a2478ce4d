package us.feras.ecogallery;

import android.view.View;
import android.widget.Adapter;

/**
 * Stand-in for the EcoGallery library's adapter view: the type that its listeners receive (an
 * EcoGallery) and the two listener interfaces that TaskModifyActivity implements.
 */
public interface EcoGalleryAdapterView<T extends Adapter> {

	interface OnItemClickListener {
		void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
	}

	interface OnItemSelectedListener {
		void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(EcoGalleryAdapterView<?> parent);
	}
}
