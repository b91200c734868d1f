/*
 * Shows a news list read from an RSS address passed in the launching intent's extras. onCreate
 * starts a background thread that runs RssOku, which fills recs with an advertisement entry built
 * from preferences followed by one entry per feed item. The thread then posts to the UI thread to
 * wrap recs in an Adaptor and attach it to the list. Tapping a row reports a hit for its record id
 * and hands the row's type, title, data and address to doAction. When the response is not HTTP 200
 * or reading fails, recs is left as it was and no adapter is attached while it is null.
 */
package core;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.appsss.dijital.platform.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Feed extends Manager {

	ProgressDialog pDialog;
		
	/**
	 * Index 0 is the advertisement and indexes 1 to n are feed items in document order; stays null
	 * until a read succeeds.
	 */
	public Dataobject[] recs;
		
	ListView list;
		
	Adaptor adapter;
	
	private ActionBar actionBar;
	
	String rssNode;
	String rssUrl;
	String rssAdi;
	String packageName;
	
	/**
	 * Kept as 1.0 if the package lookup below fails.
	 */
	String versionName = "1.0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activegrid);
		
		actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		Bundle extras = getIntent().getExtras();
	    if(extras !=null){
	    	// mainDetail is both the feed address and the value stored under anaKayitNo.
	    	setPref("anaKayitNo",extras.getString("mainDetail"));
	    	setTitle(extras.getString("mainTitle"));
	    	rssAdi = extras.getString("mainTitle");
	    	rssUrl = extras.getString("mainDetail");
	    }
		
	    try {
	        versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	        packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }

	    // The feed is read off the main thread; its list is shown when it has been read.
	    new Thread() {
	    	public void run() {
	    		RssOku(rssUrl);
	    		// runOnUiThread queues this runnable on the main thread, so it cannot run before
	    		// onCreate returns; by then list has been assigned below, even though the thread
	    		// starts first.
	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    				// recs is still null when the read failed, and then no adapter is set.
	    				if (recs != null) {
	    					adapter=new Adaptor(Feed.this, recs);
	    					list.setAdapter(adapter);
	    				}
	    			}
	    		});
	    	}
	    }.start();
        
		list=(ListView)findViewById(R.id.list);
        list.setItemsCanFocus(true);
       
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        		Log.i("Tur : ",String.valueOf(recs[position].getContentType()));
        		// position is used directly as an index into recs, so row 0 is the advertisement
        		// entry with record id 0 and content type 0.
        		incrementHit(String.valueOf(recs[position].getRecordId()));
        		// The address fills three consecutive parameters of doAction, and the playstore
        		// preference comes last.
        		doAction(String.valueOf(recs[position].getContentType()),
        				 recs[position].getTitle(),
        				 recs[position].getData(),
        				 recs[position].getAddress(),
        				 recs[position].getAddress(),
        				 recs[position].getAddress(),
        				 getPref("playstore")
        				);
        	}
         });
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.runOnUiThread(new Runnable() {
	        public void run() {
				try{
					pDialog = ProgressDialog.show(Feed.this, "Lütfen Bekleyiniz...", "Haber listesi alınıyor...",true);
					pDialog.setCancelable(true);
					pDialog.dismiss();
					Log.i("Durum Mesajı : ", "RSS Okundu...");
				}catch (Exception e) {
					Log.e("Hata Mesajı : ", "Güncelleme Alınamadı...");
					e.printStackTrace();
				}
			}
		});
	}
	
	// The row's icon (list.xml) acts as a tap on its row.
	public void popupMenuClicked(View view) {
		// The view's id is used as both position and row id, so the click reaches the row whose
		// index equals that id.
		list.performItemClick(view, view.getId(), view.getId());
	}

	public void yukle(){
		
	}
	
	public void RssOku(String rssKaynagi) {
		try {
			boolean appStatus=false;
			URL url = new URL(rssKaynagi);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Only an HTTP 200 response is parsed; any other code leaves recs as it was.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				appStatus = true;
			}
			if (appStatus){
				DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc =db.parse (con.getInputStream());
				con.disconnect();
				// normalize merges adjacent text nodes, so each title and link reads as a single
				// first child below.
				doc.getDocumentElement().normalize();
				
				NodeList itemLst = doc.getElementsByTagName("item");
				// One extra slot for the advertisement: a feed with 3 items gives an array of 4,
				// with the items at indexes 1 to 3.
				this.recs = new Dataobject[itemLst.getLength()+1];
				
				// First entry is the advertisement
				this.recs[0] = new Dataobject();
				this.recs[0].setRecordId(0);
				this.recs[0].setTitle(getPref("advTitle"));
	        	this.recs[0].setData(getPref("advLink"));
	        	this.recs[0].setAddress(getPref("advLink"));
	        	// The Bookmark preference must hold an integer string for parseInt.
	        	this.recs[0].setType(Integer.parseInt(getPref("Bookmark")));
	        	this.recs[0].setLogo(getPref("advLogo"));
	        	this.recs[0].setContentType(0);
	        	this.recs[0].setContentDetail(getPref("advDetail"));
	        	this.recs[0].setOrder(0);
				// j is the next free slot and also becomes each item's record id.
				int j=1;
					for(int i = 0; i<itemLst.getLength();i++){
					Node item = itemLst.item(i);
					if(item.getNodeType() == Node.ELEMENT_NODE){
						
						Element ielem = (Element)item;
						
						NodeList title = ielem.getElementsByTagName("title");
						NodeList link = ielem.getElementsByTagName("link");
						NodeList image = ielem.getElementsByTagName("image");
						
						String img = "";
						
						if(image.getLength()==0){
							// The default DocumentBuilderFactory is not namespace-aware, so the
							// prefixed name media:thumbnail is matched literally.
							NodeList list = ielem.getElementsByTagName("media:thumbnail");
							Element itemElement = (Element) list.item(0);
						    if(itemElement != null){
						    img = itemElement.getAttribute("url");
						    }
						}
						
						this.recs[j]= new Dataobject();
						this.recs[j].setRecordId(j);
			        	// Each value is the first child of the first matching element, so every
			        	// item needs title and link elements with text.
			        	this.recs[j].setTitle(title.item(0).getChildNodes().item(0).getNodeValue());
			        	this.recs[j].setData(link.item(0).getChildNodes().item(0).getNodeValue());
			        	this.recs[j].setAddress(link.item(0).getChildNodes().item(0).getNodeValue());
			        	this.recs[j].setType(0);
			        	
			        	// An image element's text wins; otherwise the thumbnail url found above is
			        	// used, or the empty string if there was none.
			        	if(image.getLength()==0){
			        	this.recs[j].setLogo(img);
			        	}else{
			        	this.recs[j].setLogo(image.item(0).getChildNodes().item(0).getNodeValue());
			        	}
			        	
			        	// Feed items get content type 1 and the advertisement 0; this is the type
			        	// passed to doAction on a tap.
			        	this.recs[j].setContentType(1);
			        	this.recs[j].setData(link.item(0).getChildNodes().item(0).getNodeValue());
			        	this.recs[j].setContentDetail("Haberi Oku");
			        	j++;
					}
				}
			}			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

}
