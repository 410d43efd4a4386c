/*
 * create builds the dialog, shows it at once and returns it, so the caller can push the song's
 * progress into updateProgress. The constructor reads the current values from KtvVoiceSettings for
 * the switch and the three seek bars. Every change writes back one setting and calls applySettings
 * with the room id, so a change takes effect while dragging, not when the dialog closes.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The KTV singer's tuning panel (SongSeatView's song menu button): the song's progress, in-ear
 * monitoring, voice and accompaniment volume and the voice tone, each stored in KtvVoiceSettings
 * and applied to the room at once.
 */
public class SongListDialog extends BaseDialog {
    private final String roomId;
    private final TextView progressText;

    public static SongListDialog create(Context context, String roomId) {
        SongListDialog dialog = new SongListDialog(context, roomId);
        dialog.show();
        return dialog;
    }

    private SongListDialog(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#FF2A2140"));
        // The layout is built in code; DpUtils turns the padding into pixels so it scales with
        // screen density.
        content.setPadding(DpUtils.dpToPx(16), DpUtils.dpToPx(12), DpUtils.dpToPx(16), DpUtils.dpToPx(12));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        progressText.setGravity(Gravity.CENTER);
        content.addView(progressText);
        Switch earSwitch = new Switch(context);
        earSwitch.setText("耳返");
        earSwitch.setTextColor(Color.WHITE);
        // The switch starts from the stored value before its listener is attached, so opening the
        // dialog does not reapply the setting.
        earSwitch.setChecked(KtvVoiceSettings.isEarSound());
        earSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KtvVoiceSettings.setEarSound(isChecked);
                KtvVoiceSettings.applySettings(SongListDialog.this.roomId);
            }
        });
        content.addView(earSwitch);
        addSeekBar(content, "人声音量", 100, KtvVoiceSettings.getPeopleVoice(), 0);
        addSeekBar(content, "伴奏音量", 100, KtvVoiceSettings.getAccompanyVoice(), 1);
        // Tone is stored from -8 to 8 but a seek bar starts at 0, so it is shifted by 8: a stored
        // tone of -3 shows as progress 5, and the listener subtracts 8 again.
        addSeekBar(content, "升降调", 16, KtvVoiceSettings.getVoiceTone() + 8, 2);
        setContentView(content, new ViewGroup.LayoutParams(DpUtils.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addSeekBar(LinearLayout content, String label, int max, int value, final int kind) {
        TextView labelView = new TextView(getContext());
        labelView.setTextColor(Color.WHITE);
        labelView.setText(label);
        content.addView(labelView);
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(max);
        // Progress is set before the listener is attached, so the initial value is not written
        // back.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // kind picks the setting: 0 is voice volume, 1 is accompaniment volume, and
                // anything else is the tone.
                if (kind == 0) {
                    KtvVoiceSettings.setPeopleVoice(progress);
                } else if (kind == 1) {
                    KtvVoiceSettings.setAccompanyVoice(progress);
                } else {
                    KtvVoiceSettings.setVoiceTone(progress - 8);
                }
                // Applied on every progress step, including steps that did not come from the user.
                KtvVoiceSettings.applySettings(roomId);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        content.addView(seekBar);
    }

    /**
     * The sung song's time in milliseconds.
     */
    public void updateProgress(long currentTimeMillis) {
        // Milliseconds are cut down to whole seconds before formatting, so 65,900 ms shows as 65
        // seconds.
        progressText.setText(TimeUtils.formatDuration((int) (currentTimeMillis / 1000)));
    }
}
