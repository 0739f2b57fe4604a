/*
 * Fans rendered textures and frame data out, on the GL thread, to a list of output receivers and
 * to a fixed chain of data consumers. consume passes each frame to a BufferConsumer and then to a
 * DefaultConsumer. outputTexture forwards only frames of the configured stream to every receiver,
 * making each receiver's context current when needed. Receivers can be added or removed from any
 * thread. On the GL thread the change happens directly; elsewhere it is posted to that thread when
 * it is prepared, or applied to the list under lock when it is not. The shared dirty flag links
 * list changes to makeCurrent, and the engine lifecycle callbacks create and release GlResources
 * around the receivers.
 */
package render.consumer;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.renvozo.library.camera.node.NodesServer;
import com.renvozo.library.camera.node.OutputNode;
import com.renvozo.library.camera.node.callback.ResultCallbacks;
import com.renvozo.library.camera.node.callback.base.CameraCallback;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.camera.util.PerformanceMonitor;
import com.renvozo.library.camera.util.TraceUtils;

import library.media.renderer.engine.arch.EngineEvents;
import library.media.renderer.engine.arch.EngineState;
import library.media.renderer.engine.arch.TextureSource;
import library.media.renderer.engine.arch.annotation.GlThread;
import library.media.renderer.engine.arch.data.buffer.BufferConsumer;
import library.media.renderer.engine.arch.frame.FrameTracer;
import library.media.renderer.engine.arch.frame.data.Frame;
import library.media.renderer.engine.arch.frame.data.GlResources;
import library.media.renderer.engine.arch.output.OutputReceiver;
import engine.lifecycle.api.EngineApi;
import library.media.renderer.engine.core.EngineHandle;
import library.media.renderer.engine.core.protocol.meta.FrameMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * 输出纹理与帧数据的回调分发集合。输出模块通过此分发实例接收渲染纹理的回调。
 */
public class ConsumerDispatcher implements TextureConsumer, DataConsumer {

    /**
     * Used to test which thread is calling, to post add and remove tasks, and to supply the GL
     * context handed to receivers.
     */
    private final EngineApi glThread;
    NodesServer engine;
    GlResources glResources;
    /**
     * Starts true so the first output frame makes a receiver current. It is set again whenever the
     * receiver list changes or a makeCurrent call fails.
     */
    private boolean dirty = true;
    /**
     * Stays -1 until setStreamId is called, and isValidStream rejects any id of 0 or below, so no
     * texture is output before a positive id is set.
     */
    private int streamId = -1;

    /**
     * Insertion order is output order. Both add paths check contains first, so a receiver appears
     * at most once.
     */
    private final List<OutputReceiver> receivers = new ArrayList<>();

    RenderNode pipeline = new RenderNode();
    final List<ReceiverListener> listeners = new ArrayList<>();
    /**
     * Serialises receiver-list edits made by addOutputReceiver and by the removal fallback with
     * the engine prepare and stop callbacks.
     */
    private final Object lock = new Object();
    /**
     * Two-party barrier: a thread in removeOutputReceiver that posted a removal blocks in await
     * until one other party also reaches the barrier.
     */
    final CyclicBarrier barrier = new CyclicBarrier(2);
    /**
     * Lets only one off-thread remover at a time post a task and wait on the two-party barrier.
     */
    private final Object removeLock = new Object();
    /**
     * Read on the GL thread to decide whether an added or removed receiver gets its GL resources
     * prepared or released. It is volatile so a write from setEglReady on another thread is seen.
     */
    private volatile boolean eglReady;
    /**
     * Must be declared before consumers: createConsumers reads this field during initialisation,
     * and a later declaration would add null to the list.
     */
    private DataConsumer defaultConsumer = new DefaultConsumer(this);
    private List<DataConsumer> consumers = createConsumers();

    public ConsumerDispatcher(@NonNull EngineApi glThread) {
        this.glThread = glThread;
    }

    /**
     * Static access to the private processTexture for other classes in this package.
     */
    static void callProcessTexture(ConsumerDispatcher dispatcher, Frame frame) {
        dispatcher.processTexture(frame);
    }

    /**
     * Static access to the private isValidStream for other classes in this package.
     */
    static boolean callIsValidStream(ConsumerDispatcher dispatcher, long streamId) {
        return dispatcher.isValidStream(streamId);
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setEngine(NodesServer engine) {
        this.engine = engine;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addRenderListener(RenderNode.Listener listener) {
        pipeline.addListener(listener);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void removeRenderListener(RenderNode.Listener listener) {
        pipeline.removeListener(listener);
    }


    /**
     * Appends without a lock or a duplicate check.
     */
    public void addListener(ReceiverListener l) {
        listeners.add(l);
    }

    /**
     * 分发数据给处理模块
     *
     * @param frame 帧数据
     * @param meta  帧附加数据
     */
    @Override
    @GlThread
    public void consume(Frame frame, FrameMeta meta) {
        // Order follows createConsumers: the BufferConsumer runs first, then the default consumer.
        for (int i = 0, size = consumers.size(); i < size; i++) {
            consumers.get(i).consume(frame, meta);
        }
    }

    /**
     * 将输出分发器接收回调添加到输出分发集合。
     */
    public void addOutputReceiver(OutputReceiver receiver) {
        if (Logger.isEnabled()) {
            Logger.debug("ConsumerDispatcher", "begin addOutputReceiver");
        }
        long a = System.currentTimeMillis();
        // The whole add runs under lock so it cannot interleave with onEnginePrepareAfter or
        // onEngineStopBefore iterating the list.
        synchronized (lock) {
            if (glThread.isCurrentThread()) {
                handleAddReceiver(receiver);
                if (Logger.isEnabled()) {
                    Logger.debug("ConsumerDispatcher", "added in this render thread");
                }
            } else {
                // postToGlThread returns false when the GL thread is not prepared. The receiver is
                // then only appended and dirty is set; no GL resource is prepared because there is
                // no context yet.
                if (!postToGlThread(new AddReceiverTask(this, receiver))) {
                    //GL线程未准备好时，直接加入列表
                    if (receivers.contains(receiver)) {
                        Logger.debug("ConsumerDispatcher", "handleAddOutputReceiver failed, it was added!");
                        return;
                    }
                    dirty = true;
                    receivers.add(receiver);
                }
            }
        }
        if (Logger.isEnabled()) {
            Logger.debug("ConsumerDispatcher", "addOutputReceiver cost time:" + (System.currentTimeMillis() - a));
        }
    }

    /**
     * 将输出分发器接受回调添加到输出分发集合(GL线程）。
     */
    @GlThread
    final void handleAddReceiver(OutputReceiver receiver) {
        Logger.debug("ConsumerDispatcher", "handleAddOutputReceiver");
        // A duplicate add returns before dirty is touched, so it costs no extra makeCurrent.
        if (receivers.contains(receiver)) {
            Logger.debug("ConsumerDispatcher", "handleAddOutputReceiver failed, it was added!");
            return;
        }
        dirty = true;
        receivers.add(receiver);

        // The receiver stays in the list even when it returns early here, so it still gets
        // outputTexture calls once frames arrive.
        if (!glThread.isRunning()) {
            if (Logger.isEnabled()) {
                Logger.debug("ConsumerDispatcher", "the curr state is " + glThread.getName() + ",it isn't required to release the output gl resource");
            }
            return;
        }

        if (!eglReady) {
            if (Logger.isEnabled()) {
                Logger.warn("ConsumerDispatcher", "add a receiver success,but eglEngineListener is not exists,do not notify outputReceiver to prepare gl resource");
            }
            return;
        }
        // Uses the preferred context when there is one, otherwise the default context.
        receiver.prepareGlResource(glThread.getPreferredContext() != null ? glThread.getPreferredContext() : glThread.getDefaultContext());
    }

    public void addSource(TextureSource source) {
        pipeline.addSource(source);
    }

    /**
     * 分发已渲染的纹理
     *
     * @param source    输出此纹理的源
     * @param frame     帧数据对象
     * @param textureId 渲染纹理的id
     */
    @Override
    @GlThread
    public void outputTexture(TextureSource source, Frame frame, int textureId) {
        // Frames from other streams are dropped with only a debug log.
        if (isValidStream(frame.streamId)) {
            for (int i = 0, size = receivers.size(); i < size; i++) {
                OutputReceiver outputReceiver = receivers.get(i);
                FrameTracer frameTracer = frame.tracer;
                if (frameTracer != null) {
                    frameTracer.begin(outputReceiver.getName());
                }
                // makeCurrent is skipped only when a single receiver is present and nothing
                // changed since the last frame. Otherwise each receiver is made current before it
                // draws. dirty is cleared at the first receiver. A receiver whose makeCurrent
                // fails is skipped for this frame and dirty is set again.
                if (dirty||size>1) {
                    if (dirty) {
                        dirty = false;
                    }
                    if (!outputReceiver.makeCurrent()) {
                        Logger.error("ConsumerDispatcher", "onOutPutTexture makeCurrent failed!" + outputReceiver);
                        dirty = true;
                        continue;
                    }
                }

                outputReceiver.outputTexture(source, frame, textureId);

                // The tracer is read from the frame again rather than reused, so end is called on
                // whatever tracer the frame holds after the receiver ran.
                frameTracer = frame.tracer;
                if (frameTracer != null) {
                    frameTracer.end(outputReceiver.getName());
                }
            }
        } else {
            Logger.debug("ConsumerDispatcher", "outputTexture stream data is invalid stream");
        }
    }

    /**
     * Example: with streamId -1 every frame is rejected. After setStreamId(3), only frames whose
     * streamId is 3 pass.
     */
    private boolean isValidStream(long streamId) {
        return this.streamId > 0 && streamId == this.streamId;
    }

    /**
     * 依次让需要处理纹理的输出节点处理当前帧
     */
    @GlThread
    private void processTexture(Frame frame) {
        // The engine is read once into a local, so the null check and the loop use the same
        // instance even if setEngine runs meanwhile.
        NodesServer nodesServer = engine;
        if (nodesServer != null) {
            ArrayList<OutputNode> nodes = nodesServer.getOutputNodes();
            for (int i = 0, size = nodes.size(); i < size; i++) {
                OutputNode node = nodes.get(i);
                // Only nodes that report needProcessTexture run. Each one is bracketed by a trace
                // section and, if the frame has a tracer, by begin and end under the node's name.
                if (node.needProcessTexture()) {
                    String name = node.getName();
                    TraceUtils.beginSection(name);
                    FrameTracer frameTracer = frame.tracer;
                    if (frameTracer != null) {
                        frameTracer.begin(name);
                    }
                    // startTime stays 0 when monitoring is off. report is then skipped as well, so
                    // the 0 is never used.
                    long startTime = 0L;
                    if (PerformanceMonitor.isEnabled()) {
                        startTime = System.currentTimeMillis();
                    }
                    node.processTexture(frame);
                    if (PerformanceMonitor.isEnabled()) {
                        PerformanceMonitor.report(nodes.get(i), "processTexture", startTime);
                    }
                    frameTracer = frame.tracer;
                    if (frameTracer != null) {
                        frameTracer.end(name);
                    }
                    TraceUtils.endSection();
                }
            }
        }
    }

    /**
     * 引擎准备完成后，通知输出接收者创建GL资源
     */
    @GlThread
    public void onEnginePrepareAfter(EngineHandle handle) {
        // Holding lock keeps the receiver list fixed while receivers are told the engine is
        // prepared. Receivers are notified before createGlResources runs.
        synchronized (lock) {
            if (Logger.isEnabled()) {
                Logger.debug("ConsumerDispatcher", "[LifeCycle]start onEnginePrepareAfter");
            }

            //通知消费者绑定GL资源
            for (int i = 0, size = receivers.size(); i < size; i++) {
                OutputReceiver outputReceiver = receivers.get(i);
                outputReceiver.onEnginePrepareAfter(handle);
            }

            createGlResources();

            if (Logger.isEnabled()) {
                Logger.debug("ConsumerDispatcher", "[LifeCycle]end onEnginePrepareAfter");
            }
        }
    }

    /**
     * 引擎停止前，通知输出接收者释放GL资源
     */
    @GlThread
    public void onEngineStopBefore() {
        // Under lock, the dispatcher's own resources are dropped first, and then every receiver
        // releases its GL resources.
        synchronized (lock) {
            if (Logger.isEnabled()) {
                Logger.debug("ConsumerDispatcher", "[LifeCycle]start onEngineStopBefore");
            }

            //engine stop之前通知消费者释放GL资源
            releaseGlResources();
            for (OutputReceiver outputReceiver : receivers) {
                outputReceiver.releaseGlResource();
            }
        }
    }


    public void setEglReady(boolean eglReady) {
        this.eglReady = eglReady;
    }

    public void addRenderStages(@NonNull RenderNode.Stage... stages) {
        pipeline.addStages(stages);
    }

    /**
     * 建立流程
     */
    @GlThread
    private void createGlResources() {
        // Replaces any previous GlResources. It then calls onOldStop on each engine callback that
        // is a ResultCallbacks; nothing is called when no engine is set.
        glResources = new GlResources();
        if (engine != null) {
            ArrayList<CameraCallback> callbacks = engine.getCallbacks();
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i) instanceof ResultCallbacks) {
                    ((ResultCallbacks) callbacks.get(i)).onOldStop();
                }
            }
        }
    }

    /**
     * 销毁流程
     */
    @GlThread
    private void releaseGlResources() {
        // Clears the GlResources reference. It then calls onOldStart on each engine callback that
        // is a ResultCallbacks; nothing is called when no engine is set.
        glResources = null;
        if (engine != null) {
            ArrayList<CameraCallback> callbacks = engine.getCallbacks();
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i) instanceof ResultCallbacks) {
                    ((ResultCallbacks) callbacks.get(i)).onOldStart();
                }
            }
        }
    }

    /**
     * Runs during field initialisation, before the constructor body. The BufferConsumer gets a
     * TextureCallback bound to this dispatcher and is placed ahead of the default consumer.
     */
    private List<DataConsumer> createConsumers() {
        List<DataConsumer> consumerList = new ArrayList<>();
        BufferConsumer receiver = new BufferConsumer();
        consumerList.add(receiver);
        receiver.addCallback(new TextureCallback(this));
        consumerList.add(defaultConsumer);
        return consumerList;
    }

    /**
     * Nothing is queued when the GL thread is not prepared. The false result makes callers edit
     * the list directly instead.
     */
    protected boolean postToGlThread(Runnable runnable) {
        if (glThread.isPrepared()) {
            glThread.post(runnable);
            return true;
        }
        return false;
    }

    /**
     * 启动渲染节点
     */
    public void startPipeline() {
        pipeline.start();
    }


    /**
     * 停止渲染节点
     */
    public void stopPipeline() {
        pipeline.stop();
    }

    /**
     * 将输出分发器接受回调移除。
     */
    public void removeOutputReceiver(OutputReceiver receiver) {
        if (Logger.isEnabled()) {
            Logger.debug("ConsumerDispatcher", "begin removeOutputReceiver");
        }

        long a = System.currentTimeMillis();
        // On the GL thread the removal runs directly, without taking lock or removeLock.
        if (glThread.isCurrentThread()) {
            handleRemoveReceiver(receiver);
            if (Logger.isEnabled()) {
                Logger.debug("ConsumerDispatcher", "removed in this render thread");
            }
        } else {
            synchronized (removeLock) {
                // After posting, the caller blocks on the barrier. If it is interrupted or the
                // barrier breaks, the exception is logged and the method returns.
                if (postToGlThread(new RemoveReceiverTask(this, receiver))) {
                    try {
                        barrier.await();
                    } catch (InterruptedException e) {
                        Logger.error("ConsumerDispatcher", e);
                        e.printStackTrace();
                    } catch (BrokenBarrierException e) {
                        Logger.error("ConsumerDispatcher", e);
                        e.printStackTrace();
                    }
                } else {
                    // Fallback when the GL thread is not prepared: the list is edited under lock,
                    // dirty is set only if the receiver was present, and no GL resource is
                    // released.
                    synchronized (lock) {
                        if (receivers.remove(receiver)) {
                            dirty = true;
                        }
                    }
                    if (Logger.isEnabled()) {
                        Logger.error("ConsumerDispatcher", "remove outputReceiver but gl thread not create");
                        Logger.debug("ConsumerDispatcher", "removed in this thread");
                    }
                }
            }
        }

        if (Logger.isEnabled()) {
            Logger.debug("ConsumerDispatcher", "removeOutputReceiver cost time:" + (System.currentTimeMillis() - a));
        }
    }

    @GlThread
    final void handleRemoveReceiver(OutputReceiver receiver) {
        Logger.debug("ConsumerDispatcher", "handleRemoveOutputReceiver");
        // Removing a receiver that is not in the list returns early and leaves dirty unchanged.
        if (!receivers.remove(receiver)) {
            Logger.debug("ConsumerDispatcher", "handleRemoveOutputReceiver failed, it is not exist!");
            return;
        }
        dirty = true;

        if (!glThread.isRunning()) {
            if (Logger.isEnabled()) {
                Logger.debug("ConsumerDispatcher", "the curr state is " + glThread.getName() + ",it isn't required to release the output gl resource");
            }
        } else {
            // A receiver releases its GL resources only when the GL thread is running and EGL is
            // ready.
            if (eglReady) {
                receiver.releaseGlResource();
            } else {
                if (Logger.isEnabled()) {
                    Logger.warn("ConsumerDispatcher", "remove a receiver success,but eglEngineListener is not exists," +
                            "do not notify outputReceiver to release gl resource");
                }
            }

            // When the GL thread is running and the last receiver leaves, the thread's output is
            // released. Example: removing the only receiver triggers releaseOutput whether or not
            // eglReady is set.
            if (receivers.size() == 0) {
                glThread.releaseOutput();
            }
        }
    }

    @GlThread
    public void markDirty() {
        // Makes the next outputTexture call run makeCurrent even when only one receiver is
        // registered.
        dirty = true;
    }

    /**
     * Adds an onStateChange callback, invoked on the GL thread, that carries the engine state and
     * whether EGL is ready.
     */
    public interface ReceiverListener extends EngineEvents.Listener {
        @GlThread
        void onStateChange(EngineState state, boolean eglReady);
    }
}
