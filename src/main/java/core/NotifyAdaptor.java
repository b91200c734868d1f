/*
 * Adapter that shows each Dataobject's title in a boxlist row with a delete icon for the
 * notifications list. getView recycles rows through a ViewHolder kept in the view's tag. It also
 * stores the row position as the delete icon's id, which Notifications.deleteClicked reads to find
 * the record.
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

public class NotifyAdaptor extends BaseAdapter {
    /**
     * Static, so it is shared by all instances and replaced by each new construction.
     */
    private static LayoutInflater inflater=null;
    private Activity activity; 
    private Dataobject[] val;

    Typeface fontDesc;
    Typeface fontDetail;
    
    public Loader logoLoader;
    
    public String globalPosition;
    
    Context context;

    public NotifyAdaptor (Activity a, Dataobject[] values) {
        activity = a;
        val = values;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        logoLoader = new Loader(activity.getApplicationContext());
        // Loads the title font from the app's assets once per adapter.
        fontDesc = Typeface.createFromAsset(a.getAssets(),"GothamNarrow-Light.otf");

    }

    public int getCount() {
        return val.length; 
    }

    public Object getItem(int position) {
            // Returns the position rather than the record; callers index the array themselves.
            return position; 
    }

    public long getItemId(int position) {
            return position;
    }
    

    public static class ViewHolder{
        public TextView desc;
        public ImageView tur;
        public TextView detail;
        public ImageView islem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            View vi=convertView;
            ViewHolder holder;
            
            
            // Only a fresh row is inflated and given a holder; a recycled row reuses the holder
            // from its tag.
            if(convertView==null){
                vi = inflater.inflate(R.layout.boxlist, null);
                holder=new ViewHolder();
                holder.desc=(TextView)vi.findViewById(R.id.desc);
                
                holder.islem = (ImageView) vi.findViewById(R.id.islem);
                vi.setTag(holder);
            }
            else
                holder=(ViewHolder)vi.getTag();
            
            // Image, text and id are set on every call because a recycled row still shows its
            // previous position's values.
            holder.islem.setImageResource(R.drawable.delete);

            holder.desc.setText(val[position].getTitle());
            holder.desc.setTypeface(fontDesc);
            
            // The delete button's id carries the row position
            holder.islem.setId(position);
            
            return vi; 
    }
    
}
