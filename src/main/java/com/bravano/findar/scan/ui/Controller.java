/*
 * Wraps a MediaPlayer in a control bar with a play/pause button, a seek bar and time labels.
 * play(String) sets the source and prepares asynchronously; the prepared listener starts playback,
 * sizes the seek bar and starts SoundHandler, which polls the position and reposts itself.
 * isNeedUpdateTime gates that loop's writes so a seek drag is not overwritten, and isPlaying holds
 * the intended play state used by the button, track completion and seek release. Callbacks must be
 * set before any player event or click, and stop() ends the loop and frees the player.
 */
package com.bravano.findar.scan.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.util.TimeUtil;

import java.io.IOException;

public class Controller extends RelativeLayout{

    private MediaPlayer mediaPlayer;

    private ImageButton smallPlayBtn;
    private TextView currentTimeTV;
    private SeekBar seekBar;
    private TextView durationTimeTV;
    public ImageButton fullScreenBtn;

    private SoundHandler soundHandler;
    /**
     * When false, the polling loop still runs but leaves the label and seek bar alone; it is
     * cleared during a drag and set again on prepare, completion and release.
     */
    private boolean isNeedUpdateTime;
    /**
     * Stays true through a seek drag even though the player is paused, so releasing the thumb
     * resumes playback.
     */
    public boolean isPlaying;

    private static final String DEFAULT_TIME = "00:00";

    private static final int UPDATE_CURRENT_TIME = 1;

    /**
     * Optional preset length text; when non-empty it, not the player's reported duration, sets the
     * seek bar range and label.
     */
    private String duration;

    private Context context;

    private Callbacks callbacks;
    public interface Callbacks{
        void OnSmallPlayBtnClicked();

        void OnFullScreenBtnClicked();

        void OnPauseBtnClicked();

        void onPrepared();

        void OnError();
    }

    public Controller(Context context) {
        super(context);
    }

    public Controller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Controller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Views are built here, not in the constructors, so every method needs inflation from XML to
     * have finished; the player listeners may refer to views assigned later in this sequence
     * because they fire only after play(String).
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        context = getContext();

        initParams();
        initViews();
        setViews();
        setListners();
    }

    private void initParams(){
        soundHandler = new SoundHandler();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callbacks.onPrepared();

                play();

                // The seek bar range is in milliseconds either way; a preset text is parsed by
                // time2Msec and written back in msec2MS form, so the label and the stored duration
                // share one format.
                if(TextUtils.isEmpty(duration)){
                    int durationTime = mediaPlayer.getDuration();
                    seekBar.setMax(durationTime);
                    durationTimeTV.setText(TimeUtil.msec2MS(durationTime));

                }else{
                    int durationTime = TimeUtil.time2Msec(duration);
                    seekBar.setMax(durationTime);
                    duration = TimeUtil.msec2MS(durationTime);
                    durationTimeTV.setText(duration);
                }

                // Starts the position-polling loop, which keeps running until stop() removes its
                // message.
                soundHandler.sendEmptyMessage(UPDATE_CURRENT_TIME);

                isNeedUpdateTime = true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Maps the buffered percent onto the seek bar's millisecond scale: a max of 200000
                // at 35 percent gives 200000 * 35 / 100 = 70000. Multiplying first keeps integer
                // precision.
                seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                callbacks.OnError();
                return true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds at the end; since isPlaying is still true after normal playback, the
                // track starts over, giving looped play.
                mediaPlayer.seekTo(0);

                if(isPlaying){
                    play();
                }

                isNeedUpdateTime = true;
            }
        });
    }

    private void initViews(){
        View view = LayoutInflater.from(context).inflate(R.layout.controller_bar, this);

        smallPlayBtn = (ImageButton) view.findViewById(R.id.sound_mPlayButton);
        currentTimeTV = (TextView) view.findViewById(R.id.sound_mCurrentTime);
        seekBar = (SeekBar) view.findViewById(R.id.sound_mSeekBar);
        durationTimeTV = (TextView) view.findViewById(R.id.sound_mDurationTime);
        fullScreenBtn = (ImageButton) view.findViewById(R.id.sound_mFullscreenButton);
    }

    private void setViews(){
        currentTimeTV.setText(DEFAULT_TIME);

        if(TextUtils.isEmpty(duration)){
            durationTimeTV.setText(DEFAULT_TIME);

        }else{
            durationTimeTV.setText(duration);
        }
    }

    private void setListners(){
        smallPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPlaying){
                    pause();
                }else{
                    play();
                }
            }
        });

        fullScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.OnFullScreenBtnClicked();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Progress is already in milliseconds, because the max was set from the duration,
                // so it goes straight to seekTo.
                int progress = seekBar.getProgress();
                mediaPlayer.seekTo(progress);

                if(isPlaying){
                    play();
                }

                isNeedUpdateTime = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses the player directly instead of calling pause(), so isPlaying, the button
                // icon and OnPauseBtnClicked are left unchanged and onStopTrackingTouch can
                // resume.
                isNeedUpdateTime = false;
                mediaPlayer.pause();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for the loop's setProgress calls alike, so the label
                // follows the thumb even while the loop is gated.
                currentTimeTV.setText(TimeUtil.msec2MS(progress));
            }
        });
    }


    /**
     * 播放音源
     *
     */
    public void play(String source){

        // Any failure while setting the source or starting preparation is logged and reported
        // through OnError; errors during preparation itself arrive later through the error
        // listener instead.
        try {
            // setDataSource is valid only on a fresh or reset player. A second call on the same
            // instance throws IllegalStateException, which is reported like any other failure.
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callbacks.OnError();
        } catch (SecurityException e) {
            e.printStackTrace();
            callbacks.OnError();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            callbacks.OnError();
        } catch (IOException e) {
            e.printStackTrace();
            callbacks.OnError();
        }
    }

    public void play() {
        mediaPlayer.start();
        smallPlayBtn.setBackgroundResource(R.drawable.btn_video_pause_style);
        // OnSmallPlayBtnClicked fires on every start, including the automatic ones after prepare,
        // completion and seek release, not only on button clicks.
        callbacks.OnSmallPlayBtnClicked();
        isPlaying = true;
    }

    public void pause() {
        mediaPlayer.pause();
        smallPlayBtn.setBackgroundResource(R.drawable.btn_video_play_style);
        callbacks.OnPauseBtnClicked();
        isPlaying = false;
    }

    public void stop(){
        // Pending ticks are dropped before release so no queued message reads the position of a
        // freed player.
        soundHandler.removeMessages(UPDATE_CURRENT_TIME);
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        removeAllViews();

        isPlaying = false;
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created it in onFinishInflate.
     * The position is read on every tick even when updates are gated, and the message reposts
     * itself after AppConstants.DURATION_100.
     */
    private final class SoundHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case UPDATE_CURRENT_TIME:
                    int currentPosition = mediaPlayer.getCurrentPosition();

                    if(isNeedUpdateTime){
                        currentTimeTV.setText(TimeUtil.msec2MS(currentPosition));

                        seekBar.setProgress(currentPosition);
                    }

                    sendEmptyMessageDelayed(UPDATE_CURRENT_TIME, AppConstants.DURATION_100);

                    break;
            }
        }
    }
}
