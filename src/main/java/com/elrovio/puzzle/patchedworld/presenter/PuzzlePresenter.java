package com.elrovio.puzzle.patchedworld.presenter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrovio.puzzle.patchedworld.AlbumClickListener;
import com.elrovio.puzzle.patchedworld.codingUtil.DigestField;
import com.elrovio.puzzle.patchedworld.common.CommonConfig;
import com.elrovio.puzzle.patchedworld.common.ImageStore;
import com.elrovio.puzzle.patchedworld.model.PuzzleTemplate;
import com.elrovio.puzzle.patchedworld.model.WorldSizeInfo;
import com.elrovio.puzzle.patchedworld.model.WorldSizes;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws the collage: the chosen layout's cells at the chosen proportion, each filled with its
 * picture (centre-cropped), the border between them as wide as the slider says. On the collage a
 * tap chooses a cell, a tap on the chosen cell asks for another picture for it, and a picture
 * dragged onto another cell swaps places with it. Saving draws the same collage at the output
 * size into a JPEG file.
 */
public class PuzzlePresenter {

    /** The screen's side of the collage. */
    public interface ViewListener {
        /** The chosen cell was let go (a tap beside the cells). */
        void onEditCanceled();

        /** A layout has been drawn. */
        void onPageEnd();
    }

    public interface SaveListener {
        void onSaveResult(boolean success, String path);
    }

    public interface ReplaceListener {
        void onReplaced(boolean done);
    }

    private static final int SELECTED_COLOR = Color.rgb(251, 89, 134);
    /** The longer side of the collage as shown. */
    private static final int DISPLAY_SIZE = 720;

    private final ImageView puzzleView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private ViewListener viewListener;
    private AlbumClickListener albumClickListener;
    private volatile ImageStore imageStore;
    private CommonConfig.Config config;
    private PuzzleTemplate template;
    private int selectedPosition = -1;
    private int touchDownCell = -1;
    private String savedPath;

    /** Which picture each cell shows. */
    @DigestField(dimensions = "content")
    private final List<Integer> order = new ArrayList<>();
    @DigestField(dimensions = "content")
    private int templateChanges;
    @DigestField(dimensions = "content")
    private WorldSizeInfo worldSize = WorldSizes.FIRST;
    /** Border width as a share of the collage width. */
    @DigestField(dimensions = "content")
    private float sizeProgress;
    @DigestField(dimensions = "content")
    private int replacedImages;

    @SuppressLint("ClickableViewAccessibility")
    public PuzzlePresenter(ViewGroup container, ImageView puzzleView, int puzzleCount) {
        this.puzzleView = puzzleView;
        puzzleView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        puzzleView.setOnTouchListener((v, event) -> onTouch(event));
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /** Reads the pictures (on the calling thread) and tells the callback. */
    public void loadImages(CommonConfig.Config config, ImageStore.Callback callback) {
        this.config = config;
        ImageStore store = new ImageStore(config.maxSize);
        store.load(config.imagePaths);
        imageStore = store;
        puzzleView.post(this::redraw);
        callback.onReady(store);
    }

    /** Shows the layout; a layout chosen in place of another counts as an edit. */
    public void selectPicture(PuzzleTemplate picture, boolean animate, AlbumClickListener listener) {
        albumClickListener = listener;
        if (template != null && template != picture) {
            templateChanges++;
        }
        template = picture;
        int cells = picture.getCells().size();
        while (order.size() < cells) {
            order.add(order.size());
        }
        while (order.size() > cells) {
            order.remove(order.size() - 1);
        }
        selectedPosition = -1;
        redraw();
        if (viewListener != null) {
            viewListener.onPageEnd();
        }
    }

    public void changeProportion(WorldSizeInfo worldSizeInfo) {
        worldSize = worldSizeInfo;
        redraw();
    }

    /** The border, as a share of the collage width. */
    public void setSizeProgress(float value) {
        sizeProgress = value;
        redraw();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Puts the picture of path in the cell (on the calling thread). */
    public void replaceImage(int index, String path, ReplaceListener listener) {
        ImageStore store = imageStore;
        boolean done = false;
        if (store != null && index >= 0 && index < order.size()) {
            done = store.replace(order.get(index), path);
        }
        if (done) {
            replacedImages++;
            puzzleView.post(this::redraw);
        }
        listener.onReplaced(done);
    }

    /**
     * Draws the collage at the output size into the configured file, on a worker thread. Unedited
     * since the last save, the file saved then is handed back again.
     */
    public void save(SaveListener listener, boolean hasEdited) {
        final PuzzleTemplate savedTemplate = template;
        final List<Integer> savedOrder = new ArrayList<>(order);
        final WorldSizeInfo savedSize = worldSize;
        final float savedBorder = sizeProgress;
        TaskExecutor.execute(new NamedTask("savePuzzle") {
            @Override
            public void execute() {
                if (!hasEdited && savedPath != null && new File(savedPath).isFile()) {
                    listener.onSaveResult(true, savedPath);
                    return;
                }
                boolean saved = false;
                String path = config == null ? null : config.outputPath;
                Bitmap bitmap = path == null || savedTemplate == null ? null
                        : render(config.maxSize, false, savedTemplate, savedOrder, savedSize, savedBorder);
                if (bitmap != null) {
                    File file = new File(path);
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    } catch (Exception e) {
                        Debug.c("puzzle", e);
                    }
                    bitmap.recycle();
                }
                if (saved) {
                    savedPath = path;
                }
                listener.onSaveResult(saved, path);
            }
        });
    }

    public void release() {
        puzzleView.setImageDrawable(null);
        ImageStore store = imageStore;
        if (store != null) {
            store.release();
        }
    }

    private void redraw() {
        if (template == null) {
            return;
        }
        puzzleView.setImageBitmap(render(DISPLAY_SIZE, true));
    }

    /** The collage with its longer side of the given size. */
    private Bitmap render(int longSide, boolean showSelection) {
        return render(longSide, showSelection, template, order, worldSize, sizeProgress);
    }

    /** The collage of the given layout, order, proportion and border. */
    private Bitmap render(int longSide, boolean showSelection, PuzzleTemplate template, List<Integer> order,
            WorldSizeInfo worldSize, float sizeProgress) {
        float scale = (float) longSide / Math.max(worldSize.getWidth(), worldSize.getHeight());
        int width = Math.max(1, Math.round(worldSize.getWidth() * scale));
        int height = Math.max(1, Math.round(worldSize.getHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float border = sizeProgress * width;
        List<RectF> cells = template.getCells();
        ImageStore store = imageStore;
        for (int i = 0; i < cells.size(); i++) {
            RectF cell = cells.get(i);
            RectF target = new RectF(border / 2 + cell.left * (width - border), border / 2 + cell.top * (height - border),
                    border / 2 + cell.right * (width - border), border / 2 + cell.bottom * (height - border));
            target.inset(border / 2, border / 2);
            Bitmap picture = store == null ? null : store.get(order.get(i));
            if (picture != null && target.width() > 0 && target.height() > 0) {
                canvas.drawBitmap(picture, centerCrop(picture, target), target, paint);
            }
            if (showSelection && i == selectedPosition) {
                Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(Math.max(2f, width / 120f));
                stroke.setColor(SELECTED_COLOR);
                canvas.drawRect(target, stroke);
            }
        }
        return bitmap;
    }

    /** The middle part of the picture with the shape of the target. */
    private static Rect centerCrop(Bitmap picture, RectF target) {
        float ratio = target.width() / target.height();
        int width = picture.getWidth();
        int height = picture.getHeight();
        if ((float) width / height > ratio) {
            int cropWidth = Math.round(height * ratio);
            int left = (width - cropWidth) / 2;
            return new Rect(left, 0, left + cropWidth, height);
        }
        int cropHeight = Math.round(width / ratio);
        int top = (height - cropHeight) / 2;
        return new Rect(0, top, width, top + cropHeight);
    }

    private boolean onTouch(MotionEvent event) {
        if (template == null) {
            return false;
        }
        int cell = cellAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownCell = cell;
                return true;
            case MotionEvent.ACTION_UP:
                if (touchDownCell >= 0 && cell >= 0 && touchDownCell != cell) {
                    // a picture dropped on another cell: the two swap places
                    Collections.swap(order, touchDownCell, cell);
                    selectedPosition = cell;
                    redraw();
                } else if (cell >= 0 && cell == touchDownCell) {
                    if (cell == selectedPosition) {
                        if (albumClickListener != null) {
                            albumClickListener.onAlbumRequest();
                        }
                    } else {
                        selectedPosition = cell;
                        redraw();
                    }
                } else if (cell < 0 && touchDownCell < 0 && selectedPosition >= 0) {
                    selectedPosition = -1;
                    redraw();
                    if (viewListener != null) {
                        viewListener.onEditCanceled();
                    }
                }
                touchDownCell = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchDownCell = -1;
                return true;
            default:
                return true;
        }
    }

    /** The cell under a point of the view, or -1. */
    private int cellAt(float x, float y) {
        if (puzzleView.getDrawable() == null) {
            return -1;
        }
        Matrix inverse = new Matrix();
        puzzleView.getImageMatrix().invert(inverse);
        float[] point = {x - puzzleView.getPaddingLeft(), y - puzzleView.getPaddingTop()};
        inverse.mapPoints(point);
        float u = point[0] / puzzleView.getDrawable().getIntrinsicWidth();
        float v = point[1] / puzzleView.getDrawable().getIntrinsicHeight();
        List<RectF> cells = template.getCells();
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).contains(u, v)) {
                return i;
            }
        }
        return -1;
    }
}
