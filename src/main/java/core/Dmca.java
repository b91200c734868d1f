package core;

import android.app.ActionBar;
import android.os.Bundle;
import android.widget.TextView;

import net.appsss.dijital.platform.R;

/**
 * Nothing is read from the launching intent, so the screen looks the same however it is opened.
 */
public class Dmca extends Manager {
    ActionBar actionBar;
    String title;
    String detail;
    String versionName = "1.0";
    String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and make the setText calls throw.
        setContentView(R.layout.page);


        // getActionBar returns null when the activity's theme has no action bar, so the next line
        // depends on a theme that provides one.
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView txtTitle = (TextView) findViewById(R.id.subjectTitle);
        txtTitle.setText("Notification of Infringement");

        TextView txtDetail = (TextView) findViewById(R.id.subjectDetail);
        // The body is assembled on each onCreate, so a rotation or other recreation rebuilds it;
        // getString(R.string.app_name) follows the current locale, and paragraphs are separated by
        // blank lines made from two newline characters.
        txtDetail.setText(
                "It is our policy to respond to clear notices of alleged copyright infringement. If you are a " +
                        "copyright owner or an agent thereof, and you believe that any content hosted on our mobile application " +
                        "(" + getString(R.string.app_name) + ") infringes your copyrights, then you may submit a notification with the following information in writing to confirm these requirements):\n\n" +

                        "A physical or electronic signature of a person authorized to act on behalf of the owner of an exclusive right " +
                        "that is allegedly infringed. \n\n" +

                        "Identification of the copyrighted work claimed to have been infringed, or, if multiple copyrighted works on the " + getString(R.string.app_name) + " mobile application are covered by a single notification, a representative list of such works at that site.\n\n" +

                        "Identification of the material that is claimed to be infringing or to be the subject of infringing activity and that is to be " +
                        "removed or access to which is to be disabled, and information reasonably sufficient to permit " + getString(R.string.app_name) + " to locate the material. " +
                        "Providing a broadcaster's feed and the time on such feed at which you believe there has been an infringement is the best way to help us locate content quickly.\n\n" +

                        "Information reasonably sufficient to permit " + getString(R.string.app_name) + " to contact you, such as an address, telephone number, and an electronic " +
                        "mail address at which you may be contacted. " +
                        "A statement that you have a good faith belief that use of the material in " +
                        "the manner complained of is not authorized by the copyright owner, its agent, or the law.\n\n" +

                        "A statement that the information in the notification is accurate, and under penalty of perjury, that you are authorized " +
                        "to act on behalf of the owner of an exclusive right that is allegedly infringed.\n\n" +

                        "Please note that any person who knowingly materially misrepresents that material " +
                        "or activity is infringing may be subject to liability.\n\n" +

                        "Please send your notice to:info@publisher.example\n\n"
        );
    }

}
