package com.elrovio.beautymain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.album.AlbumActivity;
import com.renvozo.beautyplusme.beautify.activity.BeautyEditorTest;
import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautymain.data.BeautySubModuleEnum;
import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.util.ActivityUtils;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelperTest;
import com.renvozo.template.bean.Filter;

import core.base.helper.AppInitUtil;
import core.beauty.module.edit.BeautySubmoduleFragment;
import core.beauty.module.edit.EnhanceFragment;
import core.beauty.module.edit.FilterFragment;
import core.beauty.module.render.RenderController;
import core.framework.app.AppContextHolder;
import core.framework.data.source.FilterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A picture picked in the album opens in the editor; each tool of its tabs works
 * on it; on a drawn face the face tools change the face (apply, cancel, undo/redo, compare), the filter panel loads the filters (a free one
 * applies, a paid pack stays locked), and save writes the edited picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyMainActivityTest {

    private Application app;
    private BeautyMainActivity editor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the view-model factory keeps an earlier test's Application
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A picture without a face (no skin colour on it). */
    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        new Canvas(bitmap).drawCircle(150, 200, 80, new Paint());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A drawn face: a skin-coloured oval with dark eyes, a nose, two spots and a mouth with teeth. */
    private File portrait(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(48, 80, 160));
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(232, 176, 144));
        canvas.drawOval(75, 90, 225, 310, paint);
        paint.setColor(Color.rgb(48, 32, 32));
        canvas.drawOval(100, 160, 140, 180, paint);
        canvas.drawOval(160, 160, 200, 180, paint);
        paint.setColor(Color.rgb(150, 80, 60));
        canvas.drawCircle(110, 230, 5, paint);
        canvas.drawCircle(190, 230, 5, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(196, 136, 110));
        canvas.drawOval(140, 190, 160, 230, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(160, 48, 64));
        canvas.drawOval(120, 250, 180, 275, paint);
        paint.setColor(Color.rgb(240, 240, 232));
        canvas.drawRect(130, 258, 170, 266, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private BeautyMainActivity open(String path) throws InterruptedException {
        editor = Robolectric.buildActivity(BeautyMainActivity.class,
                new Intent(app, BeautyMainActivity.class).putExtra("EXTRA_IMAGE_PATH", path)).setup().get();
        await(() -> tool() != null || editor.isFinishing());
        return editor;
    }

    /** Opens the picture and closes the tool the editor opens first. */
    private void openAndCloseFirstTool() throws Exception {
        open(picture("portrait.jpg").getPath());
        editor.findViewById(R.id.btn_negative).performClick();
        await(() -> tool() == null);
    }

    private BeautySubmoduleFragment tool() {
        Fragment fragment = editor.getSupportFragmentManager().findFragmentById(R.id.fl_beauty_submodule);
        return fragment instanceof BeautySubmoduleFragment && fragment.isAdded() ? (BeautySubmoduleFragment) fragment : null;
    }

    private static Bitmap current() {
        return ImageStackHelper.getInstance().getCurrentBitmap().getImage();
    }

    private static int steps() {
        return ImageStackHelper.getInstance().getStackModels().size();
    }

    private Bitmap shown() {
        return RenderController.of(editor.findViewById(R.id.surface_view_beauty)).getDisplayedBitmap();
    }

    private View moduleButton(BeautySubModuleEnum module) {
        List<View> found = new ArrayList<>();
        find(editor.getWindow().getDecorView(), module, found);
        return found.get(0);
    }

    private static void find(View view, Object tag, List<View> found) {
        if (view instanceof Button && tag.equals(view.getTag())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), tag, found);
            }
        }
    }

    /** The editor's buttons ignore a second tap within 300 ms. */
    private void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the module's button (tools ignore a second tap within 300 ms) and waits for its preview. */
    private BeautySubmoduleFragment openTool(BeautySubModuleEnum module) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        moduleButton(module).performClick();
        await(() -> tool() != null && tool().getView() != null && !tool().isProcessing());
        return tool();
    }

    private void applyTool() throws InterruptedException {
        await(() -> !tool().isProcessing());
        editor.findViewById(R.id.btn_positive).performClick();
        await(() -> tool() == null);
    }

    @Test
    public void albumPictureOpensInTheEditor() throws Exception {
        Robolectric.setupContentProvider(MediaStoreHelperTest.Images.class, MediaStore.AUTHORITY);
        MediaStoreHelperTest.Images.ROWS.clear();
        File photo = picture("album.jpg");
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{1L, photo.getPath(), "7", "Camera", 101L});
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(app, AlbumActivity.class).putExtra(AlbumActivity.EXTRA_FROM, AlbumActivity.FROM_BEAUTY)).setup().get();
        ViewGroup content = album.findViewById(R.id.album_content);
        await(() -> content.getChildCount() > 0 && ((RecyclerView) content.getChildAt(0)).getAdapter().getItemCount() == 1);
        RecyclerView list = (RecyclerView) content.getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> shadowOf(album).peekNextStartedActivity() != null);

        editor = Robolectric.buildActivity(BeautyMainActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        await(() -> tool() != null);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(300, current().getWidth());
        // the picture view draws the picture through its renderer
        MTGLSurfaceView surface = editor.findViewById(R.id.surface_view_beauty);
        assertNotNull(surface.getMTGLRenderer());
        assertTrue(RenderController.of(surface).getBitmap().getImage().sameAs(current()));
        // the face detector finds no face here, and a faceless picture opens in the enhance tool
        assertTrue(tool() instanceof EnhanceFragment);
    }

    @Test
    public void faceToolsChangeADrawnFaceWhereItIs() throws Exception {
        editor = Robolectric.buildActivity(BeautyMainActivity.class, new Intent(app, BeautyMainActivity.class)
                .putExtra("EXTRA_IMAGE_PATH", portrait("face.png").getPath())).setup().get();
        await(() -> ImageStackHelper.getInstance().hasFace() && ImageStackHelper.getInstance().getInterPoint() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a picture with a face opens on the retouch tools, none open
        assertNull(tool());
        int steps = 0;
        for (BeautySubModuleEnum module : Arrays.asList(BeautySubModuleEnum.Smooth, BeautySubModuleEnum.Acne,
                BeautySubModuleEnum.Slim, BeautySubModuleEnum.Countouring, BeautySubModuleEnum.EyeEnlarge,
                BeautySubModuleEnum.EyeBrightness, BeautySubModuleEnum.DarkCircles, BeautySubModuleEnum.TeethWhiten,
                BeautySubModuleEnum.NoseSwing, BeautySubModuleEnum.RemoveWrinkle, BeautySubModuleEnum.Shrink,
                BeautySubModuleEnum.AiBeauty, BeautySubModuleEnum.Relight)) {
            Bitmap before = current().copy(Bitmap.Config.ARGB_8888, false);
            openTool(module);
            applyTool();
            assertEquals(module.name(), ++steps, steps());
            Bitmap after = current();
            int changed = 0;
            for (int y = 90; y < 310; y += 2) {
                for (int x = 75; x < 225; x++) {
                    changed += after.getPixel(x, y) != before.getPixel(x, y) ? 1 : 0;
                }
            }
            assertTrue(module.name() + " " + changed, changed > 20);
            // the face's tools leave the background as it was
            assertEquals(module.name(), before.getPixel(10, 10), after.getPixel(10, 10));
        }
    }

    /** Opens a portrait with a neck, larger than the preview, once its face is found. */
    private void openPortrait() throws Exception {
        editor = Robolectric.buildActivity(BeautyMainActivity.class, new Intent(app, BeautyMainActivity.class)
                .putExtra("EXTRA_IMAGE_PATH", BeautyEditorTest.portrait(600))).setup().get();
        await(() -> ImageStackHelper.getInstance().hasFace() && ImageStackHelper.getInstance().getInterPoint() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void teethWhiteningWhitensTheDrawnTeethOfAPortraitWithANeck() throws Exception {
        openPortrait();
        Bitmap before = current().copy(Bitmap.Config.ARGB_8888, false);
        openTool(BeautySubModuleEnum.TeethWhiten);
        applyTool();
        // the teeth (176-225 x 318-331 on the 400 wide drawing) are whiter, the lips beside them are left
        assertTrue(Color.blue(current().getPixel(300, 487)) > Color.blue(before.getPixel(300, 487)));
        assertEquals(before.getPixel(250, 487), current().getPixel(250, 487));
    }

    @Test
    public void makeupTintsTheLipsAndLeavesTheTeeth() throws Exception {
        openPortrait();
        Bitmap before = current().copy(Bitmap.Config.ARGB_8888, false);
        tap(R.id.rl_beauty_makeup);
        await(() -> tool() != null && tool().getView() != null && !tool().isProcessing());
        ((ViewGroup) editor.findViewById(R.id.ll_tool_choices)).getChildAt(2).performClick();
        applyTool();
        // the lips beside the teeth (176-225 x 318-331 on the 400 wide drawing) take the colour, the teeth keep theirs
        assertNotEquals(before.getPixel(250, 487), current().getPixel(250, 487));
        assertEquals(before.getPixel(300, 487), current().getPixel(300, 487));
    }

    @Test
    public void headShrinkDrawsTheHeadSmallerTowardsItsMiddle() throws Exception {
        openPortrait();
        Bitmap before = current().copy(Bitmap.Config.ARGB_8888, false);
        openTool(BeautySubModuleEnum.Shrink);
        applyTool();
        // the top of the forehead (from y 142) turns background, the neck's bottom and the corner are left
        assertEquals(before.getPixel(300, 20), current().getPixel(300, 150));
        assertEquals(before.getPixel(300, 820), current().getPixel(300, 820));
        assertEquals(before.getPixel(10, 10), current().getPixel(10, 10));
    }

    @Test
    public void aFileThatIsNoPictureClosesTheEditor() throws Exception {
        File text = new File(app.getCacheDir(), "note.jpg");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not a picture");
        }
        open(text.getPath());

        assertTrue(editor.isFinishing());
        assertEquals(app.getString(R.string.image_bad), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourToolsApplyAndUndoRedoAndCompare() throws Exception {
        openAndCloseFirstTool();
        Bitmap original = current().copy(Bitmap.Config.ARGB_8888, false);
        List<BeautySubModuleEnum> tools = Arrays.asList(BeautySubModuleEnum.Adjust, BeautySubModuleEnum.Brightness,
                BeautySubModuleEnum.Contrast, BeautySubModuleEnum.Saturation, BeautySubModuleEnum.Definition,
                BeautySubModuleEnum.ColorTemperature, BeautySubModuleEnum.Halation, BeautySubModuleEnum.FillLight,
                BeautySubModuleEnum.HighLight, BeautySubModuleEnum.Shadow, BeautySubModuleEnum.FadeColor,
                BeautySubModuleEnum.DeFocus, BeautySubModuleEnum.Dispersion, BeautySubModuleEnum.Particle,
                BeautySubModuleEnum.AiEnhance, BeautySubModuleEnum.Frame);
        List<Bitmap> after = new ArrayList<>();
        for (BeautySubModuleEnum module : tools) {
            Bitmap before = current().copy(Bitmap.Config.ARGB_8888, false);
            openTool(module);
            applyTool();
            assertEquals(module.name(), after.size() + 1, steps());
            assertFalse(module.name(), current().sameAs(before));
            after.add(current().copy(Bitmap.Config.ARGB_8888, false));
        }

        // compare: held down shows the original, let go the edit
        View compare = editor.findViewById(R.id.ibtn_beauty_main_contrast);
        long t = SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(shown().sameAs(original));
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(shown().sameAs(after.get(15)));

        // the history keeps ten pictures: undo goes back ten edits and no further
        for (int i = 0; i < tools.size(); i++) {
            tap(R.id.ibtn_beauty_main_undo);
        }
        assertEquals(6, steps());
        assertTrue(current().sameAs(after.get(5)));
        assertTrue(shown().sameAs(after.get(5)));
        tap(R.id.ibtn_beauty_main_redo);
        assertEquals(7, steps());
        assertTrue(current().sameAs(after.get(6)));
    }

    @Test
    public void cropRotateFrameChangeTheShapeAndCancelLeavesThePicture() throws Exception {
        openAndCloseFirstTool();
        openTool(BeautySubModuleEnum.Crop);
        // the 9:16 box
        ((ViewGroup) editor.findViewById(R.id.ll_tool_choices)).getChildAt(8).performClick();
        applyTool();
        assertEquals(225, current().getWidth());
        openTool(BeautySubModuleEnum.Rotate);
        applyTool();
        assertEquals(400, current().getWidth());
        assertEquals(225, current().getHeight());
        openTool(BeautySubModuleEnum.Frame);
        applyTool();
        assertEquals(Color.WHITE, current().getPixel(1, 1));
        assertEquals(3, steps());

        Bitmap before = current().copy(Bitmap.Config.ARGB_8888, false);
        openTool(BeautySubModuleEnum.Brightness);
        assertFalse(shown().sameAs(before));
        editor.findViewById(R.id.btn_negative).performClick();
        await(() -> tool() == null);
        assertEquals(3, steps());
        assertTrue(current().sameAs(before));
        assertTrue(shown().sameAs(before));
    }

    @Test
    public void beautyMakeupStickerToolsWorkAndFaceToolsNeedAFace() throws Exception {
        openAndCloseFirstTool();
        editor.findViewById(R.id.rbtn_beauty_advance_edit).performClick();
        for (BeautySubModuleEnum module : Arrays.asList(BeautySubModuleEnum.Tones, BeautySubModuleEnum.Remold)) {
            int stepsBefore = steps();
            openTool(module);
            applyTool();
            assertEquals(module.name(), stepsBefore + 1, steps());
        }
        // makeup and stickers have buttons of their own
        for (int button : new int[]{R.id.rl_beauty_makeup, R.id.rl_beauty_ar}) {
            tap(button);
            await(() -> tool() != null && tool().getView() != null && !tool().isProcessing());
            applyTool();
        }
        // makeup goes on faces and the sticker tool was given no sticker: neither changes the picture
        assertEquals(2, steps());
        // the face detector finds no face: the face tools refuse or change nothing
        Bitmap before = current().copy(Bitmap.Config.ARGB_8888, false);
        for (BeautySubModuleEnum module : Arrays.asList(BeautySubModuleEnum.Slim, BeautySubModuleEnum.Countouring,
                BeautySubModuleEnum.NoseSwing, BeautySubModuleEnum.Shrink, BeautySubModuleEnum.Relight,
                BeautySubModuleEnum.AiBeauty)) {
            ShadowToast.reset();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
            moduleButton(module).performClick();
            assertEquals(module.name(), app.getString(R.string.need_face), ShadowToast.getTextOfLatestToast());
            assertNull(tool());
        }
        // the skin tools smooth the faces' skin: no face, no smoothing of the whole picture
        for (BeautySubModuleEnum module : Arrays.asList(BeautySubModuleEnum.Acne,
                BeautySubModuleEnum.EyeEnlarge, BeautySubModuleEnum.EyeBrightness, BeautySubModuleEnum.DarkCircles,
                BeautySubModuleEnum.TeethWhiten, BeautySubModuleEnum.OneKeyBeauty, BeautySubModuleEnum.Smooth,
                BeautySubModuleEnum.RemoveWrinkle)) {
            openTool(module);
            applyTool();
        }
        assertEquals(2, steps());
        assertTrue(current().sameAs(before));
    }

    private View filterButton(int groupNumber) {
        Filter filter = BeautyFilterManager.Companion.getInstance().getFilterById(groupNumber * 10 + 1);
        List<View> buttons = new ArrayList<>();
        if (filter != null && tool() instanceof FilterFragment && tool().getView() != null) {
            find(tool().getView(), filter, buttons);
        }
        return buttons.isEmpty() ? null : buttons.get(0);
    }

    @Test
    public void filterPanelShowsTheServedFiltersAFreeOneAppliesAPaidOneStaysLocked() throws Exception {
        FilterServer server = new FilterServer();
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        try {
            openAndCloseFirstTool();
            Bitmap before = current().copy(Bitmap.Config.ARGB_8888, false);
            // the panel reads the filter store and pulls the server's list, then makes its row again
            tap(R.id.ibtn_beauty_filter_effect);
            await(() -> filterButton(6003) != null && filterButton(6002) != null);

            // a free filter applies
            AppDriver.click(filterButton(6003));
            applyTool();
            assertEquals(1, steps());
            assertFalse(current().sameAs(before));

            // not bought: the tap offers the pack, billing answers unpaid, nothing is applied
            tap(R.id.ibtn_beauty_filter_effect);
            await(() -> filterButton(6002) != null);
            AppDriver.click(filterButton(6002));
            await(() -> manager.obtainPurchaseEvent().getValue() != null);
            assertEquals(Integer.valueOf(22), manager.obtainPurchaseEvent().getValue());
            assertEquals(app.getString(R.string.selfie_confirm_filter_locked), ShadowToast.getTextOfLatestToast());
            applyTool();
            assertEquals(1, steps());

            // bought (set by the test): the filter applies
            tap(R.id.ibtn_beauty_filter_effect);
            await(() -> filterButton(6002) != null);
            AppInitUtil.setPurchased(manager.getFilterGroupById(6002).getPaidInfo(), true);
            AppDriver.click(filterButton(6002));
            applyTool();
            assertEquals(2, steps());
            assertEquals(6002, ImageStackHelper.getInstance().getStackModels().get(1).getFilterEntity().getGroupNumber());
        } finally {
            AppInitUtil.setPurchased("filter.pack.6002", false);
            server.stop();
        }
    }

    @Test
    public void saveWritesTheEditedPictureWhenThereIsRoom() throws Exception {
        openAndCloseFirstTool();
        int original = current().getPixel(20, 20);
        openTool(BeautySubModuleEnum.Brightness);
        applyTool();
        File dir = new File(PathUtils.getCameraDir());
        int filesBefore = dir.exists() ? dir.list().length : 0;

        // a full storage: the editor says it cannot save and writes nothing
        tap(R.id.ibtn_beauty_save);
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils") != null);
        assertEquals(filesBefore, dir.exists() ? dir.list().length : 0);

        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        tap(R.id.ibtn_beauty_save);
        await(() -> dir.exists() && dir.list().length > filesBefore && !ShadowDialog.getLatestDialog().isShowing());
        File[] saved = dir.listFiles();
        Arrays.sort(saved, (x, y) -> Long.compare(y.lastModified(), x.lastModified()));
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(current().getWidth(), written.getWidth());
        assertEquals(Color.red(current().getPixel(20, 20)), Color.red(written.getPixel(20, 20)), 6);
        // the share page closed, the history outlives the save: undo goes back before the brightness
        tap(R.id.btn_share_close);
        tap(R.id.ibtn_beauty_main_undo);
        assertEquals(0, steps());
        assertEquals(Color.red(original), Color.red(current().getPixel(20, 20)), 6);
    }
}
