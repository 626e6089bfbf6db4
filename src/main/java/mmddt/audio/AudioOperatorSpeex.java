/*
 * Turns four named commands into recording and playback of Ogg Speex voice files, each running on
 * a thread object held in mRecorder or mPlayer. The synchronized start and stop methods own those
 * fields, and they stop a thread by clearing its volatile mRunning flag and joining it. Joining
 * first means the file is closed, or the playback finished, before the caller goes on. A recording
 * reports its own timeout from its thread, while stopRecord reports the length of a normal one. A
 * player posts a PlayEnd message when its run exits, and onNotify passes on only this operator's
 * messages.
 */
package mmddt.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.ixdevel.speexlibrary.player.NotificationHandler;

import org.gagravarr.ogg.OggPacket;
import org.gagravarr.ogg.OggPacketReader;
import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Records voice messages as Ogg Speex (narrowband, 8000 Hz mono) and plays them back. Recording
 * and playback each run on a thread of their own; the game hears of their ends through
 * AudioJNIHelper.
 */
public class AudioOperatorSpeex extends AudioOperatorBase {
	private static final String TAG = "mmddt";
	private static final int SAMPLE_RATE = 8000;
	// 一帧 20 ms
	private static final int FRAME_SIZE = 160;
	private static final int NARROWBAND = 0;
	private static final int QUALITY = 8;
	/**
	 * 8000 samples a second times 60 gives 480000 samples, which is 3000 frames of 160; the
	 * recorder stops itself when it reaches this count.
	 */
	private static final int MAX_RECORD_SAMPLES = SAMPLE_RATE * 60;
	/**
	 * An Ogg Speex stream opens with a Speex header packet and a comment packet; the player skips
	 * these before it decodes audio.
	 */
	private static final int HEADER_PACKETS = 2;
	/**
	 * The message type that PlayEnd reports and that onNotify checks for.
	 */
	public static final int NOTIFY_PLAY_END = 1;

	/**
	 * At most one recording and one playback at a time; only the synchronized methods below
	 * replace these fields.
	 */
	private Recorder mRecorder = null;
	private Player mPlayer = null;

	public AudioOperatorSpeex() {
		// Each command's doOperate only calls the matching synchronized method, so commands
		// arriving from different threads are handled one at a time.
		addCommand(new AudioOperateCommand("speex_play_audio") {
			@Override
			protected void doOperate(String params) {
				play(params);
			}
		});
		addCommand(new AudioOperateCommand("speex_stop_play_audio") {
			@Override
			protected void doOperate(String params) {
				stopPlay();
			}
		});
		addCommand(new AudioOperateCommand("speex_start_record") {
			@Override
			protected void doOperate(String params) {
				startRecord();
			}
		});
		addCommand(new AudioOperateCommand("speex_stop_record") {
			@Override
			protected void doOperate(String params) {
				stopRecord();
			}
		});
	}

	@Override
	public void onNotify(NotificationHandler.Message msg) {
		// Every operator is registered, so only this operator's own players are reported.
		if (msg.getType() == NOTIFY_PLAY_END && ((PlayEnd) msg).mOperator == this) {
			// The parameter is the path the player was given, and it is sent whether the file
			// played through, was stopped or failed to open.
			AudioJNIHelper.onPlayEnd((String) msg.getParam());
		}
	}

	private synchronized void startRecord() {
		// A second start while a recording is running is ignored, but a recorder whose thread has
		// ended, for example after a timeout, is replaced by a new one writing to the same path.
		if (mRecorder != null && mRecorder.isAlive()) {
			return;
		}
		mRecorder = new Recorder(mAudioFileSavePath);
		mRecorder.start();
	}

	private synchronized void stopRecord() {
		Recorder recorder = mRecorder;
		// The field is cleared before finish so that a repeated stop finds nothing and reports
		// nothing.
		mRecorder = null;
		// A recording that has timed out has already stopped and been reported.
		if (recorder != null && recorder.finish()) {
			// mSamples is not volatile, but finish has joined the thread, so its final count is
			// visible here; for example 25 frames are 4000 samples, and 4000 * 1000 / 8000 gives
			// 500 ms.
			AudioJNIHelper.onRecordEnd((int) (recorder.mSamples * 1000L / SAMPLE_RATE));
		}
	}

	private synchronized void play(String path) {
		// Stopping first joins the old player, whose finally has posted its PlayEnd before the new
		// player starts.
		stopPlay();
		mPlayer = new Player(path);
		mPlayer.start();
	}

	private synchronized void stopPlay() {
		if (mPlayer != null) {
			// The player checks this flag before each packet, so it ends after the packet it is
			// writing; the join holds this lock until then.
			mPlayer.mRunning = false;
			try {
				mPlayer.join();
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and mPlayer is still cleared even if the thread
				// has not ended yet.
				Thread.currentThread().interrupt();
			}
			mPlayer = null;
		}
	}

	private class PlayEnd extends NotificationHandler.Message {
		/**
		 * Records the enclosing operator so that onNotify can drop messages posted by other
		 * operators' players.
		 */
		private final AudioOperatorSpeex mOperator = AudioOperatorSpeex.this;
		private final String mPath;

		PlayEnd(String path) {
			mPath = path;
		}

		@Override
		public int getType() {
			return NOTIFY_PLAY_END;
		}

		@Override
		public Object getParam() {
			return mPath;
		}
	}

	private class Recorder extends Thread {
		private final String mPath;
		/**
		 * Cleared by finish on the caller's thread and read by the recording loop, hence volatile.
		 */
		private volatile boolean mRunning = true;
		/**
		 * Set only by the recorder thread; finish reads it after join to decide whether stopRecord
		 * reports a length.
		 */
		private volatile boolean mTimedOut = false;
		private int mSamples = 0;

		Recorder(String path) {
			mPath = path;
		}

		/** Stops the recording and waits for the file to close; false if it had timed out. */
		boolean finish() {
			mRunning = false;
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return !mTimedOut;
		}

		@Override
		public void run() {
			// The buffer holds at least ten 16-bit frames: 160 * 2 * 10 = 3200 bytes, or 400 ms of
			// audio.
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), FRAME_SIZE * 2 * 10);
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			SpeexEncoder encoder = new SpeexEncoder();
			encoder.init(NARROWBAND, QUALITY, SAMPLE_RATE, 1);
			OggSpeexWriter writer = new OggSpeexWriter(NARROWBAND, SAMPLE_RATE, 1, 1, false);
			short[] frame = new short[FRAME_SIZE];
			// Output space for one encoded frame, sized as one raw 16-bit frame of 320 bytes.
			byte[] packet = new byte[FRAME_SIZE * 2];
			try {
				// The header is written before the microphone starts, so the file opens with the
				// two packets the player skips.
				writer.open(mPath);
				writer.writeHeader("mmddt voice");
				record.startRecording();
				while (mRunning) {
					int read = 0;
					// A single read may return fewer samples than asked for, so the loop keeps
					// reading until the frame is full or the recording is stopped.
					while (read < FRAME_SIZE && mRunning) {
						int n = record.read(frame, read, FRAME_SIZE - read);
						if (n < 0) {
							// A negative count is an error code; throwing sends it to the catch
							// below, which logs it, and the finally then releases the recorder and
							// closes the file.
							throw new IllegalStateException("AudioRecord read " + n);
						}
						read += n;
					}
					// A frame left part-filled when the recording is stopped is dropped, so the
					// reported length counts only whole 20 ms frames.
					if (read < FRAME_SIZE) {
						break;
					}
					encoder.processData(frame, 0, FRAME_SIZE);
					writer.writePacket(packet, 0, encoder.getProcessedData(packet, 0));
					mSamples += FRAME_SIZE;
					// mSamples grows by 160 per frame, so the recorder stops after frame 3000.
					if (mSamples >= MAX_RECORD_SAMPLES) {
						mTimedOut = true;
						break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "speex record: " + e);
			} finally {
				// The recorder is released and the writer closed whether the loop ended normally
				// or threw, and both happen before finish's join returns.
				record.release();
				try {
					writer.close();
				} catch (Exception e) {
					Log.e(TAG, "speex record close: " + e);
				}
			}
			// Runs after the file is closed, and only for a timeout; a recording that failed with
			// an error reports nothing from here.
			if (mTimedOut) {
				AudioJNIHelper.onRecordTimeout();
			}
		}
	}

	private class Player extends Thread {
		private final String mPath;
		private volatile boolean mRunning = true;

		Player(String path) {
			mPath = path;
		}

		@Override
		public void run() {
			AudioTrack track = null;
			// A missing or unreadable file throws here; the catch logs it and the finally still
			// posts PlayEnd.
			try (InputStream in = new FileInputStream(mPath)) {
				OggPacketReader reader = new OggPacketReader(in);
				SpeexDecoder decoder = new SpeexDecoder();
				decoder.init(NARROWBAND, SAMPLE_RATE, 1, false);
				int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT), FRAME_SIZE * 2 * 10);
				track = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
				track.play();
				// Room for four decoded frames: 160 * 2 * 4 = 1280 bytes.
				byte[] pcm = new byte[FRAME_SIZE * 2 * 4];
				int count = 0;
				OggPacket packet;
				while (mRunning && (packet = reader.getNextPacket()) != null) {
					// The count goes up on every packet, so only the first two packets, the
					// headers, are skipped.
					if (count++ < HEADER_PACKETS) {
						continue;
					}
					byte[] data = packet.getData();
					decoder.processData(data, 0, data.length);
					track.write(pcm, 0, decoder.getProcessedData(pcm, 0));
				}
			} catch (Exception e) {
				Log.e(TAG, "speex play " + mPath + ": " + e);
			} finally {
				if (track != null) {
					track.release();
				}
				// Posted on every exit from run: after the last packet, after a stop and after an
				// error.
				NotificationHandler.getInstance().sendNotify(new PlayEnd(mPath));
			}
		}
	}
}
