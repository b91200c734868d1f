/*
 * Grid counterpart of the list adapter. It inflates R.layout.grid, reuses recycled cells through a
 * ViewHolder kept in the cell's tag, and shows only each record's title and an image. The image
 * comes from the record's logo when that is longer than five characters, and otherwise from a URL
 * built from the content type. A single Loader created in the constructor fetches every image.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.appsss.dijital.platform.R;

public class Adaptor2 extends BaseAdapter {

	private Activity activity;
	private Dataobject[] val;
	private LayoutInflater inflater = null;
	public Loader logoLoader;
	Context context;
	Typeface fontDesc;
	Typeface fontDetail;

	public Adaptor2(Activity act, Dataobject[] values) {
		activity = act;
		val = values;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	 * Returns the position, not the Dataobject, so callers read the record array directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView desc;
		/**
		 * The light font loaded in the constructor is not applied here, since cells show no detail
		 * text.
		 */
		public ImageView tur;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.grid, null);
			holder = new ViewHolder();
			holder.desc = (TextView) vi.findViewById(R.id.desc);
			holder.tur = (ImageView) vi.findViewById(R.id.tur);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.desc.setText(val[position].getTitle());
		holder.desc.setTypeface(fontDesc);

		// A logo of five characters or fewer, for example an empty string, falls back to the
		// content-type image URL.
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
