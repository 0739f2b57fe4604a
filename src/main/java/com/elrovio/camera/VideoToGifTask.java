package com.elrovio.camera;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.util.MediaUtils;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.task.NamedTask;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the confirm page's video into a GIF of the given size (ten frames a second, a 216-colour
 * palette) next to the saved pictures, then gives the page its GIF button back.
 */
public class VideoToGifTask extends NamedTask {

    private static final int FRAME_MS = 100;

    private final ArVideoConfirmActivity activity;
    private final int width;
    private final int height;

    public VideoToGifTask(ArVideoConfirmActivity activity, String name, int width, int height) {
        super(name);
        this.activity = activity;
        this.width = width;
        this.height = height;
    }

    @Override
    public void runTask() {
        activity.gifBusy = true;
        List<Bitmap> frames = readFrames(activity.videoPath);
        String gifPath = PathUtils.createVideoSavePath().replace(".mp4", ".gif");
        boolean saved = !frames.isEmpty() && writeGif(frames, gifPath);
        activity.runOnUiThread(() -> {
            activity.gifBusy = false;
            activity.loadingBar.setVisibility(View.GONE);
            activity.gifButton.setText(ResourceUtils.getString(R.string.gif));
            if (saved) {
                MediaUtils.scanFile(gifPath, activity.getApplicationContext());
                ToastUtils.show(ResourceUtils.getString(R.string.gif_saved));
            } else {
                ToastUtils.show(ResourceUtils.getString(R.string.save_fail_on_exception));
            }
        });
    }

    private List<Bitmap> readFrames(String path) {
        List<Bitmap> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = value == null ? 0 : Long.parseLong(value);
            for (long t = 0; t <= duration; t += FRAME_MS) {
                Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    frames.add(Bitmap.createScaledBitmap(frame, width, height, true));
                }
            }
        } catch (RuntimeException e) {
            frames.clear();
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing held
            }
        }
        return frames;
    }

    /** A looping GIF89a; each pixel's colour index is 36r + 6g + b of its 6-level channels. */
    private boolean writeGif(List<Bitmap> frames, String path) {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(out, width);
            writeShort(out, height);
            out.write(0xF7); // global colour table of 256 entries
            out.write(0);
            out.write(0);
            for (int i = 0; i < 256; i++) {
                int index = Math.min(i, 215);
                out.write(index / 36 * 51);
                out.write(index / 6 % 6 * 51);
                out.write(index % 6 * 51);
            }
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
            int[] pixels = new int[width * height];
            for (Bitmap frame : frames) {
                out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x00});
                writeShort(out, FRAME_MS / 10);
                out.write(new byte[]{0x00, 0x00, 0x2C});
                writeShort(out, 0);
                writeShort(out, 0);
                writeShort(out, width);
                writeShort(out, height);
                out.write(0);
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                writeImageData(out, pixels);
            }
            out.write(0x3B);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * LZW data of 8-bit indices without compression: every index is sent as a 9-bit code and a
     * clear code comes often enough that the code size never grows.
     */
    private static void writeImageData(OutputStream out, int[] pixels) throws IOException {
        out.write(8);
        BlockWriter blocks = new BlockWriter(out);
        int clear = 256;
        int count = 0;
        blocks.writeCode(clear);
        for (int pixel : pixels) {
            int r = ((pixel >> 16) & 0xFF) * 5 / 255;
            int g = ((pixel >> 8) & 0xFF) * 5 / 255;
            int b = (pixel & 0xFF) * 5 / 255;
            blocks.writeCode(r * 36 + g * 6 + b);
            if (++count == 254) {
                blocks.writeCode(clear);
                count = 0;
            }
        }
        blocks.writeCode(257);
        blocks.finish();
        out.write(0);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** Packs 9-bit codes into sub-blocks of at most 255 bytes. */
    private static final class BlockWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockSize;
        private int bits;
        private int bitCount;

        BlockWriter(OutputStream out) {
            this.out = out;
        }

        void writeCode(int code) throws IOException {
            bits |= code << bitCount;
            bitCount += 9;
            while (bitCount >= 8) {
                writeByte(bits & 0xFF);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        private void writeByte(int value) throws IOException {
            block[blockSize++] = (byte) value;
            if (blockSize == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (blockSize > 0) {
                out.write(blockSize);
                out.write(block, 0, blockSize);
                blockSize = 0;
            }
        }

        void finish() throws IOException {
            if (bitCount > 0) {
                writeByte(bits & 0xFF);
                bits = 0;
                bitCount = 0;
            }
            flushBlock();
        }
    }
}
