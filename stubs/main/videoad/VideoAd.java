/*
 * Stand-in for the video-ad network's SDK, which can't be had here: it shows a plain dialog in
 * place of the video and its closing ad. Clicking the ad reports the click to the listener and,
 * as a real ad click does, opens the ad's link, so the user leaves the app.
 */
package videoad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class VideoAd {

    public interface Listener {
        void onAdClicked();
    }

    static final String LINK = "http://ads.example/offer";

    public static void show(final Activity activity, final Listener listener) {
        AlertDialog ad = new AlertDialog.Builder(activity).create();
        ad.setCancelable(false);
        ad.setTitle("Реклама");
        ad.setMessage("Видеоролик рекламодателя");
        ad.setButton(AlertDialog.BUTTON_POSITIVE, "Перейти", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onAdClicked();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
            }
        });
        ad.setButton(AlertDialog.BUTTON_NEGATIVE, "Закрыть", (DialogInterface.OnClickListener) null);
        ad.show();
    }
}
