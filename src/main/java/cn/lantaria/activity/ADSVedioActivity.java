/*
 * Plays one alarm video from a URL passed in the intent, under the vehicle name and alarm text
 * also passed in, and can share all three as plain text. Playback starts in onCreate only when the
 * URL is not empty. Errors go to a listener that shows a toast and returns true, so the player
 * shows no dialog of its own. onPause pauses the video and onDestroy stops playback.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.calrivex.monitor.R;

/**
 * ADAS报警视频: plays the evidence video of one ADAS alarm (extra "vedio", the URL without the
 * surrounding [ ]), titled with the vehicle name ("vName") and the alarm ("type"). Sharing sends
 * the same text form as ADSPhotoActivity.
 */
public class ADSVedioActivity extends Activity implements View.OnClickListener {

    private String vedio;
    private String vName;
    /**
     * The "" default is replaced by getStringExtra, which gives null when the extra is missing.
     */
    private String typeString = "";
    private VideoView videoView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_vedio);
        context = ADSVedioActivity.this;
        vedio = getIntent().getStringExtra("vedio");
        vName = getIntent().getStringExtra("vName");
        typeString = getIntent().getStringExtra("type");

        TextView manage_title = (TextView) findViewById(R.id.manage_title);
        manage_title.setText(vName);
        TextView alarmType = (TextView) findViewById(R.id.ads_vedio_type);
        alarmType.setText(typeString);

        Button back_vhcinfo = (Button) findViewById(R.id.back_vhcinfo);
        back_vhcinfo.setOnClickListener(this);
        findViewById(R.id.fenxiang).setOnClickListener(this);

        videoView = (VideoView) findViewById(R.id.ads_videoview);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(context, context.getString(R.string.ads_vedio_error), Toast.LENGTH_LONG).show();
                return true;
            }
        });
        // A missing or empty URL leaves the player idle; only the titles and the share button
        // work.
        if (vedio != null && vedio.length() > 0) {
            videoView.setVideoURI(Uri.parse(vedio));
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_vhcinfo:
                finish();
                break;
            case R.id.fenxiang:
                fenXiang();
                break;
        }
    }

    //分享
    private void fenXiang() {
        // Text layout: name, a tab, the alarm, then a line with the label and the URL. A missing
        // extra appears as "null".
        String text = vName + "\t" + typeString + "\n视频分享:\n" + vedio;
        Intent intent = new Intent();
        // These strings match Intent.ACTION_SEND and Intent.EXTRA_TEXT, and the chooser asks for
        // the target app each time.
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "以下方式分享到"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the position; the video only pauses when it is actually playing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // stopPlayback releases the player before the view goes away.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
