/*
 * Binds a caller-owned list of ImagePrevSize paths to grid cells. getView reuses recycled cells
 * through a ViewHolder kept as the view tag. On every bind it decodes the picture again from its
 * path at a quarter of its size and sets a new delete listener carrying that bind's position. The
 * adapter never edits the list; removing the entry is left to onClickDelete's receiver.
 */
package garrerix.nbtc.BRDC.about;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import garrerix.nbtc.BRDC.R;

import java.util.ArrayList;

/**
 * Grid of the pictures picked for upload. Each cell shows the picture and a delete button that
 * reports its position to the listener.
 */
public class ImageListAdapter extends BaseAdapter {
	ArrayList<ImagePrevSize> images;
	LayoutInflater inflater;
	EventListener mListener;
	/**
	 * Pictures are decoded at 1/4 of their size for the cells.
	 */
	int sampleSize = 4;

	public interface EventListener {
		void onClickDelete(int position);
	}

	public ImageListAdapter(Context context, ArrayList<ImagePrevSize> images, EventListener listener) {
		this.images = images;
		inflater = LayoutInflater.from(context);
		mListener = listener;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it shifts when earlier entries are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled cell already holds its views in the tag, so findViewById runs only for new
		// cells.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_grid, null);
			holder = new ViewHolder();
			holder.imvImage = (ImageView) convertView.findViewById(R.id.imv_image);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// No bitmap is cached; each bind decodes from disk on the calling thread, and an
		// unreadable file gives a null bitmap, which empties the cell.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		holder.imvImage.setImageBitmap(BitmapFactory.decodeFile(images.get(position).path, options));
		// The listener is replaced on every bind so a recycled cell reports its current position,
		// not the one it was created for.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickDelete(position);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView imvImage;
		Button btnDelete;
	}
}
