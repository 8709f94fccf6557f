package telvetro.helper.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundManager {
	private final String TAG = getClass().getSimpleName();
	private AudioManager audioManager;
	private SoundPool sndPool;
	private Context ctx;
	private float rate = 1.0f;
	private float volume = 1.0f;
	private int masterVolume;
	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;
	private float balance = 1.0f;

	public SoundManager(Context ctx) {
		this.ctx = ctx;

		audioManager = (AudioManager) this.ctx.getSystemService(Context.AUDIO_SERVICE);
		// At most 16 streams play at once.
		sndPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		// This value is cached and is refreshed only by setMasterVolume, so changes made elsewhere
		// are not reflected.
		masterVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public int load(int id) {
		return sndPool.load(ctx, id, 0);
	}

	public void play(int id) {
		// Priority 0, no loop.
		sndPool.play(id, leftVolume, rightVolume, 0, 0, rate);
	}

	public void setMasterVolume(int volume) {
		masterVolume = volume;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, masterVolume, AudioManager.FLAG_PLAY_SOUND);
	}
	
	public int getMaxMasterVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public int getMasterVolume() {
		return masterVolume;
	}

	/**
	 * Balance runs 0 to 2, with 1 as centre. Below 1 the right channel is scaled down, and above 1
	 * the left is. For example, with volume 1 and balance 0.5, left is 1 and right is 0.5.
	 * With balance 1.5, right is 1 and left is 0.5.
	 */
	public void setVolume(float volume) {
		this.volume = volume;
		if (balance < 1) {
			leftVolume = this.volume;
			rightVolume = this.volume * balance;
		} else {
			rightVolume = this.volume;
			leftVolume = this.volume * (2 - balance);
		}
	}

	public void setSpeed(float speed) {
		rate = speed;
		// Clamps the speed to 0.01 to 2.0.
		if (rate < 0.01f)
			rate = 0.01f;
		if (rate > 2.0f)
			rate = 2.0f;
	}

	public void setBalance(float balance) {
		this.balance = balance;
		// Recomputes the channel volumes so the new balance applies at once.
		setVolume(volume);
	}

	/**
	 * From API 17 (4.2), get the output sample rate of the audio device
	 * @return result, empty below API 17
	 */
	public String getOutputSampleRate() {
		String result = "";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			result = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

		return result;
	}

	public void release() {
		sndPool.release();
	}
}
