/*
 * Binds an array of Dataobject records to rows inflated from R.layout.list and reuses recycled
 * rows through a ViewHolder kept in each row's tag. getView picks a background color and action
 * icon from the record's content type, type and record id. It then fills the title and detail text
 * with fonts loaded once in the constructor, and hands the row image to a Loader. The action
 * icon's id is set to the row position so that a click handler can find the record again.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.appsss.dijital.platform.R;

public class Adaptor extends BaseAdapter {

	private Activity activity;
	/**
	 * Records shown by the list; getCount returns its length and every position indexes it
	 * directly, so it must not be null.
	 */
	private Dataobject[] val;
	private LayoutInflater inflater = null;
	public Loader logoLoader;
	Context context;
	Typeface fontDesc;
	Typeface fontDetail;

	public Adaptor(Activity act, Dataobject[] values) {
		activity = act;
		val = values;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single Loader per adapter, built on the application context, fetches the image for
		// every row.
		logoLoader = new Loader(activity.getApplicationContext());
		fontDesc = Typeface.createFromAsset(act.getAssets(),
				"GothamNarrow-Medium.otf");
		fontDetail = Typeface.createFromAsset(act.getAssets(),
				"GothamNarrow-Light.otf");
	}

	public int getCount() {
		return val.length;
	}

	/**
	 * Returns the position itself rather than the record, so callers index the record array
	 * themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView desc;
		public TextView detail;
		public ImageView islem;
		public ImageView tur;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list, null);
			holder = new ViewHolder();
			holder.desc = (TextView) vi.findViewById(R.id.desc);
			holder.detail = (TextView) vi.findViewById(R.id.detail);
			holder.islem = (ImageView) vi.findViewById(R.id.islem);
			holder.tur = (ImageView) vi.findViewById(R.id.tur);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// The checks run in order, so content type 0 takes precedence: a record with content type
		// 0 and type 111 still gets the install icon.
		if (val[position].getContentType() == 0) {
		vi.setBackgroundColor(Color.parseColor("#e7eecc"));
		holder.islem.setImageResource(R.drawable.install);
	} else if (val[position].getType() == 111) {
			vi.setBackgroundColor(Color.parseColor("#FFEBF3"));
			holder.islem.setImageResource(R.drawable.down);
		} else if (val[position].getType() == val[position].getRecordId()) {
			vi.setBackgroundColor(Color.parseColor("#FFEBF3"));
			holder.islem.setImageResource(R.drawable.bookmark);
		} else {
			vi.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.islem.setImageResource(R.drawable.itemmenu);
		}

		holder.desc.setText(val[position].getTitle());
		holder.desc.setTypeface(fontDesc);
		holder.detail.setText(val[position].getContentDetail());
		holder.detail.setTypeface(fontDetail);
		// Reusing the view id as the position lets a click on this icon map back to val[position].
		holder.islem.setId(position);

		// A logo longer than five characters is used as the image URL. A shorter one, including an
		// empty one, falls back to an image named after the content type. getLogo must not return
		// null here.
		if(val[position].getLogo().length()>5)
        {
            holder.tur.setTag(val[position].getLogo());
            logoLoader.DisplayImage(val[position].getLogo(),	activity, holder.tur);
        }
		else
        {
            holder.tur.setTag("http://appservice.example/api/action/"+  val[position].getContentType()  +".png");
            logoLoader.DisplayImage("http://appservice.example/api/action/"+ val[position].getContentType() + ".png", activity, holder.tur);

        }


		return vi;
	}

}
