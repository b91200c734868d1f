/*
 * Lets the user cast a vote for one entry in a region's list and reports the outcome. onCreate
 * reads the region name and code from the intent extras, sets up banner and interstitial ads when
 * preference flags allow, opens the database and calls updateRecordList, which fills recs through
 * listRecords and binds them to the list. Tapping a row opens a confirmation dialog through
 * doActionElection; a positive answer runs oyunuKullan, which sends an HTTP GET on a background
 * thread and posts a result code to handler. handler runs on the main thread and shows the outcome
 * through durumGoster. The fields bolgeKodu, partiKodu, kullaniciKodu and androidID carry the
 * request parameters from these UI steps to the request thread.
 */
package core;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

import net.appsss.dijital.platform.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Election extends Manager {

    public static final String FORCE_LOCAL = "force_local";

    ListView list;
    Adaptor adapter;
    /**
     * Set to the tur passed to updateRecordList: 7 at start, 5 after a GUNCELLENDI message.
     */
    public int listMode = 0;

    private Database vt;
    private SQLiteDatabase dbObject;
    private Cursor crsResult;

    /**
     * Index 0 always holds the advertisement entry and database rows start at 1, so list positions
     * map straight to indices of this array.
     */
    public Dataobject[] recs;
    /**
     * Written unchanged to the internetAdedi preference on every updateRecordList call; nothing in
     * this class changes it.
     */
    int toplamAdet = 1;
    Context context;
    ProgressDialog pDialog;

    SharedPreferences prefavs;
    String versionName = "1.0";
    String packageName;
    /**
     * handler switches on plain values, and these overlap the codes below: GUNCELLEME_YOK equals
     * GONDERILEMEDI and GUNCELLEME_VAR equals GONDERILDI, so a message with GUNCELLEME_VAR would
     * be handled as GONDERILDI.
     */
    public static final int GUNCELLEME_YOK = 0, GUNCELLEME_VAR = 1, GUNCELLENDI = 2, GUNFARKI_YOK = 3, HATA_BILDIRILDI = 4,
            HATA_SORUNLU = 5;
    /**
     * handler maps GONDERILDI and GONDERILEMEDI to durumGoster with the same value, and HATAOLUSTU
     * to durumGoster(2), which shows the same dialog as GONDERILEMEDI.
     */
    public static final int GONDERILEMEDI = 0, GONDERILDI = 1, VAKIT_GUNCELLENDI = 9, REKLAM_HAZIR = 10,
            UYGULAMA_GUNCELLEME_YAPILDI = 11, UYGULAMA_GUNCELLEME_YAPILAMADI = 12, OY_KULLANILDI = 13, HATAOLUSTU = 20;

    /**
     * listRecords declares a local i that shadows this field, so its row counting does not touch
     * this value.
     */
    public static float i = 0;

    private AdView adView;
    private InterstitialAd interstitial;
    private ActionBar actionBar;

    /**
     * Set in onCreate only when extras exist; if bolgeKodu stays null, encoding it in
     * oyunuKullan's thread fails and the outer catch posts HATAOLUSTU.
     */
    String bolgeAdi;
    String bolgeKodu;
    String partiKodu;
    String gelenTVAdi = "";


    /**
     * kullaniciKodu and androidID are filled by oyunuKullan on the main thread just before its
     * request thread starts, and that thread reads them from these fields.
     */
    String kullaniciKodu;
    String ipAdresi;
    String androidID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activegrid);


        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stores the region code under anaKayitNo; the updateRecordList call at the end of
            // onCreate reads it back through getPref.
            setPref("anaKayitNo", extras.getString("mainDetail"));
            setTitle(extras.getString("mainTitle") + " İçin Oy Ver!");
            bolgeAdi = extras.getString("mainTitle");
            bolgeKodu = extras.getString("mainDetail");

        }

        try {
            // Both values come from the same package info lookup; on failure versionName keeps
            // "1.0" and packageName stays null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }


        if (getPref("showmobilecore").equalsIgnoreCase("1")) {
            // Shows the interstitial only on every third opening: openingCount values 0, 3 and 6
            // pass the modulo test, 4 and 5 do not; the preference must hold an integer string or
            // valueOf throws.
            if (Integer.valueOf(getPref("openingCount")) % 3 == 0) {
                MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.DEFAULT);
                MobileCore.showInterstitial(this, MobileCore.AD_UNIT_TRIGGER.DEFAULT, null);
            }

        }


        // The banner is appended to mainLayout at runtime, after the layout's existing children,
        // with its unit id taken from preferences.
        if (getPref("showadmob").equalsIgnoreCase("1")) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getPref("adMob"));

            LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        if (getPref("showinters").equalsIgnoreCase("1")) {
            if (Integer.valueOf(getPref("openingCount")) % 3 == 0) {
                // Create an Interstitial.
                interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId(getPref("interstitial"));
                // Create ad request.
                AdRequest adRequest = new AdRequest.Builder().build();
                // Begin loading your interstitial.
                interstitial.loadAd(adRequest);

                // Shows the ad as soon as loading finishes instead of waiting for a user action.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });

            }
        }
        prefavs = PreferenceManager.getDefaultSharedPreferences(this);
        // The database must be open before updateRecordList, which queries it through vt;
        // onDestroy closes vt.
        vt = new Database(getApplicationContext(), Config.DATABASE, null, Database.DATABASE_VERSION);
        dbObject = vt.getWritableDatabase();

        updateRecordList(7, getPref("anaKayitNo"));
    }

    /**
     * Only called from onAdLoaded, so interstitial is already set; isLoaded still guards the show
     * call.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!getPref("analytics").equalsIgnoreCase("0")) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Closes the helper opened in onCreate, releasing the database handles held in dbObject.
        vt.close();
    }

    /**
     * Rebuilds the list from scratch: listRecords replaces recs, then a new Adaptor and a new
     * click listener are attached.
     */
    public void updateRecordList(int tur, String aranan) {


        SharedPreferences internetAdedi = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editorAdet = internetAdedi.edit();

        // commit writes synchronously on the calling thread, here the main thread.
        editorAdet.putInt("internetAdedi", toplamAdet);
        editorAdet.commit();
        listMode = tur;

        listRecords(tur, aranan);
        adapter = new Adaptor(this, recs);
        list = (ListView) findViewById(R.id.list);
        list.setItemsCanFocus(true);
        list.setAdapter(adapter);
        // The listener reads recs at tap time, so taps always use the array from the latest
        // rebuild.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.i("Tur : ", String.valueOf(recs[position].getContentType()));
                // Tapping position 0, the advertisement entry, also reaches doActionElection with
                // content type 0 and order 0, so a confirmed vote there would send p=0.
                incrementHit(String.valueOf(recs[position].getRecordId()));
                doActionElection(String.valueOf(recs[position].getContentType()), recs[position].getTitle(), recs[position].getData(), recs[position].getOrder());
            }
        });

    }

    /**
     * pKodu is stored in partiKodu as text before the dialog opens, so the value sent later is
     * that of the most recently tapped row.
     */
    public void doActionElection(String actionType, String actionTitle, String actionData, int pKodu) {

        partiKodu = String.valueOf(pKodu);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        oyunuKullan();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(getBaseContext(), "Oy Kullanılmadı!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setIcon(R.drawable.ic_launcher);
        // Both buttons share dialogClickListener, which tells them apart by the which argument;
        // dismissing the dialog without a button runs neither branch.
        builder.setMessage("Mobil Seçim oylamasında " + bolgeAdi + " Seçim Bölgesinde " +
                actionData + " yer alan " + actionTitle + " için oy kullanacaksınız, Onaylıyor musunuz? ").setPositiveButton(getString(R.string.tagYes),
                dialogClickListener).setNegativeButton(getString(R.string.tagNo), dialogClickListener).show();

    }

    /**
     * Codes other than GONDERILDI, GONDERILEMEDI (0) and 2 show no dialog at all.
     */
    public void durumGoster(int durum) {
        if (durum == GONDERILDI) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Oylama Başarılı");
            builder.setMessage("Oyunuz başarıyla alınmıştır." +
                    " " + "Mobil Seçim 2015 oylama sonuçları 31 Ekim 2015 tarihinde açıklanacaktır. Daha fazla Seçim 2015 uygulaması için voteportal.example'i ziyaret edebilirsiniz. Teşekkürler").show();
        }

        if (durum == GONDERILEMEDI || durum == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Oylama Başarısız");
            builder.setMessage("Oylamada bir problem ile karşılaşıldı. Lütfen daha sonra tekrar deneyiniz.").show();
        }

    }

    /**
     * The share text combines the app name, versionName and a store page address ending in
     * packageName; createChooser makes the user pick a target app each time.
     */
    public void shareApp() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getString(R.string.app_name) + " " + getString(R.string.tagLookPlayStore));
        share.putExtra(
                android.content.Intent.EXTRA_TEXT,
                getString(R.string.app_name) + " v" + versionName + " " + getString(R.string.tagWasPublished) + " https://play.google.com/store/apps/details?id=" + packageName);
        startActivity(Intent.createChooser(share, getString(R.string.tagShare)));
    }

    protected void clearRecords() {
        dbObject = vt.getWritableDatabase();
        // Both the where clause and its arguments are null, so every row of Config.TABLE is
        // deleted.
        dbObject.delete(Config.TABLE, null, null);
    }

    public void popupMenuClicked(View view) {
        // As in Detail, the row's icon (list.xml) carries the row's position as its id.
        showPopupMenu(recs[view.getId()].getRecordId(), recs[view.getId()].getTitle(),
                recs[view.getId()].getData(), recs[view.getId()].getContentType());
    }

    /**
     * With a single item the only choice index is 0, which shares the title and then closes the
     * dialog.
     */
    public void showPopupMenu(final int recordId, final String title, final String contentData, final int contentType) {
        final CharSequence[] items = {getString(R.string.tagTell)};
        AlertDialog.Builder select = new AlertDialog.Builder(this);
        select.setTitle(title);
        select.setCancelable(true);
        select.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        shareRecord(title);
                        dialog.dismiss();
                        break;
                }
            }
        });
        AlertDialog alert = select.create();
        alert.show();
    }

    /**
     * yayinAdi goes at the start of the message body, followed by a store page address built from
     * packageName.
     */
    public void shareRecord(String yayinAdi) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.tagApplication));
        String shareBody = yayinAdi + " available on the " + getString(R.string.app_name) + " App! \n\nhttps://play.google.com/store/apps/details?id=" + packageName;
        share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(share, getString(R.string.tagShare)));
    }

    public void listRecords(int tur, String aranan) {


        dbObject = vt.getReadableDatabase();
        // Only rows with DIZIN = 1 are read; the ordering clause is added only when tur is 7,
        // otherwise row order is whatever SQLite returns.
        String SQLCommand = "SELECT DATAID,TITLE,DATA,TUR,CONTENT,LOGO,SIRA FROM tableNext1000053 WHERE DIZIN = 1 ";

        if (tur == 7) {
            SQLCommand += " order by SIRA Asc ";
        }

        crsResult = dbObject.rawQuery(SQLCommand, null);
        // The extra slot leaves index 0 for the advertisement entry: with 4 matching rows recs has
        // length 5 and rows fill indices 1 to 4.
        recs = new Dataobject[crsResult.getCount() + 1];


        // The first entry is the advertisement record taken from preferences
        recs[0] = new Dataobject();

        recs[0].setRecordId(0);
        recs[0].setTitle(getPref("advTitle"));
        recs[0].setData(getPref("advLink"));
        recs[0].setAddress(getPref("advLink"));
        // The Bookmark preference must hold an integer string; parseInt throws otherwise, both
        // here and for every row below.
        recs[0].setType(Integer.parseInt(getPref("Bookmark")));
        recs[0].setLogo(getPref("advLogo"));
        recs[0].setContentType(0);
        recs[0].setContentDetail(getPref("advDetail"));
        recs[0].setOrder(0);

        // A fresh cursor sits before the first row, and a negative target position keeps it there,
        // so the first moveToNext lands on row 0.
        crsResult.move(-1);
        int i = 1;
        while (crsResult.moveToNext()) {


            recs[i] = new Dataobject();

            // DATAID is read as text and parsed, so it must be numeric.
            recs[i].setRecordId(Integer.parseInt(crsResult.getString(0)));
            recs[i].setTitle(crsResult.getString(1));

            // getDecoded's result becomes the row's data and the input to getActionMessage, while
            // the raw DATA column goes to setAddress.
            String extracted = getDecoded(crsResult.getString(2));
            recs[i].setData(extracted);
            recs[i].setAddress(crsResult.getString(2));
            recs[i].setType(Integer.parseInt(getPref("Bookmark")));
            recs[i].setLogo(crsResult.getString(5));
            recs[i].setOrder(crsResult.getInt(6));
            recs[i].setContentType(crsResult.getInt(3));
            int ConType = crsResult.getInt(3);
            // Content type 99 replaces the data with the DATAID text, overriding the decoded value
            // set above; the detail below still uses the decoded value.
            if (ConType == 99) {
                recs[i].setData(crsResult.getString(0));
            }


            recs[i].setContentDetail(getActionMessage(ConType, extracted));
            i++;
        }
        crsResult.close();
        if (tur == 3 && i == 0) {
            Toast.makeText(getBaseContext(), getString(R.string.msgNoFavorites), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    public void oyunuKullan() {

        // When isInternetConnected is false nothing happens, so the user sees no dialog or
        // message.
        if (isInternetConnected()) {
            pDialog = ProgressDialog.show(Election.this, "Oyunuz Kaydediliyor", "Lütfen Bekleyiniz...", true);
            // Cancelling the progress dialog with back does not stop the request thread, which
            // still posts its result.
            pDialog.setCancelable(true);
            try {
                // If Kripto.encryption throws, kullaniciKodu keeps its previous value, null on
                // first use, and encoding it in the thread ends in HATAOLUSTU.
                kullaniciKodu = Kripto.encryption(getPref("UserMail"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ipAdresi = getLocalIpAddress();
            androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The network call runs off the main thread; its outcome returns only as a message
            // code through handler, which touches the UI.
            new Thread() {
                @Override
                public void run() {

                    try {
                        String gelenMetin = "";
                        try {
                            HttpClient client = new DefaultHttpClient();
                            // The parameters b, p, a, s and k carry bolgeKodu, partiKodu,
                            // androidID, kullaniciKodu and the UserMail preference, each
                            // URL-encoded as UTF-8.
                            String Url = "http://www.voteportal.example/oyver.asp?b=" + URLEncoder.encode(bolgeKodu, "UTF-8") + "&p=" + URLEncoder.encode(partiKodu, "UTF-8") +
                                    "&a=" + URLEncoder.encode(androidID, "UTF-8") + "&s=" + URLEncoder.encode(kullaniciKodu, "UTF-8") + "&k=" + URLEncoder.encode(getPref("UserMail"), "UTF-8");
                            HttpGet request = new HttpGet(Url);
                            HttpResponse response = client.execute(request);

                            InputStream in = response.getEntity().getContent(); //Get the data in the entity

                            // readLine drops line breaks, so a body of "1" followed by a newline
                            // still yields "1"; the reader uses the platform default charset.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                            StringBuilder sb = new StringBuilder();

                            String s;
                            while ((s = reader.readLine()) != null) {
                                sb.append(s);
                            }

                            in.close();
                            gelenMetin = sb.toString();
                        } catch (IOException e) {

                            // An IOException leaves gelenMetin empty, which leads to GONDERILEMEDI
                            // rather than HATAOLUSTU.
                            e.printStackTrace();
                        }


                        // Only a body equal to "1", ignoring case, counts as GONDERILDI; any other
                        // text, including an empty body, sends GONDERILEMEDI.
                        if (gelenMetin.equalsIgnoreCase("1")) {
                            handler.sendEmptyMessage(GONDERILDI);
                        } else {
                            handler.sendEmptyMessage(GONDERILEMEDI);
                        }
                    } catch (final Exception e) {
                        handler.sendEmptyMessage(HATAOLUSTU);
                    }
                    pDialog.dismiss();
                }
            }.start();
        }
    }

    /**
     * Created as a field during construction on the main thread, so it is bound to the main looper
     * and its cases may touch views; codes without a case, such as UYGULAMA_GUNCELLEME_YAPILDI,
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GONDERILDI:
                    durumGoster(GONDERILDI);
                    break;
                case OY_KULLANILDI:
                    Toast.makeText(getBaseContext(), getString(R.string.msgVoteRecorded) + " " + gelenTVAdi + ", " + getString(R.string.tagThanks), Toast.LENGTH_SHORT).show();
                    break;
                case GUNCELLENDI:

                    // tur 5 skips the SIRA ordering in listRecords, so the rebuilt list follows
                    // the query's default row order.
                    updateRecordList(5, "");
                    Log.i("Durum", "Guncelleme Kontrolu Tamalandi");
                    break;

                case GONDERILEMEDI:
                    durumGoster(GONDERILEMEDI);
                    break;
                case HATA_BILDIRILDI:
                    Toast.makeText(getBaseContext(), getString(R.string.msgErrorReported), Toast.LENGTH_SHORT).show();
                    break;
                case HATA_SORUNLU:
                    Toast.makeText(getBaseContext(), getString(R.string.tagErrorOccured), Toast.LENGTH_SHORT).show();
                    break;
                case HATAOLUSTU:
                    // Passes 2 rather than HATAOLUSTU's own value 20, since durumGoster only
                    // checks 0, 1 and 2.
                    durumGoster(2);
                    break;
                case UYGULAMA_GUNCELLEME_YAPILAMADI:
                    pDialog.dismiss();
                    Toast.makeText(getBaseContext(), getString(R.string.tagErrorOccured), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("Error", ex.toString());
        }
        return "";
    }

    @Override
    public boolean isInternetConnected() {
        boolean value = false;
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on devices without that network type, hence the null checks
        // below.
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // && binds tighter than ||, so the test reads as mobile present and up, or Wi-Fi present
        // and up; CONNECTING also counts, so true does not guarantee traffic can flow yet.
        if (mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED ||
                mobile.getState() == NetworkInfo.State.CONNECTING) ||
                wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTING ||
                wifi.getState() == NetworkInfo.State.CONNECTED)) {
            value = true;
        }
        return value;
    }
}
