/*
 * Checks voice recording and playback through AudioJNIHelper's command codes, as seen by the
 * game-side calls they cause. The microphone is a shadow source that produces a tone at real-time
 * pace, and a listener adds up the bytes written to AudioTrack, so recorded length and played
 * audio can be compared. await polls the game log for a named call and requires exactly one. A
 * recording left running is expected to time out with no end report, a missing file to still end
 * playback, an unknown code to do nothing, and clearFolder to trim a folder of ten or more files
 * by five.
 */
package mmddt.audio;

import static com.ixdevel.mmddt.Start.game;
import static com.ixdevel.mmddt.Start.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevel.mmddt.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Before
    public void launch() throws Exception {
        Start.launch(null);
        // The operator is set up after launch, so each test starts with commands ready.
        AudioJNIHelper.initAudioOperator();
    }

    /** Waits for the game side's first call of that name. */
    private static String await(String name) throws InterruptedException {
        // Waits up to 1500 times 20 ms, about 30 s, then requires exactly one call, so a duplicate
        // report also fails.
        for (int i = 0; i < 1500 && game(name).isEmpty(); i++) {
            Thread.sleep(20);
        }
        List<String> calls = game(name);
        assertEquals(name, 1, calls.size());
        return calls.get(0);
    }

    @Test
    public void recordStopThenPlayTheMessage() throws Exception {
        // a microphone that delivers a 440 Hz tone at the pace of real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample = 0;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                try {
                    // Sleeping size / 8 ms matches 8000 samples a second: a 160-sample frame takes
                    // 20 ms.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                }
                return size;
            }
        });
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.addAndGet(audio.length));
        String path = AudioJNIHelper.getAudioFolderPath() + "ogg_speex_test.spx";

        long started = System.currentTimeMillis();
        // Code 2 starts a recording and code 3 stops it, as the onRecordEnd awaited below shows.
        AudioJNIHelper.excuteAudioCommand(2, "");
        Thread.sleep(600);
        AudioJNIHelper.excuteAudioCommand(3, "");
        long elapsed = System.currentTimeMillis() - started;

        int recorded = Integer.parseInt(await("onRecordEnd").substring("onRecordEnd ".length()));
        // The length counts only whole 20 ms frames from a source that started at record time, so
        // it cannot exceed the wall-clock time by more than a frame's slack, and 600 ms of waiting
        // should give at least 400.
        assertTrue(recorded + " of " + elapsed, recorded >= 400 && recorded <= elapsed + 20);
        byte[] head = new byte[36];
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(36, in.read(head));
        }
        assertEquals("OggS", new String(head, 0, 4, StandardCharsets.US_ASCII));
        // An Ogg page header is 27 bytes plus a one-byte segment table for the first page, so the
        // Speex header packet starts at byte 28 with its 8-byte "Speex   " marker.
        assertEquals("Speex   ", new String(head, 28, 8, StandardCharsets.US_ASCII));

        AudioJNIHelper.excuteAudioCommand(0, path);
        assertEquals("onPlayEnd " + path, await("onPlayEnd"));
        // For example, 600 ms recorded would be 600 * 16 = 9600 bytes played, which shows every
        // frame was decoded and none was lost.
        assertEquals(recorded * 16, played.get()); // 8000 samples of 2 bytes a second
    }

    @Test
    public void recordingLeftRunningTimesOut() throws Exception {
        AudioJNIHelper.excuteAudioCommand(2, "");
        await("onRecordTimeout");
        AudioJNIHelper.excuteAudioCommand(3, "");

        // The stop after a timeout finds a timed-out recorder, so no onRecordEnd is expected.
        assertTrue(game("onRecordEnd").isEmpty());
    }

    @Test
    public void missingFileStillEndsPlayAndUnknownCodeDoesNothing() throws Exception {
        int before = logs("game").size();
        AudioJNIHelper.excuteAudioCommand(9, "/no/such/voice.spx");
        // An unknown code adds nothing to the game log.
        assertEquals(before, logs("game").size());

        AudioJNIHelper.excuteAudioCommand(0, "/no/such/voice.spx");
        assertEquals("onPlayEnd /no/such/voice.spx", await("onPlayEnd"));
    }

    @Test
    public void clearFolderDeletesFiveOfTenOrMoreAndMd5IsLowerHex() throws Exception {
        File folder = new File(AudioJNIHelper.getAudioFolderPath(), "clear");
        folder.mkdirs();
        // Files left from an earlier run are removed, so the folder starts with exactly 12.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        for (int i = 0; i < 12; i++) {
            new File(folder, i + ".spx").createNewFile();
        }
        AudioJNIHelper.clearFolder(folder.getPath());
        AudioJNIHelper.clearFolder(folder.getPath());

        // The first clear takes 12 down to 7; the second finds fewer than ten and deletes nothing.
        assertEquals(7, folder.listFiles().length);
        // The MD5 of "abc", expected as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AudioJNIHelper.parseStrToMd5L32("abc"));
    }
}
